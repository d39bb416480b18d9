/*
 * Covers several smaller app parts under Robolectric: the provider that serves packaged assets at
 * the ".assets" authority, the measuring rules of AspectRatioImageView, the span count of
 * ColumnGridLayoutManager inside a DetachingRecyclerView, and how RequestCodeGenerator keeps its
 * counter in the default shared preferences. Each test builds its part directly, with hand-made
 * attribute sets, layouts or reflection, rather than through a gallery screen.
 */
package com.talsalia.Daily.Exercises.Free;

import static com.talsalia.Daily.Exercises.Free.Galleries.readAll;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    private static final String PHOTO = "Gallery94827/gallery_0/photo_1.jpg";

    private final Context context = RuntimeEnvironment.getApplication();

    private Uri assetUri(String path) {
        return Uri.parse("content://" + context.getPackageName() + ".assets/" + path);
    }

    @Test
    public void fileAssetProviderServesAssetsAndFailsForAMissingOne() throws IOException {
        ContentResolver resolver = context.getContentResolver();
        byte[] photo = readAll(context.getAssets().open(PHOTO));
        Uri uri = assetUri(PHOTO);
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // These column names are the literal values of OpenableColumns.DISPLAY_NAME and SIZE,
            // plus a mime_type column.
            assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex("_size")));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r")) {
            assertArrayEquals(photo, readAll(fd.createInputStream()));
        }
        try (AssetFileDescriptor fd = resolver.openTypedAssetFileDescriptor(uri, "image/*", null)) {
            assertArrayEquals(photo, readAll(fd.createInputStream()));
        }

        Uri missing = assetUri("Gallery94827/gallery_0/missing.jpg");
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            // A query for a missing asset still returns a cursor; only its _size column is absent.
            assertEquals("no size is known for a missing asset", -1, cursor.getColumnIndex("_size"));
        }
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The error text is the unable_to_open_file string formatted with the missing uri.
            assertEquals(context.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    private AspectRatioImageView aspectView(String mode, String widthRatio, String heightRatio) {
        Robolectric.AttributeSetBuilder attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectRatioMode, mode);
        if (widthRatio != null) {
            attrs.addAttribute(R.attr.parentView, "@id/pager")
                    .addAttribute(R.attr.widthRatio, widthRatio)
                    .addAttribute(R.attr.heightRatio, heightRatio);
        }
        AttributeSet set = attrs.build();
        AspectRatioImageView view = new AspectRatioImageView(context, set);
        ShapeDrawable image = new ShapeDrawable();
        image.setIntrinsicWidth(200);
        image.setIntrinsicHeight(100);
        view.setImageDrawable(image);
        return view;
    }

    private static void measure(View view, int width, int widthMode, int height, int heightMode) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, widthMode), View.MeasureSpec.makeMeasureSpec(height, heightMode));
    }

    @Test
    public void aspectRatioImageViewSizesByWidthHeightOrBothAndCapsToANamedAncestor() {
        AspectRatioImageView view = aspectView("width", null, null);
        // Width-driven: an exact width of 300 gives a height of 300 * 100 / 200 = 150.
        measure(view, 300, View.MeasureSpec.EXACTLY, 1000, View.MeasureSpec.AT_MOST);
        assertEquals(300, view.getMeasuredWidth());
        assertEquals(150, view.getMeasuredHeight());

        view = aspectView("height", null, null);
        // Height-driven: an exact height of 300 gives a width of 600, within the 1000 limit.
        measure(view, 1000, View.MeasureSpec.AT_MOST, 300, View.MeasureSpec.EXACTLY);
        assertEquals(600, view.getMeasuredWidth());
        assertEquals(300, view.getMeasuredHeight());

        view = aspectView("width|height", null, null);
        // Both: 400 by 300 cannot hold 2:1 at full height, so the width stays 400 and the height
        // becomes 200.
        measure(view, 400, View.MeasureSpec.EXACTLY, 300, View.MeasureSpec.EXACTLY);
        assertEquals(400, view.getMeasuredWidth());
        assertEquals(200, view.getMeasuredHeight());

        view = aspectView("width", "0.5", "1.0");
        FrameLayout ancestor = new FrameLayout(context);
        ancestor.setId(R.id.pager);
        ancestor.setLayoutParams(new FrameLayout.LayoutParams(400, 1000));
        FrameLayout parent = new FrameLayout(context);
        ancestor.addView(parent);
        parent.addView(view);
        // The ancestor's layout width of 400 times widthRatio 0.5 caps the width at 200, though
        // the spec offers 400.
        measure(view, 400, View.MeasureSpec.EXACTLY, 1000, View.MeasureSpec.AT_MOST);
        assertEquals("height follows the capped width of 200", 100, view.getMeasuredHeight());

        view = aspectView("width|height", null, null);
        measure(view, 400, View.MeasureSpec.EXACTLY, 0, View.MeasureSpec.UNSPECIFIED);
        assertEquals("an unbounded height leaves the width to fit", 200, view.getMeasuredHeight());

        view = aspectView("width", "0.5", "1.0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(view);
        Galleries.idle();
        assertEquals("no ancestor has the id, so no cap", view.getWidth() / 2, view.getHeight());
    }

    @Test
    public void columnGridSpanCountFollowsTheTargetGridWidthOnceTheViewHasAWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager starts at a base span count of 2 and changes it only once the recycler has
        // been laid out.
        DetachingRecyclerView recycler = new DetachingRecyclerView(context);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(context, 2);
        recycler.setLayoutManager(manager);
        recycler.setAdapter(new RecyclerView.Adapter() { });
        FrameLayout root = new FrameLayout(context);
        // With T the target grid width, the recycler is 4 * T / 2 = 2T wide, which at columns of T
        // / 2 makes 4.
        root.addView(recycler, new FrameLayout.LayoutParams(4 * DisplayUtils.getTargetGridWidth(context) / 2, 100));
        activity.setContentView(root);
        assertEquals("no width yet", 2, manager.getSpanCount());

        Galleries.idle();
        assertEquals("columns closest to the target width of half the grid width", 4, manager.getSpanCount());

        root.removeView(recycler);
        // DetachingRecyclerView clears its adapter when taken off the window.
        assertNull("detaching drops the adapter", recycler.getAdapter());
        root.addView(recycler);
        assertEquals("attaching again starts from the base count", 4, manager.getSpanCount());
    }

    @Test
    public void requestCodeIsSavedAndRestoredThroughTheDefaultPreferences() throws Exception {
        // The counter is a private static AtomicInteger, reached by reflection and zeroed so each
        // load starts as in a fresh process; its static value would otherwise carry over from
        // earlier tests.
        Field counter = RequestCodeGenerator.class.getDeclaredField("requestCode");
        counter.setAccessible(true);
        AtomicInteger requestCode = (AtomicInteger) counter.get(null);
        requestCode.set(0);

        // From a zero counter the first load must yield a non-zero value.
        RequestCodeGenerator.loadRequestCode(context);
        int seeded = requestCode.get();
        assertNotEquals(0, seeded);
        RequestCodeGenerator.saveRequestCode(context);
        // Saving writes the counter under last_request_code in the default preferences.
        assertEquals(seeded, PreferenceManager.getDefaultSharedPreferences(context).getInt("last_request_code", 0));

        requestCode.set(0);
        // Zeroing again and loading shows the value comes back from the preferences.
        RequestCodeGenerator.loadRequestCode(context);
        assertEquals(seeded, requestCode.get());
    }
}
