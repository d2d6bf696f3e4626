/*
 * Walks the menu that the start image opens. A Gallery of 21 items drives an ImageSwitcher that
 * shows the selected item's large image. A tap on the shown item starts VideoAd with the target
 * screen's class and design. ITEMS and IMAGES are parallel arrays indexed by gallery position.
 * Each chosen screen is run through ScreenTest.startScreen(Intent), so tearDownDevice closes it.
 */
package com.selvoro.virtuallighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.selvoro.marketing.VideoAd;
import com.selvoro.particleengine.Layer;

import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MenuActivityTest extends ScreenTest {

    /** The menu's items in order: screen and template. */
    private static final String[] ITEMS = {
            "app1/bones", "app1/car", "app1/cow", "app2/", "app1/default", "app7/heart", "app1/eagle",
            "app11/skull", "app1/eye", "app1/harley", "app1/hearts", "app1/lion", "app9/love", "app8/princess",
            "app1/rusty", "app1/weapon", "app10/women", "app3/", "app4/", "app5/", "app6/"};
    /** The large image of each item, as the drawable's name after main_. */
    private static final String[] IMAGES = {
            "app1_bones", "app1_car", "app1_cow", "app2", "app1_default", "app1_heart", "app1_eagle",
            "app1_skull", "app1_eye", "app1_harley", "app1_hearts", "app1_lion", "app1_love", "app1_princess",
            "app1_rusty", "app1_weapon", "app1_women", "app3", "app4", "app5", "app6"};

    /** Opens the menu as the start image does. */
    private static MenuActivity openMenu() {
        StartActivity start = StartActivityTest.launch();
        // Launching StartActivity has already started Pread, so the queue is cleared to make the
        // next started activity the one the click starts.
        shadowOf(start).clearNextStartedActivities();
        start.findViewById(R.id.ImageViewStart).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), intent.getComponent().getClassName());
        // The menu is built from the exact intent that the click produced.
        return Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
    }

    /** The switcher shows the item's large image (each is of its own width) and keeps its position. */
    private static void assertShown(MenuActivity menu, int position) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ImageSwitcher switcher = menu.findViewById(R.id.ImageSwitcherMenu);
        // The switcher keeps the position it shows in its tag.
        assertEquals(position, switcher.getTag());
        // The width is read from the PNG in the source tree under main_ plus IMAGES[position]; for
        // example, position 6 reads main_app1_eagle.png. The images differ in width, so a matching
        // width identifies the image.
        int width = ImageIO.read(new File("src/main/res/drawable/main_" + IMAGES[position] + ".png")).getWidth();
        assertEquals(width, ((ImageView) switcher.getCurrentView()).getDrawable().getIntrinsicWidth());
    }

    /** What a tap on a thumbnail makes the gallery do: report the click, then select it. */
    private static void tapThumbnail(Gallery gallery, int position) {
        // getChildAt counts only visible children, so the first visible position is subtracted
        // from the adapter position.
        View thumbnail = gallery.getChildAt(position - gallery.getFirstVisiblePosition());
        gallery.performItemClick(thumbnail, position, position);
        // performItemClick alone does not move the selection, so the selection is set as a real
        // tap would set it.
        gallery.setSelection(position);
    }

    @Test
    public void browse_showsTheSelectedItem_andATapOnAnotherOnlySelectsIt() throws Exception {
        MenuActivity menu = openMenu();
        Gallery gallery = menu.findViewById(R.id.GalleryMenu);
        assertEquals(21, gallery.getCount());
        // The menu opens on position 6, which is app1/eagle in ITEMS.
        assertEquals(6, gallery.getSelectedItemPosition());
        assertShown(menu, 6);

        tapThumbnail(gallery, 7);
        assertShown(menu, 7);
        // A tap on an item that is not selected only selects it and starts nothing.
        assertNull(shadowOf(menu).getNextStartedActivity());

        // A second tap on the now selected item opens it. Position 7 is app11/skull, so the target
        // is app11.MainActivity with template skull.
        tapThumbnail(gallery, 7);
        Intent choice = shadowOf(menu).getNextStartedActivity();
        assertEquals(VideoAd.class.getName(), choice.getComponent().getClassName());
        assertEquals("com.selvoro.virtuallighter.app11.MainActivity", choice.getStringExtra("ExtraActivityTarget"));
        assertEquals("skull", choice.getStringExtra(Intent.EXTRA_TEMPLATE));
    }

    @Test
    public void open_eachItemReachesItsScreenWithItsDesign() throws Exception {
        MenuActivity menu = openMenu();
        Gallery gallery = menu.findViewById(R.id.GalleryMenu);
        for (int position = 0; position < ITEMS.length; position++) {
            gallery.setSelection(position);
            assertShown(menu, position);
            menu.findViewById(R.id.ImageSwitcherMenu).performClick();
            // The limit of -1 keeps a trailing empty string. "app3/" therefore gives screen app3
            // and template "", where a plain split would return a single element and index 1 would
            // throw.
            String screen = ITEMS[position].split("/", -1)[0];
            String template = ITEMS[position].split("/", -1)[1];
            Intent choice = shadowOf(menu).getNextStartedActivity();
            assertEquals("com.selvoro.virtuallighter." + screen + ".MainActivity", choice.getStringExtra("ExtraActivityTarget"));
            assertEquals(template, choice.getStringExtra(Intent.EXTRA_TEMPLATE));
            Activity activity = startScreen(choice).get();
            assertEquals(choice.getStringExtra("ExtraActivityTarget"), activity.getClass().getName());
            // Items with an empty template name no lighter.png path, so the test only requires
            // that some Layer exists in the scene.
            if (template.isEmpty()) {
                assertNotNull(node(Layer.class));
            } else {
                assertObject("virtuallighter/" + screen + "/" + template + "/lighter.png");
            }
        }
    }
}
