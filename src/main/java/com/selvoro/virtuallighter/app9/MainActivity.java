/*
 * Hosts a cocos2d scene of a lighter built from a cap, a wheel, the lighter body and a flame
 * particle system. A horizontal drag opens or closes the cap. While the cap is open, a downward
 * drag turns the wheel, and a full turn lights the flame (PARTICLE) with a looping sound. Closing
 * the cap, or the voice limit while sound is on, sets the flame back to UNUSED. Strong sideways
 * tilt of the accelerometer opens or closes the cap, and device orientation tilts the flame. The
 * scene's layers are rebuilt in every onStart and removed in onStop.
 */
package com.selvoro.virtuallighter.app9;

import static org.cocos2d.types.CGPoint.ccp;
import static org.cocos2d.types.ccColor4B.ccc4;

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

public class MainActivity extends Activity implements View.OnClickListener, View.OnTouchListener, SensorEventListener {

	// CC
	private CCGLSurfaceView gLSurfaceView;
	/**
	 * The same scene object is reused; onStop empties it and onStart fills it again.
	 */
	private CCScene scene = CCScene.node();
	private ParticleSystem particleSystem;
	
	// SENSORS
	private SensorManager sensorManager;
	private Sensor sensor;
	private OrientationEventListener orientationEventListener;
	
	// RESSOURCES
	private Voice voice;

	// APP
	private float xStart;
	private float yStart;

	private Layer layerLighter;
	private LayerCap layerCap;
	private LayerWheel layerWheel;
	
	private ImageView imageViewSound;
	
	private Status status;
	private String category;

