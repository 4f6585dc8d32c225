/*
 * Checks the home screen and Up navigation under Robolectric. Home lists the five gallery titles
 * in order, and each tap starts the matching screen. A gallery index and a viewer both show Up,
 * and Up returns home while finishing them. Home shows no Up and ignores the home item.
 */
package com.Welbelia.WallDecor.app1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeNavigationTest {
    private static boolean showsUp(Activity screen) {
        // Up is shown when DISPLAY_HOME_AS_UP is set in the action bar's display options, which
        // setDisplayHomeAsUpEnabled controls.
        return (screen.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void homeListsTheFiveGalleriesAndOpensTheOneTapped() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // MainActivity sets a bare ListView as its content, so the list is the first child of the
        // content frame.
        ListView list = (ListView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        String[] titles = { "Red and Orange", "Yellow and Green", "Teal and Blue", "Indigo and Purple", "Pink and Brown" };
        Class<?>[] screens = { Gallery42502_Content.class, Gallery42503.class, Gallery42505.class, Gallery42506.class,
                Gallery42507.class };
        assertEquals(5, list.getCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], list.getItemAtPosition(i));
            // A null view still reaches the item click listener, with i passed as both position
            // and id.
            list.performItemClick(null, i, i);
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        assertEquals("Wall Decor", home.getTitle());
    }

    @Test
    public void upFromAGalleryOrAViewerReturnsHome() {
        for (Class<? extends Activity> screen : new Class[] { Gallery42503.class, Gallery42503_Content.class }) {
            Activity activity = Robolectric.setupActivity(screen);
            assertTrue(showsUp(activity));
            shadowOf(activity).clickMenuItem(android.R.id.home);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            // onOptionsItemSelected finishes the screen after starting its parent with CLEAR_TOP.
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void homeOffersNoUp() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        assertFalse(showsUp(home));
        shadowOf(home).clickMenuItem(android.R.id.home);
        // Home's parent list names no other declared screen, so the item falls through to default
        // handling and nothing starts.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }
}
