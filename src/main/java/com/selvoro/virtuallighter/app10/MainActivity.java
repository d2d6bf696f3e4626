/*
 * Runs the lighter screen: a cocos2d scene with a flame particle emitter, a wheel, a lighter body
 * and a cap, driven by touch, the accelerometer, device orientation and a Voice helper. Dragging
 * sideways opens or closes the cap. Once it is open, dragging down turns the wheel, and a full
 * turn lights the flame by switching status to PARTICLE. setStatus switches the looping torch
 * sound, voice listening and the emitter together. The layers are built in onStart and removed in
 * onStop, so they exist only between those calls.
 */
package com.selvoro.virtuallighter.app10;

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
	/**
	 * Sideways acceleration in m/s² above this, close to gravity's 9.81, counts as the device
	 * tipped onto its side.
	 */
	private static final float SENSOR_MIN = 9f;
	
	private Voice voice;
	private SensorManager sensorManager;
	private Sensor sensor;

	private enum Status {UNUSED, PARTICLE};
	private Status status;
	
	private OrientationEventListener orientationEventListener;
	
	private CCScene scene = CCScene.node();
	private CCGLSurfaceView glSurfaceView;
	
	// Layers
	private ParticleSystem particleSystem;
	private Layer layerLighter;
	private LayerCap layerCap;
	private LayerWheel layerWheel;
	
	private Ad ad;
	
	/**
	 * Height of the lighter image, set in onStart before the emitter, wheel and cap are placed
	 * from it.
	 */
	public static float heightObject;
	
	private float xStart;
	private float yStart;
	
	private String category;
	private boolean sound = true;
	
	private ImageView imageViewSound;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);        
    
        // Set the content view from a layout resource
    	setContentView(R.layout.main_virtuallighter_portrait);
           
        // Listener
        findViewById(R.id.ImageViewNavigationMenu).setOnClickListener(this); 
        imageViewSound = (ImageView)findViewById(R.id.ImageViewNavigationSound);
    	imageViewSound.setOnClickListener(this);  
    	
        glSurfaceView = new CCGLSurfaceView(this);
        
        FrameLayout frameLayout = (FrameLayout)findViewById(R.id.FrameLayoutMain);
        frameLayout.setOnTouchListener(this);
        frameLayout.addView(glSurfaceView, 0);
        
        // Category
        category = getIntent().getStringExtra(Intent.EXTRA_TEMPLATE) == null ? "default" : getIntent().getStringExtra(Intent.EXTRA_TEMPLATE);
        
        // Sound
        SoundEngine.sharedEngine().preloadSound(this, R.raw.virtuallighter_app10_torch);
        SoundEngine.sharedEngine().preloadEffect(this, R.raw.virtuallighter_app10_click);
        SoundEngine.sharedEngine().preloadEffect(this, R.raw.virtuallighter_app10_flip);
        
        // Sensor
        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        
        // Advertisement
        ad = new Ad(this, (LinearLayout)findViewById(R.id.LinearLayoutMainAd));
        
        // Orientation listener
        orientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_FASTEST) 
        {
			@Override
			public void onOrientationChanged(int orientation) 
			{						
				// Adds the display rotation so the flame follows the physical tilt: raw 300 on a
				// display rotated 90 gives 390, wrapped to 30.
				if(orientation != ORIENTATION_UNKNOWN)
				{
					// Correct the orientation
					switch (getWindowManager().getDefaultDisplay().getRotation()) 
					{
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
					
					if(orientation >= 360)
						orientation = orientation - 360;
					
					// Particle
					if(status == Status.PARTICLE)
					{
						// Only tilts within 70 degrees of upright move the flame; orientation 0
						// gives the emitter's default 90, and 30 gives 120.
						if(orientation < 70 || orientation > 290)
							particleSystem.setAngle(orientation + 90.0f);
					}
				}
			}
		};
		
		// Voice recognition
		voice = new Voice();
		voice.setOnVoiceListener(
				new Voice.OnVoiceListener()
				{
					@Override
					public void OnLimitReached()
					{
						// A Voice limit puts the flame out only while sound is on and the flame is
						// lit.
						if(sound)
						{
							if(status == Status.PARTICLE)
								setStatus(Status.UNUSED);
						}
					}
				});
				
        // Volume
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
    	// No sleep
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
	@Override
	protected void onStart() 
	{
		super.onStart();
		
        CCDirector.sharedDirector().attachInView(glSurfaceView);
        CCDirector.sharedDirector().setDeviceOrientation(CCDirector.kCCDeviceOrientationPortrait);
        CCDirector.sharedDirector().setDisplayFPS(false);
        CCDirector.sharedDirector().setAnimationInterval(1.0f / 60.0f);           
		CCDirector.sharedDirector().runWithScene(scene);
		
		layerLighter = new Layer(ccColor4B.ccc4(0, 0, 0, 0), "virtuallighter/app10/" + category + "/lighter.png");
		// heightObject must be read here, before the emitter, wheel and cap use it for their
		// positions.
		heightObject = layerLighter.getFullHeight();
		
		particleSystem = ParticleSystem.create();
		particleSystem.setHeight(heightObject);
		scene.addChild(particleSystem);
		
		layerWheel = new LayerWheel(ccColor4B.ccc4(0, 0, 0, 0), "virtuallighter/app10/wheel.png");
		layerWheel.setPosition(CGPoint.ccp((CCDirector.sharedDirector().displaySize().getWidth()/2) + 54.0f * Density.density, (heightObject - 39.0f) * Density.density));
		layerWheel.setOnWheelListener(
				new LayerWheel.OnWheelListener()
				{
					@Override
					public void OnWheelTurnedStep(int step) 
					{			
						// One click per started group of three degrees: a step of 7 plays three
						// clicks (x = 0, 3, 6), a step of 0 or less plays none.
						for(int x=0; x<step; x = x+3)
							SoundEngine.sharedEngine().playEffect(MainActivity.this, R.raw.virtuallighter_app10_click);
					}
					
					@Override
					public void OnWheelTurnedHalf() 
					{
						
					}
					
					@Override
					public void OnWheelTurnedFull() 
					{
						// Only an unlit lighter lights, so the repeated full-turn callbacks of one
						// drag do not restart the emitter and sound.
						if(status == Status.UNUSED)
							setStatus(Status.PARTICLE);
					}
				});
		scene.addChild(layerWheel);
		
		// Added after the wheel and before the cap, so the lighter body draws over the wheel and
		// under the cap.
		scene.addChild(layerLighter);
		
		layerCap = new LayerCap(ccColor4B.ccc4(0, 0, 0, 0), "virtuallighter/app10/" + category + "/cap.png");
		layerCap.setPosition(CGPoint.ccp((CCDirector.sharedDirector().displaySize().getWidth()/2) - layerLighter.getFullWidth()/2 * Density.density + 9.5f * Density.density, (heightObject - 101.0f) * Density.density));
		layerCap.setOnCapListener(
				new LayerCap.OnCapListener()
				{
					@Override
					public void OnStatusChanged(LayerCap.Status status)
					{
						// Closing the cap always puts the flame out; opening only plays the flip
						// sound, since lighting needs the wheel.
						switch(status)
						{
							case OPEN:
								SoundEngine.sharedEngine().playEffect(MainActivity.this, R.raw.virtuallighter_app10_flip);
								break;
							case CLOSE:
								setStatus(Status.UNUSED);
								SoundEngine.sharedEngine().playEffect(MainActivity.this, R.raw.virtuallighter_app10_flip);
								break;
						}
					}
				});
		scene.addChild(layerCap);
		
		// Initial status
		setStatus(Status.UNUSED);
		
		// Start
		ad.start(0);
		
		// Turn the orientation listener on
		if(orientationEventListener.canDetectOrientation())
			orientationEventListener.enable();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		CCDirector.sharedDirector().resume();
		// the loop that onPause paused plays again while the light is on
		if (status == Status.PARTICLE) SoundEngine.sharedEngine().playSound(this, R.raw.virtuallighter_app10_torch, true);
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		
		// Resume
		ad.resume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		sensorManager.unregisterListener(this);
		
		CCDirector.sharedDirector().pause();
		SoundEngine.sharedEngine().pauseSound();
		
		// Pause
		ad.pause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	
		voice.stop();
		
		// The scene object outlives onStop, so its children are removed here and created again by
		// the next onStart.
		scene.removeAllChildren(true);
		
		// Turn the orientation listener off
        orientationEventListener.disable();

		CCDirector.sharedDirector().end();
		
		// Stop
		ad.stop();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		voice.release();
		
		// Destroy
		ad.destroy(false);
	}
	
	private void setStatus(Status status)
	{
		// Stored first, because setParticle reads the field rather than the argument.
		this.status = status;
	
		// Ambient sound
		switch(status)
		{
			case UNUSED:
				SoundEngine.sharedEngine().pauseSound();
				voice.stop();
				break;
			case PARTICLE:
				SoundEngine.sharedEngine().playSound(this, R.raw.virtuallighter_app10_torch, true);
				
				// Voice recognition 
				if (sound) voice.listen();
				break;
		}		
		
		// Particle
		setParticle();
	}
	
	private void setParticle()
	{
		// Stops and hides the emitter each time, then restarts it from the beginning only for
		// PARTICLE.
		particleSystem.stopSystem();
		particleSystem.setVisible(false);
		
		switch(status)
        {
			case PARTICLE:
	    		particleSystem.resetSystem();
	    		particleSystem.setVisible(true);
	    		break;
        }
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// Records the start in raw screen pixels and sets the wheel base; later moves
				// measure from this point, not from the previous move.
				xStart = event.getRawX();
				yStart = event.getRawY();
				layerWheel.setRotatePosition();
				break;
			case MotionEvent.ACTION_MOVE:	
				float offset = 0.0f;
				
				// Wheel
				if(layerCap.getStatus() == LayerCap.Status.OPEN)
				{
					layerWheel.setMoving((int)(event.getRawY() - yStart));
					// A purely vertical wheel drag still gives the cap a length of 20 density
					// pixels, which pushes it 4 degrees further open at any density; a cap already
					// at -140 stays clamped.
					offset = 20.0f * Density.density;
				}
				
				// Cap
				layerCap.setMoving((int)(xStart - event.getRawX() + offset));
				break;
			case MotionEvent.ACTION_UP:
				// Lifting the finger sends a cap between the limits to the side of -40 it is on.
				layerCap.autoMovingFinish();
				break;
		}
		
		return true;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{

	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{	
		// values[0] is acceleration along the device x axis: a strong positive reading opens a
		// closed cap, a strong negative one closes an open cap, and readings from -9 to 9 do
		// nothing.
		if(event.values[0] > SENSOR_MIN)
		{
			if(layerCap.getStatus() == LayerCap.Status.CLOSE)
			{
				// Animate
				layerCap.autoMoving(true);
			}
		}
		else if(event.values[0] < -SENSOR_MIN)
		{	
			if(layerCap.getStatus() == LayerCap.Status.OPEN)
			{
				// Animate
				layerCap.autoMoving(false);
			}
		}
	}
	
	@Override
	public void onClick(View v) 
	{		
		switch(v.getId())
    	{
    		case R.id.ImageViewNavigationMenu:
    			// Closing the screen leads to onStop and onDestroy, which release the scene, voice
    			// and ad.
    			this.finish();
    			break;
			case R.id.ImageViewNavigationSound:
				sound = !sound;
				
				if(sound)
				{
					imageViewSound.setImageResource(R.drawable.button_sound_on);			
					
					// Voice recognition
					if(status != Status.UNUSED)
						voice.listen();
				}
				else
				{
					imageViewSound.setImageResource(R.drawable.button_sound_off);
					
					// Voice recognition
					voice.stop();
				}
				break;
    	}
	}
}
