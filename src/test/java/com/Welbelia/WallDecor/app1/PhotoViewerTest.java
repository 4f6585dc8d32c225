/*
 * Robolectric tests that open each screen in Screens.VIEWERS and check the page its pager shows,
 * swiping, the captions item, recreation, and the long-press and options menus. WallpaperShareTest
 * reuses the static helpers viewer, shownPage and swipe. Each test loops over every viewer and
 * passes the class name as the assertion message, so a failure names the screen. setUp first
 * resets the image loader and holds background loads, so photos appear only when a test calls
 * Screens.runBackgroundWork.
 */
package com.Welbelia.WallDecor.app1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    @Before
    public void setUp() throws Exception {
        Screens.reset();
    }

    /**
     * setup() takes the screen through create, start, resume and visible. A negative index leaves
     * the "index_position" extra out, so the screen's own default is tested. The controller is
     * returned rather than the activity so that a caller can recreate it.
     */
    static ActivityController<? extends Activity> viewer(Class<?> screen, int index) {
        Intent intent = new Intent();
        if (index >= 0) {
            intent.putExtra("index_position", index);
        }
        return Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup();
    }

    /** The page the pager shows. */
    static View shownPage(Activity viewer) {
        ViewGroup pager = (ViewGroup) viewer.findViewById(R.id.pager);
        // Pages sit side by side, so the shown one is the child whose left edge equals the pager's
        // scroll offset. If pages were 480 px wide with no gap and item 1 were current, scrollX
        // would be 480 and the child laid out at 480 would be returned. If no child lines up this
        // gives null, and callers then fail with a NullPointerException.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    static String shownTitle(Activity viewer) {
        return ((TextView) shownPage(viewer).findViewById(R.id.photo_title)).getText().toString();
    }

    static int captionsVisibility(View page) {
        return page.findViewById(R.id.photo_captions).getVisibility();
    }

    static void swipe(View pager, int fromX, int toX) {
        long now = SystemClock.uptimeMillis();
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        // The x positions for a swipe from 250 to 50 are 250, 150, 50, 50. The pager sees two
        // moves before the up, and nothing moves on release. All events share one time and a fixed
        // y of 100.
        int[] xs = { fromX, (fromX + toX) / 2, toX, toX };
        for (int i = 0; i < actions.length; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], xs[i], 100, 0));
        }
        // Runs what the gesture posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensOnThePhotoAskedForWithItsTitleAndCaption() throws Exception {
        for (Class<?> screen : Screens.VIEWERS) {
            Activity viewer = viewer(screen, 1).get();
            View page = shownPage(viewer);
            // The title array is found by name: Gallery42503_Content gives
            // "Gallery42503_photo_titles".
            String[] titles = viewer.getResources().getStringArray(viewer.getResources().getIdentifier(
                    "Gallery" + Screens.gallery(screen) + "_photo_titles", "array", viewer.getPackageName()));
            assertEquals(screen.getName(), titles[1], shownTitle(viewer));
            assertEquals("A plain " + titles[1].toLowerCase() + " photo.",
                    ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
            assertEquals(View.VISIBLE, captionsVisibility(page));
            // Screens.reset queued the photo load. Running it now puts the bitmap on the view, and
            // the view's middle pixel must match the decoded asset of the second photo.
            Screens.runBackgroundWork();
            assertEquals(Screens.assetColour(Screens.assetPath(screen, 1)),
                    Screens.shownColour((ImageView) page.findViewById(R.id.photo)));
            assertEquals(1, ((LinearLayout) viewer.findViewById(R.id.contentAdLayout)).getChildCount());

            assertEquals(titles[0], shownTitle(viewer(screen, -1).get()));
        }
    }

    @Test
    public void aSwipeGoesToTheNextPhotoAndBack() {
        for (Class<?> screen : Screens.VIEWERS) {
            Activity viewer = viewer(screen, -1).get();
            View pager = viewer.findViewById(R.id.pager);
            String first = shownTitle(viewer);
            // A drag from x 250 to 50 moves left and should go from item 0 to item 1. The drag
            // back must return to the first title.
            swipe(pager, 250, 50);
            assertEquals(1, ((PhotoViewPager) pager).getCurrentItem());
            String second = shownTitle(viewer);
            // The comparison is made as a boolean so that the message can name the screen.
            assertEquals(screen.getName(), false, first.equals(second));
            swipe(pager, 50, 250);
            assertEquals(first, shownTitle(viewer));
        }
    }

    @Test
    public void theCaptionsItemHidesAndShowsTheCaptionsOfEveryLivePage() {
        for (Class<?> screen : Screens.VIEWERS) {
            Activity viewer = viewer(screen, 0).get();
            ViewGroup pager = (ViewGroup) viewer.findViewById(R.id.pager);
            // Opened on item 0, only that page and its right neighbour are live. The first click
            // on the captions item hides captions on both pages, and the second shows them again.
            assertEquals(2, pager.getChildCount());
            shadowOf(viewer).clickMenuItem(R.id.captions);
            for (int i = 0; i < 2; i++) {
                assertEquals(screen.getName(), View.GONE, captionsVisibility(pager.getChildAt(i)));
            }
            shadowOf(viewer).clickMenuItem(R.id.captions);
            for (int i = 0; i < 2; i++) {
                assertEquals(View.VISIBLE, captionsVisibility(pager.getChildAt(i)));
            }
        }
    }

    @Test
    public void hiddenCaptionsStayHiddenWhenTheViewerIsRecreated() {
        for (Class<?> screen : Screens.VIEWERS) {
            ActivityController<? extends Activity> controller = viewer(screen, 1);
            // Hides the captions, then recreate() destroys and rebuilds the activity. The new
            // activity must keep the captions hidden and stay on item 1.
            shadowOf(controller.get()).clickMenuItem(R.id.captions);
            controller.recreate();
            Activity viewer = controller.get();
            assertEquals(screen.getName(), View.GONE, captionsVisibility(shownPage(viewer)));
            assertEquals(1, ((PhotoViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
            assertEquals(2, ((ViewGroup) viewer.findViewById(R.id.pager)).getChildCount());
        }
    }

    @Test
    public void aLongPressOnThePhotoOffersWallpaperAndShare() {
        for (Class<?> screen : Screens.VIEWERS) {
            Activity viewer = viewer(screen, 0).get();
            // The long press is imitated by building the photo's context menu. Group ids 1 and 3
            // are what WallpaperShareTest picks as WALLPAPER and SHARE.
            ContextMenuBuilder menu = Screens.contextMenu(viewer, shownPage(viewer).findViewById(R.id.photo));
            assertEquals(screen.getName(), 2, menu.size());
            assertEquals("Set as wallpaper", menu.getItem(0).getTitle());
            assertEquals(1, menu.getItem(0).getGroupId());
            assertEquals("Share", menu.getItem(1).getTitle());
            assertEquals(3, menu.getItem(1).getGroupId());
        }
    }

    @Test
    public void theOptionsMenuHoldsCaptionsWallpaperAndShare() {
        for (Class<?> screen : Screens.VIEWERS) {
            Activity viewer = viewer(screen, 0).get();
            // Fills a fresh MenuBuilder by calling onCreateOptionsMenu directly, so its items can
            // be counted without opening the menu.
            Menu menu = new MenuBuilder(viewer);
            viewer.onCreateOptionsMenu(menu);
            assertEquals(screen.getName(), 3, menu.size());
            assertEquals("Captions", menu.findItem(R.id.captions).getTitle());
            assertEquals("Set as wallpaper", menu.findItem(R.id.set_as_wallpaper).getTitle());
            assertEquals("Share", menu.findItem(R.id.share).getTitle());
            assertNotNull(menu.findItem(R.id.share).getIcon());
        }
    }
}
