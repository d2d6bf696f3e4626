/*
 * Runs one shared touch-flame scenario against five screens, app2 to app6, each with its own
 * object image and looping sound resource. Every test delegates to useTouchFlame, which follows a
 * fixed order: start unlit, tap on, optionally steer, tap off, tap on and blow out, then check the
 * sound and menu buttons. After each assertLit, the test's Consumer receives the lit state
 * expected at that point, so a screen can add its own checks. Only the flamelight test adds any.
 */
package com.selvoro.virtuallighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.selvoro.particleengine.FlamelightLayer;

import java.util.function.Consumer;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class TouchFlameTest extends ScreenTest {

    @Test
    public void ghostLamp() {
        // The ghost lamp runs with steers false, so assertSteers is skipped for it.
        useTouchFlame("app2", "virtuallighter/app2/wunderlampe.png", R.raw.virtuallighter_app2_ghost, false, lit -> {});
    }

    @Test
    public void flameWithFlamelight() {
        useTouchFlame("app3", "virtuallighter/app3/lighter.png", R.raw.virtuallighter_app3_flame, true, lit -> {
            FlamelightLayer light = node(FlamelightLayer.class);
            // The flamelight layer must be visible exactly when the flame is lit, including before
            // the first tap.
            assertEquals(lit, light.getVisible());
            if (lit) {
                // it flickers at most 6 px around the top of the object
                CCNode sprite = light.getChildren().get(0);
                float top = assetHeight("virtuallighter/app3/lighter.png");
                assertTrue(Math.abs(sprite.getPosition().y - top) <= 6);
                // In the stub director, displaySize comes from the activity's display metrics, so
                // the x target is half of widthPixels.
                assertTrue(Math.abs(sprite.getPosition().x - CCDirector.sharedDirector().displaySize().width / 2) <= 6);
            }
        });
    }

    @Test
    public void lighterFlame() {
        useTouchFlame("app4", "virtuallighter/app4/lighter.png", R.raw.virtuallighter_app4_flame, true, lit -> {});
    }

    @Test
    public void statueFlame() {
        useTouchFlame("app5", "virtuallighter/app5/statue.png", R.raw.virtuallighter_app5_flame, true, lit -> {});
    }

    @Test
    public void flameOnBlack() {
        useTouchFlame("app6", "virtuallighter/app6/popofeuerzeug.png", R.raw.virtuallighter_app6_flame, true, lit -> {});
    }

    /**
     * Uses a touch flame: a touch toggles the light and its looping sound, the tilt steers it,
     * the microphone puts it out, and the sound and menu buttons work. The check is told whether
     * the light should be lit.
     */
    private void useTouchFlame(String screen, String object, int sound, boolean steers, Consumer<Boolean> check) {
        ActivityController<? extends Activity> controller = startScreen(screen, "");
        Activity activity = controller.get();
        assertObject(object);
        assertLit(false, sound);
        check.accept(false);
        tap(activity);
        assertLit(true, sound);
        check.accept(true);
        if (steers) {
            assertSteers();
        }
        tap(activity);
        assertLit(false, sound);
        check.accept(false);
        // The flame is relit here so that blowOut has a flame to put out; the check after it
        // expects unlit.
        tap(activity);
        blowOut();
        assertLit(false, sound);
        check.accept(false);
        assertSoundButton(activity, () -> tap(activity));
        assertMenuButton(controller);
    }

}
