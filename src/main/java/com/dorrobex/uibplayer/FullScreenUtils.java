/*
 * XOR flips the same three flag bits on every call, so two calls in a row bring the bars back;
 * flags outside those bits are left untouched.
 */
package com.dorrobex.uibplayer;

import android.app.Activity;
import android.view.View;

public class FullScreenUtils {

    /** Hides the status and navigation bars, or shows them again when they are hidden. */
    public static void toggleHideyBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() ^ (View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
    }
}
