/*
 * Wraps a Robolectric-built PageActivity, started with a config string in its intent, so tests can
 * run module methods as a page would and look at the views those modules add. call collects every
 * callback into a list and returns it, sync returns the direct answer of a _sync method, find
 * searches the page's parent frame, and idle moves the paused main looper on.
 */
package com.cylevia.vgm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.uzmap.pkg.uzcore.uzmodule.PageActivity;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A page window of the engine stand-in, and the page's calls of module methods. */
public final class PageHarness {

    public final ActivityController<PageActivity> controller;
    public final PageActivity window;

    public PageHarness(String config) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // window and its page exist before any module is built on them.
        controller = Robolectric.buildActivity(PageActivity.class, new Intent().putExtra("config", config)).setup();
        window = controller.get();
    }

    /** Calls module.method(params) as the page does: each callback's ret, or {err}, joins the list. */
    public List<JSONObject> call(UZModule module, String method, String params) throws Exception {
        List<JSONObject> results = new ArrayList<>();
        // The returned list stays live: callbacks that fire after call returns, such as event
        // listeners, keep adding to it, which is how the tests gather clicks, states and gestures.
        window.call(module, method, params, (ret, err, del) -> results.add(err == null ? ret : wrap(err)));
        return results;
    }

    /** A _sync method's answer. */
    public Object sync(UZModule module, String method, String params) throws Exception {
        return window.call(module, method, params, null);
    }

    private static JSONObject wrap(JSONObject err) {
        try {
            // Errors arrive as {err: {...}}, so a test reads them through getJSONObject("err");
            // put's checked JSONException is rethrown unchecked so wrap can be used inside the
            // callback lambda.
            return new JSONObject().put("err", err);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The module view of this type in the page's window, or null. */
    public <T extends View> T find(Class<T> type) {
        // Module views are expected as direct children of the page view's parent; only that one
        // level is searched and the first match wins.
        ViewGroup frame = (ViewGroup) window.getPage().getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (type.isInstance(frame.getChildAt(i))) {
                return type.cast(frame.getChildAt(i));
            }
        }
        return null;
    }

    public static void idle(long ms) {
        // Runs every main-looper task due within ms of simulated time and moves the clock that
        // far; idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
