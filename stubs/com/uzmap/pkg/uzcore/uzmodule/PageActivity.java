/*
 * Stand-in for the hybrid-app engine's page window (the engine is not served): an Activity that
 * holds the page's UZWebView, loads the widget config (extra "config", JSON) and the page (extra
 * "url"), calls module methods as a page does, and hands activity results and the page's close to
 * its modules.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.uzmap.pkg.uzcore.UZWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PageActivity extends Activity {

    final List<UZModule> modules = new ArrayList<>();
    UZModule resultModule;
    private UZWebView page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            page = new UZWebView(this, new AppInfo(getIntent().getStringExtra("config")));
        } catch (Exception e) {
            throw new IllegalArgumentException("bad widget config", e);
        }
        FrameLayout window = new FrameLayout(this);
        window.addView(page, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setContentView(window);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            page.loadUrl(url);
        }
    }

    public UZWebView getPage() {
        return page;
    }

    /**
     * The page's call module.NAME(params, callback): runs jsmethod_NAME. A NAME ending in _sync
     * gives its ModuleResult's value back at once.
     */
    public Object call(UZModule module, String name, String params, UZModuleContext.Callback callback)
            throws Exception {
        Object result = module.getClass().getMethod("jsmethod_" + name, UZModuleContext.class)
                .invoke(module, new UZModuleContext(page, new JSONObject(params), callback));
        return result instanceof ModuleResult ? ((ModuleResult) result).value : null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultModule != null) {
            resultModule.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        for (UZModule module : modules) {
            module.onClean();
        }
        page.destroy();
        super.onDestroy();
    }
}
