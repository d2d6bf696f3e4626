/*
 * Runs a single-screen toy in which a touch lights or puts out a particle flame drawn over a
 * statue image, with a looping sound while it burns. onCreate builds the views, the GL surface,
 * the ad, the orientation listener and the voice listener. onStart attaches the cocos2d director
 * and builds the scene, and onStop tears the scene down again, so each start gets fresh nodes.
 * Every status change goes through setStatus, which updates the particles and then the sound.
 * While lit, device tilt rotates the flame's emission angle.
 */
package com.selvoro.virtuallighter.app5;

import android.app.Activity;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.marketing.Ad;
import com.selvoro.particleengine.BackgroundLayer;
import com.selvoro.particleengine.Density;
import com.selvoro.particleengine.Layer;
import com.selvoro.particleengine.Voice;
import com.selvoro.virtuallighter.R;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.ccColor4B;

public class MainActivity extends Activity implements OnClickListener, OnTouchListener
{
	private enum Status
	{
		UNUSED, FLAME;
	}

	/**
	 * Filled in onStart from the statue layer's full height and used to place the flame near the
	 * statue's top.
	 */
	public static float heightObject;

	private Ad ad;
	private CCScene scene = CCScene.node();
	private CCGLSurfaceView gLSurfaceView;
	private Status status;
	private Voice voice;
	private ImageView imageViewSound;
	private boolean sound = true;

	private OrientationEventListener orientationEventListener;
	private Layer layerLighter;
	private FlameParticleSystem flameParticleSystem;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_virtuallighter_portrait);
		findViewById(R.id.ImageViewNavigationMenu).setOnClickListener(this);
		imageViewSound = (ImageView) findViewById(R.id.ImageViewNavigationSound);
		imageViewSound.setOnClickListener(this);

		gLSurfaceView = new CCGLSurfaceView(this);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.FrameLayoutMain);
		frameLayout.setOnTouchListener(this);
		frameLayout.addView(gLSurfaceView, 0);

		SoundEngine.sharedEngine().preloadSound(this, R.raw.virtuallighter_app5_flame);

		ad = new Ad(this, (LinearLayout) findViewById(R.id.LinearLayoutMainAd));

		// The fastest sensor rate makes the flame follow tilt with little lag. The listener is
		// enabled only in onStart, after flameParticleSystem exists, and disabled in onStop.
		orientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_FASTEST)
		{
			@Override
			public void onOrientationChanged(int orientation)
			{
				if (orientation != ORIENTATION_UNKNOWN)
				{
					int degrees = 0;
					Display display = getWindowManager().getDefaultDisplay();
					switch (display.getRotation())
					{
						case Surface.ROTATION_90:
							degrees = 90;
							break;
						case Surface.ROTATION_180:
							degrees = 180;
							break;
						case Surface.ROTATION_270:
							degrees = 270;
							break;
					}

					// Adding the screen rotation relates the device angle to how the screen is
					// turned. Subtracting 360 keeps the sum within 0 to 359, for example 300 + 90
					// = 390, which becomes 30.
					orientation += degrees;
					if (orientation >= 360)
					{
						orientation -= 360;
					}

					if (flameParticleSystem.getVisible())
					{
						// Only readings within 70 degrees of upright change the angle. A reading
						// of 30 gives 90 + 30 = 120, and 300 gives 390, which is the same as 30. A
						// reading of 100 is ignored, so the last angle stays.
						if (orientation < 70 || orientation > 290)
						{
							flameParticleSystem.setAngle(FlameParticleSystem.ANGLE + orientation);
						}
					}
				}
			}
		};

		voice = new Voice();
		voice.setOnVoiceListener(new Voice.OnVoiceListener()
			{
				@Override
				public void OnLimitReached()
				{
					// Only puts the flame out if it is lit, so a limit reported while unused
					// causes no redundant status change.
					if (status == Status.FLAME)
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

		// The director has to be attached to the surface and configured before runWithScene, which
		// starts drawing this scene at 60 frames per second.
		CCDirector.sharedDirector().attachInView(gLSurfaceView);
		CCDirector.sharedDirector().setDeviceOrientation(CCDirector.kCCDeviceOrientationPortrait);
		CCDirector.sharedDirector().setDisplayFPS(false);
		CCDirector.sharedDirector().setAnimationInterval(1.0f / 60.0f);
		CCDirector.sharedDirector().runWithScene(scene);

		// add background layer
		BackgroundLayer backgroundLayer = new BackgroundLayer(ccColor4B.ccc4(0, 0, 0, 0), "virtuallighter/app5/background.jpg");
		scene.addChild(backgroundLayer);

		// add lighter layer
		layerLighter = new Layer(ccColor4B.ccc4(0, 0, 0, 0), "virtuallighter/app5/statue.png");
		// This layer is not added to the scene yet; it is read here only for its height.
		heightObject = layerLighter.getFullHeight();

		// add flame particle system
		flameParticleSystem = FlameParticleSystem.create();
		// The value passed is lowered by 2 * density, and setHeight then multiplies it by density
		// again. A height of 300 at density 2 gives 296, and then y = 592.
		flameParticleSystem.setHeight(heightObject - 2 * Density.density);
		scene.addChild(flameParticleSystem);

		// Added after the flame, so the statue is drawn over it, hiding the flame's lower part.
		scene.addChild(layerLighter);
		// Every start begins unlit; setStatus hides and stops the new emitter and pauses the
		// sound.
		setStatus(Status.UNUSED);

		ad.start(0);

		// Devices without a usable orientation sensor never tilt the flame; the angle stays at 90.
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
		if (status == Status.FLAME) SoundEngine.sharedEngine().playSound(this, R.raw.virtuallighter_app5_flame, true);
		ad.resume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		CCDirector.sharedDirector().pause();
		SoundEngine.sharedEngine().pauseSound();
		ad.pause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// Clears the nodes before the director ends; onStart then builds a new background, flame
		// and statue, so nothing from the last run is reused.
		scene.removeAllChildren(true);

		voice.stop();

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
		this.status = status;

		// Particles are updated before sound, but each step depends only on the new status.
		setParticle();
		setSound();
	}

	private void setSound()
	{
		switch (status)
		{
			case UNUSED:
				SoundEngine.sharedEngine().pauseSound();
				voice.stop();
				break;
			case FLAME:
				SoundEngine.sharedEngine().playSound(this, R.raw.virtuallighter_app5_flame, true);
				// The flame loop plays whatever the sound flag says; the flag only controls
				// whether the voice listener starts.
				if (sound)
				{
					voice.listen();
				}
				break;
		}
	}

	private void setParticle()
	{
		// The emitter is always hidden and stopped first, so UNUSED needs no work of its own, and
		// FLAME starts again from a clean state.
		flameParticleSystem.setVisible(false);
		flameParticleSystem.stopSystem();

		switch (status)
		{
			case FLAME:
				// Restarts emission from an empty pool, so a new flame grows from nothing instead
				// of showing old particles.
				flameParticleSystem.resetSystem();

				flameParticleSystem.setVisible(true);
				break;
			case UNUSED:
				break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// Each press toggles the state, whatever state it was in before.
				if (status == Status.UNUSED)
				{
					setStatus(Status.FLAME);
				}
				else
				{
					setStatus(Status.UNUSED);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				break;
		}
		// Consuming every event, including ACTION_DOWN, keeps the rest of the gesture going to
		// this listener.
		return true;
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
				// Turning the flag on resumes listening only while lit; turning it off stops
				// listening at once, but leaves the flame's sound loop playing.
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
		}
	}
}
