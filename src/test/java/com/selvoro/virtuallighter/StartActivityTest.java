/*
 * Checks the app's launch and exit flows. The launcher intent opens StartActivity, which first
 * starts Pread for a result, then AppList once that result returns, and its image opens the menu.
 * Pressing back shows Rating on the first exit only and Postad after that, which depends on a flag
 * kept in shared preferences. run builds each activity that the start screen starts and requires
 * it to finish at once.
 */
package com.selvoro.virtuallighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.selvoro.marketing.AppList;
import com.selvoro.marketing.Postad;
import com.selvoro.marketing.Pread;
import com.selvoro.marketing.Rating;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /** Starts the app as the launcher does, from the intent that the manifest declares. */
    static StartActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher entry must name StartActivity.
        assertEquals(StartActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
    }

    /** Runs the started stand-in, which shows no ad and finishes. */
    private static Activity run(Class<? extends Activity> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void launch_showsStart_runsPreadThenAppList_andTheImageOpensTheMenu() {
        StartActivity start = launch();
        assertTrue(start.findViewById(R.id.ImageViewStart).isShown());

        ShadowActivity.IntentForResult pread = shadowOf(start).getNextStartedActivityForResult();
        // Pread is started with request code 1, which the result below answers.
        assertEquals(1, pread.requestCode);
        Activity preadActivity = run(Pread.class, pread.intent);
        // The queue is cleared before the result is delivered, so the next started activity is the
        // one that the result triggers.
        shadowOf(start).clearNextStartedActivities();
        // Pread's own result code and data are handed back to the start screen.
        shadowOf(start).receiveResult(pread.intent, shadowOf(preadActivity).getResultCode(), shadowOf(preadActivity).getResultIntent());
        Intent appList = shadowOf(start).getNextStartedActivity();
        assertEquals("FirstAd", appList.getStringExtra("CallBy"));
        run(AppList.class, appList);

        start.findViewById(R.id.ImageViewStart).performClick();
        assertEquals(MenuActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // Opening the menu must leave the start screen running.
        assertFalse(start.isFinishing());
    }

    private static Intent back(StartActivity start) {
        shadowOf(start).clearNextStartedActivities();
        // A full press is sent, down then up.
        start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back must finish the start screen; whatever it started while finishing is returned.
        assertTrue(start.isFinishing());
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void exit_ratesTheFirstTimeOnly_thenShowsPostad() {
        Intent rating = back(launch());
        // The mask isolates the NO_HISTORY bit from any other flags that are set.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, rating.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY);
        run(Rating.class, rating);
        Context app = RuntimeEnvironment.getApplication();
        // After Rating, ShowRating in the default preferences file must be false. The default of
        // true makes a missing key count as not yet rated.
        assertFalse(app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).getBoolean("ShowRating", true));

        // The second launch shares the application and its preferences, so ShowRating is already
        // false and back leads to Postad.
        run(Postad.class, back(launch()));
    }
}
