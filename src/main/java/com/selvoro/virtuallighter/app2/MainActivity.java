/*
 * Runs a single-screen cocos2d scene: a background, a lamp layer, and the ghost emitter placed
 * beside the lamp. The ghost is shown and hidden through a two-value status. setStatus owns the
 * transitions: it stores the status, starts or pauses the looping ghost sound, starts or stops
 * Voice listening, and then updates the emitter. A tap on the main frame toggles the status, and
 * Voice's limit callback forces it back to UNUSED. The scene is built in onStart and torn down in
 * onStop, so it is rebuilt on every start. Pause and resume mirror the director, the sound and the
 * ad.
 */
package com.selvoro.virtuallighter.app2;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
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

/**
 * Shows a magic lamp; touching toggles the ghost, and reaching the voice limit hides it again.
 */
public class MainActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	
	/**
	 * Only two states exist. UNUSED hides the ghost and silences it; GHOST shows it and plays its
	 * loop.
	 */
	private enum Status{
		UNUSED,
		GHOST};
	
	///////////////////////////////////////
	// PUBLIC
	///////////////////////////////////////

	public static float heightObject;

	////////////////////////////////////////
	// PRIVATE
	//////////////////////////////////////

	private Ad ad;

	private Voice voice;

	private Status status;

	private CCGLSurfaceView gLSurfaceView;

	/**
	 * Created once per activity instance and reused across starts. onStop empties it and onStart
	 * adds fresh children back.
	 */
	private CCScene scene = CCScene.node();

	private Layer layerWunderlampe;

	private GhostParticleSystem ghostParticleSystem;

	private ImageView imageViewSound;

	private boolean sound = true;

	/**
	 * Offsets in points from the window centre to where the ghost appears; onStart multiplies them
	 * by density. At density 2, x is half the width plus 286 and y is 430.
	 */
	private static final int PARTICLE_POINT_X = 143;
	private static final int PARTICLE_POINT_Y = 215;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_virtuallighter_landscape);
		
		// navigation
		findViewById(R.id.ImageViewNavigationMenu).setOnClickListener(this);
		imageViewSound = (ImageView)findViewById(R.id.ImageViewNavigationSound);
		imageViewSound.setOnClickListener(this);

		// main
		gLSurfaceView = new CCGLSurfaceView(this);
		FrameLayout frameLayoutMain = (FrameLayout)findViewById(R.id.FrameLayoutMain);
		frameLayoutMain.setOnTouchListener(this);
		frameLayoutMain.addView(gLSurfaceView, 0);

		// init sound, media
		SoundEngine.sharedEngine().preloadSound(this, R.raw.virtuallighter_app2_ghost);
		ad = new Ad(this, (LinearLayout) findViewById(R.id.LinearLayoutMainAd));
		
		voice = new Voice();
		voice.setOnVoiceListener(new Voice.OnVoiceListener() {
			@Override
			public void OnLimitReached() {
				// Reacts only while the ghost is showing, so a late callback after the user
				// already turned it off does nothing.
				if(status==Status.GHOST)
					setStatus(Status.UNUSED);
			}
		});
		
		// audio
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// window (dim)
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// scene
		CCDirector.sharedDirector().attachInView(gLSurfaceView);
		CCDirector.sharedDirector().setDeviceOrientation(CCDirector.kCCDeviceOrientationPortrait);
		CCDirector.sharedDirector().setDisplayFPS(false);
		CCDirector.sharedDirector().setAnimationInterval(1.0f / 60);
		CCDirector.sharedDirector().runWithScene(scene);

		// background
		BackgroundLayer backgroundLayer = new BackgroundLayer(ccColor4B.ccc4(0, 0, 0, 0), "virtuallighter/app2/background.jpg");
		scene.addChild(backgroundLayer);
		
		// wunderlampe
		layerWunderlampe = new Layer(ccColor4B.ccc4(0, 0, 0, 0), "virtuallighter/app2/wunderlampe.png");
		// Published in a static field so other code can read the lamp layer's full height after
		// onStart.
		heightObject = layerWunderlampe.getFullHeight();
		scene.addChild(layerWunderlampe);
		
		// ghost
		ghostParticleSystem = GhostParticleSystem.nodeWithMaxParticles();
		ghostParticleSystem.setPosition(
				CCDirector.sharedDirector().winSize().width / 2f + PARTICLE_POINT_X * Density.density,
				PARTICLE_POINT_Y * Density.density);
		// The emitter starts running once it is added to the scene; setStatus(UNUSED) below
		// immediately hides and stops it.
		scene.addChild(ghostParticleSystem);

		// start
		setStatus(Status.UNUSED);
		ad.start(0L);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CCDirector.sharedDirector().resume();
		// the loop that onPause paused plays again while the light is on
		if (status == Status.GHOST) SoundEngine.sharedEngine().playSound(this, R.raw.virtuallighter_app2_ghost, true);
		ad.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		CCDirector.sharedDirector().pause();
		// Pauses all sound. onResume restarts the ghost loop only when the status is GHOST, so an
		// UNUSED ghost stays silent.
		SoundEngine.sharedEngine().pauseSound();
		ad.pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		voice.stop();
		// Removes the background, lamp and ghost with cleanup. onStart creates new ones, and the
		// next start runs the scene again on the director.
		scene.removeAllChildren(true);
		CCDirector.sharedDirector().end();
		ad.stop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		voice.release();
		ad.destroy(false);
	}

	//////////////////////////////////////
	// PRIVATE
	//////////////////////////////////////

	private void setStatus (Status status){
		// The field must be set before setParticle runs, because setParticle switches on
		// this.status rather than on the argument.
		this.status = status;
		switch (status) {
		case UNUSED:
			SoundEngine.sharedEngine().pauseSound();
			voice.stop();
			break;
		case GHOST:
			SoundEngine.sharedEngine().playSound(this, R.raw.virtuallighter_app2_ghost, true);
			// The sound flag gates only voice listening; the ghost loop above plays regardless of
			// it.
			if(sound)
				voice.listen();
			break;
		default:
			break;
		}
		setParticle();
	}
	
	private void setParticle(){
		// Always hides and stops first, so entering GHOST a second time restarts emission from an
		// empty system rather than stacking onto old particles.
		ghostParticleSystem.setVisible(false);
		ghostParticleSystem.stopSystem();
		switch (status) {
		case GHOST:
			ghostParticleSystem.resetSystem();
			ghostParticleSystem.setVisible(true);
			break;
		default:
			break;
		}
	}

	//////////////////////////////////////////
	// LISTENERS
	///////////////////////////////////////////

	@Override
	public boolean onTouch(View v, MotionEvent event) {		
		switch(event.getAction())
		{
		// Only the initial press toggles; moves and releases of the same gesture are ignored, so
		// one tap flips the status exactly once.
		case MotionEvent.ACTION_DOWN:
			if(status == Status.UNUSED){
				setStatus(Status.GHOST);
			}else{
				setStatus(Status.UNUSED);
			}
			break; 
		default:
			break;
		}
		return true; // consume so the background does not get the touch event
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ImageViewNavigationSound:
			sound = !sound;
			if(sound){
				imageViewSound.setImageResource(R.drawable.button_sound_on);
				// Listening resumes only while the ghost is showing, matching the condition
				// setStatus uses when it enters GHOST.
				if(status != Status.UNUSED)
					voice.listen();
			}else{
				imageViewSound.setImageResource(R.drawable.button_sound_off);
				voice.stop();
			}
			break;
		case R.id.ImageViewNavigationMenu:
			finish();
			break;
		default:
			break;
		}
	}
}
