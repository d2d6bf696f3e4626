/*
 * Shows a lighter image over a black background with a flame particle system on top of it, and
 * switches between an unused and a burning state on each touch. setStatus is the single place
 * where the state changes, and it drives both the particle visibility and the looping flame sound
 * and voice listening. The cocos2d scene is rebuilt in onStart and torn down in onStop, and the
 * orientation listener is enabled only after the flame exists. While burning, device tilt steers
 * the flame direction, and a voice limit callback puts the flame out.
 */
package com.selvoro.virtuallighter.app6;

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

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.ccColor4B;

public class MainActivity extends Activity implements View.OnClickListener, View.OnTouchListener{	
	/**
	 * Created once per activity instance and reused; onStop empties it and onStart fills it again.
	 */
	private CCScene scene = CCScene.node();
	private FlameParticleSystem flameParticleSystem;
	private CCGLSurfaceView gLSurfaceView;
	private boolean sound = true;
    private OrientationEventListener orientationEventListener;
    private Voice voice;
    private ImageView imageViewSound;
    private Layer layerLighter;
    private Ad ad;
    private enum Status {UNUSED, FLAME};
    private Status status;
    /**
     * Set from the lighter layer's full height each time onStart runs.
     */
    public static float heightObject;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_virtuallighter_portrait);
		
		findViewById(R.id.ImageViewNavigationMenu).setOnClickListener(this);
		imageViewSound = (ImageView)findViewById(R.id.ImageViewNavigationSound);
		imageViewSound.setOnClickListener(this);
       
        // cocosview
        gLSurfaceView = new CCGLSurfaceView(this);
        FrameLayout frameLayout = (FrameLayout)findViewById(R.id.FrameLayoutMain);
        frameLayout.setOnTouchListener(this);
        frameLayout.addView(gLSurfaceView , 0);
        
        //VOLUME BUTTONS
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        //AUDIO
		SoundEngine.sharedEngine().preloadSound(this, R.raw.virtuallighter_app6_flame);

        //AD
        ad = new Ad(this, (LinearLayout)findViewById(R.id.LinearLayoutMainAd));
        
    	//KEEP SCREEN ON
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // The raw sensor angle is adjusted by the current display rotation, so the tilt is
        // measured relative to the screen as the user sees it.
        orientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_FASTEST ) {
            @Override
            public void onOrientationChanged(int angle) {
    		    if( angle != ORIENTATION_UNKNOWN){
    		        int rotation =  getWindowManager().getDefaultDisplay().getRotation();
    		        switch(rotation)
    		        {
    		        case Surface.ROTATION_90:
    		        	angle+=90;
    		            break;
    		        case Surface.ROTATION_180:
    		        	angle+=180;
    		            break;
    		        case Surface.ROTATION_270:
    		        	angle+=270;
    		            break;
    		        }
    		        
    		        // A single subtraction is enough: the largest sum is 359 + 270 = 629, which
    		        // becomes 269.
    		        if (angle >= 360) angle -= 360;
    		        
            		if (flameParticleSystem.getVisible()){
		    		// Angles from 70 to 290 inclusive are ignored, so the flame keeps its last
		    		// direction; only tilts within 70 degrees of upright steer it.
		    		if ( (angle >= 70) && (angle <= 290) ) return; //keep the last flame angle when the phone is tilted too far
		
						// The tilt is added to the emitter's base 90 degrees; for example, a tilt
						// of 20 sets an emission angle of 110.
						flameParticleSystem.setAngle(angle + FlameParticleSystem.ANGLE);
            		}
    		    }
            }
        };
        
        voice = new Voice();
        // When the voice reports its limit while the flame is burning, the flame goes out just as
        // if the user had touched the screen.
        voice.setOnVoiceListener(new Voice.OnVoiceListener(){
			@Override
			public void OnLimitReached() {
				if (status == Status.FLAME){
					setStatus(Status.UNUSED);
				}
			}
        });
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// attach the OpenGL view to a window
		CCDirector.sharedDirector().attachInView(gLSurfaceView);
		
		// set portrait mode 
		CCDirector.sharedDirector().setDeviceOrientation(CCDirector.kCCDeviceOrientationPortrait);
		
		// show FPS (turn off in production)
		CCDirector.sharedDirector().setDisplayFPS( false );
		
		// frames per second
		CCDirector.sharedDirector().setAnimationInterval( 1.0f / 60);

		// Create a scene and let director run it
		CCDirector.sharedDirector().runWithScene(scene);
		
		//add popofeuerzeug layer
    	CCColorLayer colorLayer = CCColorLayer.node(ccColor4B.ccc4(0,0, 0, 255));		//to force black background
		// Children draw in the order they are added: the black layer first, then the flame, then
		// the lighter on top, so the lighter image covers the base of the flame.
		scene.addChild(colorLayer);

		layerLighter = new Layer(ccColor4B.ccc4(0, 0, 0 ,0), "virtuallighter/app6/popofeuerzeug.png");
		heightObject = layerLighter.getFullHeight();
		
		//add flame particles at the top of the lighter
		flameParticleSystem = FlameParticleSystem.create();
		// Lowers the emitter by 15 density-scaled units so the particles start hidden behind the
		// lighter image.
		flameParticleSystem.setHeight(heightObject-(15*Density.density));	//-15 is to set particles a little bit lower, inside the lighter. 
		scene.addChild(flameParticleSystem);
		
		scene.addChild(layerLighter);
		
		//AUDIO
		setStatus(Status.UNUSED);
		
		ad.start(0L);
		
        // Enabled last because the callback dereferences flameParticleSystem, which only exists
        // once onStart has created it.
        if( orientationEventListener.canDetectOrientation() ) {
        	orientationEventListener.enable();
        }
	}
	
	@Override
	protected void onResume() {
	        super.onResume();

	        CCDirector.sharedDirector().resume();
	        // the loop that onPause paused plays again while the light is on
	        if (status == Status.FLAME) SoundEngine.sharedEngine().playSound(this, R.raw.virtuallighter_app6_flame, true);
			ad.resume();
	}

	@Override
	protected void onPause() {
	        super.onPause();
	        
	        CCDirector.sharedDirector().pause();
			// Pausing the shared sound engine stops the looping flame sound while the activity is
			// hidden; onResume restarts it only when the flame is on.
			SoundEngine.sharedEngine().pauseSound();
			ad.pause();
	}
	
	@Override
	protected void onStop() {
	       super.onStop();
	       // Clearing the scene and ending the director discards the flame and lighter nodes, so
	       // the next onStart must build them again.
	       scene.removeAllChildren(true);
	       
	       voice.stop();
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
	
	/**
	 * The field is assigned before both helpers run because each of them switches on the new
	 * value.
	 */
	private void setStatus(Status status){
		this.status = status;
		
		setParticle();
		setSound();
	}
	
	private void setSound(){
		switch(status){
		case UNUSED:
			SoundEngine.sharedEngine().pauseSound();
			voice.stop();
			break;
		case FLAME:
			SoundEngine.sharedEngine().playSound(this, R.raw.virtuallighter_app6_flame, true);
			// The looping sound always plays while the flame burns; the sound toggle only decides
			// whether the voice listener runs.
			if (sound) voice.listen();
			break;
		}
	}
	
	private void setParticle(){
		// Every change first hides and stops the emitter; only the FLAME case restarts emission
		// from an empty pool and shows it again.
		flameParticleSystem.setVisible(false);
		flameParticleSystem.stopSystem();
		
		switch(status){
		case FLAME:
			flameParticleSystem.resetSystem();
			flameParticleSystem.setVisible(true);
			break;
		}
		
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only the press toggles the state, so a single touch flips the flame once, however
			// long the finger stays down.
			if (status == Status.UNUSED) setStatus(Status.FLAME);
			else setStatus(Status.UNUSED);
			break;
		}
	    // Returning true consumes the gesture, so the frame layout keeps receiving the rest of its
	    // events.
	    return true;
	}

	@Override
	public void onClick(View view) {
    	switch(view.getId()){
    	case R.id.ImageViewNavigationMenu:finish();break;
    	case R.id.ImageViewNavigationSound:
    		// The sound toggle changes the icon and starts or stops voice listening; listening
    		// resumes only while the flame is on.
    		sound = !sound;
    		if (sound) {
            	imageViewSound.setImageResource(R.drawable.button_sound_on);
            	if (status != Status.UNUSED) voice.listen();//resume listening
            }
    		else{
            	imageViewSound.setImageResource(R.drawable.button_sound_off);
            	voice.stop();//stop listening
            }
    		break;
    	}
	}
}
