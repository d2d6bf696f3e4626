/*
 * Draws a cap sprite that rotates between 0 degrees (closed) and -140 degrees (open), driven
 * either by drag lengths passed to setMoving or by a Timer-driven animation from autoMoving. Every
 * rotation change goes through setRotation, which clamps the angle, updates status and notifies
 * the listener only when the state flips at a limit. Timer ticks are posted through a Handler, so
 * the rotation update runs on the thread that built the layer. A listener must be set before the
 * cap first reaches a limit from the other state, since setRotation calls it directly.
 */
package com.selvoro.virtuallighter.app10;

import android.os.Handler;

import com.selvoro.particleengine.Density;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor4B;

public class LayerCap extends CCColorLayer
{
	private static final float CAP_ANGLE_CLOSE = 0.0f;
	private static final float CAP_ANGLE_MEDIUM = -40.0f;
	private static final float CAP_ANGLE_OPEN = -140.0f;
	private static final float CAP_MOVING_INTERVAL = 5.0f * Density.density;
	
	// Auto moving settings
	private static final long AUTO_MOVING_TIME = 10; // in milli seconds
	private static final float AUTO_MOVING_ROTATION = 5.0f;
		
	public enum Status {OPEN, CLOSE};
	private Status status;
	private Handler handler = new Handler();

	public interface OnCapListener
	{
		public void OnStatusChanged(Status status);
	}
	private OnCapListener onCapListener;
	
	private Timer timer;
	private float rotation;
	private CCSprite sprite;
	
	public LayerCap(ccColor4B color, String imageCap)
	{
		super(color);
		
		// Cap
		sprite = CCSprite.sprite(imageCap);
		sprite.setScale(Density.density);
		sprite.setAnchorPoint(0.05f, 0.05f);
		this.addChild(sprite);
		
		status = Status.CLOSE;
		rotation = sprite.getRotation();
	}
	
	public void setMoving(int length)
	{
		if(length > 0)
		{
			// Positive lengths open the cap: a length of 50 at density 1 subtracts 50/5 = 10
			// degrees.
			rotation = rotation - length/CAP_MOVING_INTERVAL;
			setRotation();
		}
		else
		{
			// Zero or negative lengths close it twice as fast: a length of -50 at density 1 adds
			// 50*2/5 = 20 degrees.
			rotation = rotation + length*-2/CAP_MOVING_INTERVAL;
			setRotation();
		}
	}
	
	private void setRotation()
	{
		// Clamps at the closed limit; the listener hears CLOSE only on a change from OPEN, and
		// reaching either limit stops any running auto animation.
		if(rotation >= CAP_ANGLE_CLOSE)
		{
			rotation = CAP_ANGLE_CLOSE;
			
			if(status == Status.OPEN)
				onCapListener.OnStatusChanged(Status.CLOSE);
			
			status = Status.CLOSE;
			
			if(timer != null)
				timer.cancel();
		}
		else if(rotation <= CAP_ANGLE_OPEN)
		{
			rotation = CAP_ANGLE_OPEN;
			
			if(status == Status.CLOSE)
				onCapListener.OnStatusChanged(Status.OPEN);
			
			status = Status.OPEN;
			
			if(timer != null)
				timer.cancel();
		}
		
		sprite.setRotation(rotation);
	}
	
	public void autoMovingFinish()
	{
		// Called when a drag ends: a cap resting exactly at a limit stays put, otherwise it goes
		// to the side of -40 it is on, so -60 opens and -20 closes.
		if(rotation == CAP_ANGLE_CLOSE) // Don't move automatically close any more
			return;
		else if(rotation == CAP_ANGLE_OPEN) // Don't move automatically open any more
			return;
		else
		{
			if(rotation < CAP_ANGLE_MEDIUM) // Open
				autoMoving(true);
			else // Close
				autoMoving(false);
		}
	}
	
	public void autoMoving(final boolean open)
	{
		// Only one timer may drive the rotation; a cancelled Timer cannot be scheduled again, so a
		// new one is made each time.
		if(timer != null)
			timer.cancel();
		
		// Start
		timer = new Timer();
		timer.schedule(
			new TimerTask()
			{
				@Override
				public void run() 
				{
					// The TimerTask runs on the timer's own thread, so each 5 degree step every 10
					// ms is posted to the handler; the steps end when setRotation hits a limit and
					// cancels the timer.
					handler.post(
						new Runnable()
						{
							@Override
							public void run() 
							{
								if(open)
									rotation = rotation - AUTO_MOVING_ROTATION;
								else
									rotation = rotation + AUTO_MOVING_ROTATION;
								
								setRotation();
							}
						});
				}
			}, 
			0, AUTO_MOVING_TIME);
	}
	
	public float getFullHeight()
	{
		return sprite.getContentSize().getHeight();
	}
	
	public CCSprite getSprite()
	{
		return sprite;
	}
	
	public Status getStatus()
	{
		return status;
	}
	
	/**
	 * Stops any auto animation; the sprite itself is left in the layer.
	 */
	public void destroy()
	{	
		if(timer != null)
			timer.cancel();
	}
	
	public void setOnCapListener(OnCapListener onCapListener)
	{
		this.onCapListener = onCapListener;
	}
}
