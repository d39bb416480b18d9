/*
 * A full-screen photo gallery that pages through the photo assets listed in a string-array
 * resource, showing each in its own fragment, and lets the user toggle captions, share a photo or
 * set it as wallpaper. Sharing copies the asset into the app's private files directory and hands
 * it out through a file-provider URI. Setting a wallpaper first needs write-storage permission,
 * through ensureStoragePermission and onRequestPermissionsResult. It then either streams the asset
 * into WallpaperManager, or copies it to the public pictures folder and offers a "set as" chooser
 * for its MediaStore URI. captionsVisible is shared by the menu toggle, the page-change callbacks
 * and every new fragment. wallpaperPending links the direct wallpaper calls to the broadcast
 * receiver, which is registered in onCreate and unregistered in onDestroy.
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
import android.view.MenuInflater;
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

/**
 * An activity that uses a FragmentStatePagerAdapter to implement a view-pager so that users can browse from one full-sized photo to another.
 *
 */
public class Gallery94828_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    /*
    ===============================================================================================================================
    Class constants
    ===============================================================================================================================
    */

    private static final String CAPTION_STATE_KEY = "CaptionState";
    /**
     * Request code used when asking for write-storage permission; onRequestPermissionsResult
     * matches it to route a grant to applyWallpaper.
     */
    private static final int STORAGE_PERMISSION_REQUEST = 2;

    /*
    ===============================================================================================================================
    Public and protected properties
    ===============================================================================================================================
    */

    PhotoPagerAdapter pagerAdapter;  // Used to provide pages to the view pager
    /**
     * Cast from R.id.pager in onCreate; its currentPhotoView field is reset on every page
     * selection.
     */
    PhotoViewPager viewPager;        // Used to display all the images


    /*
    ===============================================================================================================================
    Private properties
    ===============================================================================================================================
    */

    private int storagePermissionRequest;
    /**
     * Static, so one helper is shared by every instance of this activity; only isParentReachable
     * uses it.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
    int selectedIndex = -1;
    /**
     * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
     */
    private boolean honorIntentIndex = true;
    /**
     * Computed once when the activity object is built; it gates the wallpaper menu entries and
     * both wallpaper paths.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * An inner-class receiver, so it reads and clears this activity's wallpaperPending flag
     * directly.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set to true just before WallpaperManager.setStream, so the next wallpaper-changed broadcast
     * shows a success toast only for a wallpaper this activity set; cleared on failure or once the
     * toast is shown.
     */
    private boolean wallpaperPending = false;
    /**
     * Field initializers run in order, so captionsEnabled (true) is already set when it is copied
     * here.
     */
    private boolean captionsVisible = captionsEnabled; // Set the default but this can be overridden in onCreate()
    /**
     * Filled in onCreate and passed into every fragment that getItem creates.
     */
    private CaptionStore captionStore = null;

    /*
    ===============================================================================================================================
    Private methods
    ===============================================================================================================================
    */

    private Uri copyPhotoToStorage(int index, boolean isWallpaper) {
        Uri resultUri = null;
        // Yields "" for an index outside the photo array.
        String selectedAssetPath = getPhotoAssetPath(index);
        if (selectedAssetPath != "") {
            Uri selectedImageUri = Uri.parse(selectedAssetPath);
            if (selectedImageUri != null) {

                // Determine the name of the new file. A wallpaper always gets the generic name "wallpaper". A photo keeps the name
                // of the original file unless that name is missing, in which case it gets the generic name "image".
                String fileNameOnly = selectedImageUri.getLastPathSegment();
                // The extension keeps its dot: "beach.png" gives ".png".
                String fileExtensionOnly = fileNameOnly.substring(fileNameOnly.lastIndexOf("."));
                // A wallpaper copy of "beach.png" is named "wallpaper.png", while a shared photo
                // stays "beach.png".
                if (isWallpaper) {
                    if (fileNameOnly != null && !"".equals(fileNameOnly)) {
                        fileExtensionOnly = fileNameOnly.substring(fileNameOnly.lastIndexOf("."));
                        fileNameOnly = "wallpaper";
                    }
                    else {
                        fileExtensionOnly = ".jpg";
                        fileNameOnly = "wallpaper";
                    }
                }
                else if (fileNameOnly == null || "".equals(fileNameOnly)) {
                    fileExtensionOnly = ".jpg";
                    fileNameOnly = "image";
                }

                // Check for the existence of the directory to store files in and then copy the photo
                File outputDirectory;
                // From FROYO on, the public pictures directory comes from the platform API; older
                // devices build the same path from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outputDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Daily Exercises Free");
                } else {
                    outputDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Daily Exercises Free");
                }
                // The result of mkdirs is not checked. If the directory cannot be made, the copy
                // below fails with an IOException, and no URI is returned.
                if (!outputDirectory.exists()) {
                    outputDirectory.mkdirs();
                }
                String uniqueFilePath = outputDirectory.getAbsolutePath();
                if (uniqueFilePath != null) {
                    // The name is made unique before copying, so an existing file in the folder is
                    // never overwritten.
                    uniqueFilePath = uniqueFileName(uniqueFilePath, fileNameOnly, fileExtensionOnly);
                }
                if (uniqueFilePath != null) {
                    resultUri = Uri.parse(uniqueFilePath);
                }
                File resultFile = null;
                if (resultUri != null) {
                    resultFile = new File(resultUri.getPath());
                }
                if (resultFile != null) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package; for other assets it throws an IOException, which is handled
                        // below.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(selectedAssetPath);
                        copyAssetToFile(afd, resultFile);
                        // The scan request lets the copy appear in the media store; findMediaUri
                        // also handles the case where the scan has not finished yet.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));
                    }
                    catch (IOException exc) {
                        exc.printStackTrace();
                        // A partial copy is removed, and nothing is offered in its place.
                        resultFile.delete();
                        resultUri = null;
                    }
                }
            }
        }
        return resultUri;
    }

    /**
     * Looks up the MediaStore content URI for a file by matching its absolute path against the
     * DATA column. If the scanner has not indexed the file yet but it exists, a new row is
     * inserted for it. Returns null when the file is neither indexed nor present.
     */
    private static Uri findMediaUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Try-with-resources closes the cursor on every return path; the query asks only for _ID,
        // filtered on the DATA column equal to the absolute path.
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The projection holds _ID, so getColumnIndex finds it; the row id is appended to
                // the images content URI.
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
            else if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                // Inserting a row with only the DATA path gives the file a content URI at once,
                // without waiting for the scanner.
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            else {
                return null;
            }
        }
    }

    private static String uniqueFileName(String uniqueFileDirectory, String filenameBase, String fileExtension) {
        String uniqueFileName = filenameBase + fileExtension;
        File uniqueFile = new File(uniqueFileDirectory, uniqueFileName);
        int filenameSuffix = 0;
        while (uniqueFile.exists()) {
            filenameSuffix++;
            uniqueFileName = filenameBase + filenameSuffix + fileExtension;
            uniqueFile = new File(uniqueFileDirectory, uniqueFileName);
        }
        return "file://" + uniqueFileDirectory + File.separator + uniqueFileName;
    }

    /**
     * With write permission already granted, this applies the current page as wallpaper at once.
     * Otherwise it requests the permission, after a rationale dialog if the system suggests one,
     * and the wallpaper step continues in onRequestPermissionsResult.
     */
    private void ensureStoragePermission() {
        // Stored in a field so the anonymous dialog listener below can pass the same request code.
        storagePermissionRequest = STORAGE_PERMISSION_REQUEST;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The rationale dialog sends both of its buttons to this listener, so only
                        // the positive button requests the permission; cancel leaves the wallpaper
                        // unset.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery94828_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequest);
                        }
                    }
                });
            }
            else {
                ActivityCompat.requestPermissions(Gallery94828_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, STORAGE_PERMISSION_REQUEST);
            }
        }
        else {
            applyWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * Pushes the caption state to the fragment at position and ignores positions outside the
     * adapter. This matters in onPageScrolled, where position + 1 can equal getCount on the last
     * page. instantiateItem returns the pager's existing fragment for that page, or builds one
     * through getItem.
     */
    private void updateFragmentState(int position, boolean captions, boolean useAnimations) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment photoFrag = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
            if (photoFrag != null) {
                photoFrag.setCaptionsVisible(captions, useAnimations);
            }
        }
    }

    /**
     * Copy the asset described by the specified descriptor to the specified file.
     *
     * @param assetDescriptor an AssetFileDescriptor object representing the asset to be copied.
     * @param outputFile the File object for destination of the copied asset
     * @throws IOException if the asset cannot be read or the output file cannot be written.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetDescriptor, File outputFile) throws IOException
    {
        // Streams are declared outside the try so the finally block can close whichever of them
        // was opened.
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            // open the Asset
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetDescriptor.createInputStream());

            // open the output
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

            // transfer bytes
            int count;
            // Each pass reads up to 8192 bytes and writes exactly count bytes, so the last short
            // chunk is written without padding.
            while ((count = inputStream.read(buffer)) != -1)
                outputStream.write(buffer, 0, count);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            // Rethrown so that copyPhotoToStorage deletes the partial file and returns null.
            throw ex;
        }
        finally {
            // Closing the buffered output stream flushes its remaining bytes, so an error while
            // closing is also rethrown as a failed copy.
            try {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            }
            catch (IOException  ex2)
            {
                ex2.printStackTrace();
                throw ex2;
            }
        }
    }

    private void showPermissionRationale(String rationale, DialogInterface.OnClickListener okListener) {
        // The positive and negative buttons share one listener, which tells them apart by the
        // button id it receives.
        new AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, okListener).create().show();
    }

    /**
     * Builds an ACTION_SEND intent for the photo at index and returns null if sharing is off, the
     * index has no asset, or the copy or URI step throws. The asset is copied into the app's
     * private files directory, and the copy is exposed through a content URI.
     */
    private Intent buildShareIntent(int index) {
        Intent resultIntent = null;
        if (shareEnabled) {
            resultIntent = new Intent(android.content.Intent.ACTION_SEND);
            resultIntent.setType("image/*");
            String selectedAssetPath = getPhotoAssetPath(index);
            if (selectedAssetPath != "") {

                // Create a new uniquely named file in this app's files directory
                String extension = selectedAssetPath.substring(selectedAssetPath.lastIndexOf("."));
                // A millisecond-timestamp name keeps the asset's extension, such as
                // "<millis>.png", so repeated shares write separate files.
                String outputFileName = System.currentTimeMillis() + extension;
                File shareFile =  new File(getFilesDir(), outputFileName);

                // Open the file set for write and the asset set for read. Copy the asset
                try (InputStream is = getAssets().open(selectedAssetPath);
                     FileOutputStream fos =  new FileOutputStream(shareFile)) {
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    // This stops on a read of 0 as well as on -1.
                    while ((bytesRead = is.read(buffer, 0, buffer.length)) > 0) {
                        fos.write(buffer, 0, bytesRead);
                    }

                    // Share the file
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", shareFile);
                    // The read grant lets the receiving app open the content URI without holding a
                    // storage permission of its own.
                    resultIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    resultIntent.putExtra(Intent.EXTRA_STREAM, uri);
                }
                catch (Exception ex) {
                    resultIntent = null;
                }
            }
            else {
                resultIntent = null;
            }
        }
        return resultIntent;
    }

    /**
     * Wraps the share intent in a system chooser titled with share_using; a null share intent
     * passes through as null so callers start nothing.
     */
    private Intent createShareChooser(int index) {
        Intent chooser = null;
        if (shareEnabled) {
            Intent shareIntent = buildShareIntent(index);
            if (shareIntent != null) {
                chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return chooser;
    }

    /**
     * Maps a page index to its asset path by prefixing the gallery folder; for example, entry
     * "a.jpg" at index 0 gives "Gallery94828/gallery_1/a.jpg". getItem builds paths with the same
     * prefix, so both must change together.
     */
    private String getPhotoAssetPath(int index) {
        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery94828_photo_files);
        String resultString = "";
        if (index >= 0 && index < photoFiles.length) {
            String resourcePath = photoFiles[index];
            if (resourcePath != "") {
                resultString = "Gallery94828/gallery_1/" + resourcePath;
            }
        }
        return resultString;
    }

    private void applyWallpaper(int index) {
        if (wallpaperEnabled) {
            // Below GINGERBREAD, with no ChooserFallback available, the asset is streamed straight
            // into WallpaperManager; in all other cases the intent route is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ChooserFallback.isAvailable()) {
                String selectedAssetPath = getPhotoAssetPath(index);
                if (selectedAssetPath != "") {
                    try (InputStream fis = getResources().getAssets().open(selectedAssetPath)) {
                        // Set before setStream so the wallpaper-changed broadcast that follows
                        // finds it true.
                        wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(fis);
                        getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        // Reset on failure so a later wallpaper change from elsewhere shows no
                        // success toast.
                        wallpaperPending = false;
                        Toast toast = Toast.makeText(Gallery94828_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
            else
            {
                setAsWallpaperViaIntent(index);
            }
        }
    }

    /**
     * Copies the photo to public storage, gets its MediaStore URI and offers an ACTION_ATTACH_DATA
     * chooser so another app can set it. If no app handles the chooser, it shows ChooserFallback
     * when available, else sets the wallpaper directly. When findMediaUri returns null, the method
     * ends without any message.
     */
    private void setAsWallpaperViaIntent(int index) {
        String selectedAssetPath;
        if (wallpaperEnabled) {
            selectedAssetPath = getPhotoAssetPath(index);
            if (selectedAssetPath != "") {
                // wallpaperEnabled is always true here, so the copy is named as a wallpaper.
                // copyToUri is null if the copy could not be named or written.
                Uri copyToUri = copyPhotoToStorage(index, wallpaperEnabled);
                if (copyToUri == null) {
                    Toast toast = Toast.makeText(Gallery94828_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }
                File imageFile = new File(copyToUri.getPath());
                // A content URI with read and write grants lets the chosen app open the image; the
                // file path alone would give it no grant.
                Uri mediaUri = findMediaUri(this, imageFile);
                if (mediaUri != null) {
                    Intent intentSetWallpaper = new Intent(Intent.ACTION_ATTACH_DATA);
                    intentSetWallpaper.setDataAndType(mediaUri, "image/*");
                    // The MIME type is sent both as the intent type and as a "mimeType" extra.
                    intentSetWallpaper.putExtra("mimeType", "image/*");
                    intentSetWallpaper.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intentSetWallpaper, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException ex) {
                        // The fallback order is ChooserFallback first, then the direct
                        // WallpaperManager stream from the original asset.
                        if (ChooserFallback.isAvailable()) {
                            ChooserFallback.show(Gallery94828_Content.this);
                        } else {
                            try {
                                if (selectedAssetPath != "") {
                                    try (InputStream fis = getResources().getAssets().open(selectedAssetPath)) {
                                        wallpaperPending = true;
                                        WallpaperManager.getInstance(this).setStream(fis);
                                        getActivityTitleForAnalytics();
                                    }
                                    catch (IOException ex2) {
                                        wallpaperPending = false;
                                        Toast toast = Toast.makeText(Gallery94828_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                }
                            }
                            catch (NullPointerException nullPointerException) {

                            }
                        }
                    }
                }
            }
        }
    }

    /*
    ===============================================================================================================================
    Overriden methods of OnPageChangeListener and other interface methods
    ===============================================================================================================================
    */

    // Nothing to do when the scroll state changes
    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While swiping, both the page being left and the page coming in are visible, so both get
        // the current caption state without animation.
        updateFragmentState(position, captionsVisible, false);
        updateFragmentState(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the pager's current photo view each time a page is selected.
        viewPager.currentPhotoView = null;
        // A newly selected page is brought into line with the current caption toggle.
        updateFragmentState(position, captionsVisible, false);
    }

    /*
    ===============================================================================================================================
    AndromoActivity event handlers
    ===============================================================================================================================
    */

    @Override
    protected String getActivityTitleForAnalytics() {

        return getString(R.string.Gallery94828_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {

        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps the two unpinned detail styles for their pinned versions; any other style id is
        // returned unchanged.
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
    protected boolean getHandleCustomWindowColor() {

        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {

        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {

        return true;
    }

    @Override
    protected boolean isParentReachable() {

        // Delegates to the shared helper, passing the "material" string.
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {

        return true;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context-menu group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is
        // share.
        int position = viewPager.getCurrentItem();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        switch(item.getGroupId()) {
            case 1: // Set as wallpaper
                if (wallpaperEnabled) {
                    ensureStoragePermission();
                }
                return true;
            // Group 2 is consumed without any action.
            case 2:
                return true;
            case 3: // Share
                if (shareEnabled) {
                    Intent chooser = createShareChooser(position);
                    if (chooser != null) {
                        startActivity(chooser);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Call the superclass (AndromoActivity)
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery94828_activity_title);

        // Get the current state of captions
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean(CAPTION_STATE_KEY, true) : captionsEnabled;

        // Get the store that is handed to each photo fragment
        captionStore = CaptionStore.getInstance(this);

        // Register for a broadcast so that if a wallpaper is set, we tell the user
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // This registration must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(wallpaperReceiver, filter);

        // Instantiate a ViewPager and a PagerAdapter.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // 16 dp converted to pixels for the current screen; at density 2.0 this gives 32.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        this.viewPager.setPageMargin(pageMargin);
        this.viewPager.setAdapter(pagerAdapter);
        // Makes this activity receive page events, so caption state follows swipes and selections.
        this.viewPager.setOnPageChangeListener(this);

        if (honorIntentIndex) {
            int position = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A value of -1 means no start page was passed, and the pager stays on page 0.
                position = extras.getInt("index_position", -1);
            }
            if (position != -1) {
                // false jumps straight to the page without a scroll animation.
                this.viewPager.setCurrentItem(position, false);
            }
        }
        // Load ads into the layout
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Loads a banner into the content ad area of the layout.
        AdLoader.loadBanner(this, contentAdLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // The group ids set here (1 and 3) are the ones onContextItemSelected switches on.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Load up the menu items from the resource specification
        MenuInflater inflater = getMenuInflater();
        // Inflated items for disabled features are removed; the share item is added in code
        // instead of coming from the menu resource.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // If needed, suppress the display of the menu items that do not apply to this activity
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                // Set the "Share" menu item icon to a share icon
                if (shareMenuItem != null) {
                    shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the content banner again once the delayed ad load fires.
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, contentAdLayout, AdSettings.Placement.CONTENT);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                return true;
            case R.id.captions:
                // Toggle captions
                captionsVisible = !captionsVisible;
                int position = this.viewPager.getCurrentItem();
                updateFragmentState(position, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    // fragmentRefs is keyed by page position and holds entries only for pages
                    // instantiated so far.
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                    if (fragmentRef != null) {
                        fragment = fragmentRef.get();
                    }
                    PhotoViewerFragment photoFrag = (PhotoViewerFragment) fragment;
                    if (i != position && (photoFrag != null)) {
                        photoFrag.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.share:
                // createShareChooser returns null if the copy fails, and then nothing is started.
                Intent shareChooser = createShareChooser(viewPager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case STORAGE_PERMISSION_REQUEST: {
                // Only the first result is checked, because the request asks for a single
                // permission; a denial leaves the wallpaper unset.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(viewPager.getCurrentItem());
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The saved toggle is restored before the superclass restores view state; the default
            // is visible if the key is absent.
            captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE_KEY, true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Saves the toggle under the key read back in onCreate and onRestoreInstanceState.
            savedInstanceState.putBoolean(CAPTION_STATE_KEY, captionsVisible);
        }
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
    protected void setContentView() {
        // onCreate looks up R.id.pager and R.id.contentAdLayout in the layout set here.
        setContentView(R.layout.photo_main);
    }

    /*
    ===============================================================================================================================
    Protected and private inner classes
    ===============================================================================================================================
    */

    // A PagerAdapter that generates fragments for each of the photos.
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps each page position to a weak reference to its fragment, so the map does not keep
         * destroyed fragments alive. instantiateItem fills it, destroyItem clears entries, and the
         * caption toggle reads it.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        // PhotoPagerAdapter constructor
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakRef = fragmentRefs.get(position);
            if (weakRef != null) {
                // The reference is cleared but the key stays, so later lookups find an entry whose
                // get() returns null.
                weakRef.clear();
            }
        }

        @Override
        public final int getCount() {
            // The count re-reads the photo file array on every call, so it always matches
            // getPhotoAssetPath's range.
            return getResources().getStringArray(R.array.Gallery94828_photo_files).length;
        }

        // Returns the fragment to display for a particular page.
        @Override
        public final Fragment getItem(int position) {
            Fragment resultFrag = null;
            Resources res = getResources();
            if (res != null) {
                String[] imagePaths = res.getStringArray(R.array.Gallery94828_photo_files);
                String[] imageTitles = res.getStringArray(R.array.Gallery94828_photo_titles);
                String[] imageCaptions = res.getStringArray(R.array.Gallery94828_photo_captions);
                if (imagePaths != null && imageTitles != null && imageCaptions != null) {
                    // The titles and captions arrays are read at the same position, so each must
                    // be at least as long as the photo files array.
                    String imagePath = "Gallery94828/gallery_1/" + imagePaths[position];
                    String imageTitle = imageTitles[position];
                    String imageCaption = imageCaptions[position];
                    // captionsVisible is read when the fragment is created, so recreated pages
                    // match the current toggle.
                    resultFrag = PhotoViewerFragment.newInstance(imagePath, imageTitle, imageCaption, captionsVisible, captionStore);
                }
            }
            return resultFrag;
        }

        @Override
        public final Object instantiateItem (ViewGroup container, int position) {
            Object resultObject = super.instantiateItem(container, position);
            if (resultObject != null) {
                PhotoViewerFragment photoViewerFrag = (PhotoViewerFragment) resultObject;
                WeakReference<Fragment> weakRef = fragmentRefs.get(position);
                if (weakRef != null) {
                    weakRef.clear();
                }
                // Any earlier reference for this position is cleared and replaced, leaving one
                // live entry per page.
                fragmentRefs.put(position, new WeakReference<Fragment>(photoViewerFrag));
            }
            return resultObject;
         }
    }  // End public class definition for the photo pager adapter. FragmentStatePagerAdapter class.

    final class WallpaperSetReceiver  extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any wallpaper-changed broadcast that arrives while a direct set is pending shows the
            // success toast once, and then the flag is reset.
            if (wallpaperPending) {
                Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
                toast.show();
                wallpaperPending = false;
            }
        }
    } // End WallpaperSetReceiver class
}
