// Stand-in for the maker's ad library (ad services are not rebuilt): the ad strip, which shows no ad.
package com.selvoro.marketing;

import android.app.Activity;
import android.widget.LinearLayout;

public class Ad {
    public Ad(Activity activity, LinearLayout layout) {
    }

    public void start(long delay) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void destroy(boolean all) {
    }
}
