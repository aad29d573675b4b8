/*
 * A version of the browser window with a title bar, styled from a ParamDTO in the data bundle,
 * plus optional zoom and extra request headers. The base onCreate runs first and already loads the
 * home page through the overridden loadHome, so headers are parsed before any styling here. The
 * DTO's day mode then replaces the one the base set from the bundle.
 */
package cn.elvovik.app.apicloud.webbrowser2018;

import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.elvovik.app.apicloud.webbrowser2018.dto.ParamDTO;

import com.uzmap.pkg.uzkit.UZUtility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * open 打开的带标题栏的浏览器窗口：标题栏、进度条的样式，请求头和缩放
 */
public class BrowserActivity2 extends BrowserActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.wb2018_activity_main2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DTO under this key is required; without it the title bar line below throws.
        ParamDTO param = (ParamDTO) data.getSerializable("UZModuleContext");
        View titleBar = findViewById(R.id.toolbar1);
        titleBar.setVisibility(param.isTitleBarVisible() ? View.VISIBLE : View.GONE);
        // Empty or missing colors keep the layout's own colors.
        if (!TextUtils.isEmpty(param.getBg())) {
            titleBar.setBackgroundColor(UZUtility.parseCssColor(param.getBg()));
        }
        if (!TextUtils.isEmpty(param.getTextColor())) {
            mTitle.setTextColor(UZUtility.parseCssColor(param.getTextColor()));
        }
        if (!TextUtils.isEmpty(param.getProgressColor())) {
            ((LayerDrawable) mProgressBar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress).setColorFilter(UZUtility.parseCssColor(param.getProgressColor()), PorterDuff.Mode.SRC_IN);
            // The height is changed only when a progress color is given, and the dp value is
            // converted to pixels first.
            mProgressBar.getLayoutParams().height = UZUtility.dipToPix(param.getProgressHeight());
        }
        mWebView.setDayOrNight(param.isDayOrNight());
        // Zoom stays off unless the bundle sets it; this happens after the first load has started.
        mWebView.getSettings().setSupportZoom(data.getBoolean("supportZoom", false));
    }

    @Override
    protected void loadHome(String url) {
        // Runs from the base onCreate after data is assigned. optString turns non-string header
        // values into text. If the JSON can't be parsed, the error is logged and the page loads
        // with no extra headers.
        Map<String, String> headers = new HashMap<String, String>();
        String headersJson = data.getString("headers_json_str");
        if (headersJson != null) {
            try {
                JSONObject json = new JSONObject(headersJson);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    headers.put(k, json.optString(k));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mWebView.loadUrl(url, headers);
    }
}
