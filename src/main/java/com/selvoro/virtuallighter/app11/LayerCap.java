/*
 * Rotates a cap sprite between a closed angle of 0 and an open angle of -140 degrees. Drag lengths
 * from setMoving and timer ticks from autoMoving both change the rotation field and pass through
 * setRotation. setRotation clamps the angle, tells the listener when an end state changes and
 * stops the timer at either end. autoMovingFinish carries a released cap on toward the nearer
 * side, and a listener must be set before the cap first reaches an end.
 */
package com.selvoro.virtuallighter.app11;

import android.os.Handler;

import com.selvoro.particleengine.Density;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor4B;

public class LayerCap extends CCColorLayer
{
	public enum Status
	{
		OPEN, CLOSE;
	}

	/**
	 * Pixels of drag per degree of rotation, growing with the screen density.
	 */
	private static final float CAP_MOVING_INTERVAL = 5 * Density.density;
	private static final long AUTO_MOVING_TIME = 10;
	private static final float AUTO_MOVING_ROTATION = 5;
	private static final float CAP_ANGLE_OPEN = -140;
	private static final float CAP_ANGLE_MEDIUM = -40;
	private static final float CAP_ANGLE_CLOSE = 0;

	private CCSprite sprite;
	private Status status;
	private float rotation;
	private Timer timer;
	private Handler handler = new Handler();
	private OnCapListener onCapListener;

	public LayerCap(ccColor4B color, String file)
	{
		super(color);
		sprite = CCSprite.sprite(file);
		sprite.setScale(Density.density);
		sprite.setAnchorPoint(0.05F, 0.05F);
		addChild(sprite);
		status = Status.CLOSE;
		rotation = sprite.getRotation();
	}

	public void setMoving(int length)
	{
		if (length > 0)
		{
			// Positive drag opens (angle decreases). With density 2, interval 10: length 50
			// turns -5 degrees.
			rotation -= length / CAP_MOVING_INTERVAL;
			setRotation();
		}
		else
		{
			// Negative drag closes at twice the opening rate: length -50 at density 2 turns +10
			// degrees.
			rotation += -2 * length / CAP_MOVING_INTERVAL;
			setRotation();
		}
	}

	private void setRotation()
	{
		if (rotation >= CAP_ANGLE_CLOSE)
		{
			// Effect at closing.
			rotation = CAP_ANGLE_CLOSE;
			// The listener is notified only on a real transition, so drags that push past an end
			// do not repeat the callback.
			if (status == Status.OPEN)
			{
				onCapListener.OnStatusChanged(Status.CLOSE);
			}
			status = Status.CLOSE;
			
			if (timer != null)
			{
				timer.cancel();
			}
		}
		else if (rotation <= CAP_ANGLE_OPEN)
		{
			// Effect at opening.
			rotation = CAP_ANGLE_OPEN;
			if (status == Status.CLOSE)
			{
				onCapListener.OnStatusChanged(Status.OPEN);
			}
			status = Status.OPEN;
			
			if (timer != null)
			{
				timer.cancel();
			}
		}
		sprite.setRotation(rotation);
	}

	public void autoMovingFinish()
	{
		// Exact comparison works because setRotation assigns these constants when it clamps.
		// Example: a cap released at -60, which is below -40, opens; one released at -30 closes.
		if (rotation != CAP_ANGLE_CLOSE && rotation != CAP_ANGLE_OPEN)
		{
			if (rotation < CAP_ANGLE_MEDIUM)
			{
				autoMoving(true);
			}
			else
			{
				autoMoving(false);
			}
		}
	}

	public void autoMoving(final boolean open)
	{
		if (timer != null)
		{
			timer.cancel();
		}
		// Cancelling the old timer before replacing it keeps a single auto move running. Each 10
		// ms tick posts a 5 degree step through the handler to the thread that built the layer, so
		// a full swing from 0 to -140 takes 28 ticks, about 280 ms.
		timer = new Timer();
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				handler.post(new Runnable()
				{
					public void run()
					{
						if (open)
						{
							rotation -= AUTO_MOVING_ROTATION;
						}
						else
						{
							rotation += AUTO_MOVING_ROTATION;
						}
						setRotation();
					}
				});
			}
		}, 0, AUTO_MOVING_TIME);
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

	public void destroy()
	{
		if (timer != null)
		{
			timer.cancel();
		}
	}

	public void setOnCapListener(OnCapListener onCapListener)
	{
		this.onCapListener = onCapListener;
	}

	public interface OnCapListener
	{
		public void OnStatusChanged(Status status);
	}
}
