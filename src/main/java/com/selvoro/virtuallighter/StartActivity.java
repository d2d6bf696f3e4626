/*
 * Entry screen that, as soon as it is created, launches Pread for a result. Whatever Pread
 * returns, AppList is then opened with CallBy set to FirstAd. A tap on the start image opens
 * MenuActivity, and the two web views are filled by OtherApps. Pressing back runs checkout: the
 * first time it shows Rating and clears the preference flag, later it shows Postad, and in both
 * cases the activity finishes.
 */
package com.selvoro.virtuallighter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.selvoro.marketing.Ad;
import com.selvoro.marketing.AppList;
import com.selvoro.marketing.OtherApps;
import com.selvoro.marketing.Postad;
import com.selvoro.marketing.Pread;
import com.selvoro.marketing.Rating;
import com.selvoro.marketing.VideoInit;

public class StartActivity extends Activity implements View.OnClickListener {

    /**
     * The preference is read with a default of true, so Rating is shown until this key is written
     * as false.
     */
    private final String PREFERENCES_RATING_SHOW = "ShowRating";
    private Ad ad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.start);

        findViewById(R.id.ImageViewStart).setOnClickListener(this);

        new OtherApps(this, new WebView[]{(WebView) findViewById(R.id.WebViewAdStart1), (WebView) findViewById(R.id.WebViewAdStart2)});

        ad = new Ad(this, (LinearLayout) findViewById(R.id.LinearLayoutStartAd));

        VideoInit.getInstance(this);

        // Request code 1 is the only code that onActivityResult reacts to.
        startActivityForResult(new Intent(this, Pread.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code and data are ignored, so AppList opens even if Pread was cancelled.
        if (requestCode == 1) {
            Intent intent = new Intent(this, AppList.class);
            intent.putExtra("CallBy", "FirstAd");
            startActivity(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        ad.start(0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ad.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        ad.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        ad.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ad.destroy(false);
    }

    public void checkout() {
        // shared preferences
        SharedPreferences preferences = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
        // call for the other activity
        if (preferences.getBoolean(PREFERENCES_RATING_SHOW, true)) {
            Intent intent = new Intent(this, Rating.class);
            // NO_HISTORY keeps Rating out of the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
            // personal preferences not to show it again
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(PREFERENCES_RATING_SHOW, false);
            // commit writes the flag synchronously before the activity finishes.
            editor.commit();
        } else {
            startActivity(new Intent(this, Postad.class));
        }

        // The activity finishes whichever screen was opened, so back never returns here.
        finish();
    }

    @Override
    public void onBackPressed() {
        checkout();
    }

    public void onClick(View v) {
        startActivity(new Intent(this, MenuActivity.class));
    }
}
