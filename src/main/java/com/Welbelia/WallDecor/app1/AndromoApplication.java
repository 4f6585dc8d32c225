package com.Welbelia.WallDecor.app1;

import android.app.Application;

/**
 * The application; keeps its one instance for code that has no context at hand.
 */
public class AndromoApplication extends Application {
    private static AndromoApplication instance;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this runs.
        instance = this;
    }
}
