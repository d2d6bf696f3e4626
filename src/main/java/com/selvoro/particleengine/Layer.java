/*
 * Builds a colored layer that holds one sprite scaled by the device density, centered
 * horizontally, with its bottom edge on the bottom of the screen. The sprite and its unscaled
 * content size are exposed so callers can place other items relative to it.
 */
package com.selvoro.particleengine;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

/**
 * Wraps a single sprite, scaled by the density and centered horizontally at the bottom of the screen.
 */
public class Layer extends CCColorLayer {

    private CCSprite sprite;

    public Layer(ccColor4B color, String image) {
        super(color);

        sprite = CCSprite.sprite(image);
        sprite.setScale(Density.density);
        // The y value is half the scaled height, which puts the centered sprite's bottom edge at y
        // 0; for example, a height of 200 at density 1.5 gives a scaled height of 300 and y 150.
        sprite.setPosition(CGPoint.ccp(CCDirector.sharedDirector().displaySize().getWidth() / 2, sprite.getContentSize().getHeight() / 2 * Density.density));

        addChild(sprite);
    }

    public CCSprite getSprite() {
        return sprite;
    }

    /**
     * The content size does not include the sprite's scale, so callers must multiply by
     * Density.density to get the on-screen size.
     */
    public float getFullHeight() {
        return sprite.getContentSize().getHeight();
    }


    public float getFullWidth() {
        return sprite.getContentSize().getWidth();
    }
}
