// Stand-in for the cocos2d-android engine (no registry serves it): a colour of four floats. No drawing.
package org.cocos2d.types;

public class ccColor4F {
    public float r, g, b, a;
}
