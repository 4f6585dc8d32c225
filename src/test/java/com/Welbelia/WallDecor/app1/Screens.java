/*
 * Shared test helpers: the grid and viewer screen classes, and a reset that drops the ImageLoader
 * singleton and queues AsyncTask work. Other helpers find a screen's asset files and compare
 * photos by their middle pixel. reset must run before any screen is built, so that loads land in
 * backgroundWork until runBackgroundWork runs them.
 */
package com.Welbelia.WallDecor.app1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What the tests share: the screens, and ways to drive them. */
final class Screens {
    static final Class<?>[] INDEX = { Gallery42503.class, Gallery42505.class, Gallery42506.class, Gallery42507.class };
    static final Class<?>[] VIEWERS = { Gallery42502_Content.class, Gallery42503_Content.class,
            Gallery42505_Content.class, Gallery42506_Content.class, Gallery42507_Content.class };

    /** Background loads wait here until the test runs them. */
    static final List<Runnable> backgroundWork = new ArrayList<Runnable>();

    /** A fresh image loader with no cache, and background loads held for the test. */
    static void reset() throws Exception {
        // Clears the private static "instance" field by reflection, so a later use cannot get the
        // loader an earlier test left.
        Field instance = ImageLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        backgroundWork.clear();
        // From here on, work given to an AsyncTask is added to the list instead of being run.
        ShadowPausedAsyncTask.overrideExecutor(backgroundWork::add);
    }

    static void runBackgroundWork() {
        // Runs queued work oldest first. The loop checks the list again each time, so work queued
        // while this runs also runs. Idling the main looper afterwards delivers results posted
        // back to it.
        while (!backgroundWork.isEmpty()) {
            backgroundWork.remove(0).run();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String gallery(Class<?> screen) {
        // Takes characters 7 to 11 of the simple name: Gallery42503_Content gives 42503.
        return screen.getSimpleName().substring(7, 12);
    }

    static String assetPath(Class<?> screen, int photo) {
        String n = gallery(screen);
        // photo counts from zero but file names from one: photo 1 of Gallery42505 gives
        // Gallery42505/gallery_373564_340236_42505/photo2.jpg.
        return "Gallery" + n + "/gallery_373564_340236_" + n + "/photo" + (photo + 1) + ".jpg";
    }

    static byte[] assetBytes(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    /** The colour at the middle of a photo. */
    static int colour(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static int assetColour(String path) throws Exception {
        byte[] bytes = assetBytes(path);
        return colour(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    static int shownColour(ImageView view) {
        return colour(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    /** The context menu a long press on the view opens. */
    static ContextMenuBuilder contextMenu(Activity activity, android.view.View view) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        view.createContextMenu(menu);
        return menu;
    }
}
