/*
 * Shows a wheel sprite that turns with a vertical drag and reports how far it turned to a
 * listener. A caller calls setRotatePosition when a touch starts, which takes the sprite's current
 * angle as the base. It then passes the growing pixel offset to setMoving. setMoving reports
 * whole-degree steps since the last call, plus the half-turn and full-turn thresholds.
 */
package com.selvoro.virtuallighter.app7;

import com.selvoro.particleengine.Density;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor4B;

public class LayerWheel extends CCColorLayer {

	// MOVING
	private static final float WHEEL_MOVING_INTERVAL = 1 * Density.density;
	private static final float WHEEL_TURNED_HALF = 30;
	private static final float WHEEL_TURNED_FULL = 90;

	// standard
	private CCSprite sprite;
	private float rotationLast;
	private float rotation;

	// listener
	private OnWheelListener onWheelListener;

	public LayerWheel(ccColor4B color, String imagePath) {
		super(color);
		sprite = CCSprite.sprite(imagePath);
		sprite.setScale(Density.density);
		addChild(sprite);
		setRotatePosition();
	}

	public void setRotatePosition() {
		rotation = sprite.getRotation();
		rotationLast = 0;
	}

	/**
	 * Offsets that are not positive are ignored. With density 2, position 100 gives 50 degrees
	 * past the base. Because rotationUser is measured from the touch start, the half and full
	 * callbacks fire on every call once they pass 30 or 90 degrees.
	 */
	public void setMoving(int position) {
		if (position > 0) {
			float rotationUser = position / WHEEL_MOVING_INTERVAL;
			sprite.setRotation(rotation + rotationUser);
			// The delta is truncated to an int, and the dropped fraction carries over to the next step.
			onWheelListener.OnWheelTurnedStep((int) (rotationUser - rotationLast));
			rotationLast += (int) (rotationUser - rotationLast);

			if (rotationUser > WHEEL_TURNED_HALF) {
				onWheelListener.OnWheelTurnedHalf();
			}
			if (rotationUser > WHEEL_TURNED_FULL) {
				onWheelListener.OnWheelTurnedFull();
			}
		}
	}

	public float getFullHeight() {
		return sprite.getContentSize().getHeight();
	}

	public void setOnWheelListener(OnWheelListener onWheelListener) {
		this.onWheelListener = onWheelListener;
	}

	public static interface OnWheelListener {
		public void OnWheelTurnedStep(int angle);

		public void OnWheelTurnedHalf();

		public void OnWheelTurnedFull();
	}
}
