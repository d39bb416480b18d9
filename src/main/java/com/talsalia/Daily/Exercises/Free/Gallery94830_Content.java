package com.talsalia.Daily.Exercises.Free;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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

public class Gallery94830_Content extends AndromoActivity implements ViewPager.OnPageChangeListener
{
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap();

        public PhotoPagerAdapter(FragmentManager paramFragmentManager)
        {
            super(paramFragmentManager);
        }

        @Override
        public final void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
        {
            super.destroyItem(paramViewGroup, paramInt, paramObject);
            WeakReference localWeakReference = (WeakReference)this.fragmentRefs.get(Integer.valueOf(paramInt));
            if (localWeakReference != null)
            {
                localWeakReference.clear();
          }
        }

        @Override
        public final int getCount()
        {
            return Gallery94830_Content.this.getResources().getStringArray(R.array.Gallery94830_photo_files).length;
        }

        @Override
        public final Fragment getItem(int paramInt)
        {
            Resources localResources = Gallery94830_Content.this.getResources();
            if (localResources == null)
            {
                return null;
            }
            String[] arrayOfString1 = localResources.getStringArray(R.array.Gallery94830_photo_files);
            String[] arrayOfString2 = localResources.getStringArray(R.array.Gallery94830_photo_titles);
            String[] arrayOfString3 = localResources.getStringArray(R.array.Gallery94830_photo_captions);
            if ((arrayOfString1 == null) || (arrayOfString2 == null) || (arrayOfString3 == null))
            {
                return null;
            }
            return PhotoViewerFragment.newInstance("Gallery94830/gallery_3/" + arrayOfString1[paramInt], arrayOfString2[paramInt], arrayOfString3[paramInt], captionsShown, captionStore);
        }

