/*
 * Rotates a wheel sprite by the downward drag distance from the touch start and reports progress
 * to a listener as whole-degree steps, plus half-turn and full-turn thresholds.
 */
package com.selvoro.virtuallighter.app8;

import com.selvoro.particleengine.Density;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor4B;

public class LayerWheel extends CCColorLayer {
	private static final float WHEEL_MOVING_INTERVAL = 1f * Density.density;
	private static final float WHEEL_TURNED_HALF = 30f;
	private static final float WHEEL_TURNED_FULL = 90f;

	private OnWheelListener onWheelListener;

	private CCSprite sprite;
	private float rotation;
	private float rotationLast;

	public LayerWheel(ccColor4B color, String image) {
		super(color);
		this.sprite = CCSprite.sprite(image);
		this.sprite.setScale(Density.density);
		this.addChild(this.sprite);
		this.setRotatePosition();
	}

	/**
	 * Must run at each touch start so that the next drag measures from the wheel's current angle.
	 */
	public void setRotatePosition() {
		this.rotation = this.sprite.getRotation();
		this.rotationLast = 0f;
	}

	public void setMoving(int length) {
		if (length > 0) {
			// With density 1, a drag of 7 reports 7 steps and a following drag of 9 reports 2,
			// since rotationLast advances only by the truncated amount; Half fires on every call
			// past 30 degrees and Full on every call past 90.
			float rotationUser = length / WHEEL_MOVING_INTERVAL;
			this.sprite.setRotation(this.rotation + rotationUser);
			this.onWheelListener.OnWheelTurnedStep((int) (rotationUser - this.rotationLast));
			this.rotationLast += (int) (rotationUser - this.rotationLast);
			if (rotationUser > WHEEL_TURNED_HALF) {
				this.onWheelListener.OnWheelTurnedHalf();
			}
			if (rotationUser > WHEEL_TURNED_FULL) {
				this.onWheelListener.OnWheelTurnedFull();
			}
		}
	}

	public float getFullHeight() {
		return this.sprite.getContentSize().getHeight();
	}

	public void setOnWheelListener(OnWheelListener onWheelListener) {
		this.onWheelListener = onWheelListener;
	}

	public interface OnWheelListener {
		void OnWheelTurnedStep(int steps);

		void OnWheelTurnedHalf();

		void OnWheelTurnedFull();
	}
}
