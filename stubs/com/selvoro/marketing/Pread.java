// Stand-in for the maker's ad library (ad services are not rebuilt): the ad before the app, which
// shows no ad and finishes at once.
package com.selvoro.marketing;

import android.app.Activity;
import android.os.Bundle;

public class Pread extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
