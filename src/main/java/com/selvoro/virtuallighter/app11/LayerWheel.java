package com.selvoro.virtuallighter.app11;

import com.selvoro.particleengine.Density;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor4B;

/**
 * Wheel that turns only forward, measured from the angle captured at touch down.
 */
public class LayerWheel extends CCColorLayer
{
	private static final float WHEEL_MOVING_INTERVAL = 1 * Density.density;
	private static final float WHEEL_TURNED_HALF = 30;
	private static final float WHEEL_TURNED_FULL = 90;
	
	private CCSprite sprite;
	private float rotation;
	private float rotationLast;
	private OnWheelListener onWheelListener;

	public LayerWheel(ccColor4B color, String file)
	{
		super(color);
		sprite = CCSprite.sprite(file);
		sprite.setScale(Density.density);
		addChild(sprite);
		setRotatePosition();
	}
	
	/**
	 * Must run on every touch down, so the angle and step deltas start from zero for each drag.
	 */
	public void setRotatePosition()
	{
		rotation = sprite.getRotation();
		rotationLast = 0;
	}
	
	public void setMoving(int length)
	{
		if (length > 0)
		{
			// Angle since touch down. Density 2, length 100 gives 50 degrees. The sprite itself
			// is not rotated further when the drag goes back.
			float rotationUser = length / WHEEL_MOVING_INTERVAL;
			sprite.setRotation(rotation + rotationUser);
			
			// Reports the change since the last step, truncated to int. Backward drags give zero
			// or negative steps.
			onWheelListener.OnWheelTurnedStep((int) (rotationUser - rotationLast));
			rotationLast += (int) (rotationUser - rotationLast);
			
			// Half and full fire on every move past the threshold, not once per drag.
			if (rotationUser > WHEEL_TURNED_HALF)
			{
				onWheelListener.OnWheelTurnedHalf();
			}
			
			if (rotationUser > WHEEL_TURNED_FULL)
			{
				onWheelListener.OnWheelTurnedFull();
			}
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
	
	public interface OnWheelListener
	{
		public void OnWheelTurnedStep(int angle);
		
		public void OnWheelTurnedHalf();
		
		public void OnWheelTurnedFull();
	}
}
