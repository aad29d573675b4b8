/*
 * Stand-in for the hybrid-app engine's page web view (the engine is not served). A page is a
 * plain android.webkit.WebView in its window (PageActivity), with the widget config it was loaded
 * from.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.webkit.WebView;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class UZWebView extends WebView {

    /** The app's pages, for events sent to all of them. */
    private static final Set<UZWebView> PAGES = Collections.newSetFromMap(new WeakHashMap<>());

    public final AppInfo appInfo;

    public UZWebView(Context context, AppInfo appInfo) {
        super(context);
        this.appInfo = appInfo;
        PAGES.add(this);
    }

    /** Fires the event on every page's window, its extra as the event's detail. */
    public static void sendEvent(String name, JSONObject extra) {
        String script = "window.dispatchEvent(new CustomEvent(" + JSONObject.quote(name)
                + ", {detail: " + extra + "}));";
        for (UZWebView page : PAGES.toArray(new UZWebView[0])) {
            page.evaluateJavascript(script, null);
        }
    }
}
