// Stand-in for the cocos2d-android engine (no registry serves it): a sprite sized like its image
// asset. No drawing.
package org.cocos2d.nodes;

import org.cocos2d.types.CGSize;

public class CCSprite extends CCNode {
    private final CGSize contentSize;
    private int opacity = 255;

    private CCSprite(CGSize contentSize) {
        this.contentSize = contentSize;
    }

    public static CCSprite sprite(String path) {
        return new CCSprite(CCTextureCache.sharedTextureCache().addImage(path).getContentSize());
    }

    public CGSize getContentSize() {
        return contentSize;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public int getOpacity() {
        return opacity;
    }
}
