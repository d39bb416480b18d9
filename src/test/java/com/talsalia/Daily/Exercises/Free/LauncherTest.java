/*
 * Starts the app from its launcher intent and checks that each of the five rows in the launcher
 * list opens its own gallery class, which then shows that gallery's first photo title.
 */
package com.talsalia.Daily.Exercises.Free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private static final List<Class<? extends AndromoActivity>> GALLERIES = Arrays.asList(Gallery94827_Content.class,
            Gallery94828_Content.class, Gallery94829_Content.class, Gallery94830_Content.class, Gallery94831_Content.class);
    /**
     * Entry i is the first photo title of the gallery at index i of GALLERIES.
     */
    private static final String[] FIRST_TITLES = {"Neck Roll", "Plank", "Squat", "Push-up", "Deep Breath"};

    @Test
    public void launcherOpensEachGalleryAtItsFirstPhoto() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ListView list = launcher.findViewById(R.id.gallery_list);
        assertEquals(5, list.getAdapter().getCount());
        for (int i = 0; i < GALLERIES.size(); i++) {
            // Clicks row i with id i; the started intent is then built into that gallery activity,
            // so the title check runs against what the launcher actually sent.
            list.performItemClick(null, i, i);
            Intent started = shadowOf(launcher).getNextStartedActivity();
            assertEquals(GALLERIES.get(i).getName(), started.getComponent().getClassName());
            AndromoActivity gallery = Robolectric.buildActivity(GALLERIES.get(i), started).setup().get();
            TextView title = gallery.findViewById(R.id.photo_title);
            assertEquals(FIRST_TITLES[i], title.getText().toString());
        }
    }
}
