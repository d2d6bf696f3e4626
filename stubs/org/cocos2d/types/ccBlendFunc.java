// Stand-in for the cocos2d-android engine (no registry serves it): an OpenGL blend pair. No drawing.
package org.cocos2d.types;

public class ccBlendFunc {
    public int src, dst;

    public ccBlendFunc(int src, int dst) {
        this.src = src;
        this.dst = dst;
    }
}
