/*
 * Builds MainActivity from the launch intent, makes it visible, walks the window's view tree for
 * text, then lays the decor view out at a fixed 1080 by 1920 and draws it into a bitmap written
 * out as PNG.
 */
package com.talsalia.Daily.Exercises.Free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric from its launcher intent, prints the texts its screen shows and
 * saves a picture of the screen as target/launcher.png. Not part of the default test run:
 * mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // visible() attaches the window, which isShown() in printTexts needs in order to report
        // true.
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        System.out.println("Title: " + activity.getTitle());
        printTexts(screen);
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // The decor view is measured and laid out here at 1080 by 1920 so the drawing fills the
        // bitmap exactly.
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Drawing yields real pixels only because the class runs in native graphics mode.
        screen.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory, which is the project folder
        // under Maven.
        File png = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Hidden or empty TextViews print nothing; every ViewGroup is walked child by child
        // whether shown or not, since isShown is checked only on TextViews.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
