/*
 * Runs a lighter screen on a cocos2d scene. Dragging opens the cap; once it is open, a vertical
 * drag spins the wheel. A full wheel turn lights the flame (PARTICLE). Closing the cap, or the
 * voice limit when sound is on, puts it out (UNUSED). Tilting the device hard to either side opens
 * or closes the cap on its own. onStart builds every layer, and onStop removes them and ends the
 * director, so each start rebuilds the scene. The pause and resume callbacks handle the director,
 * the looping sound and the accelerometer.
 */
package com.selvoro.virtuallighter.app7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.marketing.Ad;
import com.selvoro.particleengine.Density;
import com.selvoro.particleengine.Layer;
import com.selvoro.particleengine.Voice;
import com.selvoro.virtuallighter.R;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

public class MainActivity extends Activity implements View.OnClickListener, View.OnTouchListener, SensorEventListener {

	// sensor
	private static final float SENSOR_MIN = 9f;

	// state
	private Status status;
	/**
	 * Toggled by the sound button. Voice listening runs only while this is true and the flame is
	 * lit.
	 */
	private boolean sound = true;
	private String category;

	// standard
	public static float heightObject;

	// components
	private ImageView imageViewSound;
	/**
	 * Built once per activity and reused by each onStart, because onStop only empties it.
	 */
	private CCScene scene = CCScene.node();
	private CCGLSurfaceView glSurfaceView;
	private ParticleSystem particleSystem;
	private LayerCap layerCap;
	private LayerWheel layerWheel;
	private Layer layerLighter;
	private Voice voice;
	private SensorManager sensorManager;
	private Sensor sensor;
	private Ad ad;

	// touch
	private float yStart;
	/**
	 * Raw screen coordinates at touch-down; every move is measured from them.
	 */
	private float xStart;
	private OrientationEventListener orientationEventListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// CONTENT
		setContentView(R.layout.main_virtuallighter_portrait);

		// NAVIGATION
		findViewById(R.id.ImageViewNavigationMenu).setOnClickListener(this);
		imageViewSound = (ImageView) findViewById(R.id.ImageViewNavigationSound);
		imageViewSound.setOnClickListener(this);

