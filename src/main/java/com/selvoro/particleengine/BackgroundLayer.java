/*
 * Builds a colored layer that holds one sprite scaled to cover the whole display and centered on
 * it. The larger of the two axis ratios is used, so the image fills the screen and any overflow on
 * the other axis is cropped evenly on both sides.
 */
package com.selvoro.particleengine;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

/**
 * Background image processed for the layer to be finally scaled depending on the screen resolution.
 */
public class BackgroundLayer extends CCColorLayer {
	
	private CCSprite sprite;
	
	public BackgroundLayer(ccColor4B color, String image) {
        super(color);
        
        this.sprite = CCSprite.sprite(image);
		float xScale = CCDirector.sharedDirector().displaySize().getWidth() / sprite.getContentSize().width;
		float yScale = CCDirector.sharedDirector().displaySize().getHeight() / sprite.getContentSize().height;
		// Example: on a 480x800 display a 320x480 image gives xScale 1.5 and yScale 1.667, so
		// 1.667 is used and the 533x800 result spills about 26 px past each side.
		sprite.setScale(xScale > yScale ? xScale : yScale);
		sprite.setPosition(CGPoint.ccp(CCDirector.sharedDirector().displaySize().getWidth() / 2, CCDirector.sharedDirector().displaySize().getHeight() / 2));
		addChild(sprite);
	}
}
