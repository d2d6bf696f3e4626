/*
 * Hosts the lighter scene: a cocos2d view under a touch frame, with a cap that flips by horizontal
 * drag or sideways tilt, a wheel turned by downward drag while the cap is open, and a particle
 * flame. A full wheel turn from UNUSED sets PARTICLE, which loops the torch sound, starts Voice
 * listening when sound is on and shows the particles. Closing the cap, or a Voice limit while
 * sound is on, returns to UNUSED. onStart builds every layer, and onStop removes them and ends the
 * director, so each start rebuilds the scene.
 */
package com.selvoro.virtuallighter.app8;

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
	private enum Status {
		UNUSED, PARTICLE
	}

	/**
	 * Height of the lighter image, set in onStart and used to place the wheel, the cap and the
	 * particle source.
	 */
	public static float heightObject;
	
	/**
	 * Threshold on the accelerometer x axis in m/s²; only a reading beyond plus or minus 9 moves
	 * the cap.
	 */
	private static final float SENSOR_MIN = 9f;

	private SensorManager sensorManager;
	private Sensor sensor;

	private OrientationEventListener orientationEventListener;

	private CCScene scene = CCScene.node();
	private CCGLSurfaceView gLSurfaceView;
	private ImageView imageViewSound;

	private Layer layerLighter;
	private LayerCap layerCap;
	private LayerWheel layerWheel;

	private ParticleSystem particleSystem;
	private Voice voice;
	private Status status;
	private String category;

	private float xStart;
	private float yStart;
	private boolean sound = true;
	
	private Ad ad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_virtuallighter_portrait);
		this.findViewById(R.id.ImageViewNavigationMenu).setOnClickListener(this);
		this.imageViewSound = (ImageView) this.findViewById(R.id.ImageViewNavigationSound);
		this.imageViewSound.setOnClickListener(this);

		this.gLSurfaceView = new CCGLSurfaceView(this);
		FrameLayout frameLayout = (FrameLayout) this.findViewById(R.id.FrameLayoutMain);
		frameLayout.setOnTouchListener(this);
		frameLayout.addView(this.gLSurfaceView, 0);

		// Names the asset folder for the lighter and cap images, and falls back to default when
		// the intent has no template extra.
		this.category = this.getIntent().getStringExtra(Intent.EXTRA_TEMPLATE) == null ? "default" : this.getIntent()
				.getStringExtra(Intent.EXTRA_TEMPLATE);

		SoundEngine.sharedEngine().preloadSound(this, R.raw.virtuallighter_app8_torch);
		SoundEngine.sharedEngine().preloadEffect(this, R.raw.virtuallighter_app8_click);
		SoundEngine.sharedEngine().preloadEffect(this, R.raw.virtuallighter_app8_flip);

		this.sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
		this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		this.ad = new Ad(this, (LinearLayout) this.findViewById(R.id.LinearLayoutMainAd));

		this.orientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_FASTEST) {
			public void onOrientationChanged(int orientation) {
				// Adds the display rotation to the sensor angle and wraps the result into 0..359:
				// at ROTATION_90 a reading of 300 becomes 30. While lit, angles from 70 to 290
				// leave the flame as it is; otherwise an angle of 20 sets the emission angle to
				// 110.
				if (orientation != ORIENTATION_UNKNOWN) {
					switch (getWindowManager().getDefaultDisplay().getRotation()) {
					case Surface.ROTATION_0:
						break;
					case Surface.ROTATION_90:
						orientation = orientation + 90;
						break;
					case Surface.ROTATION_180:
						orientation = orientation + 180;
						break;
					case Surface.ROTATION_270:
						orientation = orientation + 270;
						break;
					}
					if (orientation >= 360) {
						orientation = orientation - 360;
					}
					if (MainActivity.this.status == Status.PARTICLE) {
						if (orientation >= 70 && orientation <= 290) {
							return;
						} else {
							particleSystem.setAngle(ParticleSystem.ANGLE + orientation);
						}
					}
				}
			}
		};

		this.voice = new Voice();
		this.voice.setOnVoiceListener(new Voice.OnVoiceListener() {
			@Override
			public void OnLimitReached() {
				// A Voice limit puts the flame out only when sound is on and the flame is lit.
				if (sound && status == Status.PARTICLE) {
					MainActivity.this.setStatus(Status.UNUSED);
				}
			}
		});

		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The director must be attached and running before ParticleSystem is first used, because
		// its static source x reads the window size at class load.
		CCDirector.sharedDirector().attachInView(this.gLSurfaceView);
		CCDirector.sharedDirector().setDeviceOrientation(CCDirector.kCCDeviceOrientationPortrait);
		CCDirector.sharedDirector().setDisplayFPS(false);
		CCDirector.sharedDirector().setAnimationInterval(1 / 60f);
		CCDirector.sharedDirector().runWithScene(this.scene);

		this.layerLighter = new Layer(ccColor4B.ccc4(0, 0, 0, 0), "virtuallighter/app8/" + this.category + "/lighter.png");
		MainActivity.heightObject = this.layerLighter.getFullHeight();

		this.particleSystem = ParticleSystem.create();
		this.particleSystem.setHeight(MainActivity.heightObject);
		this.scene.addChild(this.particleSystem);

		this.layerWheel = new LayerWheel(ccColor4B.ccc4(0, 0, 0, 0), "virtuallighter/app8/wheel.png");
		this.layerWheel.setPosition(CGPoint.ccp(
				CCDirector.sharedDirector().displaySize().getWidth() / 2f + 54f * Density.density,
				(MainActivity.heightObject - 39f) * Density.density));
		this.layerWheel.setOnWheelListener(new LayerWheel.OnWheelListener() {
			@Override
			public void OnWheelTurnedStep(int steps) {
				// Plays one click per three steps, rounded up: 7 steps plays at i equal to 0, 3
				// and 6, three clicks; zero or negative steps play none.
				for (int i = 0; i < steps; i = i + 3) {
					SoundEngine.sharedEngine().playEffect(MainActivity.this, R.raw.virtuallighter_app8_click);
				}
			}

			@Override
			public void OnWheelTurnedHalf() {

			}

			@Override
			public void OnWheelTurnedFull() {
				// Full fires on every move past 90 degrees, so lighting only from UNUSED keeps the
				// sound and particles from restarting.
				if (MainActivity.this.status == Status.UNUSED) {
					MainActivity.this.setStatus(Status.PARTICLE);
				}
			}
		});
		// Children are added in the order wheel, lighter, cap, so with equal z order the cap draws
		// over the lighter and the lighter over the wheel.
		this.scene.addChild(this.layerWheel);

		this.scene.addChild(this.layerLighter);

		this.layerCap = new LayerCap(ccColor4B.ccc4(0, 0, 0, 0), "virtuallighter/app8/" + this.category + "/cap.png");
		this.layerCap.setPosition(CGPoint.ccp(CCDirector.sharedDirector().displaySize().getWidth() / 2f - this.layerLighter
				.getFullWidth()
				/ 2f * Density.density + 9.5f * Density.density, (MainActivity.heightObject - 101f) * Density.density));
		this.layerCap.setOnCapListener(new LayerCap.OnCapListener() {
			@Override
			public void OnStatusChanged(LayerCap.Status status) {
				switch (status) {
				// Closing puts the flame out; opening only plays the flip sound, because lighting
				// is left to the wheel.
				case CLOSE:
					MainActivity.this.setStatus(Status.UNUSED);
					SoundEngine.sharedEngine().playEffect(MainActivity.this, R.raw.virtuallighter_app8_flip);
					break;
				case OPEN:
					SoundEngine.sharedEngine().playEffect(MainActivity.this, R.raw.virtuallighter_app8_flip);
					break;
				}
			}
		});
		this.scene.addChild(this.layerCap);

		// Needs particleSystem to exist already, since setStatus ends in setParticle.
		this.setStatus(Status.UNUSED);

		this.ad.start(0);

		if (this.orientationEventListener.canDetectOrientation()) {
			this.orientationEventListener.enable();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CCDirector.sharedDirector().resume();
		// the loop that onPause paused plays again while the light is on
		if (this.status == Status.PARTICLE) SoundEngine.sharedEngine().playSound(this, R.raw.virtuallighter_app8_torch, true);
		this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_NORMAL);
		this.ad.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.sensorManager.unregisterListener(this);
		CCDirector.sharedDirector().pause();
		SoundEngine.sharedEngine().pauseSound();
		this.ad.pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.voice.stop();
		// Drops every layer and ends the director; onStart builds them again on the next start.
		this.scene.removeAllChildren(true);
		this.orientationEventListener.disable();
		CCDirector.sharedDirector().end();
		this.ad.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.voice.release();
		this.ad.destroy(false);
	}

	/**
	 * PARTICLE loops the torch sound and, with sound on, starts listening; UNUSED pauses the sound
	 * and stops listening. The particles then follow the new status.
	 */
	private void setStatus(Status status) {
		this.status = status;
		switch (this.status) {
		case PARTICLE:
			SoundEngine.sharedEngine().playSound(this, R.raw.virtuallighter_app8_torch, true);
			if (this.sound) this.voice.listen();
			break;
		case UNUSED:
			SoundEngine.sharedEngine().pauseSound();
			this.voice.stop();
			break;
		}
		this.setParticle();
	}

	private void setParticle() {
		// Always stops and hides first, so switching to PARTICLE restarts emission from empty and
		// UNUSED leaves nothing visible.
		this.particleSystem.stopSystem();
		this.particleSystem.setVisible(false);
		switch (this.status) {
		case PARTICLE:
			this.particleSystem.resetSystem();
			this.particleSystem.setVisible(true);
			break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning true keeps the move and up events of this gesture coming to this listener.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every drag measures from here, and the wheel takes its current angle as its new
			// base.
			this.xStart = event.getRawX();
			this.yStart = event.getRawY();
			this.layerWheel.setRotatePosition();
			break;
		case MotionEvent.ACTION_UP:
			// Releasing between the ends lets the cap finish on its own toward the side its angle
			// is on.
			this.layerCap.autoMovingFinish();
			break;
		case MotionEvent.ACTION_MOVE:
			float offset = 0f;
			if (this.layerCap.getStatus() == LayerCap.Status.OPEN) {
				// Downward drag from the start point turns the wheel; LayerWheel ignores upward
				// drag.
				this.layerWheel.setMoving((int) (event.getRawY() - this.yStart));
				// With the cap open, 20 dp is added to the cap length, so small sideways drift
				// while turning the wheel keeps the cap pinned open: at density 1, moving 10 px
				// right still gives +10, while 30 px right gives -10 and starts closing.
				offset = 20f * Density.density;
			}
			// The length is the distance from the touch start, not from the last event, so the cap
			// turns again on each move event while the finger stays away from the start.
			this.layerCap.setMoving((int) (this.xStart - event.getRawX() + offset));
			break;
		}
		return true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int type) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Tilting past +9 on x opens a closed cap, and past -9 closes an open one; readings in
		// between do nothing.
		if (event.values[0] > SENSOR_MIN) {
			if (this.layerCap.getStatus() == LayerCap.Status.CLOSE) {
				this.layerCap.autoMoving(true);
			}
		} else if (event.values[0] < -SENSOR_MIN) {
			if (this.layerCap.getStatus() == LayerCap.Status.OPEN) {
				this.layerCap.autoMoving(false);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ImageViewNavigationMenu:
			this.finish();
			break;
		case R.id.ImageViewNavigationSound:
			this.sound = !this.sound;
			if (this.sound) {
				this.imageViewSound.setImageResource(R.drawable.button_sound_on);
				// Turning sound back on resumes listening only while the flame is lit; turning it
				// off stops Voice at once.
				if(this.status != Status.UNUSED){
					this.voice.listen();
				}
			} else {
				this.imageViewSound.setImageResource(R.drawable.button_sound_off);
				this.voice.stop();
			}
			break;
		}
	}
}
