/*
 * Turns a wheel sprite with a downward drag and reports the turn to a listener. setRotatePosition
 * fixes the baseline at touch down, and each setMoving call then sets the rotation to baseline
 * plus drag distance divided by density.
 */
package com.selvoro.virtuallighter.app9;

import com.selvoro.particleengine.Density;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor4B;

public class LayerWheel extends CCColorLayer {

	private float rotation;
	private float rotationLast;

	private OnWheelListener onWheelListener;
	private CCSprite sprite;
	
	public LayerWheel(ccColor4B color, String image) {
		super(color);
		sprite = CCSprite.sprite(image);
		sprite.setScale(Density.density);
		addChild(sprite);
		setRotatePosition();
	}
	
	public void setRotatePosition() {
		rotation = sprite.getRotation();
		rotationLast = 0;
	}

	/**
	 * Upward or zero drags are ignored, so the wheel only turns one way.
	 */
	public void setMoving(int length) {
		if (length > 0) {
			// Example with density 2: length 25 gives 12.5 degrees, so step 12 is reported and
			// rotationLast becomes 12. Then length 30 gives 15, so step 3 is reported.
			float rotationUser = length / WHEEL_MOVING_INTERVAL;
			sprite.setRotation(rotation + rotationUser);
			// The step is the change since the last step, truncated to int, and it is negative
			// when the drag reverses.
			onWheelListener.OnWheelTurnedStep((int) (rotationUser - rotationLast));
			rotationLast += (int) (rotationUser - rotationLast);
		
			// These fire on every move past 30 or 90 degrees, not once per drag; with density 2 a
			// full turn needs more than 180 pixels.
			if (rotationUser > WHEEL_TURNED_HALF) onWheelListener.OnWheelTurnedHalf();
			if (rotationUser > WHEEL_TURNED_FULL) onWheelListener.OnWheelTurnedFull();
		}
	}
	
	public float getFullHeight() {
		return sprite.getContentSize().getHeight();
	}

	// WHEEL
	private static final float WHEEL_MOVING_INTERVAL = 1f * Density.density;
	private static final float WHEEL_TURNED_FULL = 90;
	private static final float WHEEL_TURNED_HALF = 30;
	
	
	public void setOnWheelListener(OnWheelListener onWheelListener) {
		this.onWheelListener = onWheelListener;
	}


	public interface OnWheelListener {
		public abstract void OnWheelTurnedStep(int steps);
		public abstract void OnWheelTurnedHalf();
		public abstract void OnWheelTurnedFull();
	}
}
