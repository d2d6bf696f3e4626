/*
 * Hosts the lighter scene and connects touch, sensors and sound to it. onCreate sets up the views,
 * the sound preloads, the sensors and the voice helper. onStart rebuilds the cocos2d scene each
 * time, and onStop tears it down again. A horizontal drag moves the cap, and a vertical drag turns
 * the wheel only while the cap is open. A full wheel turn lights the flame. Closing the cap or
 * reaching the voice limit puts it out. The status field records whether the flame is lit, and
 * setStatus keeps the torch sound, the voice listener and the particles in step with it.
 */
package com.selvoro.virtuallighter.app1;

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

public class MainActivity
        extends Activity
        implements View.OnClickListener, View.OnTouchListener, SensorEventListener {

    /**
     * Accelerometer readings are in m/s², and gravity is about 9.81. The x axis must therefore
     * read past ±9, meaning the device is held nearly on its side, before the cap is moved
     * automatically.
     */
    private static final float SENSOR_MIN = 9;

    private CCScene scene = CCScene.node();

    private Layer layerLighter;
    private LayerWheel layerWheel;
    private LayerCap layerCap;
    private FlameParticleSystem flameParticleSystem;
    private ImageView imageViewSound;

    private Status status;
    private OrientationEventListener orientationEventListener;
    private Voice voice;
    private Ad ad;

    private CCGLSurfaceView gLSurfaceView;
    private String category;
    private boolean sound = true;

    private float xStart, yStart;

    private SensorManager sensorManager;
    private Sensor sensor;

    /**
     * Set in onStart from the lighter image and reused there to place the flame, the wheel and the
     * cap.
     */
    public static float heightObject;

    private enum Status{
        UNUSED,
        FLAME
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_virtuallighter_portrait);
        findViewById(R.id.ImageViewNavigationMenu).setOnClickListener(this);
        imageViewSound = (ImageView) findViewById(R.id.ImageViewNavigationSound);
        imageViewSound.setOnClickListener(this);

        gLSurfaceView = new CCGLSurfaceView(this);
        FrameLayout frameLayoutMain = (FrameLayout) findViewById(R.id.FrameLayoutMain);
        frameLayoutMain.setOnTouchListener(this);
        frameLayoutMain.addView(gLSurfaceView, 0);

        // Falls back to "default" when the intent carries no template extra. The value selects the
        // asset folder for the lighter and cap images.
        category = getIntent().getStringExtra(Intent.EXTRA_TEMPLATE) == null
                ? "default"
                : getIntent().getStringExtra(Intent.EXTRA_TEMPLATE);

        SoundEngine.sharedEngine().preloadSound(this, R.raw.virtuallighter_app1_torch);
        SoundEngine.sharedEngine().preloadEffect(this, R.raw.virtuallighter_app1_click);
        SoundEngine.sharedEngine().preloadEffect(this, R.raw.virtuallighter_app1_flip);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        ad = new Ad(this, (LinearLayout) findViewById(R.id.LinearLayoutMainAd));

        // accelerometer
        orientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_FASTEST){
            @Override
            public void onOrientationChanged(int degree) {

                if (degree == ORIENTATION_UNKNOWN) {
                    return;
                }

                // Adds the screen rotation so that the degree is measured in the displayed
                // orientation. Example: 350 at ROTATION_90 gives 440, which wraps to 80.
                switch (getWindowManager().getDefaultDisplay().getRotation()) {
                    case Surface.ROTATION_90: degree += 90; break;
                    case Surface.ROTATION_180: degree += 180; break;
                    case Surface.ROTATION_270: degree += 270; break;
                }

                if (degree >= 360) {
                    degree -= 360;
                }

                if (status == Status.FLAME) {
                    // Only tilts within 70° of upright steer the flame, and 90 is added so that 0
                    // maps to straight up. Example: 20 gives an angle of 110. Outside that range,
                    // and whenever no flame is lit, the last angle is kept.
                    if (degree < 70 || degree > 290) {
                        flameParticleSystem.setAngle(degree + 90);
                        return;
                    }
                }
            }
        };

        // sound
        voice = new Voice();
        voice.setOnVoiceListener(new Voice.OnVoiceListener() {
            @Override
            public void OnLimitReached() {
                // The limit puts the flame out only while sound is enabled and a flame is lit.
                if (sound) {
                    if (status == Status.FLAME) {
                        setStatus(Status.UNUSED);
                    }
                }
            }
        });

        // Makes the hardware volume keys adjust the music stream, which the sound effects play on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // GL view
        CCDirector.sharedDirector().attachInView(gLSurfaceView);
        // portrait
        CCDirector.sharedDirector().setDeviceOrientation(CCDirector.kCCDeviceOrientationPortrait);
        CCDirector.sharedDirector().setDisplayFPS(false);
        CCDirector.sharedDirector().setAnimationInterval(1.0f / 60);
        // The same scene object is reused on every start. onStop empties it and this method
        // refills it.
        CCDirector.sharedDirector().runWithScene(scene);

        // lighter
        layerLighter = new Layer(ccColor4B.ccc4(0, 0, 0, 0), "virtuallighter/app1/" + category + "/lighter.png");
        heightObject = layerLighter.getFullHeight();
        flameParticleSystem = FlameParticleSystem.createParticleSystem();
        // Places the flame emitter at the top of the lighter image.
        flameParticleSystem.setHeight(heightObject);
        scene.addChild(flameParticleSystem);

        // wheel
        layerWheel = new LayerWheel(ccColor4B.ccc4(0, 0, 0, 0), "virtuallighter/app1/wheel.png");
        layerWheel.setPosition(CGPoint.ccp(
                (CCDirector.sharedDirector().displaySize().getWidth() / 2) + (54 * Density.density),
                (heightObject - 39) * Density.density));
        layerWheel.setOnWheelListener(new LayerWheel.OnWheelListener() {
            @Override
            public void OnWheelTurnedHalf() {}

            @Override
            public void OnWheelTurnedFull() {
                // OnWheelTurnedFull can fire on every move past 90°, so lighting happens only from
                // UNUSED and a lit flame is not restarted.
                if (status == Status.UNUSED) {
                    setStatus(Status.FLAME);
                }
            }

            @Override
            public void OnWheelTurnedStep(int angle) {
                // Plays one click for every 3 degrees gained. Example: 7 degrees gives i = 0, 3
                // and 6, so three clicks. An angle of 0 or less plays nothing.
                for (int i = 0; i < angle; i+=3) {
                    SoundEngine.sharedEngine().playEffect(MainActivity.this,
                            R.raw.virtuallighter_app1_click);
                }
            }
        });
        scene.addChild(layerWheel);
        scene.addChild(layerLighter);

        // cap
        layerCap = new LayerCap(ccColor4B.ccc4(0, 0, 0, 0), "virtuallighter/app1/" + category + "/cap.png");
        // Centres against the lighter's unscaled width, then offsets by 9.5 density-scaled units
        // and lowers the cap by 101 units below the lighter top.
        layerCap.setPosition(CGPoint.ccp(
                CCDirector.sharedDirector().displaySize().getWidth() / 2 -
                        ((layerLighter.getFullWidth() / 2) * Density.density) + (9.5f * Density.density),
                (heightObject - 101) * Density.density));
        layerCap.setOnCapListener(new LayerCap.OnCapListener()
        {
            @Override
            public void OnStatusChanged(LayerCap.Status status)
            {
                switch (status)
                {
                    case OPEN:
                    {
                        SoundEngine.sharedEngine().playEffect(MainActivity.this,
                                R.raw.virtuallighter_app1_flip);
                        break;
                    }
                    case CLOSE:
                    {
                        // Closing the cap always puts the flame out before the flip sound plays.
                        setStatus(Status.UNUSED);
                        SoundEngine.sharedEngine().playEffect(MainActivity.this,
                                R.raw.virtuallighter_app1_flip);
                        break;
                    }
                }
            }
        });
        scene.addChild(layerCap);

        // Must run after flameParticleSystem exists, because setParticle uses it. It starts each
        // session unlit, with the torch sound paused and the voice helper stopped.
        setStatus(Status.UNUSED);
        ad.start(0);

        if(orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CCDirector.sharedDirector().resume();
        // the loop that onPause paused plays again while the light is on
        if (status == Status.FLAME) SoundEngine.sharedEngine().playSound(this, R.raw.virtuallighter_app1_torch, true);

        // The accelerometer is registered only between onResume and onPause, so tilt events never
        // arrive while the activity is paused.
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

        // Removes every layer and the emitter so that the next onStart can build a fresh set.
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

    private void setStatus(Status status){
        // The status is assigned first because setParticle reads the field rather than the
        // argument.
        this.status = status;
        switch (status) {
            case UNUSED: {
                SoundEngine.sharedEngine().pauseSound();
                voice.stop();
                break;
            }
            case FLAME:
            {
                SoundEngine.sharedEngine().playSound(
                        this, R.raw.virtuallighter_app1_torch, true);
                // Voice listening starts only when sound is enabled. The torch loop plays either
                // way.
                if (sound) voice.listen();
                break;
            }
        }
        setParticle();
    }

    private void setParticle()
    {
        // The emitter is always stopped and hidden first. Only FLAME restarts and shows it, so any
        // other status leaves it dark.
        flameParticleSystem.stopSystem();
        flameParticleSystem.setVisible(false);

        switch(status) {
            case FLAME:
            {
                flameParticleSystem.resetSystem();
                flameParticleSystem.setVisible(true);
                break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                xStart = event.getRawX();
                yStart = event.getRawY();
                // Each new touch rebases the wheel on its current rotation, so the next drag
                // measures from that angle.
                layerWheel.setRotatePosition();
                break;
            case MotionEvent.ACTION_UP:
                // Releasing the finger snaps a half-open cap to the nearer end.
                layerCap.autoMovingFinish();
                break;
            case MotionEvent.ACTION_MOVE:

                float offset = 0;
                if(layerCap.getStatus() == LayerCap.Status.OPEN) {
                    layerWheel.setMoving((int) (event.getRawY() - yStart));
                    // While the cap is open, 20 density units are added toward opening. At density
                    // 2 that is 40, so a 30 px drift to the right still gives +10 and the cap
                    // stays open while the wheel is turned.
                    offset = 20 * Density.density;
                }
                layerCap.setMoving((int) ((xStart - event.getRawX()) + offset));
                break;
        }
        // Every touch is consumed, so views behind the frame never receive it.
        return true;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];

        // A strong positive x tilt opens a closed cap, and a strong negative one closes an open
        // cap. Readings in between change nothing.
        if(x > SENSOR_MIN){
            if(layerCap.getStatus() == LayerCap.Status.CLOSE)
                layerCap.autoMoving(true);
        }
        else if (x < -SENSOR_MIN){
            if(layerCap.getStatus() == LayerCap.Status.OPEN) {
                layerCap.autoMoving(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ImageViewNavigationMenu:
            {
                finish();
                break;
            }
            case R.id.ImageViewNavigationSound:
            {
                sound = !sound;
                if (sound) {
                    imageViewSound.setImageResource(R.drawable.button_sound_on);
                    // Turning sound back on resumes voice listening only while a flame is lit.
                    // Turning it off stops the voice helper but leaves the torch loop playing.
                    if (status != Status.UNUSED) {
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
}
