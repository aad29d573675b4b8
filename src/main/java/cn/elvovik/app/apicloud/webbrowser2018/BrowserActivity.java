/*
 * A browser window started with a data bundle that holds the start url and its options. onCreate
 * inflates the layout from getLayoutId, wires the toolbar buttons, installs the JavaScript bridge
 * and the page and chrome clients, then loads the home page through loadHome. Subclasses change
 * the layout and the first load by overriding those two methods. Page events go as JSON to the
 * listener context the module holds statically, and after every finished load the bridge script is
 * injected so the page can send events back.
 */
package cn.elvovik.app.apicloud.webbrowser2018;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.elvovik.app.apicloud.webbrowser2018.utils.Common;
import cn.elvovik.app.apicloud.webbrowser2018.utils.X5WebView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

/**
 * openWin 打开的浏览器窗口：底部工具栏（后退、前进、首页、刷新、退出）、进度条和标题
 */
public class BrowserActivity extends Activity implements View.OnClickListener {

    /**
     * Handed to the bridge in initWebView, so it must hold the module before the window is
     * created; it is one value shared by every window.
     */
    public static WebBrowserModule webBrowserModule;

    protected X5WebView mWebView;
    protected ProgressBar mProgressBar;
    protected TextView mTitle;
    /**
     * The intent's data bundle, assigned first in onCreate because loadHome and subclasses read
     * it.
     */
    protected Bundle data;
    private String mHomeUrl;

    /**
     * Overridden to swap the layout. Any layout must contain the web view, progress bar and title
     * ids, which are used without null checks; toolbar buttons may be left out.
     */
    protected int getLayoutId() {
        return R.layout.wb2018_activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        data = getIntent().getBundleExtra("data");
        // Precondition: the intent carries a "data" bundle; without one this line throws.
        mHomeUrl = data.getString("url");
        // 0 保持窗口当前的方向
        int orientation = data.getInt("screenorientation", 0);
        if (orientation != 0) {
            setRequestedOrientation(orientation);
        }
        mWebView = (X5WebView) findViewById(R.id.webView1);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
        mTitle = (TextView) findViewById(R.id.textView);
        int[] buttons = {R.id.btnBack1, R.id.btnForward1, R.id.btnHome1, R.id.btnReload, R.id.btnExit1};
        // Buttons missing from the current layout come back null and are skipped, so a subclass
        // layout can drop some of them.
        for (int id : buttons) {
            View button = findViewById(id);
            if (button != null) {
                button.setOnClickListener(this);
            }
        }
        // The clients and the bridge go in before the first load, so that load's pageFinished is
        // reported and the script gets injected.
        initWebView();
        mWebView.setDayOrNight(data.getBoolean("dayOrNight", true));
        // Virtual call: a subclass's loadHome runs here, inside this onCreate, before the
        // subclass's own onCreate code.
        loadHome(mHomeUrl);
    }

    protected void loadHome(String url) {
        mWebView.loadUrl(url);
    }

    private void initWebView() {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setUseWideViewPort(true);
        // The name must match the object the injected script calls, since the page reaches native
        // code through it.
        mWebView.addJavascriptInterface(new API(webBrowserModule), "$_android_api");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                report(1, "pageFinished", url);
                // Injected after every load because a new document starts without window.APP; the
                // null callback discards the script's result.
                view.evaluateJavascript(Common.getJS(), null);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                report(4, "urlChanged", url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                mProgressBar.setProgress(progress);
                // At 40 the bar shows 40 and stays visible; at 100 it is hidden until a later load
                // reports less.
                mProgressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTitle.setText(title);
            }
        });
    }

    /**
     * 页面事件交给 setEventListener 的回调
     */
    private void report(int code, String msg, String url) {
        // Read on every event, so a listener set or removed after the window opened still takes
        // effect; with null the event is dropped.
        UZModuleContext listener = WebBrowserModule.staticEventModuleContext;
        if (listener != null) {
            JSONObject ret = new JSONObject();
            JSONUtil.put(ret, "code", code);
            JSONUtil.put(ret, "msg", msg);
            // Title and history flags come from the view at report time, not from the callback's
            // arguments.
            JSONUtil.put(ret, "title", mWebView.getTitle());
            JSONUtil.put(ret, "url", url);
            JSONUtil.put(ret, "canGoBack", mWebView.canGoBack());
            JSONUtil.put(ret, "canGoForward", mWebView.canGoForward());
            listener.success(ret, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack1:
                // Back and forward are guarded, so a click at either end of history does nothing.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                break;
            case R.id.btnForward1:
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
                break;
            case R.id.btnHome1:
                // Goes through loadHome, so a subclass's extra request headers are sent again.
                loadHome(mHomeUrl);
                break;
            case R.id.btnReload:
                mWebView.reload();
                break;
            case R.id.btnExit1:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed before the activity's own teardown runs.
        mWebView.destroy();
        super.onDestroy();
    }
}
