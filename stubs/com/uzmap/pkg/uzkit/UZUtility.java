/*
 * Stand-in for the hybrid-app engine's utilities (the engine is not served): CSS colours and
 * pixels as pages write them, dp on this display, and local images.
 */
package com.uzmap.pkg.uzkit;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

public class UZUtility {

    /** #rgb, #rrggbb, #aarrggbb, rgb(r, g, b) and rgba(r, g, b, a) with a from 0 to 1. */
    public static int parseCssColor(String css) {
        String s = css.trim().toLowerCase();
        if (s.startsWith("rgb")) {
            String[] p = s.substring(s.indexOf('(') + 1, s.indexOf(')')).split(",");
            int alpha = p.length > 3 ? Math.round(Float.parseFloat(p[3].trim()) * 255) : 255;
            return Color.argb(alpha, Integer.parseInt(p[0].trim()),
                    Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
        }
        if (s.length() == 4) {
            s = "#" + s.charAt(1) + s.charAt(1) + s.charAt(2) + s.charAt(2) + s.charAt(3) + s.charAt(3);
        }
        return Color.parseColor(s);
    }

    /** "320" and "320px" both give 320. */
    public static int parseCssPixel(String css) {
        return Integer.parseInt(css.trim().replace("px", ""));
    }

    public static int dipToPix(int dip) {
        return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
    }

    public static Bitmap getLocalImage(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
