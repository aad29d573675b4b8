/*
 * Stand-in for the hybrid-app engine's module call (the engine is not served): the JSON
 * parameters of one call from a page, and the page's callback for its results.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class UZModuleContext {

    /** The page's callback function(ret, err); del true ends it. */
    public interface Callback {
        void onResult(JSONObject ret, JSONObject err, boolean del);
    }

    private final UZWebView page;
    private final JSONObject params;
    private Callback callback;

    public UZModuleContext(UZWebView page, JSONObject params, Callback callback) {
        this.page = page;
        this.params = params;
        this.callback = callback;
    }

    public Context getContext() {
        return page.getContext();
    }

    public String optString(String name) {
        return params.optString(name);
    }

    public String optString(String name, String fallback) {
        return params.optString(name, fallback);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return params.optBoolean(name, fallback);
    }

    public JSONObject optJSONObject(String name) {
        return params.optJSONObject(name);
    }

    public JSONArray optJSONArray(String name) {
        return params.optJSONArray(name);
    }

    public void success(JSONObject ret, boolean del) {
        deliver(ret, null, del);
    }

    public void error(JSONObject ret, JSONObject err, boolean del) {
        deliver(ret, err, del);
    }

    /** Ends the callback without an answer. */
    public void interrupt() {
        callback = null;
    }

    private void deliver(JSONObject ret, JSONObject err, boolean del) {
        Callback to = callback;
        if (del) {
            callback = null;
        }
        if (to != null) {
            to.onResult(ret, err, del);
        }
    }

    /** widget:// is the widget's folder and fs:// the app's storage, both under the app's files. */
    public String makeRealPath(String path) {
        for (String scheme : new String[]{"widget", "fs"}) {
            if (path != null && path.startsWith(scheme + "://")) {
                File root = new File(getContext().getFilesDir(), scheme);
                return new File(root, path.substring(scheme.length() + 3)).getPath();
            }
        }
        return path;
    }
}
