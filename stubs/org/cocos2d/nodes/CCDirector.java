// Stand-in for the cocos2d-android engine (no registry serves it): keeps the attached view, its
// activity and the running scene, and gives the activity's display size. No drawing.
package org.cocos2d.nodes;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGSize;

public class CCDirector {
    public static final int kCCDeviceOrientationPortrait = 1;
    private static final CCDirector sharedDirector = new CCDirector();

    private Activity activity;
    private CCScene runningScene;
    private int deviceOrientation;
    private boolean displayFPS;
    private double animationInterval;
    private boolean paused;

    public static CCDirector sharedDirector() {
        return sharedDirector;
    }

    public void attachInView(View view) {
        activity = (Activity) view.getContext();
    }

    Activity getActivity() {
        return activity;
    }

    public CGSize displaySize() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new CGSize(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Unlike the engine, which swaps width and height in landscape orientations, this stub's
     * winSize ignores deviceOrientation and equals displaySize.
     */
    public CGSize winSize() {
        return displaySize();
    }

    public void setDeviceOrientation(int orientation) {
        deviceOrientation = orientation;
    }

    public void setDisplayFPS(boolean displayFPS) {
        this.displayFPS = displayFPS;
    }

    public void setAnimationInterval(double interval) {
        animationInterval = interval;
    }

    public void runWithScene(CCScene scene) {
        runningScene = scene;
        paused = false;
    }

    public CCScene getRunningScene() {
        return runningScene;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void end() {
        runningScene = null;
    }
}
