/*
 * Draws a wheel sprite that turns with a downward drag and reports the turn to a listener as
 * whole-degree steps and at two thresholds. setRotatePosition records the sprite's current angle
 * as the base and resets the step counter. setMoving then rotates the sprite relative to that base
 * for the rest of the drag.
 */
package com.selvoro.virtuallighter.app10;

import com.selvoro.particleengine.Density;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor4B;

public class LayerWheel extends CCColorLayer
{
	private static final float WHEEL_MOVING_INTERVAL = 1.0f * Density.density;
	
	private static final float WHEEL_TURNED_HALF = 30.0f;
	private static final float WHEEL_TURNED_FULL = 90.0f;
	
	private CCSprite sprite;
	
	public interface OnWheelListener
	{
		public void OnWheelTurnedStep(int step);
		public void OnWheelTurnedHalf();
		public void OnWheelTurnedFull();
	}
	private OnWheelListener onWheelListener;
	
	private float rotation;
	private float rotationLast;
	
	public LayerWheel(ccColor4B color, String imageWheel)
	{
		super(color);
		
		// Wheel
		sprite = CCSprite.sprite(imageWheel);
		sprite.setScale(Density.density);
		this.addChild(sprite);
		
		setRotatePosition();
	}
	
	public void setRotatePosition()
	{
		// Called on each touch down, so a new drag continues from wherever the previous drag left
		// the sprite.
		rotation = sprite.getRotation();
		rotationLast = 0.0f;
	}
	
	public void setMoving(int length)
	{
		// Upward or zero drags leave the wheel and listener untouched.
		if(length > 0)
		{
			float rotationUser = length/WHEEL_MOVING_INTERVAL;
			
			sprite.setRotation(rotation + rotationUser);
			// Reports the whole degrees added since the previous step. With density 1, lengths 40
			// then 45 report 40 then 5.
			onWheelListener.OnWheelTurnedStep((int)(rotationUser - rotationLast));			
			rotationLast += (int)(rotationUser - rotationLast);
			
			// The half and full callbacks fire on every move event past 30 or 90 degrees, not once
			// per drag; at density 1 a 100 pixel drag triggers both.
			if(rotationUser > WHEEL_TURNED_HALF)
				onWheelListener.OnWheelTurnedHalf();
			
			if(rotationUser > WHEEL_TURNED_FULL)
				onWheelListener.OnWheelTurnedFull();
		}
	}
	
	public float getFullHeight()
	{
		return sprite.getContentSize().getHeight();
	}
	
	public void setOnWheelListener(OnWheelListener onWheelListener)
	{
		this.onWheelListener = onWheelListener;
	}
}
