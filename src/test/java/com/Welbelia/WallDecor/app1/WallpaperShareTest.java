package com.Welbelia.WallDecor.app1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Group ids of the context menu entries that pick chooses between.
     */
    private static final int WALLPAPER = 1;
    private static final int SHARE = 3;

    private Application app;
    private File folder;
    private LegacyMediaStore media;

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        app = RuntimeEnvironment.getApplication();
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Wall Decor");
        media = Robolectric.buildContentProvider(LegacyMediaStore.class).create("media").get();
    }

    private static Class<?>[] allScreens() {
        // INDEX screens come first, then VIEWERS: four plus five.
        Class<?>[] all = new Class<?>[9];
        System.arraycopy(Screens.INDEX, 0, all, 0, 4);
        System.arraycopy(Screens.VIEWERS, 0, all, 4, 5);
        return all;
    }

    private static boolean isViewer(Class<?> screen) {
        return screen.getSimpleName().endsWith("_Content");
    }

    /** Opens the screen on its second photo. */
    private static Activity open(Class<?> screen) {
        // Viewers get index 1 and open on their second photo. Grids get no extra, and pick takes
        // their second cell instead.
        return PhotoViewerTest.viewer(screen, isViewer(screen) ? 1 : -1).get();
    }

    /** Long-presses the second photo and picks the entry of the given group. */
    private static void pick(Activity screen, int group) {
        // On a grid, the second child view is the second photo while the grid shows its first row
        // at the top. On a viewer it is the photo of the shown page.
        View photo = !isViewer(screen.getClass())
                ? ((GridView) screen.findViewById(R.id.recycler)).getChildAt(1)
                : PhotoViewerTest.shownPage(screen).findViewById(R.id.photo);
        ContextMenuBuilder menu = Screens.contextMenu(screen, photo);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getGroupId() == group) {
                screen.onContextItemSelected(item);
            }
        }
        // Lets posted work, such as a dialog or a started activity, run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent chosen(Activity screen, String action) {
        // Takes the next recorded start off the queue, so repeated calls see successive starts.
        // That start must be a chooser wrapping an intent of the given action.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, inner.getAction());
        return inner;
    }

    private void assertWallpaperCopied(Class<?> screen, Activity activity, String name) throws Exception {
        File copy = new File(folder, name);
        assertArrayEquals(screen.getName(), Screens.assetBytes(Screens.assetPath(screen, 1)), Files.readAllBytes(copy.toPath()));
        Intent attach = chosen(activity, Intent.ACTION_ATTACH_DATA);
        // The expected media id is the copy's one-based place in media.paths, so the first path
        // listed gives .../media/1.
        int id = media.paths.indexOf(copy.getAbsolutePath()) + 1;
        assertEquals("content://media/external/images/media/" + id, attach.getData().toString());
        assertEquals("image/*", attach.getType());
    }

    private void clearFolder() {
        File[] files = folder.listFiles();
        // listFiles gives null while the folder does not exist, hence the null check. Emptying the
        // folder makes each screen's first copy wallpaper.jpg again.
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    @Test
    public void withStorageAccessThePhotoIsCopiedAndOfferedToSetAs() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        for (Class<?> screen : allScreens()) {
            clearFolder();
            Activity activity = open(screen);
            pick(activity, WALLPAPER);
            assertWallpaperCopied(screen, activity, "wallpaper.jpg");
            // The media scanner has already listed the next copy: its entry is used.
            media.paths.add(new File(folder, "wallpaper1.jpg").getAbsolutePath());
            // The second copy goes through the options menu on viewers and another long press on
            // grids. It must be named wallpaper1.jpg because wallpaper.jpg is already there.
            if (isViewer(screen)) {
                shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
            } else {
                pick(activity, WALLPAPER);
            }
            assertWallpaperCopied(screen, activity, "wallpaper1.jpg");
        }
    }

    @Test
    public void withoutStorageAccessItIsAskedForAndOnlyAGrantSetsTheWallpaper() throws Exception {
        for (Class<?> screen : allScreens()) {
            clearFolder();
            Activity activity = open(screen);
            pick(activity, WALLPAPER);
            // Without a grant, the pick asks for storage with request code 2.
            assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
            assertArrayEquals(new String[] { STORAGE }, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
            // Drops the start recorded at this point, so the null check below sees only what the
            // denial led to.
            shadowOf(activity).getNextStartedActivity();

            // -1 is PERMISSION_DENIED and 0 is PERMISSION_GRANTED. A denial must start nothing and
            // write no copy, while a grant must finish both the copy and the chooser.
            activity.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { -1 });
            assertNull(screen.getName(), shadowOf(activity).getNextStartedActivity());
            assertFalse(new File(folder, "wallpaper.jpg").exists());

            activity.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { 0 });
            assertWallpaperCopied(screen, activity, "wallpaper.jpg");
        }
    }

    @Test
    public void whenARationaleIsDueADialogAsksFirst() {
        // Makes a rationale due, so the pick must show the permission dialog before asking.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        for (Class<?> screen : allScreens()) {
            Activity activity = open(screen);
            pick(activity, WALLPAPER);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.file_save_permission_request), shadowOf(dialog).getMessage());
            // Declining must request nothing. A second pick shows the dialog again, and accepting
            // it requests storage with code 2.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(screen.getName(), shadowOf(activity).getLastRequestedPermission());

            pick(activity, WALLPAPER);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screen.getName(), 2, shadowOf(activity).getLastRequestedPermission().requestCode);
        }
    }

    @Test
    public void withNoSetAsAppTheSystemPickerOpens() {
        shadowOf(app).grantPermissions(STORAGE);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for a start that
        // no registered activity resolves. Only ACTION_SET_WALLPAPER is given a target, so the
        // pick must end at that picker.
        shadowOf(app).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        for (Class<?> screen : allScreens()) {
            Activity activity = open(screen);
            pick(activity, WALLPAPER);
            assertEquals(screen.getName(), Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void withNoSetAsAppNorPickerThePhotoIsSetDirectlyAndToldOnce() throws Exception {
        // SET_WALLPAPER is granted and no activity resolves, so the photo must reach
        // WallpaperManager directly. The middle pixel of its system bitmap is compared with the
        // asset's.
        shadowOf(app).grantPermissions(STORAGE, Manifest.permission.SET_WALLPAPER);
        shadowOf(app).checkActivities(true);
        WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        for (Class<?> screen : allScreens()) {
            ShadowToast.reset();
            Activity activity = open(screen);
            pick(activity, WALLPAPER);
            assertEquals(screen.getName(), Screens.assetColour(Screens.assetPath(screen, 1)),
                    Screens.colour(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM)));
            // Two change broadcasts are sent, yet only one toast is expected. The screen reports
            // only the change it caused, and only once.
            for (int i = 0; i < 2; i++) {
                app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(screen.getName(), 1, ShadowToast.shownToastCount());
            assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aWallpaperChangeTheScreenDidNotStartShowsNothing() {
        for (Class<?> screen : allScreens()) {
            // Every screen is open but none has set a wallpaper, so a change broadcast must show
            // no toast.
            open(screen);
        }
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    private void assertSharesSecondPhoto(Class<?> screen, Activity activity) throws Exception {
        Intent send = chosen(activity, Intent.ACTION_SEND);
        assertEquals("image/jpeg", send.getType());
        String path = Screens.assetPath(screen, 1);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(screen.getName(), "content://com.Welbelia.WallDecor.app1.provider.FileAssetProvider/" + path,
                stream.toString());
        // Reading through the resolver checks that the provider serves the asset's exact bytes.
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Screens.assetBytes(path), in.readAllBytes());
        }
    }

    @Test
    public void sharingSendsTheProvidersUriOfThePhoto() throws Exception {
        for (Class<?> screen : allScreens()) {
            Activity activity = open(screen);
            pick(activity, SHARE);
            assertSharesSecondPhoto(screen, activity);
            if (isViewer(screen)) {
                // The viewer's options-menu Share must give the same intent. chosen has already
                // taken the long press's start, so this check sees the menu's.
                shadowOf(activity).clickMenuItem(R.id.share);
                assertSharesSecondPhoto(screen, activity);
            }
        }
    }

    @Test
    public void theProviderTellsNameSizeAndTypeAndRefusesAMissingAsset() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        ContentResolver resolver = app.getContentResolver();
        String path = Screens.assetPath(Gallery42503.class, 0);
        Uri photo = Uri.parse("content://com.Welbelia.WallDecor.app1.provider.FileAssetProvider/" + path);
        // A query with no projection must give a row whose display name is the file name,
        // photo1.jpg for index 0, and whose size is the asset's length.
        try (Cursor cursor = resolver.query(photo, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo1.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(Screens.assetBytes(path).length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertEquals("image/jpeg", resolver.getType(photo));

        Uri missing = Uri.parse("content://com.Welbelia.WallDecor.app1.provider.FileAssetProvider/Gallery42503/none.jpg");
        // A missing asset still gives a row, but that row has no SIZE column.
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            // Opening the missing asset must throw FileNotFoundException with a message that names
            // the Uri.
            resolver.openInputStream(missing);
            throw new AssertionError("a missing asset was opened");
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
        assertNotNull(resolver.openTypedAssetFileDescriptor(photo, "image/*", null));
    }
}
