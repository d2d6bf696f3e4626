/*
 * Hosts the lighter scene: a cap layer, a wheel layer, the lighter image and a particle flame,
 * plus ad, sound and voice handling. Horizontal drags rotate the cap, and once the cap is open,
 * vertical drags turn the wheel. A full wheel turn lights the flame through setStatus, and closing
 * the cap, or a voice limit while sound is on, puts it out. setStatus updates the torch loop and
 * voice listening, then setParticle shows or hides the emitter. onStart builds the whole scene and
 * onStop tears it down, so each stop and start rebuilds every layer.
 */
package com.selvoro.virtuallighter.app11;

import android.app.Activity;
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

public class MainActivity extends Activity implements View.OnClickListener, View.OnTouchListener, SensorEventListener
{
	private enum Status
	{
		UNUSED, PARTICLE;
	}

	private static final float SENSOR_MIN = 9;

	private CCScene scene = CCScene.node();
	private CCGLSurfaceView gLSurfaceView;

	private boolean sound = true;
	private ImageView imageViewSound;

	private Status status;

	private Ad ad;

	private String category;

	// Cocos2D
	private Layer layerLighter;
	private LayerCap layerCap;
	private LayerWheel layerWheel;
	private ParticleSystem particleSystem;
	public static float heightObject;
	private Voice voice;

	// Orientation.
	private OrientationEventListener orientationEventListener;
	// Accelerometer.
	private SensorManager sensorManager;
	private Sensor sensor;

