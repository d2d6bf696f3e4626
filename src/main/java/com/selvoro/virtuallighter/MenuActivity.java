/*
 * Shows a horizontal thumbnail gallery above a large preview and launches the chosen lighter app.
 * Selecting a thumbnail decodes its full image into the image switcher and stores that position in
 * the switcher's tag. Clicking the thumbnail whose position matches the tag, or clicking the
 * preview itself, starts VideoAd with the target activity's class name and a template name. The
 * same position indexes three parallel arrays. The activity also detects the screen density and
 * the particle budget, and passes each lifecycle step on to the banner Ad.
 */
package com.selvoro.virtuallighter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.selvoro.marketing.Ad;
import com.selvoro.marketing.VideoAd;
import com.selvoro.particleengine.Density;
import com.selvoro.particleengine.Particles;
import com.selvoro.virtuallighter.app1.MainActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * App selection menu.
 */
public class MenuActivity extends Activity implements View.OnClickListener, ViewSwitcher.ViewFactory {

    /**
     * Entry i here, entry i in IMAGE_POOL_THUMBNAIL and row i in INTENT_POOL describe the same
     * item. The three arrays must stay the same length and in the same order, because the
     * adapter's count comes only from the thumbnail array.
     */
    private static final int[] IMAGE_POOL = {
            R.drawable.main_app1_bones,
            R.drawable.main_app1_car,
            R.drawable.main_app1_cow,
            R.drawable.main_app2,
            R.drawable.main_app1_default,
            R.drawable.main_app1_heart,
            R.drawable.main_app1_eagle,
            R.drawable.main_app1_skull,
            R.drawable.main_app1_eye,
            R.drawable.main_app1_harley,
            R.drawable.main_app1_hearts,
            R.drawable.main_app1_lion,
            R.drawable.main_app1_love,
            R.drawable.main_app1_princess,
            R.drawable.main_app1_rusty,
            R.drawable.main_app1_weapon,
            R.drawable.main_app1_women,
            R.drawable.main_app3,
            R.drawable.main_app4,
            R.drawable.main_app5,
            R.drawable.main_app6
    };
    private static final int[] IMAGE_POOL_THUMBNAIL = {
            R.drawable.main_app1_thumb_bones,
            R.drawable.main_app1_thumb_car,
            R.drawable.main_app1_thumb_cow,
            R.drawable.main_app2_thumb,
            R.drawable.main_app1_thumb_default,
            R.drawable.main_app1_thumb_heart,
            R.drawable.main_app1_thumb_eagle,
            R.drawable.main_app1_thumb_skull,
            R.drawable.main_app1_thumb_eye,
            R.drawable.main_app1_thumb_harley,
            R.drawable.main_app1_thumb_hearts,
            R.drawable.main_app1_thumb_lion,
            R.drawable.main_app1_thumb_love,
            R.drawable.main_app1_thumb_princess,
            R.drawable.main_app1_thumb_rusty,
            R.drawable.main_app1_thumb_weapon,
            R.drawable.main_app1_thumb_women,
            R.drawable.main_app3_thumb,
            R.drawable.main_app4_thumb,
            R.drawable.main_app5_thumb,
            R.drawable.main_app6_thumb
    };
    /**
     * Each row holds the class name of the activity to open and the template name to pass to it.
     * Several rows pass an empty template. For example, row 0 opens the app1 MainActivity with
     * "bones", and row 3 opens the app2 MainActivity with "".
     */
    private static final String[][] INTENT_POOL = {
            {
                    MainActivity.class.getName(), "bones"
            },
            {
                    MainActivity.class.getName(), "car"
            },
            {
                    MainActivity.class.getName(), "cow"
            },
            {
                    com.selvoro.virtuallighter.app2.MainActivity.class.getName(), ""
            },
            {
                    MainActivity.class.getName(), "default"
            },
            {
                    com.selvoro.virtuallighter.app7.MainActivity.class.getName(), "heart"
            },
            {
                    MainActivity.class.getName(), "eagle"
            },
            {
                    com.selvoro.virtuallighter.app11.MainActivity.class.getName(), "skull"
            },
            {
                    MainActivity.class.getName(), "eye"
            },
            {
                    MainActivity.class.getName(), "harley"
            },
            {
                    MainActivity.class.getName(), "hearts"
            },
            {
                    MainActivity.class.getName(), "lion"
            },
            {
                    com.selvoro.virtuallighter.app9.MainActivity.class.getName(), "love"
            },
            {
                    com.selvoro.virtuallighter.app8.MainActivity.class.getName(), "princess"
            },
            {
                    MainActivity.class.getName(), "rusty"
            },
            {
                    MainActivity.class.getName(), "weapon"
            },
            {
                    com.selvoro.virtuallighter.app10.MainActivity.class.getName(), "women"
            },
            {
                    com.selvoro.virtuallighter.app3.MainActivity.class.getName(), ""
            },
            {
                    com.selvoro.virtuallighter.app4.MainActivity.class.getName(), ""
            },
            {
                    com.selvoro.virtuallighter.app5.MainActivity.class.getName(), ""
            },
            {
                    com.selvoro.virtuallighter.app6.MainActivity.class.getName(), ""
            }
    };
    /**
     * The thumbnail width, height and spacing are in dp and are multiplied by Density.density. At
     * density 1.5 this gives thumbnails of 105x157 px (the cast drops the fraction from 157.5) and
     * spacing of 7 px.
     */
    private static final int THUMBNAIL_WIDTH = 70; // dp
    private static final int THUMBNAIL_HEIGHT = 105; // dp
    private static final int THUMBNAIL_SPACE = 5; // dp
    /**
     * Index 6 is the eagle entry in all three pools.
     */
    private static final int SELECTED_ITEM = 6; // initially selected thumbnail

