/*
 * Shows the photos named in the Gallery94827_photo_files string array, read from the assets folder
 * "Gallery94827/gallery_0", in a swipeable pager with one PhotoViewerFragment per page. The
 * context menu and the options menu offer two actions on the current page. Sharing copies the
 * asset into the app's files directory and sends it as a FileProvider content URI. Setting a
 * wallpaper first checks the storage permission, then either streams the asset to WallpaperManager
 * or exports a copy to the public Pictures folder and offers it through a "set as" chooser. The
 * captionsShown flag is saved in the instance state, given to each new fragment and pushed to live
 * fragments through the adapter's weak references. The wallpaperPending flag links a direct
 * wallpaper set to the receiver that confirms it, which is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.talsalia.Daily.Exercises.Free;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery94827_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    // Intent parameter names
    static final String INDEX_EXTRA_PARAM = "index_position";

    /**
     * Bundle key for captionsShown. It is written in onSaveInstanceState and read back in both
     * onCreate and onRestoreInstanceState.
     */
    private static final String CAPTION_STATE_PREFS_KEY = "CaptionState";
    /**
     * Subfolder of the public Pictures directory that exportPhotoToGallery writes its copies into.
     */
    private static final String PHOTO_EXPORT_DIR = "Daily Exercises Free";

    /**
     * Assigned in onCreate. The menu handlers, the page callbacks and the permission callback all
     * dereference it, so they rely on onCreate having run first.
     */
    public PhotoViewPager pager;
    public PhotoPagerAdapter pagerAdapter;
    /**
     * Static, so one helper is shared by every instance of this activity. Here it is only used by
     * isParentReachable.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
    int selectedIndex = -1;

    // Whether the photo to display is specified in the intent that launched this activity
    private boolean useIntentIndex = true;

    /**
     * Evaluated once, when the activity object is constructed. It gates the wallpaper menu entries
     * and both wallpaper paths.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    /**
     * True throughout the code shown. Setting it to false would drop the share entries from both
     * menus and make createShareIntent return null.
     */
    private boolean shareEnabled = true;
    /**
     * Default caption state when there is no saved state. When false, onCreateOptionsMenu also
     * removes the captions toggle item.
     */
    private boolean captionsEnabledByDefault = true;

    /**
     * One receiver object per activity, so the same instance is passed to registerReceiver and to
     * unregisterReceiver.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set to true just before WallpaperManager.setStream, so that the receiver shows its success
     * toast only for wallpaper changes this activity started. It is reset by the receiver or on an
     * IOException. The chooser path never sets it, so a wallpaper chosen there produces no toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Field initializers run in declaration order, so captionsEnabledByDefault already holds its
     * value when this line copies it.
     */
    private boolean captionsShown = captionsEnabledByDefault;

    /**
     * Stays null until onCreate fetches the CaptionStore instance. It must be set before the
     * adapter's getItem runs, because every new fragment receives it.
     */
    private CaptionStore captionHelper = null;

    /**
     * Exports a photo to the external storage so it can be used as a wallpaper or something.
     * @param   index   the asset index of the photo to export
     * @param   isWallpaper whether we are exporting for wallpaper or sharing
     * @return  the URI to the exported file
     */
    private Uri exportPhotoToGallery(int index, boolean isWallpaper) {
        Uri exportedUri = null;
        // Comes back as "" when the index is outside the array or its entry is empty, and in that
        // case nothing is exported.
        final String assetPath = getPhotoAssetPath(index);
        if (assetPath != "") {
            // The path is parsed as a URI only to take its last segment. For example,
            // "Gallery94827/gallery_0/a.jpg" gives "a.jpg", and the extension below becomes
            // ".jpg", dot included.
            Uri currentUri = Uri.parse(assetPath);
            if (currentUri != null) {
                String fileName = currentUri.getLastPathSegment();
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));
                String fileNameNoExt;
                // The only caller passes wallpaperEnabled, which is true whenever that caller gets
                // this far, so this branch is the one taken. Every export is therefore named
                // wallpaper, wallpaper1, wallpaper2 and so on.
                if (isWallpaper) {
                    // Use generic name for wallpapers unless there isn't one.
                    if (fileName != null && !"".equals(fileName)) {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileNameNoExt = "wallpaper";
                    } else {
                        // No file name or extension
                        fileNameNoExt = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        // No file name or extension
                        fileNameNoExt = "image";
                        fileExtension = ".jpg";
                    } else {
                        fileNameNoExt = fileName;
                    }
                }
                File outputDirectory;
                // getExternalStoragePublicDirectory exists from API 8 (FROYO) onward. Older builds
                // assemble the same Pictures path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outputDirectory = new File(Environment.
                            getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + PHOTO_EXPORT_DIR);
                } else {
                    outputDirectory = new File(Environment.getExternalStorageDirectory() +
                            File.separator + Environment.DIRECTORY_PICTURES +
                            File.separator + PHOTO_EXPORT_DIR);
                }
                // Make sure output folder exists
                if (!outputDirectory.exists()) {
                    outputDirectory.mkdirs();
                }
                String nextFileName = outputDirectory.getAbsolutePath();
                if (nextFileName != null) {
                    nextFileName = uniqueFileUri(nextFileName, fileNameNoExt, fileExtension);
                }
                if (nextFileName != null) {
                    // Create the URI corresponding to the unique file name
                    exportedUri = Uri.parse(nextFileName);
                }
                File outputFile = null;
                if (exportedUri != null) {
                    outputFile = new File(exportedUri.getPath());
                }
                if (outputFile != null) {
                    try {
                        // openFd only works on assets stored uncompressed in the package; a
                        // compressed asset throws here, and then no URI is returned.
                        final AssetFileDescriptor afDescriptor = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(afDescriptor, outputFile);
                        // Asks the media scanner to index the new file. The scan runs
                        // asynchronously, so findOrInsertMediaUri, which is called right after,
                        // may not find the row yet and then inserts one itself.
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                exportedUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, and nothing is offered in its place.
                        outputFile.delete();
                        exportedUri = null;
                    }
                }
            }
        }
        // Null when the index has no asset or the copy failed; otherwise the file URI of the copy.
        return exportedUri;
    }

    /**
     * Create a media URI for a given photo.
     *
     * @param context   the {@code Context} to use.
     * @param outputFile the {@code File} that points to the photo to be inserted.
     * @return  the URI of the photo.
     */
    private static Uri findOrInsertMediaUri(Context context, File outputFile) {
        // Looks for a MediaStore image row whose DATA column equals this absolute path. The first
        // match becomes a URI such as EXTERNAL_CONTENT_URI + "/42". With no match, a row is
        // inserted for the file if it exists. When neither case applies, the method returns null.
        String filePath = outputFile.getAbsolutePath();

        // If the file already exists in the media provider, don't insert it again.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA +
                        "=? ", new String[] {filePath}, null)) {
            // A null cursor is allowed by try-with-resources, which then skips closing it. That
            // case falls through to the existence check below.
            if (cursor != null && cursor.moveToFirst()) {
                int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                // Return the URI of the existing entry
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
            } else if (outputFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                // insert returns the URI of the new row, or null if the provider rejects the
                // insert.
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }

        return null;
    }

    /**
     * Returns a unique file URI in the passed-in directory.
     *
     * @param   outputDir   the directory that the returned file would be located in
     * @param   fileBaseName    the name that should prefix the unique bit of the file name
     * @return a unique file in the previously existing directory {@code outputDir}
     */
    private static String uniqueFileUri(String outputDir, String fileBaseName, String fileExtension) {
        // Find a unique name for the photo
        int photoNameNonce = 0;
        // First tries the bare name, then appends 1, 2, 3 and so on before the extension. For
        // example, with wallpaper.jpg and wallpaper1.jpg already present, the result ends in
        // wallpaper2.jpg.
        String uniqueFileName = fileBaseName + fileExtension;
        File outputFile = new File(outputDir, uniqueFileName);
        while (outputFile.exists()) {
            photoNameNonce++;
            uniqueFileName = fileBaseName + photoNameNonce + fileExtension;
            outputFile = new File(outputDir, uniqueFileName);
        }
        return "file://" + outputDir + File.separator + uniqueFileName;
    }

    /**
     * Request code shared by the rationale dialog's request. onRequestPermissionsResult only acts
     * on code 2.
     */
    private int permissionRequestCode;

    /**
     * Entry point for both wallpaper menu items. If WRITE_EXTERNAL_STORAGE is already granted, the
     * wallpaper is set at once. Otherwise the permission is requested, and setWallpaper runs later
     * from onRequestPermissionsResult for whichever page is current at that moment.
     */
    private void ensureStoragePermission() {
        // Must be assigned before the dialog below is shown, because its click listener reads this
        // field when the user taps.
        permissionRequestCode = 2;

        // Check if the permission has been granted
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                showPermissionRationale(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both dialog buttons share this listener, so only the positive
                                // button triggers the request. Cancel simply closes the dialog,
                                // and no wallpaper is set.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Gallery94827_Content.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                                }
                            }
                        });
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // Permission has already been granted
            setWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Page-change callbacks from ViewPager.OnPageChangeListener.
     */
    @Override public void onPageScrollStateChanged(int i) {

    }
    /**
     * While dragging, the page at i and the page to its right are both partly visible, so both are
     * refreshed. This runs on every scroll frame. A position past the end is ignored by the range
     * check in refreshPhotoFragment.
     */
    @Override public void onPageScrolled(int i, float v, int positionOffsetPixels) {
        refreshPhotoFragment(i, captionsShown, false);
        refreshPhotoFragment(i + 1, captionsShown, false);
    }
    @Override public void onPageSelected(int i) {
        // The pager's currentPhotoView is reset before the newly selected page is refreshed.
        pager.currentPhotoView = null;
        refreshPhotoFragment(i, captionsShown, false);
    }

    /**
     * The first argument is passed on as the caption visibility. instantiateItem returns the
     * fragment the adapter already holds for that position, or builds one through getItem, and it
     * also refreshes the weak reference in fragmentRefs.
     */
    private void refreshPhotoFragment(int position, boolean onlyUpdateViews, boolean shouldAnimateViews) {
        // If the position is in the correct range before instantiating
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(onlyUpdateViews, shouldAnimateViews);
            }
        }
    }

    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File outputFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        final int BUFFER_SIZE = 8192;
        // Copies in 8 KB chunks until read returns -1. Errors are printed and then rethrown, so
        // that exportPhotoToGallery can delete the partial file and return null.
        try {
            byte[] buf = new byte[BUFFER_SIZE];
            int len;
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The streams are closed in the finally block whether or not the copy succeeded.
            // Closing the buffered output stream flushes its last partial buffer to the file.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

        }
    }

    /**
     * OK and Cancel both get the same listener, which tells them apart by the which argument.
     */
    private void showPermissionRationale(String permissionRationale, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this)
                .setMessage(permissionRationale)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .create()
                .show();
    }

    private Intent createShareIntent(int index) {
        Intent intent = null;
        if (shareEnabled) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");

            final String assetPath = getPhotoAssetPath(index);
            if (assetPath != "") {
                // Copy the photo into internal storage so it can be shared through the file provider
                String _fileExtension = assetPath.substring(assetPath.lastIndexOf("."));
                // Named by the current time in milliseconds plus the asset's extension, for
                // example "<millis>.jpg", so every share writes a new file in getFilesDir.
                String sharedFileName = System.currentTimeMillis() + _fileExtension;
                File outputFile = new File(getFilesDir(), sharedFileName);

                try (InputStream assetioStream = getAssets().open(assetPath);
                     FileOutputStream fos = new FileOutputStream(outputFile)) {

                    int size;
                    byte[] buffer = new byte[1024];
                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((size = assetioStream.read(buffer, 0, buffer.length)) > 0) {
                        fos.write(buffer, 0, size);
                    }
                    // The authority is the package name plus ".provider". getUriForFile throws
                    // IllegalArgumentException when no such provider covers the files directory,
                    // and the catch turns that into a null intent.
                    Uri exportedUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", outputFile);
                    // Lets the receiving app read the content URI without holding any storage
                    // permission of its own.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, exportedUri);
                } catch (Exception e) {
                    intent = null;
                }
            } else {
                intent = null;
            }
        }
        return intent;
    }

    private Intent createShareChooser(int index) {
        Intent intent = null;
        if (shareEnabled) {
            intent = createShareIntent(index);
            if (intent != null) {
                // A null intent from createShareIntent passes straight through, so callers only
                // need to check for null before calling startActivity.
                intent = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return intent;
    }

    /**
     * Maps a page index to its asset path. For example, an entry "x.jpg" at index 0 gives
     * "Gallery94827/gallery_0/x.jpg". It returns "" for an index outside the array or an empty
     * entry, and callers test for that value.
     */
    private String getPhotoAssetPath(int index) {
        String assetpath = "";
        final String PARENT_ASSET_DIRECTORY = "Gallery94827/gallery_0";
        final String[] asset_photo_filearray = getResources().getStringArray(R.array.Gallery94827_photo_files);
        if (index >= 0 && index < asset_photo_filearray.length) {
            if (asset_photo_filearray[index] != "") {
                assetpath = PARENT_ASSET_DIRECTORY + "/" + asset_photo_filearray[index];
            }
        }
        return assetpath;
    }

    private void setWallpaper(int index) {
        // Only try to set wallpaper if it's enabled just in case
        if (wallpaperEnabled) {
            // The direct stream path is used only below API 9 (GINGERBREAD), and only when
            // ChooserFallback.isAvailable() is false. Every other case exports a copy and goes
            // through the chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ChooserFallback.isAvailable()) {
                String assetPath = getPhotoAssetPath(index);
                if (assetPath != "") {
                    try (InputStream inputStream = getResources().getAssets().open(assetPath)) {
                        // Shouldn't need to export photo to gallery if we just grab the input stream
                        wallpaperPending = true;
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(inputStream);
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setWallpaperFromChooser(index);
            }
        }
    }

    /**
     * Exports a copy, resolves its MediaStore URI, and offers ACTION_ATTACH_DATA through a
     * chooser. A failed export shows a toast and stops. A null media URI ends the method without
     * any message.
     */
    private void setWallpaperFromChooser(int position) {
        // Try to use the system set wallpaper dialogs instead
        if (wallpaperEnabled) {
            String assetPath = getPhotoAssetPath(position);
            if (assetPath != "") {
                // Grab real path uri so it can be applied as wallpaper
                Uri exportedPhotoUri = exportPhotoToGallery(position, wallpaperEnabled);
                if (exportedPhotoUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                Uri attachUri = findOrInsertMediaUri(this, new File(exportedPhotoUri.getPath()));
                if (attachUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(attachUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The read and write grants apply to the MediaStore content URI given to the
                    // chosen app.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent showAsDialog = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chooser in its own task.
                    showAsDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        startActivity(showAsDialog);
                    } catch (ActivityNotFoundException e) {
                        // When no activity can handle the chooser, ChooserFallback.show is tried
                        // first. Failing that, the asset is streamed straight to WallpaperManager,
                        // as in setWallpaper's direct path.
                        if (ChooserFallback.isAvailable()) {
                            ChooserFallback.show(this);
                        } else {
                            // If the intent still doesn't run for some reason
                            try {
                                if (assetPath != "") {
                                    try (InputStream inputStream = getResources().getAssets().open(assetPath)) {
                                        // Shouldn't need to export photo to gallery if we just grab the input stream
                                        wallpaperPending = true;
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        wallpaperManager.setStream(inputStream);
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioe) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e2) {
                                // Do nothing / suppress
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery94827_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Unpinned detail styles are replaced by their pinned counterparts, with and without a
        // background image. Any other style id is returned unchanged.
        int themeResId = super.getDetailOverridesResId();
        if (themeResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            themeResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (themeResId == R.style.DetailOverrides_UnpinnedNoImage) {
            themeResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return themeResId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // The check runs through the shared static helper with the "material" argument.
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected void setContentView() {
        // photo_main must contain a PhotoViewPager with id pager and a LinearLayout with id
        // contentAdLayout, or the casts in onCreate throw ClassCastException.
        setContentView(R.layout.photo_main);
    }

    /**
     * Inner class, so it reads and clears the activity's wallpaperPending flag. Clearing the flag
     * means a pending set produces only one toast, even if several broadcasts arrive.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Keeps weak references by position, so the map does not hold destroyed fragments in memory.
     * The captions toggle walks the map to update pages that already exist.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        // Weak references to the fragments that are currently instantiated, by position
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentRefs = new HashMap<>();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry stays, but its reference is cleared. A later get on that position
            // returns a reference whose get() is null, and the captions loop skips it.
            WeakReference<Fragment> fragRef = fragmentRefs.get(position);
            if (fragRef != null) {
                fragRef.clear();
            }
        }

        @Override
        public int getCount() {
            // The page count is re-read from the resource array on each call, so it always matches
            // the file list.
            return getResources().getStringArray(R.array.Gallery94827_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            Resources resources = getResources();
            if (resources != null) {
                // The three arrays are indexed by the same position, so the title and caption
                // arrays need at least as many entries as the file array, or this throws
                // ArrayIndexOutOfBoundsException.
                final String[] photo_file_imgs = resources.getStringArray(R.array.Gallery94827_photo_files);
                final String[] photo_titles = resources.getStringArray(R.array.Gallery94827_photo_titles);
                final String[] photo_captions = resources.getStringArray(R.array.Gallery94827_photo_captions);
                if (photo_file_imgs != null && photo_titles != null && photo_captions != null) {
                    final String parentAssetDirectory = "Gallery94827/gallery_0";
                    // Each new fragment gets the current captionsShown value, so pages created
                    // after a toggle start out in the new state.
                    return PhotoViewerFragment.newInstance(parentAssetDirectory + "/" +
                                    photo_file_imgs[position], photo_titles[position], photo_captions[position],
                            captionsShown, captionHelper);
                }
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object ret = super.instantiateItem(container, position);
            if (ret != null) {
                // save the appropriate reference depending on position
                PhotoViewerFragment fragment = (PhotoViewerFragment) ret;
                // Any older reference stored for this position is cleared before the current
                // fragment's reference replaces it.
                WeakReference<Fragment> weakRefFragment = fragmentRefs.get(position);
                if (weakRefFragment != null) {
                    weakRefFragment.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return ret;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery94827_activity_title);

        // A saved bundle without the key gives true. With no saved state at all, the value comes
        // from captionsEnabledByDefault.
        captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean(CAPTION_STATE_PREFS_KEY, true) : captionsEnabledByDefault;
        // This and captionsShown are set before setAdapter below, because the adapter's getItem
        // passes both to the first fragments it creates.
        captionHelper = CaptionStore.getInstance(this);

        final IntentFilter broadcastFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy. It listens for ACTION_WALLPAPER_CHANGED to
        // confirm direct wallpaper sets.
        registerReceiver(wallpaperReceiver, broadcastFilter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // 16dp page margin converted to pixels
        float pageMarginPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin((int) pageMarginPx);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            int currentItem = -1;
            if (extras != null) {
                currentItem = extras.getInt(INDEX_EXTRA_PARAM, -1);
            }
            if (currentItem != -1) {
                // false jumps to the page without animation. ViewPager clamps an index beyond the
                // last page to the last page.
                pager.setCurrentItem(currentItem, false);
            }
        }
        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate and re-reads the same saved value, so captionsShown matches the
        // bundle either way.
        if (savedInstanceState != null) {
            captionsShown = savedInstanceState.getBoolean(CAPTION_STATE_PREFS_KEY, true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // The banner is loaded a second time here, into the same contentAdLayout used in onCreate.
        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Read back by onCreate and onRestoreInstanceState when the activity is recreated.
            outState.putBoolean(CAPTION_STATE_PREFS_KEY, captionsShown);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // The group id carries the action: group 1 is wallpaper and group 3 is share. All item
            // ids are 0, so onContextItemSelected switches on the group, not the item.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int currentIndex = pager.getCurrentItem();
        if (currentIndex != -1) {
            // Group 2 is never added by onCreateContextMenu. Any group not listed falls through to
            // the superclass.
            switch(item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        ensureStoragePermission();
                    }
                    return true;
                case 2:
                    // Do nothing
                    return true;
                case 3:
                    if (shareEnabled) {
                        final Intent shareIntent = createShareChooser(currentIndex);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // The menu resource supplies the captions and wallpaper items, and the ones that are
            // disabled are removed here. The share item is added in code, shown always with its
            // icon.
            if (!captionsEnabledByDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            final MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        switch (id) {
            case R.id.share:
                final Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                return true;
            case R.id.captions:
                // Pages that do not exist yet pick up the new value later, when getItem creates
                // them.
                captionsShown = !captionsShown;
                // Just update the fragments that have already been instantiated.
                final int currentPosition = pager.getCurrentItem();
                // Only the current page animates its caption change. The loop below updates the
                // other live pages without animation and skips any whose reference has been
                // cleared.
                refreshPhotoFragment(currentPosition, captionsShown, true);
                for (int j = 0; j < pagerAdapter.getCount(); j++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(j);
                    if (fragmentRef != null) {
                        fragment = fragmentRef.get();
                    }
                    PhotoViewerFragment superPhotoViewerFragment = (PhotoViewerFragment) fragment;
                    if (j != currentPosition && superPhotoViewerFragment != null) {
                        superPhotoViewerFragment.setCaptionsVisible(captionsShown, false);
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            // Matches the code passed to requestPermissions in ensureStoragePermission. A
            // cancelled request gives an empty grantResults array, so nothing happens in that
            // case.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted, set the wallpaper.
                    setWallpaper(pager.getCurrentItem());
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
