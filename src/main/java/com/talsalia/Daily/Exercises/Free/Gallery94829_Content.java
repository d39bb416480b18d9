package com.talsalia.Daily.Exercises.Free;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.content.res.AssetManager;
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
import android.support.v4.view.ViewPager;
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

public class Gallery94829_Content extends AndromoActivity implements ViewPager.OnPageChangeListener
{
  PhotoViewPager viewPager;
  PhotoPagerAdapter pagerAdapter;

  private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
  private int storageRequestCode;
  int currentIndex = -1;

  /**
   * Set this member to true to have the index of the photo within the ViewPager set with the
   * value passed within the index_position extra value with the calling Intent.
   */
  private boolean useIntentIndex = true;

  /**
   * When true, the "Set as wallpaper" menu option is shown in the context menu
   * and on the options menu.
   */
  private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();

  /**
   * Set this member to true to show the "Share" menu item and context menu item and enable
   * sharing the current photo.
   */
  private boolean shareEnabled = true;

  /**
   * Set this member to true to show the "Show/Hide Caption" option on the options menu,
   * which lets the user toggle photo captioning.
   */
  private boolean captionsDefault = true;

  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
  private boolean wallpaperPending = false;

  private boolean captionsVisible = captionsDefault;

  private CaptionStore photoHelper = null;


  /**
   * Saves the given photo under the app's folder in the Pictures directory and asks the
   * media scanner to pick it up.
   * @param photoIndex The index of the item to be saved to the Pictures directory.
   * @param forWallpaper True to save the photo under the base name "wallpaper".
   * @return {@link android.net.Uri} to the saved item (the URI will have a file scheme),
   *   or null if no path could be built for the photo or the copy failed.
   */
  @SuppressLint("InlinedApi")
  private Uri saveToPictures(int photoIndex, boolean forWallpaper)
  {
    String photoPath = getPhotoPath(photoIndex);
    Uri uri;

    String baseName;
    String extension;

    // Generate the unique file path on the target storage device...
    if (photoPath != "")
    {
      uri = Uri.parse(photoPath);
      if (uri != null)
      {
        String lastSegment = uri.getLastPathSegment();
        extension = lastSegment.substring(lastSegment.lastIndexOf("."));
        if (forWallpaper)
        {
          if (lastSegment != null && !"".equals(lastSegment))
          {
            extension = lastSegment.substring(lastSegment.lastIndexOf("."));
            baseName = "wallpaper";
          }
          else
          {
            baseName = "wallpaper";
            extension = ".jpg";
          }
        }
        else
        {
          if (lastSegment != null && !"".equals(lastSegment))
          {
            baseName = lastSegment;
          }
          else
          {
            baseName = "image";
            extension = ".jpg";
          }
        }
      }
      else
      {
        return null;
      }
    }
    else
    {
      return null;
    }

    // Automatically create the parent collection if it doesn't exist...
    File pictureFolder;
    // Before Froyo there is no public Pictures directory API, so the same location is built from
    // the storage root.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
      pictureFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Daily Exercises Free");
    } else {
      pictureFolder = new File(Environment.getExternalStorageDirectory() +
          File.separator + "Pictures" +
          File.separator + "Daily Exercises Free");
    }
    if (!pictureFolder.exists())
    {
      //noinspection ResultOfMethodCallIgnored
      pictureFolder.mkdirs();
    }

    // Determine if the file already exists.  If so, create a new uniquely-named version...
    String destPath = pictureFolder.getAbsolutePath();

    String filePath = null;
    if (destPath != null)
    {
      filePath = uniqueFilePath(destPath, baseName, extension);
    }

    if (filePath != null)
    {
      uri = Uri.parse(filePath);
    }
    else
    {
      uri = null;
    }

    File file = null;

    if (uri != null)
    {
      file = new File(uri.getPath());
    }

    // Copy the asset file to the created file location...
    if (file != null)
    {
      try
      {
        AssetFileDescriptor assetFd = getResources().getAssets().openFd(photoPath);

        copyAssetToFile(assetFd, file);

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        // Asks the media scanner to index the new file so it appears in gallery apps.
        sendBroadcast(intent);
      }
      catch (IOException e)
      {
        e.printStackTrace();
        // A partial copy is removed, and nothing is offered in its place.
        file.delete();
        uri = null;
      }
    }

