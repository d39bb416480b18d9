/*
 * Shows a swipeable gallery of photos bundled as assets, whose file names, titles and captions
 * come from three parallel string arrays. PhotoPagerAdapter builds one PhotoViewerFragment per
 * index and keeps weak references to the live ones, so caption toggles from the options menu and
 * page-change callbacks can reach fragments already created. The current page can be shared
 * through a temporary private copy exposed by a file provider, or set as wallpaper: storage
 * permission is checked first, then the asset is copied to public Pictures, looked up or added in
 * the media store and handed to a "set as" chooser, with direct WallpaperManager use as a
 * fallback. A wallpaper-changed receiver shows a success toast only while a direct wallpaper set
 * is pending.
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
import android.support.v4.view.ViewPager;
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

public class Gallery94831_Content extends AndromoActivity implements ViewPager.OnPageChangeListener
{
	/**
	 * Static, so one helper is shared by every instance of this activity; here it only answers
	 * whether the parent screen is reachable.
	 */
	private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
	PhotoViewPager pager;
	PhotoPagerAdapter photoAdapter;
	int selectedIndex = -1;

	// Whether to show the specific initial position on load
	private boolean showInitialPosition = true;

	// Wallpaper variables
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	/**
	 * Gates the share entries in both menus and both share-intent builders; nothing in this class
	 * changes it.
	 */
	private boolean shareEnabled = true;
	/**
	 * Starting caption visibility when no saved state exists; when false the captions item is also
	 * removed from the options menu.
	 */
	private boolean captionsDefault = true;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it listens only while this activity
	 * exists.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
	/**
	 * Set to 2 each time setWallpaperWithPermission runs, which matches the literal 2 that
	 * onRequestPermissionsResult checks.
	 */
	private int permissionRequestCode;
	/**
	 * True only between a direct WallpaperManager.setStream call and either the next
	 * wallpaper-changed broadcast or an IOException, so sets done through the chooser produce no
	 * toast here.
	 */
	private boolean wallpaperPending = false;

	final class WallpaperChangedReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			// Wallpaper changes made elsewhere arrive while the flag is false and are ignored;
			// resetting it limits the toast to one per direct set.
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	// Caption variables
	private boolean captionsVisible = captionsDefault;
	/**
	 * Obtained in onCreate and handed to each new fragment in getItem; null before onCreate.
	 */
	private CaptionStore captionStore = null;

	/**
	 * Creates fragments on demand from the asset arrays; FragmentStatePagerAdapter may destroy and
	 * recreate them, so photoFragments holds weak references keyed by page index that are cleared
	 * on destroy and replaced on every instantiate.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		Map<Integer, WeakReference<Fragment>> photoFragments = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);
			// Clearing the reference makes later lookups for a destroyed page yield null, so the
			// caption loop in onOptionsItemSelected skips it; the map entry itself stays.
			WeakReference<Fragment> fragmentReference = photoFragments.get(position);
			if (fragmentReference != null) fragmentReference.clear();
		}

		@Override
		public final int getCount()
		{
			// Page count is the file-name array length; titles and captions are read with the same
			// position, so they need at least as many entries.
			return getResources().getStringArray(R.array.Gallery94831_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position)
		{
			Resources res = getResources();
			if (res != null)
			{
				String[] photoFiles = res.getStringArray(R.array.Gallery94831_photo_files);
				String[] photoTitles = res.getStringArray(R.array.Gallery94831_photo_titles);
				String[] photoCaptions = res.getStringArray(R.array.Gallery94831_photo_captions);
				if (photoFiles != null && photoTitles != null && photoCaptions != null) {
					// The path uses the same asset folder as getPhotoAssetPath, and each new
					// fragment starts with the activity's current caption setting, so pages
					// created after a toggle already match it.
					return PhotoViewerFragment.newInstance(
							"Gallery94831/gallery_4/" + photoFiles[position],
							photoTitles[position],
							photoCaptions[position],
							captionsVisible,
							captionStore);
				}
			}
			// Reached when resources or any of the three arrays are unavailable.
			return null;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position)
		{
			// The superclass returns the fragment already attached for this position or builds one
			// through getItem; either way the weak reference is refreshed, which is how
			// refreshPhotoFragment reaches a page's fragment.
			Object itemObject = super.instantiateItem(container, position);
			if (itemObject != null)
			{
				PhotoViewerFragment fragment = (PhotoViewerFragment) itemObject;
				WeakReference<Fragment> fragmentReference = photoFragments.get(position);
				if (fragmentReference != null) fragmentReference.clear();
				photoFragments.put(position, new WeakReference<Fragment>(fragment));
			}
			return itemObject;
		}
	}

	/**
	 * Copies the photo to public storage, gets a media-store Uri for it and launches a chooser for
	 * ACTION_ATTACH_DATA so another app applies it. If no activity handles the chooser,
	 * ChooserFallback is shown when available, otherwise the asset is streamed straight into
	 * WallpaperManager.
	 */
	private void setWallpaperViaChooser(final int photoIndex)
	{
		if (wallpaperEnabled)
		{
			String photoPath = getPhotoAssetPath(photoIndex);
			if (photoPath != "")
			{
				// With true, the copy is named wallpaper plus the asset's extension, numbered when
				// such a file already exists.
				Uri resultUri = saveImage(photoIndex, wallpaperEnabled);
				if (resultUri == null)
				{
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}
				// The receiving app is given this content Uri and read/write grants on it, not the
				// raw file Uri.
				Uri fileUri = insertIntoMediaStore(this, new File(resultUri.getPath()));

				if (fileUri != null)
				{
					Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					attachIntent.setDataAndType(fileUri, "image/*");
					attachIntent.putExtra("mimeType", "image/*");
					attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();
					try { this.startActivity(chooser); }
					catch (ActivityNotFoundException e)
					{
						if (ChooserFallback.isAvailable()) ChooserFallback.show(this);
						else
						{
							try
							{
								if (photoPath != "")
								{
									try (InputStream inputStream = getResources().getAssets().open(photoPath))
									{
										// Set before setStream so the wallpaper-changed broadcast
										// finds the flag raised and shows the success toast.
										wallpaperPending = true;
										WallpaperManager.getInstance(this).setStream(inputStream);
										getActivityTitleForAnalytics();

									}
									catch (IOException exception)
									{
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();


									}
								}
							}
							catch (NullPointerException e1) { }
						}
					}
				}
			}
		}
	}

	/**
	 * Returns a content Uri for the file: the matching row's id appended to the external images
	 * Uri when a row with this absolute path exists, else a newly inserted row holding only the
	 * path, else null when the file is missing. For example, a matching row with id 42 gives
	 * EXTERNAL_CONTENT_URI/42.
	 */
	private static Uri insertIntoMediaStore(Context context, File file)
	{
		String filePath = file.getAbsolutePath();
		try (Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.ImageColumns._ID },
				MediaStore.Images.ImageColumns.DATA + "=? ",
				new String[] { filePath }, null))
		{
			if (cursor != null && cursor.moveToFirst())
			{
				int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				return Uri.withAppendedPath(baseUri, String.valueOf(id));
			}
			else if (file.exists())
			{
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
			else { return null; }
		}
	}

	private static String uniqueFilePath(String filePath, String fileNameBase, String fileNameExtension)
	{
		String fileName = fileNameBase + fileNameExtension;
		int numAdded = 0;
		File outputFile = new File(filePath, fileName);

		while(outputFile.exists()) {
			numAdded++;
			fileName = fileNameBase + numAdded + fileNameExtension;
			outputFile = new File(filePath, fileName);
		}

		return "file://" + filePath + File.separator + fileName;
	}

	/**
	 * Copies the asset at the index into a Daily Exercises Free folder under public Pictures and
	 * asks the media scanner to index it. Returns the copy's file Uri, or null when the index has
	 * no asset path or the copy fails.
	 */
	private Uri saveImage(int photoIndex, boolean isWallpaper)
	{
		Uri imageFileUri = null;
		String photoPath = getPhotoAssetPath(photoIndex);
		String fileName, fileExtension;

		if (photoPath != "")
		{
			Uri uri = Uri.parse(photoPath);
			if (uri != null)
			{
				File imageFile;
				String lastPathSegment = uri.getLastPathSegment();
				// The extension keeps its dot, e.g. photo.png gives .png.
				fileExtension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));

				// Wallpaper copies always use the fixed base name wallpaper with the asset's
				// extension.
				if (isWallpaper)
				{
					if (lastPathSegment != null && !"".equals(lastPathSegment))
					{
						fileExtension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
						fileName = "wallpaper";
					}
					else
					{
						fileName = "wallpaper";
						fileExtension = ".jpg";
					}
				}
				else if (lastPathSegment == null || "".equals(lastPathSegment))
				{
					fileName = "image";
					fileExtension = ".jpg";
				}
				else
				{
					fileName = lastPathSegment;
				}

				File imageDir;
				// From API level 8 the public Pictures directory comes from the framework; older
				// versions build the same location by hand under the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) imageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Daily Exercises Free");
				else imageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Daily Exercises Free");

				// The result of mkdirs is not checked; a failure only shows up later as an
				// IOException during the copy, and then no Uri is returned.
				if (!imageDir.exists()) imageDir.mkdirs();
				String imageDirPath = imageDir.getAbsolutePath();
				String imageFilePath;

				// A numbered name keeps earlier copies from being overwritten.
				if (imageDirPath != null) imageFilePath = uniqueFilePath(imageDirPath, fileName, fileExtension);
				else imageFilePath = null;

				if (imageFilePath != null)
				{
					imageFileUri = Uri.parse(imageFilePath);
					if (imageFileUri != null) imageFile = new File(imageFileUri.getPath());
					else imageFile = null;
				}
				else imageFile = null;

				if (imageFile != null)
				{
					try
					{
						AssetFileDescriptor fileDescriptor = this.getResources().getAssets().openFd(photoPath);
						copyAssetToFile(fileDescriptor, imageFile);
						// The scan broadcast lets the media store and gallery apps see the new
						// file.
						Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageFileUri);
						this.sendBroadcast(scanIntent);
					}
					catch (IOException e) {
						e.printStackTrace();
						// A partial copy is removed, and nothing is offered in its place.
						imageFile.delete();
						imageFileUri = null;
					}

				}
			}
		}
		// Null when the copy failed.
		return imageFileUri;
	}

	/**
	 * Copies the asset in 8 KB chunks until read returns -1 and closes both streams in finally; an
	 * IOException is logged and rethrown so saveImage can delete the partial file and return null.
	 */
	private static void copyAssetToFile(AssetFileDescriptor fileDescriptor, File destinationFile) throws IOException
	{
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try
		{
			byte[] buf = new byte[8192];
			inputStream = new BufferedInputStream(fileDescriptor.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));
			int len;

			while ((len = inputStream.read(buf)) != -1) { outputStream.write(buf, 0, len); }
		}
		catch(IOException e) { e.printStackTrace(); throw e; }
		finally
		{
			try
			{
				if (inputStream != null) inputStream.close();
				if (outputStream != null) outputStream.close();
			}
			catch(IOException e) { e.printStackTrace(); throw e; }
		}
	}

	/**
	 * Sets the current page as wallpaper at once when write-storage permission is held; otherwise
	 * requests it, first showing a rationale dialog when the platform says one is due. After a
	 * grant, onRequestPermissionsResult sets the wallpaper for request code 2.
	 */
	private void setWallpaperWithPermission()
	{
		permissionRequestCode = 2;
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				showMessageDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener()
				{
					@Override
					public final void onClick(DialogInterface dialog, int which)
					{
						// The dialog passes the same listener to both buttons, so only OK leads to
						// a request and Cancel just closes it.
						if (which == DialogInterface.BUTTON_POSITIVE) ActivityCompat.requestPermissions(Gallery94831_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
					}
				});
			}
			else
			{
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
			}
		}
		else { setWallpaper(this.pager.getCurrentItem()); }
	}

	@Override public final void onPageScrollStateChanged(int state) { }
	/**
	 * During a swipe the page at position and the one to its right can both be visible, so both
	 * get the current caption setting without animation; refreshPhotoFragment ignores position + 1
	 * past the last page.
	 */
	@Override public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { refreshPhotoFragment(position, captionsVisible, false); refreshPhotoFragment(position + 1, captionsVisible, false); }
	/**
	 * Clears the pager's current photo view, then applies the caption setting to the page now
	 * selected.
	 */
	@Override public final void onPageSelected(int position) { pager.currentPhotoView = null; refreshPhotoFragment(position, captionsVisible, false); }

	@Override protected String getActivityTitleForAnalytics() { return getString(R.string.Gallery94831_activity_title); }
	@Override protected String getActivityTypeForAnalytics() { return "Photo"; }

	@Override
	protected int getDetailOverridesResId()
	{
		// Maps the two unpinned detail styles to their pinned counterparts and passes every other
		// style through unchanged.
		int superResId = super.getDetailOverridesResId();
		if (superResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) return R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if (superResId == R.style.DetailOverrides_UnpinnedNoImage) return R.style.DetailOverrides_PinnedNoImage;
		else return superResId;
	}

	@Override protected boolean getHandleCustomWindowColor() { return false; }
	@Override public String[] getParentClassNamesArray() { return getResources().getStringArray(R.array.activity_000_classes); }
	@Override protected boolean isDetailActivity() { return true; }
	@Override protected boolean isToolbarEnabled() { return true; }
	@Override protected boolean isParentReachable() { return navigationHelper.isParentReachable(this,"material"); }

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem)
	{
		// Group ids match onCreateContextMenu: 1 sets the wallpaper and 3 shares; group 2 is
		// consumed with no action, and any other group goes to the superclass.
		int photoIndex = this.pager.getCurrentItem();
		if (photoIndex != -1)
		{
			switch (menuItem.getGroupId())
			{
				case 1: { if (wallpaperEnabled) { setWallpaperWithPermission(); } return true; }
				case 2: { return true; }
				case 3:
				{
					if (shareEnabled)
					{
						Intent choiceIntent = createShareChooser(photoIndex);
						if (choiceIntent != null) { this.startActivity(choiceIntent); }
					}
					return true;
				}
			}
		}
		return super.onContextItemSelected(menuItem);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery94831_activity_title);

		// Restore any saved state
		if (savedInstanceState != null) captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		else captionsVisible = captionsDefault;
		// Must be set before the adapter is attached, since getItem passes it to every fragment it
		// builds.
		captionStore = CaptionStore.getInstance(this);

		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		this.pager = (PhotoViewPager) findViewById(R.id.pager);

		// 16 dp converted to pixels for the screen density, e.g. 32 px at density 2.0.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		this.pager.setPageMargin(margin);

		this.pager.setAdapter(photoAdapter);

		// The activity itself takes page events, which keep captions on visible pages in step with
		// the current setting.
		this.pager.setOnPageChangeListener(this);
		
		// An index_position extra opens that page without animation; a missing extra or -1 leaves
		// the pager on its first page.
		if (showInitialPosition)
		{
			Bundle receiveBundle = this.getIntent().getExtras();
			int position = -1;
			if (receiveBundle != null) position = receiveBundle.getInt("index_position", -1);
			if (position != -1) this.pager.setCurrentItem(position, false);
		}

		// The content banner is loaded here and again from onDelayedAdLoad.
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadBanner(this, adLayout, AdSettings.Placement.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, view, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// These group ids are what onContextItemSelected switches on.
		if (wallpaperEnabled) menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		if (shareEnabled) menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null)
		{
			if (!captionsDefault)
			{
				menu.removeItem(R.id.captions);
			}

			if (!wallpaperEnabled)
			{
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		// The share item is added in code with id R.id.share, which onOptionsItemSelected handles,
		// and is always shown as an action with the share icon.
		if (shareEnabled)
		{
			MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (item != null) item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			if (item != null)
			{
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();

		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadBanner(this, adLayout, AdSettings.Placement.CONTENT);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in onCreate.
		this.unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		switch (menuItem.getItemId())
		{
			case R.id.captions:
			{
				// Flips the caption flag, animates the change on the visible page, then applies it
				// without animation to each other page whose fragment is still reachable through
				// its weak reference; pages built later get it in getItem.
				captionsVisible = !captionsVisible;
				int photoIndex = this.pager.getCurrentItem();

				refreshPhotoFragment(photoIndex, captionsVisible, true);

				for (int i = 0; i < photoAdapter.getCount(); i++)
				{
					Fragment fragment = null;
					WeakReference<Fragment> fragmentReference = photoAdapter.photoFragments.get(i);
					if (fragmentReference != null) fragment = fragmentReference.get();
					PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
					if (i != photoIndex && photoFragment != null) photoFragment.setCaptionsVisible(captionsVisible, false);
				}

				return true;
			}
			case R.id.set_as_wallpaper:
			{
				setWallpaperWithPermission();
				return true;
			}
			case R.id.share:
			{
				// If building the share intent fails nothing is started, as on the context-menu path.
				Intent choiceIntent = createShareChooser(pager.getCurrentItem());
				if (choiceIntent != null) { startActivity(choiceIntent); }
				return true;
			}
			default:
			{
				return super.onOptionsItemSelected(menuItem);
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Code 2 is the one used by setWallpaperWithPermission; the wallpaper is set only when the
		// first result is a grant, and a denial does nothing.
		if (requestCode == 2) { if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { setWallpaper(this.pager.getCurrentItem()); } }
		else { super.onRequestPermissionsResult(requestCode, permissions, grantResults); }
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Captions default to visible when the saved bundle lacks the key.
		if (savedInstanceState != null) { captionsVisible = savedInstanceState.getBoolean("CaptionState", true); }
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		// Saved under the same key that onCreate and onRestoreInstanceState read.
		if (savedInstanceState != null) { savedInstanceState.putBoolean("CaptionState", captionsVisible); }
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

	/**
	 * Wraps the share intent in a chooser titled with share_using; null when sharing is off or the
	 * intent could not be built.
	 */
	private Intent createShareChooser(int photoIndex)
	{
		if (shareEnabled)
		{
			Intent shareIntent = createShareIntent(photoIndex);
			if (shareIntent != null) { return Intent.createChooser(shareIntent, this.getString(R.string.share_using)); }
		}
		return null;
	}

	/**
	 * Copies the asset into the app's private files directory under the current time in
	 * milliseconds plus the asset's extension, e.g. 12345.jpg, then exposes it through the file
	 * provider at the package name plus .provider with read access granted to the receiver. Any
	 * exception during the copy or Uri lookup yields null.
	 */
	private Intent createShareIntent(int photoIndex)
	{
		if (shareEnabled)
		{
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			String asset = getPhotoAssetPath(photoIndex);
			if (asset != "")
			{
				String extension = asset.substring(asset.lastIndexOf("."));
				String filename = System.currentTimeMillis() + extension;
				File tempFile = new File(this.getFilesDir(), filename);

				try (InputStream in = getAssets().open(asset);
					 FileOutputStream out = new FileOutputStream(tempFile))
				{
					byte[] buf = new byte[1024];
					int len;
					// Copies in 1 KB chunks until read returns 0 or -1; the stream is written
					// fully before the Uri is handed out.
					while ((len = in.read(buf, 0, buf.length)) > 0) { out.write(buf, 0, len); }
					Uri fileUri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), this.getPackageName()+".provider", tempFile);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(Intent.EXTRA_STREAM, fileUri);
					return intent;
				}
				catch (Exception ex) { return null; }
			}
		}
		return null;
	}

	@Override
	protected void setContentView() { setContentView(R.layout.photo_main); }

	/**
	 * Both buttons share one listener, so the listener must check which button was pressed.
	 */
	private void showMessageDialog(String message, DialogInterface.OnClickListener listener)
	{
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		android.support.v7.app.AlertDialog dialog = builder
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener)
				.create();
		dialog.show();
	}

	/**
	 * Builds the asset path for an index, e.g. index 0 naming a.jpg gives
	 * Gallery94831/gallery_4/a.jpg; an index outside the array returns an empty string, which
	 * callers check before using the path.
	 */
	private String getPhotoAssetPath(int photoIndex)
	{
		String[] photoFiles = getResources().getStringArray(R.array.Gallery94831_photo_files);
		if (photoIndex >= 0 && photoIndex < photoFiles.length && photoFiles[photoIndex] != "") return "Gallery94831/gallery_4" + "/" + photoFiles[photoIndex];
		else return "";
	}

	/**
	 * Goes through instantiateItem so an existing fragment is reused and its weak reference
	 * recorded; positions outside 0 to count minus one are ignored.
	 */
	private void refreshPhotoFragment(int position, boolean captionsVisible, boolean animate)
	{
		if (position >= 0 && position < photoAdapter.getCount())
		{
			PhotoViewerFragment photoFragment;
			photoFragment = (PhotoViewerFragment) photoAdapter.instantiateItem(this.pager, position);
			if (photoFragment != null) photoFragment.setCaptionsVisible(captionsVisible, animate);
		}
	}

	/**
	 * From API level 9, or when ChooserFallback is available, takes the chooser path; otherwise
	 * streams the asset straight into WallpaperManager and marks the set pending so the receiver
	 * can toast.
	 */
	private void setWallpaper(final int photoIndex)
	{
		if (wallpaperEnabled)
		{
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || ChooserFallback.isAvailable()) { setWallpaperViaChooser(photoIndex); }
			else
			{
				String photoPath = getPhotoAssetPath(photoIndex);
				if (photoPath != "")
				{
					try (InputStream inputStream = getResources().getAssets().open(photoPath))
					{
						wallpaperPending = true;
						WallpaperManager.getInstance(this).setStream(inputStream);
						getActivityTitleForAnalytics();
					}
					catch (IOException exception)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

}