        @Override
        public final Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
        {
            Object localObject = super.instantiateItem(paramViewGroup, paramInt);
            if (localObject == null)
            {
                return localObject;
            }
            PhotoViewerFragment localPhotoViewerFragment = (PhotoViewerFragment) localObject;
            WeakReference localWeakReference = (WeakReference)this.fragmentRefs.get(Integer.valueOf(paramInt));
            if (localWeakReference != null)
            {
                localWeakReference.clear();
            }
            this.fragmentRefs.put(Integer.valueOf(paramInt), new WeakReference(localPhotoViewerFragment));
            return localObject;
        }
    }

    final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        private WallpaperChangeReceiver()
        {
        }

        @Override
        public final void onReceive(Context paramContext, Intent paramIntent)
        {
            // Only wallpaper changes started by this activity produce a toast; changes from other
            // apps arrive while the flag is false and are ignored.
            if (wallpaperPending)
            {
            Toast.makeText(paramContext, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            wallpaperPending = false;
            }
        }
    }

    PhotoPagerAdapter pagerAdapter;
    private int storageRequestCode;
    int selectedIndex = -1;
    private boolean useIntentIndex = true;
    private boolean wallpaperAllowed = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareAllowed = true;
    private boolean captionsAllowedByDefault = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    private boolean wallpaperPending = false;
    private boolean captionsShown = this.captionsAllowedByDefault;
    private CaptionStore captionStore = null;
    PhotoViewPager viewPager;

    private Uri exportPhotoUri(int position, boolean paramBoolean)
    {
        String str1 = getPhotoAssetPath(position);
        Uri localUri1;
        String str2;
        String str3;
        // Compared by reference against the literal returned by getPhotoAssetPath, which returns
        // that same literal for an invalid position, so an out-of-range position yields null here.
        if (str1 != "")
        {
            localUri1 = Uri.parse(str1);
            if (localUri1 != null)
            {
            str2 = localUri1.getLastPathSegment();
            // Throws if the file name has no dot, because lastIndexOf returns -1 and substring(-1)
            // is out of range; the extension keeps its dot, e.g. "a.png" gives ".png".
            str3 = str2.substring(str2.lastIndexOf("."));
            // When exporting for a wallpaper the base name becomes "wallpaper" while the asset's
            // own extension is kept, so uniqueFilePath numbers the copies as wallpaper.png,
            // wallpaper1.png and so on.
            if (paramBoolean)
            {
                if ((str2 == null) || ("".equals(str2)))
                {
                str2 = "wallpaper";
                str3 = ".jpg";
                }

                else
                {
                str3 = str2.substring(str2.lastIndexOf("."));
                str2 = "wallpaper";
                }
            }
            else if ((str2 == null) || ("".equals(str2)))
            {
                str2 = "image";
                str3 = ".jpg";
            }

            Uri localUri2 = null;
            File localFile2 = null;

            File localFile1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            {
                localFile1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Daily Exercises Free");
            }
            else
            {
                localFile1 = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Daily Exercises Free");
            }

            // mkdirs failing is not checked; the later copy then fails with an IOException, and
            // no Uri is returned.
            if (!localFile1.exists())
            {
                localFile1.mkdirs();
            }

            String str4 = localFile1.getAbsolutePath();
            String str5 = null;
            if (str4 != null) {
                str5 = uniqueFilePath(str4, str2, str3);
            }

            if (str5 != null)
            {
                localUri2 = Uri.parse(str5);
                if (localUri2 != null)
                {
                    localFile2 = new File(localUri2.getPath());
                }
            }

            if (localFile2 != null)
            {
                try
                {
                    copyAssetToFile(getResources().getAssets().openFd(str1), localFile2);
                    // Asks the media scanner to index the copied file so it appears in the gallery
                    // and can be found by findOrInsertMediaUri.
                    sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri2));
                }
                catch (IOException localIOException)
                {
                    localIOException.printStackTrace();
                    // A partial copy is removed, and nothing is offered in its place.
                    localFile2.delete();
                    localUri2 = null;
                }
            }

            // Null when the copy failed.
            return localUri2;
            }

        }

        return null;
    }

    /**
     * Looks up the MediaStore row whose data column matches the file's absolute path, so repeated
     * exports of one file reuse one content Uri; otherwise inserts a row, but only for a file that
     * exists. Returns null when neither applies.
     */
    private static Uri findOrInsertMediaUri(Context paramContext, File paramFile)
    {
        String str = paramFile.getAbsolutePath();
        try (Cursor localCursor = paramContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { str }, null))
        {
            if ((localCursor != null) && (localCursor.moveToFirst()))
            {
                int i = localCursor.getInt(localCursor.getColumnIndex("_id"));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(i));
            }
            if (paramFile.exists())
            {
                ContentValues localContentValues = new ContentValues();
                localContentValues.put("_data", str);
                return paramContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
            }
        }
        return null;
    }

    private static String uniqueFilePath(String paramString1, String paramString2, String paramString3)
    {
        String str1 = paramString2 + paramString3;
        File localFile = new File(paramString1, str1);
        int i = 0;
        while (localFile.exists())
        {
            i++;
            String str2 = paramString2 + i + paramString3;
            localFile = new File(paramString1, str2);
            str1 = str2;
        }
        return "file://" + paramString1 + File.separator + str1;
    }

    private void ensureStoragePermissionThenSetWallpaper()
    {
        // The request code is stored in a field because the rationale dialog's click handler reads
        // it later; onRequestPermissionsResult matches on the same value 2.
        storageRequestCode = 2;
        // A result other than 0 (PERMISSION_GRANTED) means the permission is missing; the
        // wallpaper is then set only from onRequestPermissionsResult after the grant.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
            {
                DialogInterface.OnClickListener local2 = new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
                    {
                        // Both dialog buttons share this listener, so a request is made only for
                        // the positive button.
                        if (paramAnonymousInt == DialogInterface.BUTTON_POSITIVE)
                        {
                            ActivityCompat.requestPermissions(Gallery94830_Content.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, storageRequestCode);
                        }
                    }
                };
                showPermissionRationale(getString(R.string.file_save_permission_request), local2);
                return;
            }
            ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 2);
            return;
        }
        setWallpaper(viewPager.getCurrentItem());
    }

    /**
     * Ignores positions outside the adapter's range, so callers may pass position + 1 on the last
     * page.
     */
    private void refreshFragmentAt(int position, boolean captionsShow, boolean show)
    {
        if ((position >= 0) && (position < pagerAdapter.getCount()))
        {
            // instantiateItem returns the existing fragment for the position when there is one,
            // and its result also refreshes the weak reference kept in fragmentRefs.
            PhotoViewerFragment localPhotoViewerFragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position);
            if (localPhotoViewerFragment != null)
            {
                localPhotoViewerFragment.setCaptionsVisible(captionsShow, show);
            }
        }
    }

    /**
     * Copies the whole asset in 8 KB chunks; both streams are closed in finally, and the first
     * IOException is printed and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor paramAssetFileDescriptor, File paramFile)
            throws IOException
    {
        BufferedInputStream localBufferedInputStream = null;
        BufferedOutputStream localBufferedOutputStream = null;
        try
        {
            byte[] arrayOfByte = new byte[8192];
            localBufferedInputStream = new BufferedInputStream(paramAssetFileDescriptor.createInputStream());
            localBufferedOutputStream = new BufferedOutputStream(new FileOutputStream(paramFile));
            while (true)
            {
                int i = localBufferedInputStream.read(arrayOfByte);
                if (i == -1) {
                    break;
                }
                localBufferedOutputStream.write(arrayOfByte, 0, i);
            }
        }
        catch (IOException localIOException)
        {
            localIOException.printStackTrace();
            throw localIOException;
        }
        finally
        {
            try
            {
                if (localBufferedInputStream != null) {
                    localBufferedInputStream.close();
                }
                if (localBufferedOutputStream != null) {
                    localBufferedOutputStream.close();
                }
            }
            catch (IOException localIOException2)
            {
                localIOException2.printStackTrace();
                throw localIOException2;
            }
        }
    }

    private void showPermissionRationale(String paramString, DialogInterface.OnClickListener paramOnClickListener)
    {
        new AlertDialog.Builder(this).setMessage(paramString).setPositiveButton(android.R.string.ok, paramOnClickListener).setNegativeButton(android.R.string.cancel, paramOnClickListener).create().show();
    }

    private Intent buildShareIntent(int position)
    {
        if (!shareAllowed) {
            return null;
        }
        Intent localIntent = new Intent("android.intent.action.SEND");
        localIntent.setType("image/*");

        String str = getPhotoAssetPath(position);
        // An invalid position gives the shared empty literal, so no intent is built.
        if (str != "")
        {
            // The copy in app-private storage is named with the current time in milliseconds plus
            // the asset's extension, e.g. "1700000000000.jpg", so shares do not overwrite each
            // other; these copies are never deleted here.
            String fName = str.substring(str.lastIndexOf("."));
            fName = System.currentTimeMillis() + fName;

            File file = new File(getFilesDir(), fName);
            try (InputStream is = getAssets().open(str);
                 FileOutputStream fout = new FileOutputStream(file))
            {
                byte[] buf = new byte[1024];
                int len  = 0;
                while((len = is.read(buf,0, buf.length)) > 0 ) {
                    fout.write(buf, 0, len );
                }
                // Shared through a content Uri from the package's ".provider" authority with read
                // permission granted, since other apps cannot read files in getFilesDir directly.
                Uri imageUri = FileProviderWrapper.getUriForFile(this.getApplicationContext(),getPackageName() + ".provider", file);
                localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                localIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            }catch (Exception e) {
                return null;
            }
            return localIntent;

        }

        return null;
    }

    private Intent createShareChooser(int paramInt)
    {
        if (shareAllowed)
        {
            Intent localIntent = buildShareIntent(paramInt);
            if (localIntent != null)
            {
                return Intent.createChooser(localIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    private String getPhotoAssetPath(int position)
    {
        String[] arrayOfString = getResources().getStringArray(R.array.Gallery94830_photo_files);
        // An empty entry counts as missing, compared by reference, so only the shared literal from
        // the resource array matches.
        if ((position >= 0) && (position < arrayOfString.length) && (arrayOfString[position] != ""))
        {
            return "Gallery94830/gallery_3/" + arrayOfString[position];
        }
        return "";
    }

    private void setWallpaper(int position)
    {
        if (!wallpaperAllowed) {
            return;
        }
        // Older devices set the wallpaper directly unless the chooser is forced
        if ((Build.VERSION.SDK_INT < 9) && (!ChooserFallback.isAvailable())) {
            String str = getPhotoAssetPath(position);
            if (str != "")
            {
                try (InputStream inputStream = getResources().getAssets().open(str))
                {
                    // Marked pending before setStream so the WALLPAPER_CHANGED broadcast that
                    // setStream triggers is recognised and toasted; cleared again if opening the
                    // asset fails.
                    wallpaperPending = true;
                    WallpaperManager.getInstance(this).setStream(inputStream);
                    getActivityTitleForAnalytics();
                }
                catch (IOException localIOException)
                {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }
        // Newer devices export the photo to shared storage and offer a "set as" chooser instead.
        setWallpaperViaChooser(position);
    }

    private void setWallpaperViaChooser(int position)
    {
        if (!wallpaperAllowed) {
            return;
        }
        String str1 = getPhotoAssetPath(position);
        if (str1 == "") {
            return;
        }
        // Passes wallpaperAllowed, which is always true here because of the check above, so the
        // export is named "wallpaper".
        Uri localUri = exportPhotoUri(position, wallpaperAllowed);
        if (localUri == null) {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
        }
        File file = new File(localUri.getPath());
        Uri uriImage = findOrInsertMediaUri(this, file);

        if(uriImage != null) {
            Intent localIntent = new Intent("android.intent.action.ATTACH_DATA");
            localIntent.setDataAndType(uriImage, "image/*");
            localIntent.putExtra("mimeType", "image/*");
            localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent localIntent2 = Intent.createChooser(localIntent, getString(R.string.set_as_chooser_title));
            // FLAG_ACTIVITY_NEW_TASK makes the picked app open in its own task.
            localIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try {
                startActivity(localIntent2);
            } catch (ActivityNotFoundException noSetWallpaperActivities) {
                // Without any app that handles ATTACH_DATA, falls back to ChooserFallback when
                // available, and otherwise sets the wallpaper directly from the asset as on older
                // devices.
                if (ChooserFallback.isAvailable()) {
                    ChooserFallback.show(this);
                } else {
                    try {
                        if (str1 != "") {
                            try (InputStream localInputStream = getResources().getAssets().open(str1)) {
                                wallpaperPending = true;
                                WallpaperManager.getInstance(this).setStream(localInputStream);
                                getActivityTitleForAnalytics();
                            } catch (IOException localIOException) {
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
    public final void onPageScrollStateChanged(int paramInt) {}

    /**
     * While scrolling, both the current page and the one coming into view are updated so their
     * caption state matches captionsShown.
     */
    @Override
    public final void onPageScrolled(int position, float paramFloat, int positionOffsetPixels)
    {
        refreshFragmentAt(position, captionsShown, false);
        refreshFragmentAt(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageSelected(int paramInt)
    {
        // A page change clears the view pager's current photo view before the new page is refreshed.
        viewPager.currentPhotoView = null;
        refreshFragmentAt(paramInt, captionsShown, false);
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
     * Maps the unpinned detail styles to their pinned counterparts; every other style is returned
     * unchanged.
     */
    @Override
    protected int getDetailOverridesResId()
    {
        int i = super.getDetailOverridesResId();
        if (i == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            i = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (i == R.style.DetailOverrides_UnpinnedNoImage) {
            i = R.style.DetailOverrides_PinnedNoImage;
        }
        return i;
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
        int position = viewPager.getCurrentItem();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        // Group ids match those given in onCreateContextMenu: 1 sets the wallpaper and 3 shares;
        // group 2 is consumed without action.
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

        if (bundle != null) {
            // Captions are shown by default when the saved state has no stored value.
            this.captionsShown = bundle.getBoolean("CaptionState", true);
        } else {
            this.captionsShown = this.captionsAllowedByDefault;
        }
        this.captionStore = CaptionStore.getInstance(this);

        // Registered here and unregistered in onDestroy so the receiver lives exactly as long as
        // the activity.
        IntentFilter localIntentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        registerReceiver(this.wallpaperReceiver, localIntentFilter);

        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = ((PhotoViewPager)findViewById(R.id.pager));
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the margin is 16 dp converted to pixels, e.g.
        // 32 px at density 2.0.
        this.viewPager.setPageMargin((int)TypedValue.applyDimension( 1, 16.0F, getResources().getDisplayMetrics()));

        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);

        // The local selectedIndex hides the field of the same name, which stays -1; an index of -1
        // or no extras keeps the first page.
        if (this.useIntentIndex)
        {
            Bundle localBundle = getIntent().getExtras();
            int selectedIndex;
            if (localBundle != null)
            {
                selectedIndex = localBundle.getInt("index_position", -1);
            } else {
                selectedIndex = -1;
            }
            if (selectedIndex != -1)
            {
                this.viewPager.setCurrentItem(selectedIndex, false);
            }
        }

        AdLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextmenu, View view, ContextMenu.ContextMenuInfo contextmenuinfo)
    {
        super.onCreateContextMenu(contextmenu, view, contextmenuinfo);
        contextmenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperAllowed) {
        contextmenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareAllowed) {
        contextmenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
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
                // 2 is MenuItem.SHOW_AS_ACTION_IF_ROOM.
                shareItem.setShowAsAction(2);
                if (shareItem != null) {
                    shareItem.setShowAsAction(2);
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
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem)
    {
        switch (paramMenuItem.getItemId())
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
                // Flips the caption state. The current page is refreshed with the second argument
                // true, other live pages with false; pages whose weak references were cleared or
                // collected are skipped and pick the state up when recreated.
                this.captionsShown ^= true;
                int j = this.viewPager.getCurrentItem();
                refreshFragmentAt(j, this.captionsShown, true);
                for (int k = 0; k < this.pagerAdapter.getCount(); k++)
                {
                    PhotoPagerAdapter adapter = this.pagerAdapter;
                    Fragment fragment = null;
                    WeakReference<Fragment> reference = adapter.fragmentRefs.get(k);
                    if (reference != null) {
                        fragment = reference.get();
                    }
                    PhotoViewerFragment localPhotoViewerFragment = (PhotoViewerFragment) fragment;
                    if ((k != j) && (localPhotoViewerFragment != null)) {
                        localPhotoViewerFragment.setCaptionsVisible(this.captionsShown, false);
                    }
                }
                return true;
        }
        return super.onOptionsItemSelected(paramMenuItem);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // 0 is PERMISSION_GRANTED; an empty result array means the request was cancelled, so
        // nothing happens.
        if ((grantResults.length > 0) && (grantResults[0] == 0)) {
            setWallpaper(this.viewPager.getCurrentItem());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle paramBundle)
    {
        // Restores the caption state before super so fragments restored by super see the saved
        // value.
        if (paramBundle != null) {
            this.captionsShown = paramBundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(paramBundle);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle paramBundle)
    {
        super.onSaveInstanceState(paramBundle);
        if (paramBundle != null)
        {
            paramBundle.putBoolean("CaptionState", this.captionsShown);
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
        setContentView(R.layout.photo_main);
    }
}
