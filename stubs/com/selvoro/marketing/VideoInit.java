// Stand-in for the maker's ad library (ad services are not rebuilt): prepares no video ads.
package com.selvoro.marketing;

import android.content.Context;

public class VideoInit {
    private static VideoInit instance;

    public static VideoInit getInstance(Context context) {
        if (instance == null) {
            instance = new VideoInit();
        }
        return instance;
    }
}
