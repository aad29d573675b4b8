/*
 * Reads this app's own package metadata through PackageManager: its display label, version code
 * and version name. Each public getter does its own package lookup, which returns null if the
 * lookup fails. Each getter then falls back to its own value: an empty name, -1 or a null version
 * name.
 */
package com.evnetix.uapi.common.duseragent;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppInfoUtils {

    public static String getAppName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return getAppLabel(context, packageInfo);
    }

    private static String getAppLabel(Context context, PackageInfo packageInfo) {
        // Stays empty when the package lookup failed.
        String applicationName = "";
        if (packageInfo != null) {
            applicationName = context.getPackageManager()
                    .getApplicationLabel(packageInfo.applicationInfo).toString();
        }
        return applicationName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            // Looks up the calling app's own package name, so the lookup targets this app itself.
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged, and null is returned to the callers.
            e.printStackTrace();
        }
        return pi;
    }

    public static long getVersionCode(Context context) {
        // -1 marks a failed lookup.
        long code = -1;
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            // The int versionCode is read below API 28 (P), and getLongVersionCode from P onward,
            // where it is available.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                code = packageInfo.versionCode;
            } else {
                code = packageInfo.getLongVersionCode();
            }
        }
        return code;
    }

    public static String getVersionName(Context context) {
        String name = null;
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            name = packageInfo.versionName;
        }
        return name;
    }
}
