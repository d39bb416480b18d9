/*
 * Runs each test once per gallery screen: paging, photo loading, caption toggling with its fade,
 * Up and Back, the start index extra, and caption state surviving recreation and reaching pages
 * made later. Glide is reset after every test because its singletons outlive the test application.
 */
package com.talsalia.Daily.Exercises.Free;

import static com.talsalia.Daily.Exercises.Free.Galleries.captions;
import static com.talsalia.Daily.Exercises.Free.Galleries.idle;
import static com.talsalia.Daily.Exercises.Free.Galleries.open;
import static com.talsalia.Daily.Exercises.Free.Galleries.page;
import static com.talsalia.Daily.Exercises.Free.Galleries.pager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collection;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryBrowseTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        return Galleries.all();
    }

    private final Class<? extends AndromoActivity> gallery;

    public GalleryBrowseTest(Class<? extends AndromoActivity> gallery) {
        this.gallery = gallery;
    }

    @After
    public void tearDown() throws Exception {
        Galleries.resetGlide();
    }

    /**
     * Glide decodes off the main thread, so this sleeps 10 ms and drains the main looper up to 200
     * times, about two seconds, until a drawable arrives; it does not fail by itself, the
     * assertion after it does.
     */
    private static void awaitPhoto(ImageView photo) throws InterruptedException {
        for (int i = 0; i < 200 && photo.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void browsesPhotosTogglesCaptionsAndGoesUp() throws Exception {
        AndromoActivity activity = open(gallery, null).get();
        PhotoViewPager pager = pager(activity);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("the ad layout shows no banner and takes no room",
                View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
        ImageView photo = page(activity, 0).findViewById(R.id.photo);
        awaitPhoto(photo);
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
        assertTrue(((TextView) page(activity, 0).findViewById(R.id.photo_caption)).getText().length() > 0);

        // One toggle hides captions everywhere: the live page off screen goes GONE at once, while
        // the page in view stays VISIBLE until its 300 ms fade-out ends, which idling for a second
        // covers.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals("live page off screen hides at once", View.GONE, captions(activity, 1).getVisibility());
        assertEquals("page in view fades out first", View.VISIBLE, captions(activity, 0).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, captions(activity, 0).getVisibility());

        // Showing is immediate on every live page, with the fade-in running on a layout already
        // VISIBLE.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captions(activity, 0).getVisibility());
        assertEquals(View.VISIBLE, captions(activity, 1).getVisibility());

        // A PhotoView outside any page is put in the field so the test can see page selection
        // reset it.
        pager.currentPhotoView = new com.github.chrisbanes.photoview.PhotoView(activity);
        pager.setCurrentItem(1);
        idle();
        assertNull("selecting a page clears the pager's photo view", pager.currentPhotoView);
        assertEquals(1, pager.getCurrentItem());

        // Up starts the parent screen, MainActivity, and finishes the gallery.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheGallery() {
        AndromoActivity activity = open(gallery, null).get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensAtTheIndexExtraAndAtTheFirstPhotoForMinusOne() {
        // An index of 2 opens at the third photo; -1 falls back to the first.
        assertEquals(2, pager(open(gallery, 2).get()).getCurrentItem());
        assertEquals(0, pager(open(gallery, -1).get()).getCurrentItem());
    }

    @Test
    public void captionStateOutlivesRecreation() {
        ActivityController<? extends AndromoActivity> controller = open(gallery, null);
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        // recreate saves and restores instance state, so the hidden captions come back from the
        // fragment's saved bundle rather than from its arguments.
        controller.recreate();
        idle();
        AndromoActivity recreated = controller.get();
        assertEquals(View.GONE, captions(recreated, 0).getVisibility());
        shadowOf(recreated).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captions(recreated, 0).getVisibility());
    }

    @Test
    public void pagesMadeAfterAToggleTakeTheCurrentState() {
        AndromoActivity activity = open(gallery, null).get();
        shadowOf(activity).clickMenuItem(R.id.captions);
        // Jumping without smooth scroll to page 2, built after the toggle, checks that new pages
        // start hidden.
        pager(activity).setCurrentItem(2, false);
        idle();
        assertEquals(View.GONE, captions(activity, 2).getVisibility());
    }
}
