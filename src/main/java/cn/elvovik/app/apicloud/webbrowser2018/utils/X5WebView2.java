/*
 * Embeds an X5 WebView for a WebBrowserModule and reports its life cycle to APICloud callback
 * contexts. The full constructor wires a WebViewClient, a WebChromeClient and a download listener,
 * then initWebViewSettings applies the open call's options and starts the first load. The
 * callbacks read filter lists, flags and contexts from the shared module. The open-view context
 * gets state codes 0 start, 1 progress, 2 finished and 3 title, and the module's event context
 * gets page-finished and URL-changed events.
 */
package cn.elvovik.app.apicloud.webbrowser2018.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.elvovik.app.apicloud.webbrowser2018.API;
import cn.elvovik.app.apicloud.webbrowser2018.JSONUtil;
import cn.elvovik.app.apicloud.webbrowser2018.WebBrowserModule;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class X5WebView2 extends WebView {

    private WebViewClient client = null;
    private WebBrowserModule module;
    /**
     * Context of the call that opened this view. The client callbacks skip their reports when it
     * is null, but initWebViewSettings reads options from it directly.
     */
    private UZModuleContext openViewModuleContext;


    /**
     * Only sets a background colour; module and openViewModuleContext stay null, and no clients,
     * settings or URL are applied.
     */
    public X5WebView2(Context context) {
        super(context);
        this.setBackgroundColor(85621);
    }

    /**
     * Module and context are stored before the clients are built because the callbacks read them,
     * and initWebViewSettings runs last so the first load already goes through these clients and
     * the download listener.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView2(Context context, AttributeSet attrs, WebBrowserModule module, String url, UZModuleContext moduleContext) {
        super(context, attrs);

        this.module = module;
        this.openViewModuleContext = moduleContext;
        client = new WebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // State 0 is reported for every navigation attempt before filtering, so a blocked
                // URL still yields a start event followed by the filter report.
                if (openViewModuleContext != null) {
                    JSONObject ret = new JSONObject();
                    JSONUtil.put(ret, "code", 0);
                    JSONUtil.put(ret, "state", 0);
                    JSONUtil.put(ret, "url", url);
                    JSONUtil.put(ret, "msg", "开始加载");
                    openViewModuleContext.success(ret, false);
                }

                if (module.filterUrls != null && module.filterUrls.length() != 0) {

                    for (int i = 0; i < module.filterUrls.length(); i++) {

                        String filterUrl = module.filterUrls.optString(i);

                        if (url.matches(filterUrl)) {

                            JSONObject ret = new JSONObject();
                            JSONUtil.put(ret, "url", url);
                            JSONUtil.put(ret, "code", 1);
                            JSONUtil.put(ret, "msg", "被拦截了");
                            module.filterModuleContext.success(ret, false);

                            return true;
                        }
                    }
                }
                // 将非http开头如：tell 邮箱、 联系电话等之类操作处理
                if (null != url && !url.startsWith("http")) {
                    // A URL not starting with http, which still admits https, goes to the system
                    // as a browsable ACTION_VIEW intent, such as a tel: or mailto: link. If
                    // nothing handles it, the exception is only logged.
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        module.getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // True is returned even when startActivity failed, so the WebView never tries
                    // to load such a scheme itself.
                    return true;

                } else {

                    // False lets the WebView load http and https URLs itself.
                    return false;

                }
            }

            // Runs for each resource request with the same whole-URL regex rules as navigation
            // filtering. A match returns an empty WebResourceResponse instead of the real resource
            // and is reported to filterResourceModuleContext only when filterResourceReport is
            // set. Null lets the request proceed.
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                if (module.filterResourceUrls != null && module.filterResourceUrls.length() != 0) {

                    for (int i = 0; i < module.filterResourceUrls.length(); i++) {

                        String filterUrl = module.filterResourceUrls.optString(i);

                        if (url.matches(filterUrl)) {

                            if (module.filterResourceReport) {

                                JSONObject ret = new JSONObject();
                                JSONUtil.put(ret, "url", url);
                                JSONUtil.put(ret, "code", 1);
                                JSONUtil.put(ret, "msg", "被拦截了");
                                module.filterResourceModuleContext.success(ret, false);
                            }
                            return new WebResourceResponse();
                        }
                    }
                    return null;
                }

                return null;
            }

            public void onLoadResource(WebView view, String url) {

            }

            // Sends pageFinished with the title and back/forward state, then open-view state 2
            // with progress fixed at 100, and only after both injects the script from Common.getJS
            // into the page.
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                if (module.eventModuleContext != null) {
                    JSONObject ret = new JSONObject();
                    JSONUtil.put(ret, "code", 1);
                    JSONUtil.put(ret, "msg", "pageFinished");
                    JSONUtil.put(ret, "title", getTitle());
                    JSONUtil.put(ret, "url", url);

                    JSONUtil.put(ret, "canGoBack", X5WebView2.this.canGoBack());
                    JSONUtil.put(ret, "canGoForward", X5WebView2.this.canGoForward());
                    module.eventModuleContext.success(ret, false);
                }

                if (openViewModuleContext != null) {
                    JSONObject ret = new JSONObject();
                    JSONUtil.put(ret, "code", 2);
                    JSONUtil.put(ret, "state", 2);
                    JSONUtil.put(ret, "progress", 100);
                    JSONUtil.put(ret, "url", url);
                    JSONUtil.put(ret, "msg", "结束加载");
                    openViewModuleContext.success(ret, false);
                }

                view.evaluateJavascript(Common.getJS(), null);

            }

            // Fires on every history update, reloads included, and reports code 4 urlChanged with
            // the same title and back/forward fields as pageFinished.
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                if (module.eventModuleContext != null) {
                    JSONObject ret = new JSONObject();
                    JSONUtil.put(ret, "code", 4);
                    JSONUtil.put(ret, "msg", "urlChanged");
                    JSONUtil.put(ret, "title", getTitle());
                    JSONUtil.put(ret, "url", url);
                    JSONUtil.put(ret, "canGoBack", X5WebView2.this.canGoBack());
                    JSONUtil.put(ret, "canGoForward", X5WebView2.this.canGoForward());
                    module.eventModuleContext.success(ret, false);
                }

            }
        };

        this.setWebViewClient(client);

        this.setWebChromeClient(new WebChromeClient() {

            // Fullscreen video state shared by onShowCustomView and onHideCustomView: the exit
            // callback, the video view shown, and the WebView it replaced.
            IX5WebChromeClient.CustomViewCallback callback;
            View myVideoView;
            View myNormalView;

            public void onReceivedTitle(WebView view, String title) {

                if (openViewModuleContext != null) {

                    JSONObject ret = new JSONObject();
                    JSONUtil.put(ret, "code", 3);
                    JSONUtil.put(ret, "state", 3);
                    JSONUtil.put(ret, "title", title);
                    JSONUtil.put(ret, "msg", "title发生变化");
                    openViewModuleContext.success(ret, false);
                }

            }

            // Reports state 1 with the engine's newProgress value after the default handling has
            // run.
            public void onProgressChanged(WebView view, int newProgress) {

                super.onProgressChanged(view, newProgress);

                if (openViewModuleContext != null) {

                    JSONObject ret = new JSONObject();
                    JSONUtil.put(ret, "code", 1);
                    JSONUtil.put(ret, "state", 1);
                    JSONUtil.put(ret, "progress", newProgress);
                    JSONUtil.put(ret, "msg", "加载进度发生变化");
                    openViewModuleContext.success(ret, false);

                }

            }

            // confirm弹窗
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

                return super.onJsConfirm(view, url, message, result);

            }

            // The three openFileChooser overloads store the single-Uri callback in
            // module.uploadFile, and onShowFileChooser stores the array form in
            // module.uploadFiles. Each then calls openFileChooseProcess with the callback already
            // on the module.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                Log.i("test", "openFileChooser 1");
                module.uploadFile = uploadMsg;
                module.openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
                Log.i("test", "openFileChooser 2");
                module.uploadFile = uploadMsgs;
                module.openFileChooseProcess();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.i("test", "openFileChooser 3");
                module.uploadFile = uploadMsg;
                module.openFileChooseProcess();
            }

            @Override
            public boolean onShowFileChooser(WebView web, ValueCallback<Uri[]> uploadMsgs, FileChooserParams fileChooserParams) {
                Log.i("test", "openFileChooser 4:" + uploadMsgs.toString());
                module.uploadFiles = uploadMsgs;
                module.openFileChooseProcess();
                // Returning true tells the WebView the chooser is handled here rather than by its
                // default.
                return true;
            }

            //播放网络视频时全屏会被调用的方法
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // Swaps this WebView out of its parent for the video view in the same parent,
                // keeping both views and the callback for onHideCustomView.
                myNormalView = X5WebView2.this;
                ViewGroup parent = (ViewGroup) myNormalView.getParent();
                parent.removeView(myNormalView);
                parent.addView(view);
                myVideoView = view;
                callback = customViewCallback;
            }

            //视频播放退出全屏会被调用的
            public void onHideCustomView() {
                // The engine is notified first and the callback cleared so a repeated hide cannot
                // notify twice; the saved WebView then replaces the video view.
                if (callback != null) {
                    callback.onCustomViewHidden();
                    callback = null;
                }
                if (myVideoView != null) {
                    ViewGroup parent = (ViewGroup) myVideoView.getParent();
                    parent.removeView(myVideoView);
                    // Here this is the anonymous chrome client, so myNormalView is its field
                    // holding the original WebView.
                    parent.addView(this.myNormalView);
                }
            }

            //JS的alert方法
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // With alerts turned off on the module, false leaves the alert to the default
                // handling.
                if (!module.showAlert) {
                    return false;
                }
                // Both the OK button and a cancel by back key or outside touch resolve the
                // JsResult that the page's alert call waits on.
                AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        }).create();
                alertDialog.show();

                return true;
            }
        });

        this.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                String path = url;
                if (url != null && url.length() > 0) {
                    int index = url.lastIndexOf("/");
                    if (index > -1) {
                        String temp = url.substring(index + 1);
                        if (temp != null && temp.trim().length() > 0) {
                            path = temp;
                        }
                    }
                }

                new AlertDialog.Builder(getContext()).setTitle("下载提示").setMessage(path).setPositiveButton("立即下载", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // The download starts only from the positive button; the negative button
                        // and cancel do nothing.
                        Common.download(getContext(), url);
                    }

                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    }

                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {

                    }

                }).show();

            }

        });

        initWebViewSettings(url, moduleContext);

        this.getView().setClickable(true);

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSettings(String url, UZModuleContext moduleContext) {

        WebSettings webSetting = this.getSettings();

        // Headers go only with the first load. Each value is converted with optString, and a
        // missing headers object sends none.
        JSONObject headers = moduleContext.optJSONObject("headers");
        Map<String, String> headersMap = new HashMap<>();
        if (headers != null) {
            Iterator<String> keys = headers.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                headersMap.put(k, headers.optString(k));
            }
        }


        // Read from openViewModuleContext, which the constructor set to the same object passed in
        // as moduleContext.
        boolean backgroundTransparent = openViewModuleContext.optBoolean("backgroundTransparent", false);

        if (backgroundTransparent) {

            this.setBackgroundColor(Color.TRANSPARENT);
            // The background drawable's alpha is zeroed as well as the colour being set to
            // transparent.
            this.getBackground().setAlpha(0);

        }

        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        boolean scaleEnabled = moduleContext.optBoolean("scaleEnabled", false);
        // Zoom support follows scaleEnabled, which defaults to false. Built-in zoom controls are
        // turned on either way.
        webSetting.setSupportZoom(scaleEnabled);//是否可以缩放
        webSetting.setBuiltInZoomControls(true);

        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        //webview可以和js互调 且js调用方法的类是API
        this.addJavascriptInterface(new API(module), "$_android_api");
        webSetting.setGeolocationEnabled(true);
        // The app cache size is uncapped. The cache, database and geolocation stores go in private
        // app directories from getDir.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);

        webSetting.setAppCachePath(this.getContext().getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(this.getContext().getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(this.getContext().getDir("geolocation", Context.MODE_PRIVATE).getPath());

        long time = System.currentTimeMillis();
        // The logged time covers only the loadUrl call, not the page load, which finishes later
        // through onPageFinished.
        loadUrl(url, headersMap);
        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));
        CookieSyncManager.createInstance(getContext());
        CookieSyncManager.getInstance().sync();

    }

}
