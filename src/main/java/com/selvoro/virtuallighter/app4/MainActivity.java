/*
 * Hosts a lighter screen: a cocos2d GL view shows a lighter image layer and a FlameParticleSystem,
 * and each touch-down on the main frame toggles between UNUSED and FLAME. setStatus() stores the
 * state and then drives both the particles and the sound. FLAME restarts the flame, loops the
 * flame sound and, if sound is enabled, starts Voice listening, whose OnLimitReached callback
 * turns the flame off again. An OrientationEventListener tilts the flame as the device leans.
 * onStart() rebuilds the layer, the flame and the director setup each time, and onStop() tears
 * them down.
 */
package com.selvoro.virtuallighter.app4;

import android.app.Activity;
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
import org.cocos2d.types.ccColor4B;

public class MainActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Full height of the lighter layer, written in onStart() before the flame is placed on top of
	 * it.
	 */
	public static float heightObject;
	
	private enum Status {
		UNUSED,
		FLAME
	}
	
	private Ad ad;
	/**
	 * Created once per activity and reused: onStop() empties it and onStart() fills it again.
	 */
	private CCScene scene = CCScene.node();
	private CCGLSurfaceView gLSurfaceView;
	/**
	 * User sound toggle; it gates only Voice listening, while setSound() starts the flame loop
	 * either way.
	 */
	private boolean sound = true;
	private ImageView imageViewSound;
	
	private FlameParticleSystem flameParticleSystem; 
	/**
	 * Null until onStart() calls setStatus(UNUSED).
	 */
	private Status status;
	private Layer layerLighter;
	private Voice voice;
	private OrientationEventListener orientationEventListener;

	
	
	
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main_virtuallighter_portrait);
		
		// Button Menu
		findViewById(R.id.ImageViewNavigationMenu).setOnClickListener(this);
		
		// Button Sound
		imageViewSound = (ImageView) findViewById(R.id.ImageViewNavigationSound);
		imageViewSound.setOnClickListener(this);

		
		// Layer for Animation
		gLSurfaceView	= new CCGLSurfaceView(this);
		FrameLayout frameLayoutMain = (FrameLayout) findViewById(R.id.FrameLayoutMain);
		frameLayoutMain.setOnTouchListener(this);
		frameLayoutMain.addView(gLSurfaceView, 0);

		// preload sound
		SoundEngine.sharedEngine().preloadSound(this, R.raw.virtuallighter_app4_flame);
		
		// set Ad
		ad	= new Ad(this, (LinearLayout) findViewById(R.id.LinearLayoutMainAd));
		
		// Direction for flame
		orientationEventListener 	= new OrientationEventListener(this, SensorManager.SENSOR_DELAY_FASTEST) {
			
			@Override
			public void onOrientationChanged(int orientation) {
				
	           // The sensor angle is shifted by the display rotation so it is measured against the
	           // screen's current orientation; e.g. 300 degrees with ROTATION_90 becomes 390, then
	           // 30.
	           if (orientation != ORIENTATION_UNKNOWN) {
	        	   
		   
	        	    switch (getWindowManager().getDefaultDisplay().getRotation()) {
	        	    
		        	    case Surface.ROTATION_90:
		        	    	orientation += 90;
		        	    	break;
		        	   
		        	    case Surface.ROTATION_180:
		        	    	orientation += 180;
		        	    	break;
		        	   
		        	    case Surface.ROTATION_270:
		        	    	orientation +=270;
		        	    	break;
		        	    	
		        	   default:
		        		   
		        }
		      
	        	   // The sum is at most 359 + 270 = 629, so one subtraction brings it into 0..359.
	        	   if (orientation >= 360) orientation -= 360;   
	        	   // flameParticleSystem is assigned before onStart() enables this listener. The
	        	   // angle follows only within 70 degrees either side of upright and only while
	        	   // the flame is visible; e.g. orientation 30 gives angle 120, and 80 leaves the
	        	   // angle unchanged.
	        	   if (flameParticleSystem.getVisible() && (orientation < 70 || orientation > 290)) {
	        		   	flameParticleSystem.setAngle(orientation + 90f);
	        	   }
	           }   
			}
		};
		
		// Voice
		voice	= new Voice();
		voice.setOnVoiceListener(new Voice.OnVoiceListener() {
			
			@Override
			public void OnLimitReached() {
				// The limit callback only switches a burning lighter off; when the state is
				// already UNUSED it does nothing.
				if (status == Status.FLAME) {
					setStatus(Status.UNUSED);
				}
			}
		});
		
		// Control volume
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Never Sleep
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    @Override
	public void onClick(View view) {

    	switch (view.getId()) {
    	
	    	// Button Menu
	    	case R.id.ImageViewNavigationMenu:
    			finish();
    			break;
    	
	    	// Button Sound
	    	case R.id.ImageViewNavigationSound:
	    		
	    		sound = !sound; // opposite
	    		
	    		if (sound) {
	    			imageViewSound.setImageResource(R.drawable.button_sound_on);
	    			// Listening resumes only while lit, and turning sound off always stops it.
	    			if (status != Status.UNUSED) voice.listen(); 
	    		} else {
	    			imageViewSound.setImageResource(R.drawable.button_sound_off);
	    			voice.stop();
	    		}
	    		
	    	default:
        	
    	}
	}
    
    
    
    @Override
    protected void onStart() {
    	super.onStart();

    	// Initialize the Node - set parameters
        CCDirector.sharedDirector().attachInView(gLSurfaceView);
        CCDirector.sharedDirector().setDeviceOrientation(CCDirector.kCCDeviceOrientationPortrait);
        CCDirector.sharedDirector().setDisplayFPS(false); // Frames per second
        CCDirector.sharedDirector().setAnimationInterval(1f / 60f); // 1 / 60 frame
        
        // Load the node with the scene
     	CCDirector.sharedDirector().runWithScene(scene);
        
		// Add lighter
        layerLighter = new Layer(ccColor4B.ccc4(0, 0, 0, 0), "virtuallighter/app4/lighter.png");
        // heightObject must be read here because setHeight() below uses it.
        heightObject = layerLighter.getFullHeight();
        scene.addChild(layerLighter);
        
        // Add flame
        flameParticleSystem = FlameParticleSystem.create();
        // The flame sits 18 dp below the layer's full height, and setHeight() scales the argument
        // by density again; e.g. height 200 at density 2 gives (200 - 36) * 2 = 328.
        flameParticleSystem.setHeight(heightObject - 18f * Density.density);
        scene.addChild(flameParticleSystem);
        
        // Set status
        setStatus(Status.UNUSED);
        
        // Start Ad
        ad.start(0);
        
        // Start listener
        if (orientationEventListener.canDetectOrientation()) orientationEventListener.enable();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		CCDirector.sharedDirector().resume();
		// the loop that onPause paused plays again while the light is on
		if (status == Status.FLAME) SoundEngine.sharedEngine().playSound(this, R.raw.virtuallighter_app4_flame, true);
		ad.resume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		CCDirector.sharedDirector().pause();
		SoundEngine.sharedEngine().pauseSound();
		ad.pause();
	}
    
    @Override
    protected void onStop() {
    	// Removing all children discards the lighter layer and the flame; onStart() creates new
    	// ones and resets the state to UNUSED.
    	super.onStop();
    	
    	// Remove all objects
    	scene.removeAllChildren(true);
		
	    // Stop the voice listener
		voice.stop();
		
		// Stop the listener
		orientationEventListener.disable();
		
		// End Node
    	CCDirector.sharedDirector().end();
    	
    	// Stop ad
    	ad.stop();
    }

    @Override
    protected void onDestroy() {
    	// Releases the Voice and the Ad after onStop() has already stopped them.
    	super.onDestroy();
    	
    	// Release voice
    	voice.release();
    	
    	// Release ad
    	ad.destroy(false);
    	
    }
        
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		
        switch (motionEvent.getAction()) {
	        
        	case MotionEvent.ACTION_DOWN:
        		
        		// Only ACTION_DOWN toggles, so one tap switches the state once no matter how long
        		// the finger stays down.
        		if (status == Status.UNUSED) {
					setStatus(Status.FLAME);
				} else {
					setStatus(Status.UNUSED);
				}
        		
        		break;
        	
        }
        
       	// Returning true claims the whole gesture for this listener.
       	return true;
    }
    
    
    
    
    private void setStatus(Status status) {
    	
    	// The field is assigned first because setParticle() and setSound() both switch on it.
    	this.status	= status;
    	setParticle();
    	setSound();
    }
    
    private void setParticle() {
    	
    	// Each call first hides and stops the system, so UNUSED needs no case; FLAME then restarts
    	// emission with resetSystem() and shows it.
    	flameParticleSystem.setVisible(false);
    	flameParticleSystem.stopSystem();
    	
    	switch (status) {
    		case FLAME:
    			flameParticleSystem.resetSystem();
    			flameParticleSystem.setVisible(true);
    			break;
    	}
    }
   
    private void setSound() {
    	
    	switch (status) {
    		
    		case FLAME:
    			
    			// The true flag loops the flame sound until UNUSED pauses it.
    			SoundEngine.sharedEngine().playSound(this, R.raw.virtuallighter_app4_flame, true);
    			if (sound) voice.listen();
    			break;
    			
    		case UNUSED:
    			// onResume() plays the sound again only while the state is FLAME.
    			SoundEngine.sharedEngine().pauseSound();
    			voice.stop();
    			break;
    	}
    }
}
