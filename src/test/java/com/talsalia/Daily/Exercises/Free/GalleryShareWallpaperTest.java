/*
 * Runs every gallery activity listed by Galleries.all() through its share and set-as-wallpaper
 * actions under Robolectric, one run per gallery class. Each test sets permission grants,
 * wallpaper support or resolvable activities on Robolectric shadows, opens the gallery through
 * Galleries.open, then triggers an action from the options menu or through onContextItemSelected.
 * It reads what the activity started from its shadow and checks shared or exported bytes against
 * the gallery's own asset photos. Glide is reset after each test.
 */
package com.talsalia.Daily.Exercises.Free;

import static com.talsalia.Daily.Exercises.Free.Galleries.idle;
import static com.talsalia.Daily.Exercises.Free.Galleries.open;
import static com.talsalia.Daily.Exercises.Free.Galleries.page;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.talsalia.Daily.Exercises.Free.Galleries.readAll;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryShareWallpaperTest {
    /**
     * The one runtime permission these tests grant, deny or ask a rationale for; the activity
     * requests it with request code 2.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        return Galleries.all();
    }

    private final Class<? extends AndromoActivity> gallery;
    private Application app;

    public GalleryShareWallpaperTest(Class<? extends AndromoActivity> gallery) {
        this.gallery = gallery;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Glide keeps a process-wide instance, so it is reset after every test before the next
        // gallery run.
        Galleries.resetGlide();
    }

    private String assetFolder() {
        // Takes the five characters after "Gallery" in the class name and derives the asset folder
        // from them: Gallery94829_Content gives "94829", then "Gallery94829/gallery_2", since
        // 94829 - 94827 = 2.
        String number = gallery.getSimpleName().substring(7, 12);
        return "Gallery" + number + "/gallery_" + (Integer.parseInt(number) - 94827);
    }

    private byte[] assetBytes(int index) throws IOException {
        // Photo indexes are zero-based while asset file names start at 1, so index 1 reads
        // photo_2.jpg.
        return readAll(app.getAssets().open(assetFolder() + "/photo_" + (index + 1) + ".jpg"));
    }

    private static File exportFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Daily Exercises Free");
    }

    private static Intent inner(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void assertSharesPhoto(Intent chooser, int index) throws IOException {
        Intent send = inner(chooser);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The uri must come from the app's own ".provider" authority, and reading it through the
        // content resolver must give exactly the asset's bytes.
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        ContentResolver resolver = app.getContentResolver();
        assertArrayEquals(assetBytes(index), readAll(resolver.openInputStream(uri)));
        // A query with no projection must return one row whose display name ends in .jpg and whose
        // size equals the asset's length.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertTrue(cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)).endsWith(".jpg"));
            assertEquals(assetBytes(index).length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    /**
     * Only the group id is set, because the tests pick the action by group: 3 shares and 1 sets
     * the wallpaper.
     */
    private static RoboMenuItem contextItem(int groupId) {
        RoboMenuItem item = new RoboMenuItem();
        item.setGroupId(groupId);
        return item;
    }

    @Test
    public void sharesThePhotoInViewFromTheOptionsAndContextMenus() throws IOException {
        AndromoActivity activity = open(gallery, 1).get();
        // The gallery was opened at index 1, so the options-menu share must carry asset photo 1.
        shadowOf(activity).clickMenuItem(R.id.share);
        assertSharesPhoto(shadowOf(activity).getNextStartedActivity(), 1);

        android.view.View photo = page(activity, 1).findViewById(R.id.photo);
        // The context-menu route counts only if the photo view on that page registered a listener
        // for it.
        assertNotNull(shadowOf(photo).getOnCreateContextMenuListener());
        assertTrue(activity.onContextItemSelected(contextItem(3)));
        assertSharesPhoto(shadowOf(activity).getNextStartedActivity(), 1);
    }

    @Test
    public void sharingFromTheOptionsMenuStartsNothingWhenThePhotoCannotBeCopied() throws IOException {
        AndromoActivity activity = open(gallery, 1).get();
        File files = activity.getFilesDir();
        // Replacing the app's files folder with a plain file makes writing the copy fail, and
        // sharing must then start no chooser at all.
        assertTrue("the copy's folder is a file", files.delete() && files.createNewFile());
        shadowOf(activity).clickMenuItem(R.id.share);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void setsThePhotoAsWallpaperThroughTheSetAsChooser() throws IOException {
        // Granted before the activity opens, so the export runs without a permission request.
        shadowOf(app).grantPermissions(STORAGE);
        AndromoActivity activity = open(gallery, 2).get();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        Intent attach = inner(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertNotNull(attach.getData());
        // The export lands in the public Pictures folder as wallpaper.jpg with exactly the bytes
        // of asset photo 2.
        assertArrayEquals(assetBytes(2), readAll(new FileInputStream(new File(exportFolder(), "wallpaper.jpg"))));

        assertTrue(activity.onContextItemSelected(contextItem(1)));
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertTrue("a second export gets the next number", new File(exportFolder(), "wallpaper1.jpg").exists());
    }

    @Test
    public void requestsTheStoragePermissionAndSetsTheWallpaperOnlyWhenGranted() {
        AndromoActivity activity = open(gallery, null).get();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // Without the grant, the menu item only asks for the permission, with request code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started activity, so it is taken off the
        // queue here before the later checks read it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        activity.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The grant is set on the app as well as passed in the result, so a recheck of the
        // permission inside the activity would also pass.
        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_ATTACH_DATA, inner(shadowOf(activity).getNextStartedActivity()).getAction());
    }

    @Test
    public void rationaleDialogRequestsThePermissionOnlyFromItsPositiveButton() {
        // With a rationale due, the menu item must show the explanatory dialog first and hold back
        // the request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        AndromoActivity activity = open(gallery, null).get();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.file_save_permission_request), shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // A second click shows a fresh dialog, and only its positive button sends the request with
        // code 2.
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutAChooserSetsTheWallpaperDirectlyAndToastsOnceForThatChange() throws IOException {
        shadowOf(app).grantPermissions(STORAGE);
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for an intent no
        // activity resolves, so the chooser cannot start and the activity must fall back to
        // another route.
        shadowOf(app).checkActivities(true);
        AndromoActivity activity = open(gallery, null).get();
        // A wallpaper change the app did not make comes first, to show that the toast follows only
        // the app's own change.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals("a change made elsewhere shows no toast", 0, ShadowToast.shownToastCount());

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // With no chooser and no set-wallpaper screen available, the bitmap goes straight to
        // WallpaperManager as the system wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // A further change broadcast leaves the toast count at 1, so the toast is tied to the one
        // change the app made.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void withoutAChooserOffersTheSystemSetWallpaperScreenWhereThereIsOne() {
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app).checkActivities(true);
        ResolveInfo wallpaperPicker = new ResolveInfo();
        wallpaperPicker.activityInfo = new ActivityInfo();
        wallpaperPicker.activityInfo.packageName = "com.example.wallpaper";
        wallpaperPicker.activityInfo.name = "com.example.wallpaper.Picker";
        // Registering an activity for ACTION_SET_WALLPAPER gives the fallback a system screen to
        // open, which must be chosen over setting the bitmap itself.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), wallpaperPicker);
        AndromoActivity activity = open(gallery, null).get();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void hidesTheWallpaperItemsWhereTheDeviceHasNoWallpaper() {
        shadowOf(WallpaperManager.getInstance(app)).setIsWallpaperSupported(false);
        AndromoActivity activity = open(gallery, null).get();
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.share));
        // The group 1 context item must do nothing either; the absence of any permission request
        // shows that.
        activity.onContextItemSelected(contextItem(1));
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
