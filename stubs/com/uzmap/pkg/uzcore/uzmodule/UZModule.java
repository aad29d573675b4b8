/*
 * Stand-in for the hybrid-app engine's module base (the engine is not served): a module lives on
 * one page (a UZWebView in its PageActivity) and puts its views into that page's window.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONObject;

public class UZModule {

    private final UZWebView mPage;

    public UZModule(UZWebView webView) {
        mPage = webView;
        window().modules.add(this);
    }

    private PageActivity window() {
        return (PageActivity) mPage.getContext();
    }

    public Context getContext() {
        return mPage.getContext();
    }

    public Context context() {
        return getContext();
    }

    public void startActivity(Intent intent) {
        getContext().startActivity(intent);
    }

    /** The result comes back to this module's onActivityResult. */
    public void startActivityForResult(Intent intent, int requestCode) {
        window().resultModule = this;
        window().startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The window has one frame, the page's: fixedOn and fixed name no other. */
    public void insertViewToCurWindow(View view, ViewGroup.LayoutParams params, String fixedOn, boolean fixed) {
        ((ViewGroup) mPage.getParent()).addView(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public String getFeatureValue(String feature, String param) {
        return mPage.appInfo.getFeatureValue(feature, param);
    }

    public void sendEventToHtml5(String name, JSONObject extra) {
        UZWebView.sendEvent(name, extra);
    }

    /** Called when the page closes. */
    protected void onClean() {
    }
}
