/*
 * Shows a swipeable gallery of bundled asset photos and lets the user share the current photo or
 * set it as wallpaper. Each page is a PhotoViewerFragment built from three string arrays (file
 * names, titles, captions) read at the same index. Sharing copies the asset into internal storage
 * and sends it through a content URI in an ACTION_SEND chooser. Setting a wallpaper first checks
 * storage write permission, then either streams the asset to WallpaperManager or exports it to
 * public Pictures storage, resolves a MediaStore URI and opens an ACTION_ATTACH_DATA chooser. A
 * captionsShown flag, kept across recreation, is pushed into live fragments on scrolling and on
 * toggling, and a receiver registered in onCreate and unregistered in onDestroy confirms wallpaper
 * changes.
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens to its own pager's page changes so that scrolling and selection can re-apply the current
 * caption state to the affected pages.
 */
public class Gallery94830_Content extends AndromoActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Static, so every instance of this activity shares one helper; only isParentReachable uses
     * it.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    /**
     * Page count follows the file-name array, and each fragment it hands out is remembered by
     * position through a weak reference, so the caption toggle can reach pages that are still
     * alive without keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Keyed by page position. An entry may hold a cleared or collected reference, whose get()
         * returns null, so readers must treat null as no live fragment.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            // The map entry is cleared but not removed, so the key stays and later lookups return
            // a reference whose get() is null.
            WeakReference<Fragment> fragmentRef = this.fragmentRefs.get(position);
            if (fragmentRef != null)
            {
                fragmentRef.clear();
          }
        }

        @Override
        public final int getCount()
        {
            // The titles and captions arrays are indexed with the same position in getItem, so
            // each needs at least this many entries or getItem throws
            // ArrayIndexOutOfBoundsException.
            return Gallery94830_Content.this.getResources().getStringArray(R.array.Gallery94830_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position)
        {
            Resources resources = Gallery94830_Content.this.getResources();
            if (resources == null)
            {
                return null;
            }
            String[] photoFiles = resources.getStringArray(R.array.Gallery94830_photo_files);
            String[] photoTitles = resources.getStringArray(R.array.Gallery94830_photo_titles);
            String[] photoCaptions = resources.getStringArray(R.array.Gallery94830_photo_captions);
            if ((photoFiles == null) || (photoTitles == null) || (photoCaptions == null))
            {
                return null;
            }
            // The asset prefix matches getPhotoAssetPath, so the page shows the same file that
            // share and wallpaper export. captionsShown is read only at creation; later toggles
            // reach the fragment through setCaptionsVisible.
            return PhotoViewerFragment.newInstance("Gallery94830/gallery_3/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsShown, captionStore);
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            // The superclass returns the fragment the manager already holds for this position or
            // else calls getItem, which is why refreshFragmentAt can use this method to fetch live
            // pages.
            Object item = super.instantiateItem(container, position);
            if (item == null)
            {
                return item;
            }
            // The cast holds because getItem only produces PhotoViewerFragment instances.
            PhotoViewerFragment fragment = (PhotoViewerFragment) item;
            WeakReference<Fragment> fragmentRef = this.fragmentRefs.get(position);
            if (fragmentRef != null)
            {
                // Clearing the old reference before replacing it means only the newest fragment
                // for a position is tracked.
                fragmentRef.clear();
            }
            this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            return item;
        }
    }

    /**
     * Receives every wallpaper-changed broadcast while registered, but only reports success when
     * this activity set the pending flag, so changes made elsewhere stay silent.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        private WallpaperChangeReceiver()
        {
        }

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            // Resetting the flag means one set shows one toast, even if several broadcasts follow.
            wallpaperPending = false;
            }
        }
    }

    PhotoPagerAdapter pagerAdapter;
    /**
     * Holds the code used by the rationale dialog's request; the direct request and
     * onRequestPermissionsResult use the literal 2, so all three must stay equal.
     */
    private int storageRequestCode;
    int selectedIndex = -1;
    /**
     * When true, onCreate opens the pager at the page given by the launching intent's
     * "index_position" extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Computed once per instance. When false, the wallpaper menu entries are removed and both
     * wallpaper methods return at once.
     */
    private boolean wallpaperAllowed = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareAllowed = true;
    private boolean captionsAllowedByDefault = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set true just before WallpaperManager.setStream and back to false if that fails, so the
     * receiver's toast follows only a successful direct set.
     */
    private boolean wallpaperPending = false;
    /**
     * Only the starting value: onCreate and onRestoreInstanceState overwrite it from the
     * "CaptionState" key when state was saved, with true as the default.
     */
    private boolean captionsShown = this.captionsAllowedByDefault;
    private CaptionStore captionStore = null;
    PhotoViewPager viewPager;

    private Uri exportPhotoUri(int position, boolean isWallpaper)
    {
        String assetPath = getPhotoAssetPath(position);
        Uri assetUri;
        String fileName;
        String fileExtension;
        if (assetPath != "")
        {
            assetUri = Uri.parse(assetPath);
            if (assetUri != null)
            {
            fileName = assetUri.getLastPathSegment();
            // The extension keeps its dot, e.g. ".png" from "beach.png", because uniqueFilePath
            // appends it directly to the base name.
            fileExtension = fileName.substring(fileName.lastIndexOf("."));
            if (isWallpaper)
            {
                if ((fileName == null) || ("".equals(fileName)))
                {
                fileName = "wallpaper";
                fileExtension = ".jpg";
                }

                else
                {
                // Wallpaper exports keep the asset's extension but use the fixed base name
                // "wallpaper", so repeated exports get numbered copies rather than overwriting.
                fileExtension = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
                }
            }
            else if ((fileName == null) || ("".equals(fileName)))
            {
                // Fallback name and extension for ordinary exports when the asset path yields no
                // file name.
                fileName = "image";
                fileExtension = ".jpg";
            }

            Uri exportedUri = null;
            File exportedFile = null;

            File outputDirectory;
            // Both branches give the same layout, the app subfolder under Pictures on external
            // storage; the older branch builds that path by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            {
                outputDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Daily Exercises Free");
            }
            else
            {
                outputDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Daily Exercises Free");
            }

            // mkdirs failing is not checked; the later copy then fails with an IOException, and
            // no Uri is returned.
            if (!outputDirectory.exists())
            {
                outputDirectory.mkdirs();
            }

            String outputDirectoryPath = outputDirectory.getAbsolutePath();
            String uniquePath = null;
            if (outputDirectoryPath != null) {
                uniquePath = uniqueFilePath(outputDirectoryPath, fileName, fileExtension);
            }

            if (uniquePath != null)
            {
                exportedUri = Uri.parse(uniquePath);
                if (exportedUri != null)
                {
                    exportedFile = new File(exportedUri.getPath());
                }
            }

            if (exportedFile != null)
            {
                try
                {
                    // openFd needs the asset stored uncompressed in the package; if it is not, the
                    // IOException branch below runs.
                    copyAssetToFile(getResources().getAssets().openFd(assetPath), exportedFile);
                    // The scan request lets MediaStore index the new file. findOrInsertMediaUri
                    // still inserts a row itself if the scan has not finished.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedUri));
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    // A partial copy is removed, and nothing is offered in its place.
                    exportedFile.delete();
                    exportedUri = null;
                }
            }

            // Null when the copy failed.
            return exportedUri;
            }

        }

        return null;
    }

    /**
     * Returns the MediaStore content URI of the image row whose DATA column equals the file's
     * absolute path, e.g. row id 42 gives EXTERNAL_CONTENT_URI + "/42". With no matching row, a
     * row holding only the path is inserted when the file exists; otherwise null. The cursor is
     * closed by try-with-resources, including on early return.
     */
    private static Uri findOrInsertMediaUri(Context context, File file)
    {
        String filePath = file.getAbsolutePath();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { filePath }, null))
        {
            if ((cursor != null) && (cursor.moveToFirst()))
            {
                int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
            }
            if (file.exists())
            {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        return null;
    }

    private static String uniqueFilePath(String directoryPath, String baseName, String extension)
    {
        String fileName = baseName + extension;
        File file = new File(directoryPath, fileName);
        int suffix = 0;
        while (file.exists())
        {
            suffix++;
            fileName = baseName + suffix + extension;
            file = new File(directoryPath, fileName);
        }
        return "file://" + directoryPath + File.separator + fileName;
    }

    /**
     * Sets the wallpaper for the current page at once when write permission is already held;
     * otherwise it only starts the request, and onRequestPermissionsResult finishes the job.
     */
    private void ensureStoragePermissionThenSetWallpaper()
    {
        storageRequestCode = 2;
        // A result other than PERMISSION_GRANTED means the permission is missing; the wallpaper is
        // then set only from onRequestPermissionsResult after the grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // True after an earlier denial that the user did not mark as final. The dialog's OK
            // then requests the permission; Cancel does nothing because the listener only reacts
            // to BUTTON_POSITIVE.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                DialogInterface.OnClickListener rationaleListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        if (which == DialogInterface.BUTTON_POSITIVE)
                        {
                            ActivityCompat.requestPermissions(Gallery94830_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, storageRequestCode);
                        }
                    }
                };
                showPermissionRationale(getString(R.string.file_save_permission_request), rationaleListener);
                return;
            }
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            return;
        }
        // Reads the current page at call time, so the photo on screen now is used.
        setWallpaper(viewPager.getCurrentItem());
    }

    /**
     * Re-applies caption visibility to one page. The bounds check absorbs position + 1 on the last
     * page and the -1 case, and instantiateItem may create the fragment if the manager has none
     * for that position.
     */
    private void refreshFragmentAt(int position, boolean visible, boolean animate)
    {
        if ((position >= 0) && (position < pagerAdapter.getCount()))
        {
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position);
            if (fragment != null)
            {
                fragment.setCaptionsVisible(visible, animate);
            }
        }
    }

    /**
     * Copies in 8 KB chunks. IOExceptions from copying or closing are logged and rethrown so that
     * exportPhotoUri can delete the partial file and return null.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File outputFile)
            throws IOException
    {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try
        {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            while (true)
            {
                int count = inputStream.read(buffer);
                // read returns -1 only at the end; a zero count just writes nothing and loops
                // again.
                if (count == -1) {
                    break;
                }
                outputStream.write(buffer, 0, count);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    // Closing the buffered output flushes its remaining bytes, so the file is
                    // complete only after this call.
                    outputStream.close();
                }
            }
            catch (IOException closeException)
            {
                closeException.printStackTrace();
                throw closeException;
            }
        }
    }

    private void showPermissionRationale(String rationale, DialogInterface.OnClickListener listener)
    {
        // Both buttons share one listener, which tells them apart by the which argument.
        new AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    /**
     * Copies the asset into the app's internal files directory under the current time in
     * milliseconds plus the asset's extension, e.g. <millis>.png, and attaches a content URI with
     * read permission granted to the receiver. Returns null when sharing is off, the page has no
     * asset, or anything in the copy or URI step throws.
     */
    private Intent buildShareIntent(int position)
    {
        if (!shareAllowed) {
            return null;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        String assetPath = getPhotoAssetPath(position);
        if (assetPath != "")
        {
            String fName = assetPath.substring(assetPath.lastIndexOf("."));
            fName = System.currentTimeMillis() + fName;

            File file = new File(getFilesDir(), fName);
            // Both streams are closed by try-with-resources; FileOutputStream is unbuffered, so
            // bytes are already in the file when the URI is built.
            try (InputStream is = getAssets().open(assetPath);
                 FileOutputStream fout = new FileOutputStream(file))
            {
                byte[] buf = new byte[1024];
                int len  = 0;
                // The loop ends on a read count of 0 or -1.
                while((len = is.read(buf,0, buf.length)) > 0 ) {
                    fout.write(buf, 0, len );
                }
                // The authority is the package name plus ".provider".
                Uri imageUri = FileProviderWrapper.getUriForFile(this.getApplicationContext(),getPackageName() + ".provider", file);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            }catch (Exception e) {
                return null;
            }
            return shareIntent;

        }

        return null;
    }

    /**
     * Wraps the share intent in a system chooser titled with the share_using string; a null from
     * buildShareIntent is passed through as null.
     */
    private Intent createShareChooser(int position)
    {
        if (shareAllowed)
        {
            Intent shareIntent = buildShareIntent(position);
            if (shareIntent != null)
            {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Returns the asset path for a page, or "" for positions outside the file-name array or with
     * an empty entry; callers test for that "" sentinel before using the path.
     */
    private String getPhotoAssetPath(int position)
    {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery94830_photo_files);
        if ((position >= 0) && (position < photoFiles.length) && (photoFiles[position] != ""))
        {
            return "Gallery94830/gallery_3/" + photoFiles[position];
        }
        return "";
    }

    /**
     * Streams the asset straight to WallpaperManager only below Gingerbread when ChooserFallback
     * is unavailable; every other case goes through the chooser flow.
     */
    private void setWallpaper(int position)
    {
        if (!wallpaperAllowed) {
            return;
        }
        // Older devices set the wallpaper directly unless the chooser is forced
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!ChooserFallback.isAvailable())) {
            String assetPath = getPhotoAssetPath(position);
            if (assetPath != "")
            {
                try (InputStream inputStream = getResources().getAssets().open(assetPath))
                {
                    // The flag is raised before setStream so that the changed broadcast, which
                    // arrives asynchronously, finds it set.
                    wallpaperPending = true;
                    WallpaperManager.getInstance(this).setStream(inputStream);
                    getActivityTitleForAnalytics();
                }
                catch (IOException e)
                {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }
        setWallpaperViaChooser(position);
    }

    /**
     * Exports the photo, resolves a MediaStore URI for it and opens a "Set as" chooser so another
     * app applies the wallpaper. Failed export shows a toast; a null MediaStore URI ends the
     * method silently. With no matching activity, ChooserFallback.show is used if available, else
     * the asset is streamed directly.
     */
    private void setWallpaperViaChooser(int position)
    {
        if (!wallpaperAllowed) {
            return;
        }
        String assetPath = getPhotoAssetPath(position);
        if (assetPath == "") {
            return;
        }
        // wallpaperAllowed is true here because of the early return, so the export always uses the
        // "wallpaper" file name.
        Uri exportedUri = exportPhotoUri(position, wallpaperAllowed);
        if (exportedUri == null) {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
        }
        File file = new File(exportedUri.getPath());
        Uri uriImage = findOrInsertMediaUri(this, file);

        if(uriImage != null) {
            Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            attachIntent.setDataAndType(uriImage, "image/*");
            // The MIME type is also put as an extra, besides the data type, for receivers that
            // read it there.
            attachIntent.putExtra("mimeType", "image/*");
            attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
            // The chooser is started in a new task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try {
                startActivity(chooser);
            } catch (ActivityNotFoundException noSetWallpaperActivities) {
                if (ChooserFallback.isAvailable()) {
                    ChooserFallback.show(this);
                } else {
                    try {
                        if (assetPath != "") {
                            try (InputStream inputStream = getResources().getAssets().open(assetPath)) {
                                wallpaperPending = true;
                                WallpaperManager.getInstance(this).setStream(inputStream);
                                getActivityTitleForAnalytics();
                            } catch (IOException ioe) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }

                        return;

                    } catch (NullPointerException e) {
                        return;
                    }
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {}

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // During a drag both the page being left and the next one are visible, so both get the
        // current caption state, without animation.
        refreshFragmentAt(position, captionsShown, false);
        refreshFragmentAt(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position)
    {
        // A page change clears the view pager's current photo view before the new page is refreshed.
        viewPager.currentPhotoView = null;
        // Applies the caption state to the newly selected page after the pager's photo view is
        // reset.
        refreshFragmentAt(position, captionsShown, false);
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery94830_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    /**
     * Swaps each unpinned detail style for its pinned counterpart, e.g. UnpinnedNoImage becomes
     * PinnedNoImage; any other style id is returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId()
    {
        int overridesResId = super.getDetailOverridesResId();
        if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            overridesResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return overridesResId;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Context actions always apply to the page currently shown.
        int position = viewPager.getCurrentItem();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        // Group ids match those added in onCreateContextMenu: 1 sets the wallpaper and 3 shares.
        // Group 2 is consumed with no action.
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperAllowed) {
                    ensureStoragePermissionThenSetWallpaper();
                }
                return true;
            case 2:
                return true;
            case 3:
                if (shareAllowed) {
                    Intent intent = createShareChooser(position);
                    if (intent != null) {
                        startActivity(intent);
                    }

                }
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery94830_activity_title);

        // A non-null bundle means the activity is being recreated, so the saved caption state
        // replaces the default before any fragment is made.
        if (bundle != null) {
            this.captionsShown = bundle.getBoolean("CaptionState", true);
        } else {
            this.captionsShown = this.captionsAllowedByDefault;
        }
        // Fetched before the adapter is set, so getItem passes a non-null store to new fragments.
        this.captionStore = CaptionStore.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered once per instance here and unregistered in onDestroy, keeping the pairing
        // balanced.
        registerReceiver(this.wallpaperReceiver, filter);

        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // The margin is 16 dp converted to pixels, e.g. 32 px at density 2.0.
        this.viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics()));

        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);

        // For example, an "index_position" extra of 3 opens the fourth photo without a scroll
        // animation; a missing extra or -1 leaves the pager on page 0.
        if (this.useIntentIndex)
        {
            Bundle extras = getIntent().getExtras();
            int selectedIndex;
            if (extras != null)
            {
                selectedIndex = extras.getInt("index_position", -1);
            } else {
                selectedIndex = -1;
            }
            if (selectedIndex != -1)
            {
                this.viewPager.setCurrentItem(selectedIndex, false);
            }
        }

        // Loads the content banner into contentAdLayout; onDelayedAdLoad repeats the same call
        // later.
        AdLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        // Entries are added with group ids 1 and 3 and item id 0; onContextItemSelected switches
        // on those group ids, not the item ids.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperAllowed) {
        menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareAllowed) {
        menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The inflated menu is trimmed by the same flags that guard the actions, and share is
        // added in code with R.id.share so onOptionsItemSelected routes it.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsAllowedByDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperAllowed) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareAllowed) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon( R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.share:
                // createShareChooser returns null when sharing is off or the copy fails, and then
                // nothing is started.
                Intent shareChooser = createShareChooser(viewPager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            case R.id.set_as_wallpaper:
                ensureStoragePermissionThenSetWallpaper();
                return true;
            case R.id.captions:
                // Flips the shared flag, animates the change on the current page, then updates
                // every other tracked fragment that is still alive without animation. Pages with
                // cleared references are skipped and pick up the new value from captionsShown when
                // getItem creates them.
                this.captionsShown = !this.captionsShown;
                int currentPosition = this.viewPager.getCurrentItem();
                refreshFragmentAt(currentPosition, this.captionsShown, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++)
                {
                    Fragment fragment = null;
                    WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(i);
                    if (reference != null) {
                        fragment = reference.get();
                    }
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                    if ((i != currentPosition) && (photoFragment != null)) {
                        photoFragment.setCaptionsVisible(this.captionsShown, false);
                    }
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2 belongs to the wallpaper request; other codes go to the superclass.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty result array means the request was cancelled, so nothing happens.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            setWallpaper(this.viewPager.getCurrentItem());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Runs after onCreate and restores the same "CaptionState" value, defaulting to true.
        if (savedInstanceState != null) {
            this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState != null)
        {
            // Saved under the key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", this.captionsShown);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        // The layout must contain R.id.pager as a PhotoViewPager and R.id.contentAdLayout as a
        // LinearLayout, since onCreate casts both.
        setContentView(R.layout.photo_main);
    }
}