		// FRAMELAYOUT
		glSurfaceView = new CCGLSurfaceView(this);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.FrameLayoutMain);
		frameLayout.setOnTouchListener(this);
		frameLayout.addView(glSurfaceView, 0);

		// CATEGORY
		category = getIntent().getStringExtra(Intent.EXTRA_TEMPLATE) == null ? "default" : getIntent().getStringExtra(Intent.EXTRA_TEMPLATE);

		// SOUND
		SoundEngine.sharedEngine().preloadSound(this, R.raw.virtuallighter_app7_torch);
		SoundEngine.sharedEngine().preloadEffect(this, R.raw.virtuallighter_app7_click);
		SoundEngine.sharedEngine().preloadEffect(this, R.raw.virtuallighter_app7_flip);

		// SENSOR
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// ADS
		ad = new Ad(this, (LinearLayout) findViewById(R.id.LinearLayoutMainAd));

		// LISTENER
		orientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_FASTEST) {

			@Override
			public void onOrientationChanged(int orientation) {
				if (orientation != ORIENTATION_UNKNOWN) {
					// Adds the display rotation so the angle is measured against the natural
					// orientation. For example, ROTATION_90 with a sensor value of 300 gives 390,
					// which wraps to 30.
					switch (getWindowManager().getDefaultDisplay().getRotation()) {
					case Surface.ROTATION_90:
						orientation += 90;
						break;
					case Surface.ROTATION_180:
						orientation += 180;
						break;
					case Surface.ROTATION_270:
						orientation += 270;
						break;
					}
					if (orientation >= 360) {
						orientation = orientation - 360;
					}
					if (status == Status.PARTICLE) {
						// Tilts the flame only within 70 degrees of upright. Orientation 30 gives
						// an emitter angle of 120, and 0 gives the default of 90.
						if (orientation < 70 || orientation > 290) {
							particleSystem.setAngle(orientation + 90);
						}
					}
				}
			}
		};

		// VOICE
		voice = new Voice();
		voice.setOnVoiceListener(new Voice.OnVoiceListener() {

			@Override
			public void OnLimitReached() {
				// The voice limit puts out only a lit flame, and only when sound is on.
				if (sound && status == Status.PARTICLE) {
					setStatus(Status.UNUSED);
				}
			}
		});

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// LIGHT
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// ANIMATION
		CCDirector.sharedDirector().attachInView(glSurfaceView);
		CCDirector.sharedDirector().setDeviceOrientation(CCDirector.kCCDeviceOrientationPortrait);
		CCDirector.sharedDirector().setDisplayFPS(false);
		CCDirector.sharedDirector().setAnimationInterval(1.0f / 60);
		CCDirector.sharedDirector().runWithScene(scene);

		// LIGHTER
		layerLighter = new Layer(ccColor4B.ccc4(0, 0, 0, 0), "virtuallighter/app7/" + category + "/lighter.png");
		// Must run before the particle system and layers are placed, since their positions come
		// from heightObject.
		heightObject = layerLighter.getFullHeight();

		// PARTICLE SYSTEM
		particleSystem = ParticleSystem.create();
		particleSystem.setHeight(heightObject);
		// Layers are added as particles, wheel, lighter, cap. With equal z, each later one is
		// drawn over the earlier ones.
		scene.addChild(particleSystem);

		// WHEEL LAYER
		layerWheel = new LayerWheel(ccColor4B.ccc4(0, 0, 0, 0), "virtuallighter/app7/wheel.png");
		layerWheel.setPosition(CGPoint.ccp(CCDirector.sharedDirector().displaySize().getWidth() / 2 + 54 * Density.density, (heightObject - 39) * Density.density));
		layerWheel.setOnWheelListener(new LayerWheel.OnWheelListener() {

			@Override
			public void OnWheelTurnedStep(int angle) {
				// Plays one click per started 3 degrees. An angle of 7 loops at 0, 3 and 6, giving
				// 3 clicks; 0 or less plays none.
				for (int f = 0; f < angle; f += 3) {
					SoundEngine.sharedEngine().playEffect(MainActivity.this, R.raw.virtuallighter_app7_click);
				}
			}

			@Override
			public void OnWheelTurnedHalf() {

			}

			@Override
			public void OnWheelTurnedFull() {
				// Lights only an unlit lighter. The wheel moves only while the cap is open, so
				// this needs the cap open.
				if (status == Status.UNUSED) {
					setStatus(Status.PARTICLE);
				}
			}
		});
		scene.addChild(layerWheel);

		// LIGHTER LAYER
		scene.addChild(layerLighter);

		// CAP LAYER
		layerCap = new LayerCap(ccColor4B.ccc4(0, 0, 0, 0), "virtuallighter/app7/" + category + "/cap.png");
		layerCap.setPosition(CGPoint.ccp((CCDirector.sharedDirector().displaySize().getWidth() / 2) - (layerLighter.getFullWidth() / 2) * Density.density + 9.5f * Density.density, (heightObject - 101) * Density.density));
		layerCap.setOnCapListener(new LayerCap.OnCapListener() {

			@Override
			public void OnStatusChanged(LayerCap.Status status) {
				switch (status) {
				case OPEN:
					SoundEngine.sharedEngine().playEffect(MainActivity.this, R.raw.virtuallighter_app7_flip);
					break;
				case CLOSE:
					// Closing always puts the flame out, even if it was already out.
					MainActivity.this.setStatus(Status.UNUSED);
					SoundEngine.sharedEngine().playEffect(MainActivity.this, R.raw.virtuallighter_app7_flip);
					break;
				}
			}
		});
		scene.addChild(layerCap);

		// Also pauses the loop, stops the voice and hides the particles. It needs particleSystem
		// and voice built first.
		setStatus(Status.UNUSED);

		ad.start(0);
		// Only enabled on devices that can report orientation.
		if (orientationEventListener.canDetectOrientation()) {
			orientationEventListener.enable();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CCDirector.sharedDirector().resume();
		// the loop that onPause paused plays again while the light is on
		if (status == Status.PARTICLE) SoundEngine.sharedEngine().playSound(this, R.raw.virtuallighter_app7_torch, true);
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		ad.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the accelerometer so the cap cannot auto-move while paused.
		sensorManager.unregisterListener(this);
		CCDirector.sharedDirector().pause();
		SoundEngine.sharedEngine().pauseSound();
		ad.pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		voice.stop();
		// Removes every layer and ends the director, which is why onStart builds everything again.
		scene.removeAllChildren(true);
		orientationEventListener.disable();
		CCDirector.sharedDirector().end();
		ad.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		voice.release();
		ad.destroy(false);
	}

	private enum Status {
		UNUSED, PARTICLE;
	}

	private void setStatus(Status status) {
		// The field is set first because setParticle reads it.
		this.status = status;
		switch (status) {
		case UNUSED:
			SoundEngine.sharedEngine().pauseSound();
			voice.stop();
			break;
		case PARTICLE:
			SoundEngine.sharedEngine().playSound(this, R.raw.virtuallighter_app7_torch, true);
			if (sound) voice.listen();
			break;
		}
		setParticle();
	}

	/**
	 * Always stops and hides the emitter first, so entering PARTICLE again restarts it from
	 * scratch.
	 */
	private void setParticle() {
		particleSystem.stopSystem();
		particleSystem.setVisible(false);
		switch (status) {
		case UNUSED:
			break;
		case PARTICLE:
			particleSystem.resetSystem();
			particleSystem.setVisible(true);
			break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xStart = event.getRawX();
			yStart = event.getRawY();
			// Takes the wheel's current angle as the base for this drag.
			layerWheel.setRotatePosition();
			break;
		case MotionEvent.ACTION_MOVE:
			float offset = 0;
			// The wheel moves only while the cap is open. The offset biases the cap toward open,
			// so with density 2 the finger must move more than 40 px right before the cap starts
			// to close.
			if (layerCap.getStatus() == LayerCap.Status.OPEN) {
				layerWheel.setMoving((int) (event.getRawY() - yStart));
				offset = 20 * Density.density;
			}
			// The finger moving left makes the value positive, which opens the cap.
			layerCap.setMoving((int) (xStart - event.getRawX() + offset));
			break;
		case MotionEvent.ACTION_UP:
			// Releasing a finger between the ends lets the cap finish on its own.
			layerCap.autoMovingFinish();
			break;
		}
		// Returning true consumes ACTION_DOWN, which keeps the move and up events of the gesture
		// coming here.
		return true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		// values[0] is the acceleration along x in m/s². Values past ±9 mean the device is held
		// almost on its side. The status checks skip starting a move toward the end the cap was
		// last at.
		if (sensorEvent.values[0] > SENSOR_MIN) {
			if (layerCap.getStatus() == LayerCap.Status.CLOSE) {
				layerCap.autoMoving(true);
			}
		} else if (sensorEvent.values[0] < -SENSOR_MIN) {
			if (layerCap.getStatus() == LayerCap.Status.OPEN) {
				layerCap.autoMoving(false);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ImageViewNavigationMenu:
			finish();
			break;
		case R.id.ImageViewNavigationSound:
			sound = !sound;
			if (sound) {
				imageViewSound.setImageResource(R.drawable.button_sound_on);
				// Turning sound back on resumes listening only while the flame is lit.
				if (status != Status.UNUSED) {
					voice.listen();
				}
			} else {
				imageViewSound.setImageResource(R.drawable.button_sound_off);
				voice.stop();
			}
			break;
		}
	}
}