	// Movement
	private float xStart;
	private float yStart;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_virtuallighter_portrait);

		// Navigation.
		findViewById(R.id.ImageViewNavigationMenu).setOnClickListener(this);
		imageViewSound = (ImageView) findViewById(R.id.ImageViewNavigationSound);
		imageViewSound.setOnClickListener(this);

		// Cocos 2D
		gLSurfaceView = new CCGLSurfaceView(this);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.FrameLayoutMain);
		frameLayout.setOnTouchListener(this);
		frameLayout.addView(gLSurfaceView, 0);

		// Category.
		category = getIntent().getStringExtra(Intent.EXTRA_TEMPLATE) == null ? "default" : getIntent().getStringExtra(Intent.EXTRA_TEMPLATE);

		SoundEngine.sharedEngine().preloadSound(this, R.raw.virtuallighter_app11_torch);
		SoundEngine.sharedEngine().preloadEffect(this, R.raw.virtuallighter_app11_click);
		SoundEngine.sharedEngine().preloadEffect(this, R.raw.virtuallighter_app11_flip);

		// Accelerometer.
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// Advertisement.
		ad = new Ad(this, (LinearLayout) findViewById(R.id.LinearLayoutMainAd));

		// Orientation.
		orientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_FASTEST)
		{
			@Override
			public void onOrientationChanged(int orientation)
			{
				// The angle is only applied while the value is below 70 or above 290.
				if (orientation != ORIENTATION_UNKNOWN)
				{
					// Adds the display rotation to the sensor angle, then wraps the sum below 360.
					// Example: a raw 300 with ROTATION_90 gives 390, wrapped to 30, so the emitter
					// angle becomes 120. A raw 30 with ROTATION_90 gives 120 and is ignored.
					switch (MainActivity.this.getWindowManager().getDefaultDisplay().getRotation())
					{
						case Surface.ROTATION_90:
							orientation += 90;
							break;
						case Surface.ROTATION_180:
							orientation += 180;
							break;
						case Surface.ROTATION_270:
							orientation += 270;
							break;
						default:
							// Do nothing.
							break;
					}
					if (orientation >= 360)
					{
						orientation -= 360;
					}

					// Particle
					// Do not send the data to the particle engine, if the particle system is not active.
					if (status == Status.PARTICLE)
					{
						if (orientation < 70 || orientation > 290)
						{
							particleSystem.setAngle(orientation + ParticleSystem.ANGLE);
						}
					}
				}
			}
		};

		// Voice
		voice = new Voice();
		voice.setOnVoiceListener(new Voice.OnVoiceListener()
		{
			@Override
			public void OnLimitReached()
			{
				// A lit flame goes out when the voice object reports its limit, but only while
				// sound is on.
				if (sound && status == Status.PARTICLE)
				{
					setStatus(Status.UNUSED);
				}
			}
		});

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Bind the view.
		CCDirector.sharedDirector().attachInView(gLSurfaceView);
		// Configurate the screen (portrait).
		CCDirector.sharedDirector().setDeviceOrientation(CCDirector.kCCDeviceOrientationPortrait);
		CCDirector.sharedDirector().setDisplayFPS(false);
		CCDirector.sharedDirector().setAnimationInterval(1.0F / 60);
		// Run with scene.
		CCDirector.sharedDirector().runWithScene(scene);

		// Lighter
		layerLighter = new Layer(ccColor4B.ccc4(0, 0, 0, 0), "virtuallighter/app11/" + category + "/lighter.png");
		// Shared static height of the lighter image; the particle source, the wheel and the cap
		// are all placed relative to it.
		heightObject = layerLighter.getFullHeight();
		
		// System	
		particleSystem = ParticleSystem.create();
		particleSystem.setHeight(heightObject);
		scene.addChild(particleSystem);

		// Wheel
		layerWheel = new LayerWheel(ccColor4B.ccc4(0, 0, 0, 0), "virtuallighter/app11/wheel.png");
		// The wheel sits 54 density units right of the screen centre and 39 units below the
		// lighter height. Example: heightObject 300 at density 2 puts it at y 522.
		layerWheel.setPosition(CGPoint.ccp(CCDirector.sharedDirector().displaySize().getWidth() / 2 + 54 * Density.density, (heightObject - 39) * Density.density));
		layerWheel.setOnWheelListener(new LayerWheel.OnWheelListener()
		{
			@Override
			public void OnWheelTurnedHalf()
			{
				// Nothing.
			}

			@Override
			public void OnWheelTurnedFull()
			{
				// Only an unlit lighter is lit, so further full turns while it burns do not
				// restart the flame.
				if (status == Status.UNUSED)
				{
					setStatus(Status.PARTICLE);
				}
			}

			@Override
			public void OnWheelTurnedStep(int angle)
			{
				// Plays one click per 3 degrees reported: a step of 7 plays clicks for i = 0, 3
				// and 6, and a zero or negative step plays none.
				for (int i = 0; i < angle; i+=3)
				{
					SoundEngine.sharedEngine().playEffect(MainActivity.this, R.raw.virtuallighter_app11_click);
				}
			}
		});
		scene.addChild(layerWheel);

		// Added after the wheel, so that it is drawn above it.
		scene.addChild(layerLighter);

		// Cap
		layerCap = new LayerCap(ccColor4B.ccc4(0, 0, 0, 0), "virtuallighter/app11/" + category + "/cap.png");
		layerCap.setPosition(CGPoint.ccp(CCDirector.sharedDirector().displaySize().getWidth() / 2 - layerLighter.getFullWidth() / 2 * Density.density + 9.5F * Density.density,
				(heightObject - 101) * Density.density));
		layerCap.setOnCapListener(new LayerCap.OnCapListener()
		{
			@Override
			public void OnStatusChanged(LayerCap.Status status)
			{
				// Closing the cap always returns to UNUSED, which puts the flame out; opening only
				// plays the flip sound.
				switch (status)
				{
					case OPEN:
						SoundEngine.sharedEngine().playEffect(MainActivity.this, R.raw.virtuallighter_app11_flip);
						break;
					case CLOSE:
						setStatus(Status.UNUSED);
						SoundEngine.sharedEngine().playEffect(MainActivity.this, R.raw.virtuallighter_app11_flip);
						break;
					default:
						// Nothing.
						break;
				}
			}
		});
		scene.addChild(layerCap);

		// Set status!
		setStatus(Status.UNUSED);
		
		ad.start(0);
		// Orientation updates start only when the device can report them.
		if (orientationEventListener.canDetectOrientation())
		{
			orientationEventListener.enable();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		CCDirector.sharedDirector().resume();
		// the loop that onPause paused plays again while the light is on
		if (status == Status.PARTICLE) SoundEngine.sharedEngine().playSound(this, R.raw.virtuallighter_app11_torch, true);
		// Accelerometer events are received only between onResume and onPause.
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		ad.resume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		sensorManager.unregisterListener(this);
		CCDirector.sharedDirector().pause();
		SoundEngine.sharedEngine().pauseSound();
		ad.pause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		voice.stop();
		// Removes every layer and ends the director. onStart creates the layers, particle system
		// and listeners again, so nothing built there survives a stop.
		scene.removeAllChildren(true);
		orientationEventListener.disable();
		CCDirector.sharedDirector().end();
		ad.stop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		voice.release();
		ad.destroy(false);
	}

	private void setStatus(Status status)
	{
		// The field is assigned first because setParticle reads the field, not the argument.
		this.status = status;
		switch (status)
		{
			case UNUSED:
				SoundEngine.sharedEngine().pauseSound();
				voice.stop();
				break;
			case PARTICLE:
				SoundEngine.sharedEngine().playSound(this, R.raw.virtuallighter_app11_torch, true);
				if (sound) voice.listen();
				break;
			default:
				// Nothing.
				break;
		}
		setParticle();
	}

	private void setParticle()
	{
		// Always stops and hides the emitter first, so switching to PARTICLE again restarts
		// emission from scratch with resetSystem.
		particleSystem.stopSystem();
		particleSystem.setVisible(false);
		switch (status)
		{
			case PARTICLE:
				particleSystem.resetSystem();
				particleSystem.setVisible(true);
				break;
			default:
				// Nothing.
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				xStart = event.getRawX();
				yStart = event.getRawY();
				// Each gesture measures the wheel from touch-down, so its baseline angle is reset
				// here.
				layerWheel.setRotatePosition();
				break;
			case MotionEvent.ACTION_MOVE:
				// While the cap is open, vertical drag turns the wheel, and an offset of 20
				// density units is added to the horizontal length so a small rightward drift does
				// not close the cap. Example at density 2: the offset is 40. A 30 px drag right
				// gives length 10 and the cap stays open. A 60 px drag right gives -20, which
				// turns the cap 4 degrees toward closed.
				float offset = 0;
				if (layerCap.getStatus() == LayerCap.Status.OPEN)
				{
					layerWheel.setMoving((int) (event.getRawY() - yStart));
					offset = 20 * Density.density;
				}
				layerCap.setMoving((int) (xStart - event.getRawX() + offset));
				break;
			case MotionEvent.ACTION_UP:
				// Let the cap move on to the nearest end position.
				layerCap.autoMovingFinish();
				break;
			default:
				// Nothing.
				break;
		}
		return true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
		// Nothing.
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// values[0] is the acceleration along the device x axis in m/s². Tilting past 9 one way
		// opens a closed cap, and past -9 the other way closes an open one.
		if (event.values[0] > SENSOR_MIN)
		{
			if (layerCap.getStatus() == LayerCap.Status.CLOSE)
			{
				layerCap.autoMoving(true);
			}
		}
		else if (event.values[0] < -SENSOR_MIN)
		{
			if (layerCap.getStatus() == LayerCap.Status.OPEN)
			{
				layerCap.autoMoving(false);
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.ImageViewNavigationMenu:
				finish();
				break;
			case R.id.ImageViewNavigationSound:
				// The sound flag gates only voice listening; the torch loop in setStatus plays
				// either way. Turning sound on resumes listening only while the lighter is lit.
				sound = !sound;
				if (sound)
				{
					imageViewSound.setImageResource(R.drawable.button_sound_on);
					if (status != Status.UNUSED)
					{
						voice.listen();
					}
				}
				else
				{
					imageViewSound.setImageResource(R.drawable.button_sound_off);
					voice.stop();
				}
				break;
			default:
				// Nothing.
				break;
		}
	}
}
