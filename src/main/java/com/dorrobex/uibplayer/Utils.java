/*
 * Display size helpers that read the display metrics. getScreenWidth divides pixels by density and
 * truncates: 1080 px at density 2.75 gives 392.7, returned as 392.
 */
package com.dorrobex.uibplayer;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class Utils {

    /** The screen's width in dp. */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return (int) (dm.widthPixels / dm.density);
    }

    /** The display's width in pixels. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The display's height in pixels. */
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
