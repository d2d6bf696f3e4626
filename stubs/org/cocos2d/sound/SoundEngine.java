// Stand-in for the cocos2d-android engine (no registry serves it): remembers the looping sound, whether
// it plays, and the effects played. No audio.
package org.cocos2d.sound;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SoundEngine {
    private static final SoundEngine sharedEngine = new SoundEngine();

    private final List<Integer> effectsPlayed = new ArrayList<>();
    private int sound;
    private boolean playing;

    public static SoundEngine sharedEngine() {
        return sharedEngine;
    }

    public void preloadSound(Context context, int resId) {
    }

    public void preloadEffect(Context context, int resId) {
    }

    public void playSound(Context context, int resId, boolean loop) {
        sound = resId;
        playing = true;
    }

    public void pauseSound() {
        playing = false;
    }

    public void playEffect(Context context, int resId) {
        effectsPlayed.add(resId);
    }

    public int getSound() {
        return sound;
    }

    public boolean isPlaying() {
        return playing;
    }

    public List<Integer> getEffectsPlayed() {
        return effectsPlayed;
    }
}
