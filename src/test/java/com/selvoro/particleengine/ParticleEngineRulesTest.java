/*
 * Checks rules of the shared particle engine using the fake microphone and accelerometer that
 * ScreenTest sets up. Voice must report only reads that reach Voice.AMPLITUDE_LIMIT, and must
 * report nothing when stopped right after listen. FlamelightLayer must keep moving its sprite near
 * its place until it is stopped. Each test sets the inherited level to choose what every
 * microphone read returns, and idles the main looper so that posted work runs.
 */
package com.selvoro.particleengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selvoro.virtuallighter.ScreenTest;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;
import org.junit.Test;

/** The rules of the shared engine code that the screens rest on (density 1). */
public class ParticleEngineRulesTest extends ScreenTest {

    @Test
    public void voice_hearsOnlyASampleOf30000OrMore() {
        // An array element serves as the counter because a lambda can only capture effectively
        // final locals.
        int[] heard = {0};
        Voice voice = new Voice();
        voice.setOnVoiceListener(() -> heard[0]++);
        voice.listen();
        // Short.MIN_VALUE is the largest magnitude a short can hold, and one below the limit is
        // the loudest value that must still go unheard.
        for (short quiet : new short[] {Short.MIN_VALUE, Voice.AMPLITUDE_LIMIT - 1}) {
            level = quiet;
            // Sleeping in real time lets the recording thread make many 5 ms reads, and idling
            // then runs any report they posted before the count is checked.
            sleep(400);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, heard[0]);
        }
        level = Voice.AMPLITUDE_LIMIT;
        waitUntil(() -> heard[0] > 0);
        // This Voice belongs to no screen, so tearDownDevice would not stop or release it.
        voice.stop();
        voice.release();
    }

    @Test
    public void voice_stoppedBeforeTheMicrophoneStarts_hearsNothing() {
        int[] heard = {0};
        Voice voice = new Voice();
        voice.setOnVoiceListener(() -> heard[0]++);
        // The level is loud before listen, so any read that runs before the stop takes effect
        // would be reported.
        level = Voice.AMPLITUDE_LIMIT;
        voice.listen();
        voice.stop();
        // Waiting gives a recording that starts late time to start after the stop.
        sleep(500);
        // ends a recording that the first stop missed, so that the test ends
        voice.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, heard[0]);
        voice.release();
    }

    @Test
    public void flamelight_flickersFiveTimesASecond_1To6PxAroundItsPlace_untilStopped() {
        // Starting a screen attaches the director, which gives the layer a display size to place
        // its sprite by.
        startScreen("app3", "");
        FlamelightLayer light = new FlamelightLayer(ccColor4B.ccc4(0, 0, 0, 0), "virtuallighter/texture/particle.png");
        light.setHeight(100);
        CCSprite sprite = (CCSprite) light.getChildren().get(0);
        // The sprite flickers around half the display width in x and around the height of 100 in
        // y.
        float centre = CCDirector.sharedDirector().displaySize().width / 2;
        light.start();
        assertTrue(light.getVisible());
        Set<String> places = new HashSet<>();
        // 30 ticks of 200 ms cover six seconds, and at every tick the offset on each axis must
        // stay between 1 and 6 px.
        for (int tick = 0; tick < 30; tick++) {
            float x = Math.abs(sprite.getPosition().x - centre);
            float y = Math.abs(sprite.getPosition().y - 100);
            assertTrue(x >= 1 && x <= 6 && y >= 1 && y <= 6);
            assertTrue(List.of(32, 64, 96, 128).contains(sprite.getOpacity()));
            places.add(sprite.getPosition().x + "," + sprite.getPosition().y + "," + sprite.getOpacity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // More than one distinct position and opacity shows that the sprite actually moved.
        assertTrue(places.size() > 1);
        light.stop();
        CGPoint place = sprite.getPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // assertSame checks that after stop no new position object is set during a further second.
        assertSame(place, sprite.getPosition());
        assertFalse(light.getVisible());
    }
}
