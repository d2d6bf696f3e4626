package com.selvoro.virtuallighter.app3;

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
import com.selvoro.particleengine.FlamelightLayer;
import com.selvoro.particleengine.Layer;
import com.selvoro.particleengine.Voice;
import com.selvoro.virtuallighter.R;
import com.selvoro.virtuallighter.app6.FlameParticleSystem;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.ccColor4B;

/**
 * Object screen: a touch lights or puts out the flame and its flickering light, tilting the phone
 * steers the flame, and a Voice limit puts it out.
 */
public class MainActivity extends Activity implements View.OnClickListener, View.OnTouchListener{
	private CCScene scene = CCScene.node();
	private FlameParticleSystem flameParticleSystem;
	private FlamelightLayer flamelightLayer;
	private CCGLSurfaceView gLSurfaceView;
	private boolean sound = true;
	private OrientationEventListener orientationEventListener;
	private Voice voice;
	private ImageView imageViewSound;
	private Ad ad;
	private enum Status {UNUSED, FLAME};
	private Status status;
	/**
	 * Set in onStart from the object image's full height.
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
		frameLayout.addView(gLSurfaceView, 0);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		SoundEngine.sharedEngine().preloadSound(this, R.raw.virtuallighter_app3_flame);
		ad = new Ad(this, (LinearLayout)findViewById(R.id.LinearLayoutMainAd));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Enabled in onStart, after the flame exists.
		orientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_FASTEST) {
			@Override
			public void onOrientationChanged(int angle) {
				if (angle == ORIENTATION_UNKNOWN || !flameParticleSystem.getVisible()) return;
				switch (getWindowManager().getDefaultDisplay().getRotation()) {
				case Surface.ROTATION_90: angle += 90; break;
				case Surface.ROTATION_180: angle += 180; break;
				case Surface.ROTATION_270: angle += 270; break;
				}
				if (angle >= 360) angle -= 360;
				// keep the last flame angle when the phone is tilted too far
				if (angle < 70 || angle > 290) flameParticleSystem.setAngle(angle + FlameParticleSystem.ANGLE);
			}
		};

		voice = new Voice();
		voice.setOnVoiceListener(new Voice.OnVoiceListener(){
			@Override
			public void OnLimitReached() {
				if (status == Status.FLAME) setStatus(Status.UNUSED);
			}
		});
	}

	/**
	 * onStop removes every node and ends the director, so the scene is rebuilt on every start.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		CCDirector.sharedDirector().attachInView(gLSurfaceView);
		CCDirector.sharedDirector().setDeviceOrientation(CCDirector.kCCDeviceOrientationPortrait);
		CCDirector.sharedDirector().setDisplayFPS(false);
		CCDirector.sharedDirector().setAnimationInterval(1.0f / 60);
		CCDirector.sharedDirector().runWithScene(scene);

		Layer layerObject = new Layer(ccColor4B.ccc4(0, 0, 0, 0), "virtuallighter/app3/lighter.png");
		heightObject = layerObject.getFullHeight();

		// light and flame at the top of the object, drawn behind it
		flamelightLayer = new FlamelightLayer(ccColor4B.ccc4(0, 0, 0, 0), "virtuallighter/texture/particle.png");
		flamelightLayer.setHeight(heightObject);
		scene.addChild(flamelightLayer);
		flameParticleSystem = FlameParticleSystem.create();
		flameParticleSystem.setHeight(heightObject);
		scene.addChild(flameParticleSystem);
		scene.addChild(layerObject);

		setStatus(Status.UNUSED);
		ad.start(0L);
		if (orientationEventListener.canDetectOrientation()) orientationEventListener.enable();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CCDirector.sharedDirector().resume();
		// the loop that onPause paused plays again while the light is on
		if (status == Status.FLAME) SoundEngine.sharedEngine().playSound(this, R.raw.virtuallighter_app3_flame, true);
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
		super.onStop();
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
	 * Puts everything out first, so only FLAME lights the flame, its light and its sound again.
	 */
	private void setStatus(Status status){
		this.status = status;
		flameParticleSystem.setVisible(false);
		flameParticleSystem.stopSystem();
		flamelightLayer.stop();
		SoundEngine.sharedEngine().pauseSound();
		voice.stop();
		if (status == Status.FLAME) {
			flameParticleSystem.resetSystem();
			flameParticleSystem.setVisible(true);
			flamelightLayer.start();
			SoundEngine.sharedEngine().playSound(this, R.raw.virtuallighter_app3_flame, true);
			if (sound) voice.listen();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only a press toggles the flame.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setStatus(status == Status.UNUSED ? Status.FLAME : Status.UNUSED);
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.ImageViewNavigationMenu:finish();break;
		case R.id.ImageViewNavigationSound:
			sound = !sound;
			imageViewSound.setImageResource(sound ? R.drawable.button_sound_on : R.drawable.button_sound_off);
			// Listens only while the flame is lit.
			if (sound && status != Status.UNUSED) voice.listen();
			else voice.stop();
			break;
		}
	}
}
