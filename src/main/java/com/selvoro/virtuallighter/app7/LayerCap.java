/*
 * Shows a cap sprite that swings between closed (0 degrees) and open (-140 degrees) and reports
 * each arrival at an end to a listener. Drags call setMoving, and autoMoving or autoMovingFinish
 * start a timer; all of them change the shared rotation field and then call setRotation.
 * setRotation clamps the angle, updates the status, fires the listener and cancels the timer at
 * either end. Timer ticks run on a background thread but are posted to the Handler, so the
 * rotation changes run on the thread that built the layer.
 */
package com.selvoro.virtuallighter.app7;

import android.os.Handler;

import com.selvoro.particleengine.Density;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor4B;

public class LayerCap extends CCColorLayer {

	// position
	private static final float CAP_ANGLE_OPEN = -140;
	private static final float CAP_ANGLE_CLOSE = 0;
	private static final float CAP_ANGLE_MEDIUM = -40;
	private static final float AUTO_MOVING_ROTATION = 5;
	private static final long AUTO_MOVING_TIME = 10;
	/**
	 * Pixels of drag per degree of turn; with density 2 this is 10 pixels per degree.
	 */
	private static final float CAP_MOVING_INTERVAL = 5 * Density.density;

	// standard
	private CCSprite sprite;
	private Handler handler = new Handler();
	private float rotation;
	private Status status;

	// threads
	private Timer timer;

	// listener
	private OnCapListener onCapListener;

	public LayerCap(ccColor4B color, String imagePath) {
		super(color);
		sprite = CCSprite.sprite(imagePath);
		sprite.setScale(Density.density);
		sprite.setAnchorPoint(0.05f, 0.05f);
		addChild(sprite);
		status = Status.CLOSE;
		rotation = sprite.getRotation();
	}

	/**
	 * Each call adds to rotation, so one drag offset that is reported again and again keeps
	 * turning the cap. With density 2, length 50 subtracts 5 degrees (toward open), while length
	 * -50 adds 100/10 = 10 degrees, so closing runs at twice the rate. A length of 0 goes to the
	 * else branch and adds nothing.
	 */
	public void setMoving(int length) {
		if (length > 0) {
			this.rotation -= length / CAP_MOVING_INTERVAL;
			setRotation();
		} else {
			this.rotation += length * -2 / CAP_MOVING_INTERVAL;
			setRotation();
		}
	}

	/**
	 * Status changes only at an end, and the listener fires only when coming from the opposite
	 * end, so the listener must be set before then. Positions between the ends keep the last end's
	 * status.
	 */
	private void setRotation() {
		if (rotation >= CAP_ANGLE_CLOSE) {
			rotation = CAP_ANGLE_CLOSE;
			if (status == Status.OPEN) {
				onCapListener.OnStatusChanged(Status.CLOSE);
			}
			status = Status.CLOSE;
			if (timer != null) {
				timer.cancel();
			}
		} else if (rotation <= CAP_ANGLE_OPEN) {
			rotation = CAP_ANGLE_OPEN;
			if (status == Status.CLOSE) {
				onCapListener.OnStatusChanged(Status.OPEN);
			}
			status = Status.OPEN;
			if (timer != null) {
				timer.cancel();
			}
		}
		sprite.setRotation(rotation);
	}

	/**
	 * Snaps to the nearer side of -40 degrees. At -60 the cap opens; at -30 it closes.
	 */
	public void autoMovingFinish() {
		if (rotation != CAP_ANGLE_CLOSE && rotation != CAP_ANGLE_OPEN) {
			autoMoving(rotation < CAP_ANGLE_MEDIUM);
		}
	}

	/**
	 * Starts at once and ticks every 10 ms, 5 degrees per tick. A full 140-degree swing takes 28
	 * ticks, about 280 ms, and setRotation stops the timer at the end.
	 */
	public void autoMoving(final boolean open) {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (open) {
							rotation = rotation - AUTO_MOVING_ROTATION;
						} else {
							rotation = rotation + AUTO_MOVING_ROTATION;
						}
						setRotation();
					}
				});
			}
		}, 0, AUTO_MOVING_TIME);
	}

	public float getFullHeight() {
		return sprite.getContentSize().getHeight();
	}

	public CCSprite getSprite() {
		return sprite;
	}

	public Status getStatus() {
		return status;
	}

	public void destroy() {
		if (timer != null) {
			timer.cancel();
		}
	}

	public void setOnCapListener(OnCapListener onCapListener) {
		this.onCapListener = onCapListener;
	}

	public static interface OnCapListener {
		public void OnStatusChanged(Status status);
	}

	public static enum Status {
		OPEN, CLOSE;
	}
}
