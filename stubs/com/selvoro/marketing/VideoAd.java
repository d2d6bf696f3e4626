// Stand-in for the maker's ad library (ad services are not rebuilt): the video ad before a screen.
// It shows no ad, starts the class named in ExtraActivityTarget with the template passed on, and
// finishes.
package com.selvoro.marketing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class VideoAd extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        intent.setClassName(this, getIntent().getStringExtra("ExtraActivityTarget"));
        intent.putExtra(Intent.EXTRA_TEMPLATE, getIntent().getStringExtra(Intent.EXTRA_TEMPLATE));
        startActivity(intent);
        finish();
    }
}