	/**
	 * Unscaled lighter height, set in onStart and used to place the flame, wheel and cap.
	 */
	public static float heightObject;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_virtuallighter_portrait);
		
		// BUTTONS
		findViewById(R.id.ImageViewNavigationMenu).setOnClickListener(this);
		imageViewSound = (ImageView) findViewById(R.id.ImageViewNavigationSound);
		imageViewSound.setOnClickListener(this);

		// CC
		gLSurfaceView = new CCGLSurfaceView(this);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.FrameLayoutMain);
		frameLayout.setOnTouchListener(this);
		frameLayout.addView(gLSurfaceView, 0);
		
		// Picks the asset subfolder for the lighter and cap images, falling back to "default".
		category = getIntent().getStringExtra(Intent.EXTRA_TEMPLATE) == null ? "default" : getIntent().getStringExtra(Intent.EXTRA_TEMPLATE);
		
		SoundEngine.sharedEngine().preloadSound(this, R.raw.virtuallighter_app9_torch);
		SoundEngine.sharedEngine().preloadEffect(this, R.raw.virtuallighter_app9_click);
		SoundEngine.sharedEngine().preloadEffect(this, R.raw.virtuallighter_app9_flip);

		// SENSORS
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		
		// AD
		ad = new Ad(this, (LinearLayout) findViewById(R.id.LinearLayoutMainAd));
		
		// degree is the device orientation in degrees. The display rotation is added and the sum
		// wrapped below 360. Example: 300 with ROTATION_90 gives 390, which wraps to 30.
		orientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_FASTEST) {
			
			@Override
			public void onOrientationChanged(int degree) {
				if (degree != ORIENTATION_UNKNOWN) {
					
					switch (getWindowManager().getDefaultDisplay().getRotation()) {
					case Surface.ROTATION_90:
						degree += 90;
						break;
					case Surface.ROTATION_180:
						degree += 180;
						break;
					case Surface.ROTATION_270:
						degree += 270;
						break;
					case Surface.ROTATION_0:
						break;
					}
					if (degree >= 360) degree -= 360;
			
					// The flame is tilted only while lit and within 70 degrees of upright: degree
					// 30 sets angle 120, while degree 180 leaves the angle unchanged.
					if (status == Status.PARTICLE) {
						if (degree < 70 || degree > 290) particleSystem.setAngle(ParticleSystem.ANGLE + degree);
					}
				}
			}
		};
		
		voice = new Voice();
		voice.setOnVoiceListener(new Voice.OnVoiceListener() {
			
			@Override
			public void OnLimitReached() {
				// Only puts out a lit flame, and only while the sound toggle is on.
				if (sound) {
					if (status == Status.PARTICLE) setStatus(Status.UNUSED);
				}
			}
		});
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// CC START
		CCDirector.sharedDirector().attachInView(gLSurfaceView);
		CCDirector.sharedDirector().setDeviceOrientation(CCDirector.kCCDeviceOrientationPortrait);
		CCDirector.sharedDirector().setDisplayFPS(false);
		CCDirector.sharedDirector().setAnimationInterval(1.0f / 60);
		CCDirector.sharedDirector().runWithScene(scene);

		// PARTICLE SYSTEM
		layerLighter = new Layer(ccc4(0, 0, 0, 0), "virtuallighter/app9/"  + category + "/lighter.png");
		heightObject = layerLighter.getFullHeight();
		particleSystem = ParticleSystem.create();
		particleSystem.setHeight(heightObject);
		// Children with equal z are drawn in the order they are added, so the cap, added last,
		// draws over the lighter, wheel and flame.
		scene.addChild(particleSystem);

		//WHEEL
		layerWheel = new LayerWheel(ccc4(0, 0, 0, 0), "virtuallighter/app9/wheel.png");
		// heightObject is unscaled, so the whole y offset is multiplied by density.
		layerWheel.setPosition(ccp((CCDirector.sharedDirector().displaySize().getWidth() / 2) + 54 * Density.density, (heightObject - 39) * Density.density));
		layerWheel.setOnWheelListener(new LayerWheel.OnWheelListener() {
			
			@Override
			public void OnWheelTurnedStep(int steps) {
				// Plays one click per three steps, rounded up: 7 steps give clicks at i = 0, 3, 6.
				// Zero or negative steps give none.
				for (int i = 0; i < steps; i = i + 3) SoundEngine.sharedEngine().playEffect(MainActivity.this, R.raw.virtuallighter_app9_click);
			}
			
			@Override
			public void OnWheelTurnedHalf() {
			}
			
			@Override
			public void OnWheelTurnedFull() {
				// The UNUSED guard keeps repeated full-turn events from restarting a flame that is
				// already lit.
				if (status == Status.UNUSED) setStatus(Status.PARTICLE);
			}
		});
		scene.addChild(layerWheel);
		
		// LIGHTER
		scene.addChild(layerLighter);
		
		// CAP
		layerCap = new LayerCap(ccc4(0, 0, 0, 0), "virtuallighter/app9/"  + category + "/cap.png");
		layerCap.setPosition(ccp((CCDirector.sharedDirector().displaySize().getWidth() / 2) - (layerLighter.getFullWidth() / 2) * Density.density + 9.5f * Density.density, (heightObject - 101) * Density.density));
		layerCap.setOnCapListener(new LayerCap.OnCapListener() {
			
			@Override
			public void OnStatusChanged(LayerCap.Status status) {
				// Closing always resets to UNUSED, which puts out the flame; opening only plays
				// the flip.
				switch (status) {
				case OPEN:
					SoundEngine.sharedEngine().playEffect(MainActivity.this, R.raw.virtuallighter_app9_flip);
					break;
				case CLOSE:
					setStatus(Status.UNUSED);
					SoundEngine.sharedEngine().playEffect(MainActivity.this, R.raw.virtuallighter_app9_flip);
					break;

				default:
					break;
				}
			}
		});
		scene.addChild(layerCap);
		
		// Starts unlit: pauses the torch loop, stops the voice listener and hides the flame.
		setStatus(Status.UNUSED);
		
		ad.start(0);
		
		// Orientation tilt is enabled only on devices that can report orientation.
		if (orientationEventListener.canDetectOrientation()) orientationEventListener.enable();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CCDirector.sharedDirector().resume();
		// the loop that onPause paused plays again while the light is on
		if (status == Status.PARTICLE) SoundEngine.sharedEngine().playSound(this, R.raw.virtuallighter_app9_torch, true);
		// Paired with the unregister in onPause, so accelerometer events arrive only while the
		// activity is in the foreground.
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		ad.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
		CCDirector.sharedDirector().pause();
		SoundEngine.sharedEngine().pauseSound();
		ad.pause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		voice.stop();
		// Frees the layers and the flame; onStart builds new ones.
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
	
	// CUSTOM
	private void setStatus(Status status) {
		// status is assigned first because setParticle reads the field, not the argument.
		this.status = status;
		switch (status) {
		case UNUSED:
			SoundEngine.sharedEngine().pauseSound();
			voice.stop();
			break;
		case PARTICLE:
			SoundEngine.sharedEngine().playSound(this, R.raw.virtuallighter_app9_torch, true);
			// The torch loop plays whatever the sound toggle says; the toggle only gates the voice
			// listener.
			if (sound) voice.listen();
			break;

		default:
			break;
		}
		
		setParticle();
	}
	
	private void setParticle() {
		// The flame is always stopped and hidden first, so relighting starts with a fresh
		// emission.
		particleSystem.stopSystem();
		particleSystem.setVisible(false);
		switch (status) {
		case PARTICLE:
			particleSystem.resetSystem();
			particleSystem.setVisible(true);
			break;

		default:
			break;
		}
	}

    // Touch
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xStart = motionEvent.getRawX();
			yStart = motionEvent.getRawY();
			// Resets the wheel baseline so each drag is measured from where the wheel now rests.
			layerWheel.setRotatePosition();
			break;
		case MotionEvent.ACTION_MOVE:
			// While the cap is open, 20*density is added so that slight rightward drift during a
			// wheel drag still pushes toward open. Example with density 2: a finger 30 pixels
			// right of the start gives length 10, which still opens.
			float offset = 0;
			if (layerCap.getStatus() == LayerCap.Status.OPEN) {
				// Raw y grows downward, so a downward drag gives a positive length, the only kind
				// the wheel uses.
				layerWheel.setMoving((int) (motionEvent.getRawY() - yStart));
				offset = 20 * Density.density;
			}
			layerCap.setMoving((int) (xStart - motionEvent.getRawX() + offset));
			break;
		case MotionEvent.ACTION_UP:
			// On release, a cap left partly open snaps to an end.
			layerCap.autoMovingFinish();
			break;
		}
		// Returning true consumes the down event, so the frame keeps receiving move and up events.
		return true;
	}

	// SENSOR
	private static final float SENSOR_MIN = 9f;

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.values[0] > SENSOR_MIN) {
			// Each side starts the animation only from the opposite end, so a device held tilted
			// does not restart it on every event.
			if (layerCap.getStatus() == LayerCap.Status.CLOSE) layerCap.autoMoving(true);
		}
		else if (event.values[0] < SENSOR_MIN * -1) {
			if (layerCap.getStatus() == LayerCap.Status.OPEN) layerCap.autoMoving(false);
		}
		
	}

	// AD
	private boolean sound = true;
	private Ad ad;
	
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
				// Listening starts again only while the flame is lit.
				if (status != Status.UNUSED) voice.listen();
			}
			else {
				imageViewSound.setImageResource(R.drawable.button_sound_off);
				voice.stop();
			}
			break;

		default:
			break;
		}
	}
	
	// CUSTOM
	private enum Status {
		UNUSED,
		PARTICLE
	}
}
