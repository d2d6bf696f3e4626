/*
 * Drives Robolectric screen tests as a user would. Before each test it registers an accelerometer
 * and gives every AudioRecord a source that fills each read with level. After each test it pauses,
 * stops and destroys every screen that startScreen built. Subclasses start screens through VideoAd
 * as the menu does, then find cocos2d nodes in the director's running scene and drive the screens
 * with touches, tilts and the level. waitUntil and sleep pace the tests against the microphone
 * reads, which run in real time.
 */
package com.selvoro.virtuallighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.selvoro.marketing.VideoAd;
import com.selvoro.particleengine.Layer;
import com.selvoro.particleengine.Voice;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.sound.SoundEngine;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSensor;

/**
 * Drives the screens as a user would: touches on the main frame, the device's tilt and a microphone
 * that is quiet or loud.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    /** What the microphone hears: every sample of each read. */
    protected static volatile short level;
    /**
     * Created in setUpDevice; tilt sends its events from this sensor.
     */
    protected Sensor accelerometer;
    /**
     * Every screen that startScreen built, kept so that tearDownDevice can close each one.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void setUpDevice() {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Registering the sensor with the shadow manager lets screens that ask for an
        // accelerometer receive it.
        shadowOf(sensorManager).addSensor(accelerometer);
        // level is static, so it is reset here to keep one test's loud setting from reaching the
        // next test.
        level = 0;
        final ShadowAudioRecord.AudioRecordSource microphone = new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                // Each read takes 5 ms, which keeps a reading loop from spinning and spaces out
                // the loud reports.
                sleep(5);
                Arrays.fill(buffer, offset, offset + size, level);
                // Returning size reports every requested sample as filled.
                return size;
            }
        };
        // Every AudioRecord created in the test gets this same source, so one write to level
        // reaches all microphones.
        ShadowAudioRecord.setSourceProvider(record -> microphone);
    }

    /** Stops the screens, and with them their microphones. */
    @After
    public void tearDownDevice() {
        for (ActivityController<? extends Activity> screen : screens) {
            // This runs onPause, onStop and onDestroy. In the app3 screen, for example, these stop
            // and release its Voice.
            screen.pause().stop().destroy();
        }
        ShadowAudioRecord.clearSource();
    }

    /** Starts a screen the way the menu does, through VideoAd. */
    protected ActivityController<? extends Activity> startScreen(String screen, String template) {
        // The extras carry the screen's full class name and the template, which is empty for
        // screens without a design.
        return startScreen(new Intent(RuntimeEnvironment.getApplication(), VideoAd.class)
                .putExtra("ExtraActivityTarget", "com.selvoro.virtuallighter." + screen + ".MainActivity")
                .putExtra(Intent.EXTRA_TEMPLATE, template));
    }

    /** Runs VideoAd with the menu's choice, then the screen that it starts. */
    protected ActivityController<? extends Activity> startScreen(Intent choice) {
        Activity videoAd = Robolectric.buildActivity(VideoAd.class, choice).setup().get();
        // The test requires VideoAd to finish at once and to forward the target and the template
        // unchanged.
        assertTrue(videoAd.isFinishing());
        Intent intent = shadowOf(videoAd).getNextStartedActivity();
        assertEquals(choice.getStringExtra("ExtraActivityTarget"), intent.getComponent().getClassName());
        assertEquals(choice.getStringExtra(Intent.EXTRA_TEMPLATE), intent.getStringExtra(Intent.EXTRA_TEMPLATE));
        try {
            // A class name that does not resolve becomes an AssertionError, so the test fails
            // rather than erroring on a checked exception.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start and resume; the controller is stored before it is returned,
            // so tearDownDevice always sees it.
            screens.add(Robolectric.buildActivity(type, intent).setup());
            return screens.get(screens.size() - 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The first node of the running scene, depth first, whose class is or extends the given one. */
    protected static <T> T node(Class<T> type) {
        // Because isInstance is used, a subclass matches too. find returns null when nothing
        // matches, and the cast passes that null on to the caller.
        return type.cast(find(CCDirector.sharedDirector().getRunningScene(), type::isInstance));
    }

    protected static CCNode node(String simpleName) {
        // Only the exact simple name matches, for example "LayerWheel"; subclasses of that class
        // do not.
        return find(CCDirector.sharedDirector().getRunningScene(), child -> child.getClass().getSimpleName().equals(simpleName));
    }

    private static CCNode find(CCNode parent, Predicate<CCNode> wanted) {
        for (CCNode child : parent.getChildren()) {
            // The search is depth first: a matching child is returned before its own children or
            // later siblings are searched.
            CCNode found = wanted.test(child) ? child : find(child, wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static float assetHeight(String path) {
        try {
            // The path is relative to the working directory, so tests must run from the module
            // folder.
            return ImageIO.read(new File("src/main/assets/" + path)).getHeight();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Checks that the screen's object shows the image of the given asset. */
    protected static void assertObject(String path) {
        // Full heights are compared; the app3 screen also takes its heightObject from this value.
        assertEquals(assetHeight(path), node(Layer.class).getFullHeight(), 0);
    }

    protected static void touch(Activity screen, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        // The event goes to the main frame, whose touch listener the screen sets in onCreate.
        screen.findViewById(R.id.FrameLayoutMain).dispatchTouchEvent(event);
        event.recycle();
    }

    protected static void tap(Activity screen) {
        touch(screen, MotionEvent.ACTION_DOWN, 160, 300);
        touch(screen, MotionEvent.ACTION_UP, 160, 300);
    }

    protected void tilt(float x, float y) {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Values are x, y and z in m/s²; z is 0, so the whole tilt lies in the screen plane.
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, y, 0}).build());
    }

    /** Tilts the device 30 degrees, which points the flame at 120 degrees. */
    protected void assertSteers() {
        // The vector (-4.9, 8.487) has a length of 9.8, the size of Earth's gravity, and lies 30
        // degrees off vertical, since 4.9 / 9.8 = sin 30°.
        tilt(-4.9f, 8.487f);
        assertEquals(120, node(CCParticleSystem.class).getAngle(), 0);
    }

    protected static void assertLit(boolean lit, int sound) {
        // This checks the first particle system in the scene.
        CCParticleSystem particles = node(CCParticleSystem.class);
        assertEquals(lit, particles.isActive());
        assertEquals(lit, particles.getVisible());
        assertEquals(lit, SoundEngine.sharedEngine().isPlaying());
        if (lit) {
            // The sound id is compared only when lit, since nothing is playing otherwise.
            assertEquals(sound, SoundEngine.sharedEngine().getSound());
        }
    }

    /** A loud sound puts the light out. */
    protected static void blowOut() {
        // Loud reads continue until the screen deactivates the particles; then the level returns
        // to quiet.
        level = Voice.AMPLITUDE_LIMIT;
        waitUntil(() -> !node(CCParticleSystem.class).isActive());
        level = 0;
        // runs the reports of loud reads that came after the first, as a running app would
        sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** With sound off a loud sound is not heard; with sound on again it puts the lit light out. */
    protected static void assertSoundButton(Activity screen, Runnable light) {
        ImageView button = screen.findViewById(R.id.ImageViewNavigationSound);
        // This click turns sound off and must swap the button image.
        button.performClick();
        assertEquals(R.drawable.button_sound_off, shadowOf(button.getDrawable()).getCreatedFromResId());
        sleep(50);
        light.run();
        // With sound off, 500 ms of loud reads must leave the flame burning. In app3, setStatus
        // listens only when sound is on.
        level = Voice.AMPLITUDE_LIMIT;
        sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(node(CCParticleSystem.class).isActive());
        // Turning sound back on while the flame is lit makes app3 listen again in onClick, so
        // blowOut can put the flame out.
        button.performClick();
        assertEquals(R.drawable.button_sound_on, shadowOf(button.getDrawable()).getCreatedFromResId());
        blowOut();
    }

    protected static void assertMenuButton(ActivityController<? extends Activity> controller) {
        View menu = controller.get().findViewById(R.id.ImageViewNavigationMenu);
        // The screen must still be running before the click, so that isFinishing afterwards comes
        // from the menu button.
        assertFalse(controller.get().isFinishing());
        menu.performClick();
        assertTrue(controller.get().isFinishing());
    }

    protected static void waitUntil(BooleanSupplier condition) {
        // There is a five-second deadline. Each pass sleeps 10 ms in real time, then idles the
        // main looper so that reports posted from other threads run.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void sleep(long millis) {
        try {
            // An interrupted sleep becomes an AssertionError, which fails the test instead of
            // letting it continue early.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
