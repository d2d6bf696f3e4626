package com.selvoro.particleengine;

import java.util.Random;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

/**
 * Flickering light layer around the flame.
 */
public class FlamelightLayer extends CCColorLayer 
{
	/**
	 * The offset is 1 to 6 in either direction and never 0.
	 */
	private static final int SPRITE_MAX_MOVEMENT = 6; // positive and negative movement, in pixels
	private static final int[] SPRITE_OPACITIES = new int[] {32, 64, 96, 128};
	
	private float width, height;
	private CCSprite sprite;
	
	/**
	 * Starts hidden and unscheduled. Height stays 0 until setHeight is called, and nothing shows
	 * until start().
	 */
	public FlamelightLayer(ccColor4B color, String image) 
	{
        super(color);
        
        // sets the layer as invisible until all the data is loaded
        this.setVisible(false);
        
		sprite = CCSprite.sprite(image);
		sprite.setScale(Density.density);
		
		this.reset();
		
		addChild(sprite);
	}
	
	public void start() {
		// Places the sprite before it becomes visible.
		update(0);
		setVisible(true);
		// Position and opacity change five times a second.
		schedule("update", .2f);
    }
	
	public void stop() {
		setVisible(false);
		unschedule("update");
	}
	
	public void reset() 
	{
		this.stop();
		this.width = CCDirector.sharedDirector().displaySize().getWidth() / 2;
	}
	
	public void setWidth(float value) {
		width = value;
	}
	
	public void setHeight(float value) {
		height = value;
	}
	
	public void update(float time) {
		// random position and opacity
		int x = new Random().nextInt(SPRITE_MAX_MOVEMENT) + 1;
		if (new Random().nextInt(2) == 0) {
			x -= (x * 2);
		}
		int y = new Random().nextInt(SPRITE_MAX_MOVEMENT) + 1;
		if (new Random().nextInt(2) == 0) {
			y -= (y * 2);
		}
		// Only x is scaled here because width is already in display pixels, while height and y are
		// both scaled. For example, width 240, x -3, height 100, y 4 and density 1.5 give (235.5,
		// 156).
		sprite.setPosition(CGPoint.ccp(width + (x * Density.density), (height + y) * Density.density));
		// the density is like this because the width of the screen is already multiplied by dp within layer
		sprite.setOpacity(SPRITE_OPACITIES[new Random().nextInt(SPRITE_OPACITIES.length)]);
	}
}
