// Stand-in for the cocos2d-android engine (no registry serves it): a texture that only knows its
// image's size. No drawing.
package org.cocos2d.opengl;

import org.cocos2d.types.CGSize;

public class CCTexture2D {
    private final CGSize contentSize;

    public CCTexture2D(CGSize contentSize) {
        this.contentSize = contentSize;
    }

    public CGSize getContentSize() {
        return contentSize;
    }
}
