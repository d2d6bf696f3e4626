// Stand-in for the cocos2d-android engine (no registry serves it): a layer of one colour. No drawing.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.ccColor4B;

public class CCColorLayer extends CCNode {
    private final ccColor4B color;

    protected CCColorLayer(ccColor4B color) {
        this.color = color;
    }

    public static CCColorLayer node(ccColor4B color) {
        return new CCColorLayer(color);
    }
}
