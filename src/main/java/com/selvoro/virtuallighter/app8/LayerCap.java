/*
 * Turns a cap sprite about its lower-left anchor between closed at 0 degrees and open at -140
 * degrees, driven either by drag lengths through setMoving or by a timer animation through
 * autoMoving and autoMovingFinish. Both paths change the shared rotation field and then call
 * setRotation. setRotation clamps the angle, records the status, cancels the timer at either end
 * and reports each change of end to the listener.
 */
package com.selvoro.virtuallighter.app8;

import android.os.Handler;

import com.selvoro.particleengine.Density;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor4B;

public class LayerCap extends CCColorLayer {
	public enum Status {
		OPEN, CLOSE
	}

	public interface OnCapListener {
		void OnStatusChanged(Status status);
	}

	/**
	 * The timer animation turns 5 degrees every 10 ms, so a full sweep from 0 to -140 takes 28
	 * ticks, about 280 ms.
	 */
	private static final float AUTO_MOVING_ROTATION = 5f;
	private static final long AUTO_MOVING_TIME = 10;
	private static final float CAP_ANGLE_CLOSE = 0f;
	private static final float CAP_ANGLE_MEDIUM = -40f;
	private static final float CAP_ANGLE_OPEN = -140f;
	private static final float CAP_MOVING_INTERVAL = 5f * Density.density;

	private Handler handler = new Handler();
	private CCSprite sprite;
	private Status status;
	private float rotation;
	private Timer timer;
	private OnCapListener onCapListener;

	public LayerCap(ccColor4B color, String image) {
		super(color);
		this.sprite = CCSprite.sprite(image);
		this.sprite.setScale(Density.density);
		this.sprite.setAnchorPoint(.05f, .05f);
		this.addChild(this.sprite);
		this.status = Status.CLOSE;
		this.rotation = this.sprite.getRotation();
	}

	public void setMoving(int length) {
		if (length > 0) {
			// Positive lengths turn toward open and negative ones turn toward closed at twice the
			// rate; with density 1, a length of 50 gives -10 degrees and -50 gives +20.
			this.rotation = this.rotation - length / CAP_MOVING_INTERVAL;
			this.setRotation();
		} else {
			this.rotation = this.rotation + length * (-2) / CAP_MOVING_INTERVAL;
			this.setRotation();
		}
	}

	private void setRotation() {
		if (this.rotation >= CAP_ANGLE_CLOSE) {
			this.rotation = CAP_ANGLE_CLOSE;
			// The listener is called without a null check, so it must be set before the cap can
			// reach the opposite end; status starts at CLOSE, so first reaching 0 fires nothing.
			if (this.status == Status.OPEN) {
				this.onCapListener.OnStatusChanged(Status.CLOSE);
			}
			this.status = Status.CLOSE;
			if (this.timer != null) {
				this.timer.cancel();
			}
		} else if (this.rotation <= CAP_ANGLE_OPEN) {
			this.rotation = CAP_ANGLE_OPEN;
			if (this.status == Status.CLOSE) {
				this.onCapListener.OnStatusChanged(Status.OPEN);
			}
			this.status = Status.OPEN;
			if (this.timer != null) {
				this.timer.cancel();
			}
		}
		this.sprite.setRotation(this.rotation);
	}

	public void autoMovingFinish() {
		if (this.rotation != CAP_ANGLE_CLOSE && this.rotation != CAP_ANGLE_OPEN) {
			// Animates to whichever side of the -40 threshold the cap is on: at -60 it opens, at
			// -30 it closes.
			this.autoMoving(this.rotation < CAP_ANGLE_MEDIUM);
		}
	}

	public void autoMoving(final boolean open) {
		if (this.timer != null) {
			this.timer.cancel();
		}
		this.timer = new Timer();
		this.timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Timer ticks run on their own thread, so each step is posted to the handler,
				// which belongs to the thread that built this layer, and the rotation changes
				// there.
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
		return this.sprite.getContentSize().getHeight();
	}

	public CCSprite getSprite() {
		return this.sprite;
	}

	public Status getStatus() {
		return this.status;
	}

	public void destroy() {
		if (this.timer != null) {
			this.timer.cancel();
		}
	}

	public void setOnCapListener(OnCapListener onCapListener) {
		this.onCapListener = onCapListener;
	}
}