    private ImageSwitcher imageSwitcher;
    private Gallery gallery;
    private Ad ad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before the findViewById calls below.
        setContentView(R.layout.menu);

        // needed before sizing the gallery elements
        Density.detectDensity(this);

        // gallery for the images
        imageSwitcher = (ImageSwitcher) findViewById(R.id.ImageSwitcherMenu);
        // A click on the preview opens the gallery's currently selected item (see onClick).
        imageSwitcher.setOnClickListener(this);
        // view factory
        imageSwitcher.setFactory(this);
        // set -1 as the tag to be the first one to be selected
        imageSwitcher.setTag(-1);


        // gallery for the thumbnails
        gallery = (Gallery) findViewById(R.id.GalleryMenu);
        // The adapter's positions are the indices into the three pools.
        gallery.setAdapter(new ImageAdapter(this));
        // The switcher's tag stays -1 until onItemSelected runs for a position. Because no
        // position equals -1, clicks on thumbnails cannot launch anything before that.
        gallery.setSelection(SELECTED_ITEM); // initial item in view
        gallery.setSpacing((int) (THUMBNAIL_SPACE * Density.density)); // space between images
        // SET UP LISTENER FOR THE SELECTION
        gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
            // Decodes the full-size image for the new position into the switcher, then records the
            // position in the tag so that onItemClick can tell whether the tapped thumbnail is the
            // one on show.
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // FIRST, CHANGE THE IMAGE
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inScaled false the bitmap keeps its native pixel size and is not scaled for
                // density; the FIT_CENTER views from makeView then fit it into the switcher.
                options.inScaled = false; // different density factor
                InputStream stream = getResources().openRawResource(IMAGE_POOL[position]);
                imageSwitcher.setImageDrawable(BitmapDrawable.createFromResourceStream(getResources(), null, stream, null, options));
                // The stream is closed after decoding. A failure to close is only logged, and the
                // image and tag are still updated.
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // SECOND, REGISTER THE TAG
                imageSwitcher.setTag(position); // remembers which item is currently shown
                // This only asks the VM to collect garbage, so that the previously shown large
                // bitmap can be reclaimed sooner.
                System.gc();
            }

            // Nothing is done here, so the last image and tag stay in place.
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // AFTER SELECTED SET UP LISTENER FOR THE CLICK
        gallery.setOnItemClickListener(new OnItemClickListener() {
            // The tag is parsed back to an int and compared with the clicked position. A click on
            // a thumbnail that is not the one on show does not launch anything.
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // only open the item that is already shown
                if (position == Integer.valueOf(imageSwitcher.getTag().toString())) {
                    nextActivity(position);
                }
            }
        });

        // Reads /proc/cpuinfo synchronously on the UI thread and sets Particles.maxParticles for
        // the engine scenes that are opened later.
        Particles.detectParticles();

        // The banner Ad is attached to the ad container in the layout, and the lifecycle callbacks
        // below drive it.
        ad = new Ad(this, (LinearLayout) findViewById(R.id.LinearLayoutMainAd));

        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Each lifecycle callback below first calls super and then the matching Ad method, so the
     * banner follows the activity's visibility.
     */
    @Override
    protected void onStart() {
        super.onStart();

        ad.start(0);

        System.gc();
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

        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ad.destroy(false);
    }

    /**
     * Starts the activity of the given item of the intent pool, through the video ad.
     *
     * @param position
     */
    private void nextActivity(int position) {
        // The target activity is not started directly. VideoAd receives the target's class name
        // and its template and is left to open it. For example, position 7 sends the app11
        // MainActivity class name with "skull".
        Intent intent = new Intent(this, VideoAd.class);
        intent.putExtra("ExtraActivityTarget", INTENT_POOL[position][0]);
        intent.putExtra("android.intent.extra.TEMPLATE", INTENT_POOL[position][1]);
        startActivity(intent);
    }

    /**
     * Opens the selected item
     */
    public void onClick(View v) {
        // This uses the gallery's selected position rather than the tag, so a click on the preview
        // opens whatever the gallery currently has selected.
        nextActivity(gallery.getSelectedItemPosition());
    }

    /**
     * Creates the views of the image switcher
     */
    public View makeView() {
        // The ImageSwitcher calls this factory for the child views it alternates between; each one
        // fills the switcher and fits its image inside it.
        ImageView i = new ImageView(this);
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        return i;
    }

    /**
     * Builds a new ImageView on every call and ignores convertView. Both the item and its id are
     * simply the position.
     */
    private class ImageAdapter extends BaseAdapter {

        private Context context;

        public ImageAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            return IMAGE_POOL_THUMBNAIL.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = new ImageView(context);
            // The dp dimensions are converted to pixels here, and the cast truncates them.
            image.setLayoutParams(new Gallery.LayoutParams((int) (THUMBNAIL_WIDTH * Density.density), (int) (THUMBNAIL_HEIGHT * Density.density)));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setImageResource(IMAGE_POOL_THUMBNAIL[position]);
            return image;
        }
    }
}
