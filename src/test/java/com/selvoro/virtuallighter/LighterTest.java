package com.selvoro.virtuallighter;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.selvoro.particleengine.Density;

import java.util.Collections;
import java.util.List;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.sound.SoundEngine;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class LighterTest extends ScreenTest {

    @Test
    public void app1() {
        useLighter("app1", "eagle", R.raw.virtuallighter_app1_torch, R.raw.virtuallighter_app1_click, R.raw.virtuallighter_app1_flip);
    }

    @Test
    public void app7() {
        useLighter("app7", "heart", R.raw.virtuallighter_app7_torch, R.raw.virtuallighter_app7_click, R.raw.virtuallighter_app7_flip);
    }

    @Test
    public void app8() {
        useLighter("app8", "princess", R.raw.virtuallighter_app8_torch, R.raw.virtuallighter_app8_click, R.raw.virtuallighter_app8_flip);
    }

    @Test
    public void app9() {
        useLighter("app9", "love", R.raw.virtuallighter_app9_torch, R.raw.virtuallighter_app9_click, R.raw.virtuallighter_app9_flip);
    }

    @Test
    public void app10() {
        useLighter("app10", "women", R.raw.virtuallighter_app10_torch, R.raw.virtuallighter_app10_click, R.raw.virtuallighter_app10_flip);
    }

    @Test
    public void app11() {
        useLighter("app11", "skull", R.raw.virtuallighter_app11_torch, R.raw.virtuallighter_app11_click, R.raw.virtuallighter_app11_flip);
    }

    /** A downward drag of 100 px. */
    private static void turnWheel(Activity screen) {
        touch(screen, ACTION_DOWN, 200, 100);
        touch(screen, ACTION_MOVE, 200, 200);
        touch(screen, ACTION_UP, 200, 200);
    }

    /**
     * Uses a lighter: the design's images, the cap opened by drag and tilt, the wheel lighting the
     * flame, the tilt steering it, the cap and the microphone putting it out, and the buttons.
     */
    private void useLighter(String screen, String design, int torch, int click, int flip) {
        ActivityController<? extends Activity> controller = startScreen(screen, design);
        Activity activity = controller.get();
        String lighter = "virtuallighter/" + screen + "/" + design + "/lighter.png";
        assertObject(lighter);
        CCNode wheel = node("LayerWheel");
        CCNode cap = node("LayerCap");
        assertEquals((assetHeight(lighter) - 39) * Density.density, wheel.getPosition().y, 0.01);
        assertEquals((assetHeight(lighter) - 101) * Density.density, cap.getPosition().y, 0.01);
        CCNode capSprite = cap.getChildren().get(0);
        List<Integer> effects = SoundEngine.sharedEngine().getEffectsPlayed();

        // a leftward drag opens the cap, and released mid-way it swings on open, with a flip
        int played = effects.size();
        touch(activity, ACTION_DOWN, 200, 300);
        touch(activity, ACTION_MOVE, -100, 300);
        assertEquals(-60, capSprite.getRotation(), 0);
        touch(activity, ACTION_UP, -100, 300);
        waitUntil(() -> capSprite.getRotation() == -140);
        assertEquals(List.of(flip), effects.subList(played, effects.size()));

        // a downward drag clicks once a started 3 degrees, and lights the flame past 90 degrees
        played = effects.size();
        touch(activity, ACTION_DOWN, 200, 100);
        touch(activity, ACTION_MOVE, 200, 180);
        assertLit(false, torch);
        touch(activity, ACTION_MOVE, 200, 200);
        touch(activity, ACTION_UP, 200, 200);
        assertEquals(100, wheel.getChildren().get(0).getRotation(), 0);
        assertEquals(Collections.nCopies(27 + 7, click), effects.subList(played, effects.size()));
        assertLit(true, torch);
        assertSteers();
        blowOut();
        assertLit(false, torch);
        assertSoundButton(activity, () -> turnWheel(activity));

        // closing the cap, twice as fast as opening, puts the flame out
        turnWheel(activity);
        assertLit(true, torch);
        played = effects.size();
        touch(activity, ACTION_DOWN, 200, 300);
        touch(activity, ACTION_MOVE, 320, 300);
        assertEquals(-100, capSprite.getRotation(), 0);
        assertLit(true, torch);
        touch(activity, ACTION_MOVE, 600, 300);
        touch(activity, ACTION_UP, 600, 300);
        assertEquals(0, capSprite.getRotation(), 0);
        assertLit(false, torch);
        assertEquals(List.of(flip), effects.subList(played, effects.size()));

        // tilting the device on its side opens the cap, and the other way closes it
        tilt(9.5f, 0);
        waitUntil(() -> capSprite.getRotation() == -140);
        tilt(-9.5f, 0);
        waitUntil(() -> capSprite.getRotation() == 0);
        assertMenuButton(controller);
    }
}
