/*
 * Lists the galleries' titles and starts the one tapped through AdLoader, so an interstitial may
 * come first. The base onCreate sets the layout before the list is looked up, and the interstitial
 * helper is asked for an ad as the screen is made.
 */
package com.talsalia.Daily.Exercises.Free;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the galleries by their titles and opens the one chosen.
 */
public class MainActivity extends AndromoActivity implements AdapterView.OnItemClickListener {
    /**
     * Parallel to GALLERIES: the title at index i names the screen at the same index, so both
     * arrays must keep the same order and length.
     */
    private static final int[] GALLERY_TITLES = {
            R.string.Gallery94827_activity_title,
            R.string.Gallery94828_activity_title,
            R.string.Gallery94829_activity_title,
            R.string.Gallery94830_activity_title,
            R.string.Gallery94831_activity_title,
    };
    private static final Class<?>[] GALLERIES = {
            Gallery94827_Content.class,
            Gallery94828_Content.class,
            Gallery94829_Content.class,
            Gallery94830_Content.class,
            Gallery94831_Content.class,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: the base class sets the content view here, and without it findViewById
        // below finds no list.
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.app_name);
        String[] titles = new String[GALLERY_TITLES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(GALLERY_TITLES[i]);
        }
        ListView galleryList = (ListView) findViewById(R.id.gallery_list);
        galleryList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        galleryList.setOnItemClickListener(this);
        AdLoader.loadInterstitial(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position indexes GALLERIES directly, so position 2 opens Gallery94829_Content;
        // when no interstitial is ready the screen starts at once.
        AdLoader.startActivityAfterInterstitial(this, new Intent(this, GALLERIES[position]));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Launcher";
    }
}