    return uri;
  }

  /**
   * Looks up the image row whose DATA column equals the absolute path. If there is none but the
   * file exists, a row is inserted for it. Returns null when the file does not exist either.
   */
  private static Uri getMediaUri(Context context, File file)
  {
    String filePath = file.getAbsolutePath();
    try (Cursor cursor = context.getContentResolver().query(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        new String[] { MediaStore.Images.Media._ID },
        MediaStore.Images.Media.DATA + "=? ",
        new String[] { filePath }, null)) {
      // With several matching rows, only the first is used.
      if (cursor != null && cursor.moveToFirst()) {
        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
      } else if (file.exists()) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        return context.getContentResolver().insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      } else {
        return null;
      }
    }
  }

  /**
   * Generate a unique file URI for an item to be saved to an external storage folder.  This will
   * permit the user to save the item without overwriting an existing file.
   * @param directoryPath The path to the directory.
   * @param baseName The base filename, not including the extension.
   * @param extension The extension for the filename, including the '.'.
   * @return The unique file URI for the file based on the given name, location and extension.
   */
  private static String uniqueFilePath(String directoryPath, String baseName, String extension)
  {
    File file = new File(directoryPath, baseName + extension);
    int num = 0;
    while (file.exists())
    {
      // Appends a counter until the name is free, e.g. with wallpaper.jpg and wallpaper1.jpg
      // already present the result is wallpaper2.jpg; existing files are never overwritten.
      file = new File(directoryPath, baseName + ++num + extension);
    }

    // Returned with a file scheme; callers parse it and use only getPath() to reach the file.
    return "file://" + directoryPath + File.separator + file.getName();
  }

  /**
   * Request permission to write to storage if needed, then set the current photo as the wallpaper.
   */
  private void requestStorageAndSetWallpaper()
  {
    final String[] requiredPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // The code 2 must match the case in onRequestPermissionsResult that resumes setting the
    // wallpaper.
    this.storageRequestCode = 2;
    // Determine if the app has already been granted the permission to perform this operation...
    if (android.support.v4.content.ContextCompat.checkSelfPermission(
        Gallery94829_Content.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
        PackageManager.PERMISSION_GRANTED)
    {
      // If the user has declined permission, explain the requested permission to the user and
      // then attempt to request it again...
      if (ActivityCompat.shouldShowRequestPermissionRationale(this,
          Manifest.permission.WRITE_EXTERNAL_STORAGE))
      {
        DialogInterface.OnClickListener go_listener =
            new DialogInterface.OnClickListener() {
              @Override
              public final void onClick(DialogInterface dialogInterface, int which)
              {
                if (which == DialogInterface.BUTTON_POSITIVE)
                {
                  ActivityCompat.requestPermissions(Gallery94829_Content.this,
                      requiredPermissions,
                      Gallery94829_Content.this.storageRequestCode);
                }
              }
            };

        showMessageDialog(getString(R.string.file_save_permission_request), go_listener);
      }
      else
      {
        // Request the write storage permission for the app.
        ActivityCompat.requestPermissions(Gallery94829_Content.this,
            requiredPermissions,
            2);
      }
    }
    else
    {
      // If the permission has been granted previously, set the current photo as the wallpaper...
      setWallpaper(viewPager.getCurrentItem());
    }
  }

  /**
   * Indexes outside the adapter are ignored, so callers may pass position + 1 on the last page.
   */
  private void updateFragment(int index, boolean value, boolean animate)
  {
    PhotoViewerFragment fragment;
    if (index >= 0 && index < pagerAdapter.getCount())
    {
      // instantiateItem returns the fragment already attached for this position if there is one.
      // It also refreshes that position's weak reference.
      fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, index);
      if (fragment != null)
      {
        fragment.setCaptionsVisible(value, animate);
      }
    }
  }

  @Override
  public final void onPageSelected(int position)
  {
    // Apply the current caption state to the page at the given position...
    viewPager.currentPhotoView = null;
    updateFragment(position, captionsVisible, false);
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
    // Apply the current caption state to the page and the one after it.
    updateFragment(position, captionsVisible, false);
    // While scrolling, the next page is partly visible, so it gets the caption state as well as
    // the current page.
    updateFragment(position + 1, captionsVisible, false);
  }


  @Override
  public final void onPageScrollStateChanged(int position)
  {
  }

  /**
   * Copies the photo to the app's files directory and builds a send intent for it, served
   * through the app's file provider.
   * @param currentIndex The index of the current photo to be shared.
   * @return A share intent that can be launched with a call to startActivity(), or null if
   *   sharing is disabled or the photo could not be copied.
   */

  @SuppressLint("InlinedApi")
  private Intent createShareIntent(int currentIndex)
  {
    if (shareEnabled)
    {
      // Create the new Intent using the 'Send' action.
      Intent share = new Intent(Intent.ACTION_SEND);

      // Set the MIME type
      share.setType("image/*");

      String photoPath = getPhotoPath(currentIndex);
      if (photoPath != "") {
        String extension = photoPath.substring(photoPath.lastIndexOf("."));
        // The destination name is the current time in milliseconds plus the photo's extension,
        // e.g. 12345 and ".png" give "12345.png".
        String destFileName = (System.currentTimeMillis()) + extension;
        File destFile = new File(getFilesDir(), destFileName);
        AssetManager assetManager = getAssets();
        try (InputStream in = assetManager.open(photoPath);
             FileOutputStream fileOutputStream = new FileOutputStream(destFile)) {
          byte[] buffer = new byte[1024];
          int read = 0;
          // Copies until read returns 0 or -1 (end of stream).
          while ((read = in.read(buffer, 0, 1024)) > 0) {
            fileOutputStream.write(buffer, 0, read);
          }
          // The authority is the package name plus ".provider"; it must match the provider that
          // serves files under getFilesDir().
          Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(),
              getPackageName() + ".provider", destFile);
          // Grants the receiving app read access to the content URI for this intent only.
          share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          // Add the Uri of the saved file to the Intent and return it.
          share.putExtra(Intent.EXTRA_STREAM, uri);
          return share;
        } catch (Exception e) {
          return null;
        }
      } else {
        return null;
      }
    }
    else
    {
      return null;
    }
  }

  private Intent createShareChooser(int currentIndex)
  {
    if (shareEnabled)
    {
      Intent share = createShareIntent(currentIndex);
      if (share != null)
      {
        // Return the chooser interface.
        return Intent.createChooser(share, getString(R.string.share_using));
      }
      else
      {
        return null;
      }
    }
    else
    {
      return null;
    }
  }

  /**
   * Copy the specified asset file to the given target file.
   */
  private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File targetFile)
      throws IOException
  {
    InputStream inputStream = null;
    OutputStream outputStream = null;

    try
    {
      // Open the input stream and output stream...
      inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
      outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));

      // Copy the data from the input stream to the output stream...
      byte[] buffer = new byte[8192];
      int bytesRead;
      // read returns -1 only at end of stream; a read of 0 bytes keeps looping.
      while ((bytesRead = inputStream.read(buffer)) != -1)
      {
        outputStream.write(buffer, 0, bytesRead);
      }
    }
    catch (IOException ioEx)
    {
      ioEx.printStackTrace();
      // Rethrown after logging so saveToPictures skips the media scan for a failed copy.
      throw ioEx;
    }
    finally
    {
      try
      {
        // Close the streams if they were assigned...
        if (inputStream != null)
        {
          inputStream.close();
        }

        if (outputStream != null)
        {
          outputStream.close();
        }
      }
      catch (IOException ioEx)
      {
        ioEx.printStackTrace();
        throw ioEx;
      }
    }
  }

  private void showMessageDialog(String message, DialogInterface.OnClickListener clickListener)
  {
    new android.support.v7.app.AlertDialog.Builder(this)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, clickListener)
        .setNegativeButton(android.R.string.cancel, clickListener)
        .create()
        .show();
  }

  /**
   * Return the photo path to the photo with index photoIndex. Returns "" if index is out of
   * range within the Gallery94829_photo_files resource string array, or if its entry is empty.
   */
  private String getPhotoPath(int photoIndex)
  {
    Resources res = getResources();
    String[] photoPaths = res.getStringArray(R.array.Gallery94829_photo_files);

    // Prefixes the asset folder, e.g. an entry "a.jpg" becomes "Gallery94829/gallery_2/a.jpg";
    // out-of-range indexes yield "".
    return ((photoIndex < 0) || (photoIndex >= photoPaths.length) || (photoPaths[photoIndex] == ""))
        ? ""
        : "Gallery94829/gallery_2/" + photoPaths[photoIndex];
  }

  private void setWallpaper(int photoIndex)
  {
    if (wallpaperEnabled)
    {
      // Before Gingerbread, unless the chooser is preferred, the wallpaper is set directly with the
      // WallpaperManager; otherwise the "Set as" chooser is offered.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ChooserFallback.isAvailable()) {
        setAsWallpaper(photoIndex);
      } else {
        String photoPath = getPhotoPath(photoIndex);
        if (photoPath != "") {
          // Stream the asset straight into the WallpaperManager...
          try (InputStream inputStream = getResources().getAssets().open(photoPath)) {
            // Set before setStream so the wallpaper-changed receiver shows the success toast only
            // for a change this activity started. It is cleared again on failure so a later
            // outside change shows no toast.
            wallpaperPending = true;
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            wallpaperManager.setStream(inputStream);

            getActivityTitleForAnalytics();
          } catch (IOException e) {
            wallpaperPending = false;

            // Display a toast on failure...
            Toast errorToast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
            errorToast.show();
          }
        }
      }
    }
  }

  /**
   * Methods for setting the current image as the wallpaper for the device.
   */
  @SuppressLint("InlinedApi")
  private void setAsWallpaper(int photoIndex)
  {
    if (wallpaperEnabled)
    {
      String photoPath = getPhotoPath(photoIndex);
      if (photoPath != "") {
        // Inside this branch wallpaperEnabled is true, so the copy is always saved under the base
        // name "wallpaper".
        Uri uri = saveToPictures(photoIndex, wallpaperEnabled);
        if (uri == null) {
          Toast errorToast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
          errorToast.show();
          return;
        }
        int permissionFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;

        // Look up (or register) the saved file in the media store, then offer the "Set as" chooser...
        Uri mediaUri = getMediaUri(this, new File(uri.getPath()));
        if (mediaUri != null) {
          Intent intentWallpaper = new Intent(Intent.ACTION_ATTACH_DATA);
          intentWallpaper.setDataAndType(mediaUri, "image/*");
          intentWallpaper.putExtra("mimeType", "image/*");
          intentWallpaper.addFlags(permissionFlags);

          Intent wallpaperChooser = Intent.createChooser(intentWallpaper,
              getString(R.string.set_as_chooser_title));
          // The chooser is started in a new task.
          wallpaperChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

          getActivityTitleForAnalytics();

          try {
            // When no activity can handle the chooser, a fallback dialog or a direct
            // WallpaperManager set is used instead.
            startActivity(wallpaperChooser);
          } catch (ActivityNotFoundException noActivityEx) {
            // No activity can handle the chooser: show the fallback if wanted, otherwise set the
            // wallpaper directly...
            if (ChooserFallback.isAvailable()) {
              ChooserFallback.show(this);
            } else {
              try {
                if (photoPath != "") {
                  try (InputStream inputStream = getResources().getAssets().open(photoPath)) {
                    wallpaperPending = true;
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    wallpaperManager.setStream(inputStream);

                    getActivityTitleForAnalytics();
                  } catch (IOException e) {
                    wallpaperPending = false;

                    // Display a toast on failure...
                    Toast errorToast =
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                    errorToast.show();
                  }
                }
              }
              catch (NullPointerException npEx) {
                // Ignored on purpose...
              }
            }
          }
        }
      }
    }
  }

  final class WallpaperChangeReceiver extends BroadcastReceiver
  {
    private WallpaperChangeReceiver()
    {
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
      // ACTION_WALLPAPER_CHANGED also arrives for changes made by other apps, so the toast is
      // shown only while a change from this activity is pending. Clearing the flag makes it show
      // once per change.
      if (wallpaperPending)
      {
        Toast successToast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
        successToast.show();
        wallpaperPending = false;
      }
    }
  }

  /**
   * Overridden AndromoActivity interface.
   */

  @Override
  public void onRequestPermissionsResult(int requestCode,
      String[] permissions,
      int[] grantResults)
  {
    // Analyze the request code to determine which operation has granted (or denied) permission...
    switch (requestCode)
    {
      // Request code 2 is the storage request from requestStorageAndSetWallpaper. When granted,
      // the wallpaper is set for the page shown at that moment, not necessarily the page current
      // when the request was made.
      case 2:
      {
        // If request is cancelled, the result array is empty.
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
          // Set the current photo as the wallpaper...
          setWallpaper(viewPager.getCurrentItem());
        }
        break;
      }
      default:
      {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
    }
  }

  /**
   * Reference to enclosing AndromoActivity methods...
   */

  @Override
  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Gallery94829_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics()
  {
    return "Photo";
  }

  @Override
  protected int getDetailOverridesResId()
  {
    int parentId = super.getDetailOverridesResId();

    //noinspection ResourceType
    if (parentId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
    {
      parentId = R.style.DetailOverrides_PinnedWithBackgroundImage;
    }
    //noinspection ResourceType
    else if (parentId == R.style.DetailOverrides_UnpinnedNoImage)
    {
      parentId = R.style.DetailOverrides_PinnedNoImage;
    }

    return parentId;
  }

  @Override
  protected boolean getHandleCustomWindowColor()
  {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray()
  {
    Resources r = getResources();
    return r.getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity()
  {
    return true;
  }

  @Override
  protected boolean isParentReachable()
  {
    return Gallery94829_Content.navigationHelper.isParentReachable(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled()
  {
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
    // Act on the photo currently shown by the pager...
    int currentItem = viewPager.getCurrentItem();
    // The pager's current item is never -1 in practice, but only this check guards the index used
    // below.
    if (currentItem != -1)
    {
      switch (item.getGroupId())
      {
        case 1: // Wallpaper setting...
        {
          if (wallpaperEnabled)
          {
            requestStorageAndSetWallpaper();
          }
          return true;
        }
        case 2:
        {
          // Do nothing for now.
          return true;
        }
        case 3:
        {
          if (shareEnabled)
          {
            Intent shareIntent = createShareChooser(currentItem);
            if (shareIntent != null)
            {
              startActivity(shareIntent);
            }
          }
          return true;
        }
        default:
        {
          return super.onContextItemSelected(item);
        }
      }
    }
    else
    {
      return super.onContextItemSelected(item);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setToolbarTitle(R.string.Gallery94829_activity_title);

    // A restored state without the key defaults to shown; a fresh start uses captionsDefault.
    captionsVisible =
        savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true)
            : captionsDefault;

    photoHelper = CaptionStore.getInstance(this);

    // Setup the receiver for shared wallpaper change actions (used for processing
    // feedback after setting a wallpaper image)...
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered here and unregistered in onDestroy. The two calls must stay paired, or the
    // receiver leaks or unregistering throws.
    registerReceiver(wallpaperReceiver, filter);

    // Create the adapter that will return a fragment for each photo.
    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

    // Set up the ViewPager with the photo adapter.
    this.viewPager = (PhotoViewPager) findViewById(R.id.pager);
    // The 16dp page gap is converted to pixels, e.g. 32px at a display density of 2.0.
    this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
        getResources().getDisplayMetrics()));
    this.viewPager.setAdapter(pagerAdapter);
    this.viewPager.setOnPageChangeListener(this);

    // Start at the photo whose index was passed in the launching intent, if any...
    if (useIntentIndex)
    {
      int index;
      Bundle intentArgs = getIntent().getExtras();
      if (intentArgs != null)
      {
        // -1 means no index was passed, and the pager keeps its first page.
        index = intentArgs.getInt("index_position", -1);
      }
      else
      {
        index = -1;
      }

      if (index != -1)
      {
        this.viewPager.setCurrentItem(index, false);
      }
    }

    // Ads may now be displayed, so load them...
     AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout),
          AdSettings.Placement.CONTENT);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
    super.onCreateContextMenu(menu, v, menuInfo);

    menu.setHeaderTitle(R.string.photo_context_menu_title);

    if (wallpaperEnabled)
    {
      // The group ids 1 (wallpaper) and 3 (share) are the values switched on in
      // onContextItemSelected. Item and order ids are always 0.
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    }
    if (shareEnabled)
    {
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
    if (menu != null)
    {
      // Remove the caption menu item if captions are disabled..
      if (!captionsDefault)
      {
        // captionsDefault also decides whether the caption toggle is offered at all.
        menu.removeItem(R.id.captions);
      }
      if (!wallpaperEnabled)
      {
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }

    // Add the share action item when sharing is enabled.
    if (shareEnabled)
    {
      MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
      if (shareItem != null)
      {
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      }

      if (shareItem != null)
      {
        // Show this item as a toolbar button...
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      }

      // Set an icon on the share item...
      if (shareItem != null)
      {
        shareItem.setIcon(R.drawable.ic_share_black_24dp);
      }
    }

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDelayedAdLoad()
  {
    super.onDelayedAdLoad();
    // Ads may now be displayed, so load them...
    AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout),
        AdSettings.Placement.CONTENT);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    int itemId = item.getItemId();
    switch (itemId)
    {
      case R.id.share:
        Intent shareIntent = createShareChooser(viewPager.getCurrentItem());
        if (shareIntent != null)
        {
          startActivity(shareIntent);
        }
        return true;
      case R.id.set_as_wallpaper:
        requestStorageAndSetWallpaper();
        return true;
      case R.id.captions:
        // Toggle the state...
        captionsVisible = !captionsVisible;
        // Apply the new caption state to the current photo...
        int currentItem = viewPager.getCurrentItem();
        updateFragment(currentItem, captionsVisible, true);

        // Apply the new caption state to the other fragments still referenced by the adapter...
        for (int i = 0; i < pagerAdapter.getCount(); ++i)
        {
          Fragment cachedFragment = null;
          // Entries can be missing or cleared. Those pages are skipped and pick up captionsVisible
          // when they are created, since getItem passes it in.
          WeakReference<Fragment> fragmentWeakRef = pagerAdapter.fragments.get(i);
          if (fragmentWeakRef != null)
          {
            cachedFragment = fragmentWeakRef.get();
          }
          PhotoViewerFragment fragment = (PhotoViewerFragment) cachedFragment;
          if (i != currentItem && fragment != null)
          {
            fragment.setCaptionsVisible(captionsVisible, false);
          }
        }
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onPause()
  {
    super.onPause();
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    if (savedInstanceState != null)
    {
      captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    }
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState)
  {
    super.onSaveInstanceState(savedInstanceState);
    if (savedInstanceState != null)
    {
      // "CaptionState" is the same key read in onCreate and onRestoreInstanceState.
      savedInstanceState.putBoolean("CaptionState", captionsVisible);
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

  /**
   * A {@link android.support.v4.app.FragmentStatePagerAdapter} that returns a fragment representing
   * an object in the collection.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
  {
    Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

    public PhotoPagerAdapter(FragmentManager fm)
    {
      super(fm);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object)
    {
      super.destroyItem(container, position, object);

      WeakReference<Fragment> fragmentWeakRef = fragments.get(position);
      if (fragmentWeakRef != null)
      {
        // Only the referent is cleared; the map entry stays, so readers must expect a reference
        // whose get() returns null.
        fragmentWeakRef.clear();
      }
    }

    @Override
    public final int getCount()
    {
      // Return the number of photos available (use the number of photo filenames to determine
      // this; the names themselves are not needed here).
      Resources r = getResources();
      String[] photos = r.getStringArray(R.array.Gallery94829_photo_files);
      // The page count comes only from the photo files array.
      return photos.length;
    }

    @Override
    public final Fragment getItem(int i)
    {
      Resources r = getResources();
      String[] photos = null;
      String[] titles = null;
      String[] captions = null;
      if (r != null)
      {
        photos = r.getStringArray(R.array.Gallery94829_photo_files);
        titles = r.getStringArray(R.array.Gallery94829_photo_titles);
        captions = r.getStringArray(R.array.Gallery94829_photo_captions);

        if ((photos != null) && (titles != null) && (captions != null))
        {
          // Titles and captions are indexed by the same position as photos, so the three arrays
          // must be the same length or larger.
          return PhotoViewerFragment.newInstance(
              "Gallery94829/gallery_2/" + photos[i],
              titles[i],
              captions[i],
              captionsVisible,
              photoHelper);
        }
        else
        {
          return null;
        }
      }
      else
      {
        return null;
      }
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position)
    {
      Object fragment = super.instantiateItem(container, position);
      if (fragment != null)
      {
        PhotoViewerFragment thisFragment = (PhotoViewerFragment) fragment;

        // Put a weak reference for the fragment into the cached list so we can (weakly) refer to it...
        WeakReference<Fragment> fragmentWeakRef = fragments.get(position);
        if (fragmentWeakRef != null)
        {
          fragmentWeakRef.clear();
        }
        // Only weak references are kept, so this map never keeps a fragment alive after the state
        // adapter has released it. Any older reference for the same position is cleared first.
        fragments.put(position, new WeakReference<Fragment>(thisFragment));
      }
      return fragment;
    }
  }

}
