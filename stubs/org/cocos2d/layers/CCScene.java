// Stand-in for the cocos2d-android engine (no registry serves it): the root node of a scene. No drawing.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCNode;

public class CCScene extends CCNode {
    public static CCScene node() {
        return new CCScene();
    }
}
