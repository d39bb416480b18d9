/*
 * Test helpers shared by the gallery tests: the parameter rows for the five gallery screens,
 * opening one under Robolectric and draining the main looper, reaching its pager, page views and
 * caption layouts, reading streams, and resetting Glide between tests.
 */
package com.talsalia.Daily.Exercises.Free;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;

/** The five galleries, and what tests do with them. */
final class Galleries {
    static Collection<Object[]> all() {
        // One single-element row per gallery, the shape the parameterized runner passes to a
        // test's constructor.
        return Arrays.asList(new Object[][] {{Gallery94827_Content.class}, {Gallery94828_Content.class},
                {Gallery94829_Content.class}, {Gallery94830_Content.class}, {Gallery94831_Content.class}});
    }

    static ActivityController<? extends AndromoActivity> open(Class<? extends AndromoActivity> gallery, Integer index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), gallery);
        // A null index omits the extra entirely, unlike -1, which the tests pass explicitly.
        if (index != null) {
            intent.putExtra("index_position", index);
        }
        ActivityController<? extends AndromoActivity> controller = Robolectric.buildActivity(gallery, intent).setup();
        // setup runs the lifecycle up to resume; idling then runs what that posted to the main
        // looper before the test looks at the screen.
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PhotoViewPager pager(AndromoActivity gallery) {
        return (PhotoViewPager) gallery.findViewById(R.id.pager);
    }

    /** The view of the live page at the position. */
    static View page(AndromoActivity gallery, int position) {
        PhotoViewPager pager = pager(gallery);
        // instantiateItem yields the fragment for the position, and its view is the page.
        return ((PhotoViewerFragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    static View captions(AndromoActivity gallery, int position) {
        return page(gallery, position).findViewById(R.id.caption_layout);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Stops when read returns -1 at the end of the stream; the stream is closed afterwards.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Forgets Glide's singletons, which outlive the application of a test. */
    static void resetGlide() throws Exception {
        // Glide keeps static state across tests, so its private tearDown is called and the
        // retriever's cached application manager cleared by reflection, letting the next test's
        // Glide.with start from the new application.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Field applicationManager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        applicationManager.setAccessible(true);
        applicationManager.set(RequestManagerRetriever.get(), null);
    }

    private Galleries() {
    }
}
