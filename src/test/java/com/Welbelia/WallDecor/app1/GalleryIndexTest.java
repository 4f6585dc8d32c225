/*
 * Tests every index screen in Screens.INDEX under Robolectric: the grid's geometry, photos loaded
 * through queued background work, and taps that open the matching viewer and renew the banner. It
 * also covers a cell rebound before its load ends and the grid dropping its adapter once detached.
 * Screens.reset runs before each test. Screens.runBackgroundWork runs the queued loads so the
 * shown colours can be compared with the assets'.
 */
package com.Welbelia.WallDecor.app1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
    @Before
    public void setUp() throws Exception {
        Screens.reset();
    }

    private static Activity open(Class<?> screen) {
        // asSubclass throws at once if a listed class is not an Activity.
        return Robolectric.setupActivity(screen.asSubclass(Activity.class));
    }

    private static ImageView thumbnail(Activity screen, int position) {
        return (ImageView) ((GridView) screen.findViewById(R.id.recycler)).getChildAt(position).findViewById(R.id.thumbnail);
    }

    @Test
    public void eachGalleryShowsItsPhotosAndOpensTheOneTapped() throws Exception {
        for (Class<?> screenClass : Screens.INDEX) {
            Activity screen = open(screenClass);
            GridView grid = (GridView) screen.findViewById(R.id.recycler);
            LinearLayout ads = (LinearLayout) screen.findViewById(R.id.contentAdLayout);
            // The default 320x470 screen: a third of 320 is 106, 320 / 106 rounds up to 4 columns of 80.
            assertEquals(4, grid.getNumColumns());
            assertEquals(2, grid.getChildCount());
            assertEquals(80, thumbnail(screen, 0).getLayoutParams().width);
            // Loads run as queued work, so a thumbnail shows its photo only after that work is
            // run.
            Screens.runBackgroundWork();
            for (int i = 0; i < 2; i++) {
                assertEquals(Screens.assetColour(Screens.assetPath(screenClass, i)), Screens.shownColour(thumbnail(screen, i)));
            }
            assertEquals(1, ads.getChildCount());
            View banner = ads.getChildAt(0);

            grid.getChildAt(1).performClick();
            Intent started = shadowOf(screen).getNextStartedActivity();
            // The viewer's class is the index class's name plus _Content, and the viewer receives
            // the tapped position as index_position.
            assertEquals(screenClass.getName() + "_Content", started.getComponent().getClassName());
            assertEquals(1, started.getIntExtra("index_position", -1));
            assertEquals(1, ads.getChildCount());
            // After the tap the layout still holds one banner, but it is a new view.
            assertNotSame(banner, ads.getChildAt(0));
        }
    }

    @Test
    public void aCellGivenAnotherPhotoBeforeItsLoadEndsKeepsTheNewOne() throws Exception {
        Activity screen = open(Gallery42503.class);
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recycler);
        View cell = grid.getChildAt(0);
        // The cell is bound to photo 2 while photo 1 still loads; photo 1's load ends last.
        grid.getAdapter().getView(1, cell, grid);
        // Photo 2's load, the last one queued, runs first. Photo 1's load then finishes afterwards
        // and must be ignored, because the cell's tag now names photo 2.
        Runnable second = Screens.backgroundWork.remove(Screens.backgroundWork.size() - 1);
        second.run();
        Screens.runBackgroundWork();
        String photo2 = Screens.assetPath(Gallery42503.class, 1);
        assertEquals(Screens.assetColour(photo2), Screens.shownColour(thumbnail(screen, 0)));

        // Photo 1 is cached now: binding it shows it at once.
        grid.getAdapter().getView(0, cell, grid);
        // A cached photo starts no load, and its tag is cleared, so a load still pending for this
        // cell no longer matches it and cannot overwrite it.
        assertTrue(Screens.backgroundWork.isEmpty());
        assertNull(thumbnail(screen, 0).getTag());
        assertEquals(Screens.assetColour(Screens.assetPath(Gallery42503.class, 0)), Screens.shownColour(thumbnail(screen, 0)));
    }

    @Test
    public void theGridDropsItsAdapterWhenItLeavesTheWindow() {
        Activity screen = open(Gallery42503.class);
        DetachingRecyclerView grid = (DetachingRecyclerView) screen.findViewById(R.id.recycler);
        assertEquals(2, grid.getAdapter().getCount());
        ((ViewGroup) grid.getParent()).removeView(grid);
        // Removing the grid from its parent detaches it from the window, which must release the
        // adapter.
        assertNull(grid.getAdapter());
    }
}
