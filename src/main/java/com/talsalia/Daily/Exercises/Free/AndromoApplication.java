package com.talsalia.Daily.Exercises.Free;

import android.app.Application;

/**
 * The application; gives code without a context of its own access to the app's context.
 */
public class AndromoApplication extends Application {
    /**
     * Null until onCreate has run; code reading it earlier gets null.
     */
    private static AndromoApplication instance;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
