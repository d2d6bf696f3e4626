/*
 * Rotates a hinged cap sprite between 0 (closed) and -140 degrees (open), driven by drags or by a
 * timed animation. Both paths change the shared rotation field and go through setRotation, which
 * clamps the angle, updates status, stops any timer at an end and tells the listener when the
 * state flips. The listener must be set before the cap first reaches an end.
 */
package com.selvoro.virtuallighter.app9;

import android.os.Handler;

import com.selvoro.particleengine.Density;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor4B;

public class LayerCap extends CCColorLayer {

	private Status status;
	public enum Status {
		OPEN,
		CLOSE
	}
	
	private Handler handler = new Handler();

	private float rotation;

	private Timer timer;
	private OnCapListener onCapListener;
	private CCSprite sprite;
	
	
	public LayerCap(ccColor4B color, String image) {
		super(color);
		
		sprite = CCSprite.sprite(image);
		sprite.setScale(Density.density);
		// The pivot sits near the sprite's lower-left corner, so rotating swings the cap about
		// that point.
		sprite.setAnchorPoint(.05f, .05f);
		addChild(sprite);
		
		status = Status.CLOSE;
		rotation = sprite.getRotation();
	}
	
	/**
	 * Each call moves the cap again by an amount proportional to length, so a steady offset keeps
	 * it turning.
	 */
	public void setMoving(int length) {
		if (length > 0) {
			// Positive length opens, since rotation falls; zero or negative closes at twice the
			// rate. Example with density 2 (interval 10): length 50 turns -5 degrees, length -50
			// turns +10.
			rotation -= length / CAP_MOVING_INTERVAL;
			setRotation();
		}
		else {
			rotation += length * -2 / CAP_MOVING_INTERVAL;
			setRotation();
		}
	}

	private void setRotation() {
		// Between the two ends status stays as it was; the listener fires only on a real change of
		// state.
		if (rotation >= CAP_ANGLE_CLOSE) {
			rotation = CAP_ANGLE_CLOSE;
			if (status == Status.OPEN) onCapListener.OnStatusChanged(Status.CLOSE);
			status = Status.CLOSE;
			if (timer != null) timer.cancel();
		}
		else if (rotation <= CAP_ANGLE_OPEN) {
			rotation = CAP_ANGLE_OPEN;
			if (status == Status.CLOSE) onCapListener.OnStatusChanged(Status.OPEN);
			status = Status.OPEN;
			if (timer != null) timer.cancel();
		}
		sprite.setRotation(rotation);
	}
	
	public void autoMovingFinish() {
		// A cap left between the ends snaps toward one of them using a -40 degree threshold rather
		// than the midpoint: -60 opens, -30 closes.
		if (rotation != CAP_ANGLE_CLOSE && rotation != CAP_ANGLE_OPEN) autoMoving(rotation < CAP_ANGLE_MEDIUM);
	}
	
	public void autoMoving(final boolean open) {
		if (timer != null) timer.cancel();
		timer = new Timer();
		// Ticks start at once and repeat every 10 ms on the Timer thread, and each one posts a
		// 5-degree step to the handler's thread. Going from 0 to -140 takes 28 ticks, and
		// setRotation cancels the timer at either end.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.post(new Runnable() {
	
					@Override
					public void run() {
						if (open) rotation -= AUTO_MOVING_ROTATION;
						else rotation += AUTO_MOVING_ROTATION;
						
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
		if (timer != null) timer.cancel();
	}

	// CAP
	private static final float CAP_ANGLE_CLOSE = 0;
	private static final float CAP_ANGLE_OPEN = -140;
	private static final float CAP_ANGLE_MEDIUM = -40;
	private static final float CAP_MOVING_INTERVAL = 5f * Density.density;
	
	// AUTO MOVING
	private static final float AUTO_MOVING_ROTATION = 5;
	private static final long AUTO_MOVING_TIME = 10;
	
	public void setOnCapListener(OnCapListener onCapListener) {
		this.onCapListener = onCapListener;
	}
	
	public interface OnCapListener {
		public abstract void OnStatusChanged(Status status);
	}
}
