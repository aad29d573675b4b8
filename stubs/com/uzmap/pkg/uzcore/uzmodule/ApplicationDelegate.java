/*
 * Stand-in for the hybrid-app engine's app-start hook (the engine is not served): the engine calls
 * onApplicationCreate of each module's delegate when the app starts.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

public class ApplicationDelegate {

    public void onApplicationCreate(Context context, AppInfo appInfo) {
    }
}
