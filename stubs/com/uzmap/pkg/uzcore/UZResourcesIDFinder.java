/*
 * Stand-in for the hybrid-app engine's resource finder (the engine is not served): the app's
 * resources by name, in the app's own package.
 */
package com.uzmap.pkg.uzcore;

import android.app.ActivityThread;
import android.content.Context;

public class UZResourcesIDFinder {

    private static int find(String name, String type) {
        Context app = ActivityThread.currentApplication();
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    public static int getResLayoutID(String name) {
        return find(name, "layout");
    }

    public static int getResIdID(String name) {
        return find(name, "id");
    }

    public static int getResDrawableID(String name) {
        return find(name, "drawable");
    }
}
