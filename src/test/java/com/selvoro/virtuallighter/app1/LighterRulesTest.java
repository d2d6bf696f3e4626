/*
 * Drives app1's cap, wheel and flame directly and checks the numeric rules they follow. The cap
 * and wheel tests start the screen, build a LayerCap or LayerWheel, feed setMoving values by hand
 * and record the listener callbacks in a list. The orientation test sets the display rotation
 * through Robolectric, drags on the screen and tilts, then reads the particle system's angle.
 */
package com.selvoro.virtuallighter.app1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.Surface;

import com.selvoro.virtuallighter.ScreenTest;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.types.ccColor4B;
import org.junit.Test;

/** The rules that app1's lighter rests on (density 1). */
public class LighterRulesTest extends ScreenTest {

    @Test
    public void cap_stopsAt0AndMinus140_tellsEachStopOnce_andClosesTwiceAsFast() {
        // The screen starts first so the director has an attached activity, through which the stub
        // texture cache reads image assets.
        startScreen("app1", "default");
        List<LayerCap.Status> changes = new ArrayList<>();
        LayerCap cap = new LayerCap(ccColor4B.ccc4(0, 0, 0, 0), "virtuallighter/app1/default/cap.png");
        cap.setOnCapListener(changes::add);

        cap.setMoving(100);
        // Opening moves turn the cap by a fifth, so 100 gives -20; closing counts double, so -25
        // turns it back by 10, to -10.
        assertEquals(-20, cap.getSprite().getRotation(), 0);
        cap.setMoving(-25);
        assertEquals(-10, cap.getSprite().getRotation(), 0);
        cap.setMoving(1000);
        cap.setMoving(10);
        // 1000 clamps the cap at -140; the extra 10 then leaves it there and reports OPEN no
        // second time.
        assertEquals(-140, cap.getSprite().getRotation(), 0);
        assertEquals(List.of(LayerCap.Status.OPEN), changes);
        cap.setMoving(-1000);
        cap.setMoving(-10);
        assertEquals(0, cap.getSprite().getRotation(), 0);
        assertEquals(List.of(LayerCap.Status.OPEN, LayerCap.Status.CLOSE), changes);

        // released above the middle (-40) it swings shut
        cap.setMoving(150);
        cap.autoMovingFinish();
        waitUntil(() -> cap.getSprite().getRotation() == 0);
        assertEquals(LayerCap.Status.CLOSE, cap.getStatus());
    }

    @Test
    public void wheel_reportsTheStepSinceTheLastMove_andEachMovePast30And90() {
        startScreen("app1", "default");
        List<String> reports = new ArrayList<>();
        LayerWheel wheel = new LayerWheel(ccColor4B.ccc4(0, 0, 0, 0), "virtuallighter/app1/wheel.png");
        wheel.setOnWheelListener(new LayerWheel.OnWheelListener() {
            public void OnWheelTurnedHalf() { reports.add("half"); }
            public void OnWheelTurnedFull() { reports.add("full"); }
            public void OnWheelTurnedStep(int angle) { reports.add("step " + angle); }
        });

        wheel.setMoving(10);
        wheel.setMoving(45);
        wheel.setMoving(95);
        wheel.setMoving(-5);
        // The wheel's setMoving takes the position since the drag began. 45 reports a step of 35
        // and passes 30; 95 reports 50 and passes both 30 and 90; -5 lies behind 95 and reports
        // nothing.
        assertEquals(List.of("step 10", "step 35", "half", "step 50", "half", "full"), reports);
        // a new drag turns on from where the wheel stands, counting from 0
        reports.clear();
        wheel.setRotatePosition();
        wheel.setMoving(5);
        assertEquals(List.of("step 5"), reports);
        // 100 is the 95 reached before plus the new 5, so the backward move to -5 left the wheel
        // where it stood.
        assertEquals(100, wheel.getChildren().get(0).getRotation(), 0);
    }

    @Test
    public void orientation_addsTheDisplayRotation_wrapsPast360_andKeepsTheAngleWhenTooFar() {
        Activity screen = startScreen("app1", "default").get();
        shadowOf(screen.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        // opens the cap and turns the wheel
        touch(screen, MotionEvent.ACTION_DOWN, 200, 300);
        touch(screen, MotionEvent.ACTION_MOVE, -600, 300);
        touch(screen, MotionEvent.ACTION_DOWN, 200, 100);
        touch(screen, MotionEvent.ACTION_MOVE, 200, 200);
        CCParticleSystem flame = node(CCParticleSystem.class);
        // the sensor's 300 degrees, turned by 90, are 30 degrees: the flame leans to 120
        tilt(8.487f, 4.9f);
        assertEquals(120, flame.getAngle(), 0);
        // upside down (180 + 90) is too far: the angle stays
        tilt(0, -9.8f);
        assertEquals(120, flame.getAngle(), 0);
    }
}
