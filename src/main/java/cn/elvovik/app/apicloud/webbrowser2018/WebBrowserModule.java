/*
 * Exposes browser features to page scripts: each jsmethod_ entry reads its options from a
 * UZModuleContext and usually answers through success with a code and msg JSON. Two embedded views
 * can coexist: openFrame builds an X5WebView in mWebView and configures it through webViewInit,
 * while openView builds an X5WebView2 in mWebView2; openWin and open instead launch full-screen
 * activities and hand this module to them through a static field. Most other methods act on
 * whichever view exists and answer through uninitialized when the needed one is null. Filters, the
 * event listener and the alert flag live in module fields that the web view callbacks read at
 * event time, so they can be set before or after a view opens. File picking is split between the
 * chooser callbacks, openFileChooseProcess and onActivityResult, which share the pending
 * uploadFile and uploadFiles callbacks.
 */
package cn.elvovik.app.apicloud.webbrowser2018;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.elvovik.app.apicloud.webbrowser2018.dto.ParamDTO;
import cn.elvovik.app.apicloud.webbrowser2018.utils.Common;
import cn.elvovik.app.apicloud.webbrowser2018.utils.X5WebView;
import cn.elvovik.app.apicloud.webbrowser2018.utils.X5WebView2;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves one UZWebView, and it holds at most one frame view and one openView view at
 * a time, because opening either one first tears down the previous one.
 */
public class WebBrowserModule extends UZModule {

    /**
     * Created by openFrame and set back to null by close, so a null value is how the other methods
     * tell that no frame is open.
     */
    private X5WebView mWebView;
    /**
     * Pending single-file callback stored by the older openFileChooser overloads; onActivityResult
     * answers it once and then clears it.
     */
    public ValueCallback<Uri> uploadFile;
    /**
     * Pending multi-file callback stored by onShowFileChooser; it is answered and cleared the same
     * way as uploadFile.
     */
    public ValueCallback<Uri[]> uploadFiles;
    /**
     * Listener set by setEventListener; page-finished events (code 1) and url-changed events (code
     * 4) go to it with success(ret, false), so the same callback can be called again for every
     * event.
     */
    public UZModuleContext eventModuleContext;
    /**
     * Context from the latest filter call; each blocked navigation sends it a code 1 report with
     * the blocked url.
     */
    public UZModuleContext filterModuleContext;
    /**
     * Holds the most recent rect built by openFrame, setRect or openView; each of these overwrites
     * it, so it always reflects the last call rather than a particular view.
     */
    private RelativeLayout.LayoutParams layoutParams;
    public String test = "测试用的";
    /**
     * Regex patterns compared with String.matches, which must match the whole URL; null means
     * navigation filtering is off.
     */
    public JSONArray filterUrls = null;

    /**
     * When false, onJsAlert returns false and leaves alerts to the engine's default handling;
     * openFrame, openView and setShowAlert keep the current value when their option is absent.
     */
    public boolean showAlert = true;

    /**
     * Set and cleared together with eventModuleContext, so code holding no module instance can
     * still reach the current listener.
     */
    public static UZModuleContext staticEventModuleContext;

    /**
     * Created by openView and cleared by closeView; loadUrl, loadScript, history, setDayOrNight
     * and setBackgroundTransparent also act on it.
     */
    private X5WebView2 mWebView2;

    /**
     * Controls only whether matched resource requests are reported; the requests are blocked
     * whether or not this is true.
     */
    public boolean filterResourceReport = false;
    public UZModuleContext filterResourceModuleContext = null;
    /**
     * Patterns for shouldInterceptRequest; null or empty disables resource blocking entirely.
     */
    public JSONArray filterResourceUrls = null;


    public WebBrowserModule(UZWebView webView) {
        super(webView);
    }

    /**
     * Starts BrowserActivity with the url, screenorientation 0 and dayOrNight (default true), all
     * packed into one Bundle under "data". The static field is set before startActivity so the
     * activity can reach this module. The code 0 reply is sent as soon as the activity is started,
     * not when the page loads; a missing or blank url returns code -1 and starts nothing.
     */
    public void jsmethod_openWin(final UZModuleContext moduleContext) {
        String url = moduleContext.optString("url", null);
        JSONObject ret = new JSONObject();
        if (url == null || url.trim().length() == 0) {
            JSONUtil.put(ret, "code", -1);
            JSONUtil.put(ret, "msg", "url不能为空");
            moduleContext.success(ret, true);
            return;
        }
        Intent intent = new Intent(getContext(), BrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("screenorientation", 0);
        boolean dayOrNight = moduleContext.optBoolean("dayOrNight", true);
        bundle.putBoolean("dayOrNight", dayOrNight);
        intent.putExtra("data", bundle);
        BrowserActivity.webBrowserModule = this;
        startActivity(intent);
        JSONUtil.put(ret, "code", 0);
        JSONUtil.put(ret, "msg", "ok");
        moduleContext.success(ret, true);
    }


    /**
     * Embeds a web view in the current window. Rect values default to 0, 0, 320, 300 both when
     * rect is missing and for each missing key. For example, rect {x:10, w:200} gives margins 10
     * and 0 and a size of 200 by 300.
     */
    public void jsmethod_openFrame(final UZModuleContext moduleContext) {
        String url = moduleContext.optString("url", null);
        JSONObject ret = new JSONObject();
        if (url == null || url.trim().length() == 0) {
            JSONUtil.put(ret, "code", -1);
            JSONUtil.put(ret, "msg", "url不能为空");
            moduleContext.success(ret, true);
            return;
        }
        int x = 0;
        int y = 0;
        int w = 320;
        int h = 300;
        JSONObject rect = moduleContext.optJSONObject("rect");
        if (rect != null) {
            x = rect.optInt("x", 0);
            y = rect.optInt("y", 0);
            w = rect.optInt("w", 320);
            h = rect.optInt("h", 300);
        }
        layoutParams = new RelativeLayout.LayoutParams(w, h);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;

        String fixedOn = moduleContext.optString("fixedOn", null);
        boolean fixed = moduleContext.optBoolean("fixed", true);

        // Only overwrites showAlert when the caller passes the option, so a value set earlier by
        // setShowAlert survives.
        showAlert = moduleContext.optBoolean("showAlert", showAlert);

        // Only one frame view is kept: an existing one is detached and destroyed before the
        // replacement is built.
        if (mWebView != null) {
            close();
        }

        mWebView = new X5WebView(getContext(), null);
        mWebView.setVisibility(View.VISIBLE);

        // mWebView must already be assigned here, because webViewInit configures the field and its
        // callbacks read the field, not a local copy.
        webViewInit(url, moduleContext);

        // fixedOn and fixed are passed straight to insertViewToCurWindow; a missing fixedOn is
        // passed as null and fixed defaults to true.
        insertViewToCurWindow(mWebView, layoutParams, fixedOn, fixed);
        JSONUtil.put(ret, "code", 0);
        JSONUtil.put(ret, "msg", "打开成功");
        moduleContext.success(ret, true);
    }

    /**
     * 初始化
     */
    private void webViewInit(String url, final UZModuleContext moduleContext) {

        //拦截新的url
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String expectUrl) {
                for (int i = 0; filterUrls != null && i < filterUrls.length(); i++) {
                    String filterUrl = filterUrls.optString(i);
                    if (expectUrl.matches(filterUrl)) {
                        JSONObject ret = new JSONObject();
                        JSONUtil.put(ret, "url", expectUrl);
                        JSONUtil.put(ret, "code", 1);
                        JSONUtil.put(ret, "msg", "被拦截了");
                        filterModuleContext.success(ret, false);
                        return true;
                    }
                }
                // Any URL not starting with "http" (https is included) goes to the system through
                // ACTION_VIEW, for example "tel:123" or an app scheme. True is returned on every
                // path, so the web view never tries to load such a URL itself.
                if (expectUrl != null && !expectUrl.startsWith("http")) {
                    try {
                        Uri uri = Uri.parse(expectUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        //没有能处理该scheme的APP时防止crash
                        e.printStackTrace();
                        return true;
                    }
                    return true;
                }
                // Unfiltered http and https URLs return false, so the web view loads them
                // normally.
                return false;
            }

            // Runs for every resource request, and returning null lets the request proceed. A
            // match returns an empty WebResourceResponse in place of the real resource, so the
            // page receives nothing for it.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String expectUrl) {
                if (filterResourceUrls == null || filterResourceUrls.length() == 0) {
                    return null;
                }
                for (int i = 0; i < filterResourceUrls.length(); i++) {
                    String filterUrl = filterResourceUrls.optString(i);
                    if (expectUrl.matches(filterUrl)) {
                        // The report only goes out when filterResource enabled it, and it goes to
                        // the context stored by that same call.
                        if (WebBrowserModule.this.filterResourceReport) {
                            JSONObject ret = new JSONObject();
                            JSONUtil.put(ret, "url", expectUrl);
                            JSONUtil.put(ret, "code", 1);
                            JSONUtil.put(ret, "msg", "被拦截了");
                            filterResourceModuleContext.success(ret, false);
                        }
                        return new WebResourceResponse();
                    }
                }
                return null;
            }

            // Sends event code 1 with the title, the url and the back and forward flags, but only
            // while a listener is set.
            @Override
            public void onPageFinished(WebView webView, String expectUrl) {
                super.onPageFinished(webView, expectUrl);
                if (eventModuleContext != null) {
                    JSONObject ret = new JSONObject();
                    JSONUtil.put(ret, "code", 1);
                    JSONUtil.put(ret, "msg", "pageFinished");
                    JSONUtil.put(ret, "title", mWebView.getTitle());
                    JSONUtil.put(ret, "url", expectUrl);
                    JSONUtil.put(ret, "canGoBack", mWebView.canGoBack());
                    JSONUtil.put(ret, "canGoForward", mWebView.canGoForward());
                    eventModuleContext.success(ret, false);
                }
                // The injected script runs on every finished page whether or not a listener
                // exists; its result is ignored because the callback is null.
                webView.evaluateJavascript(Common.getJS(), null);
            }


            @Override
            public void onLoadResource(WebView webView, String url) {
            }

            // Sends code 4 on every history update; isReload is not checked, so reloads produce
            // this event too.
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                if (eventModuleContext != null) {
                    JSONObject ret = new JSONObject();
                    JSONUtil.put(ret, "code", 4);
                    JSONUtil.put(ret, "msg", "urlChanged");
                    JSONUtil.put(ret, "title", mWebView.getTitle());
                    JSONUtil.put(ret, "url", url);
                    JSONUtil.put(ret, "canGoBack", mWebView.canGoBack());
                    JSONUtil.put(ret, "canGoForward", mWebView.canGoForward());
                    eventModuleContext.success(ret, false);
                }
            }
        });

        //监听对话框、跟JS交互
        mWebView.setWebChromeClient(new WebChromeClient() {
            // State for swapping a full-screen custom view in and out of the web view's parent;
            // onShowCustomView fills it and onHideCustomView uses it.
            View myNormalView;
            View myVideoView;
            IX5WebChromeClient.CustomViewCallback callback;

            // All three older overloads store the single-file callback and open the same chooser;
            // acceptType and capture are ignored, so any file type is offered.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                Log.i("test", "openFileChooser 2");
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                Log.i("test", "openFileChooser 1");
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.i("test", "openFileChooser 3");
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }


            // Storing the callback and returning true tells the engine an answer will come later;
            // that answer is sent from onActivityResult. fileChooserParams is ignored.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                Log.i("test", "openFileChooser 4:" + filePathCallback.toString());
                uploadFiles = filePathCallback;
                openFileChooseProcess();
                return true;
            }

            // Confirm dialogs get no custom handling and go straight to the default behaviour.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            // Puts the supplied view (for example, full-screen video) in the web view's place
            // inside the same parent. It keeps the web view and the callback so that
            // onHideCustomView can reverse the swap.
            @Override
            public void onShowCustomView(View view,
                                         IX5WebChromeClient.CustomViewCallback customViewCallback) {
                FrameLayout normalView = mWebView;
                ViewGroup viewGroup = (ViewGroup) normalView.getParent();
                viewGroup.removeView(normalView);
                viewGroup.addView(view);
                myVideoView = view;
                myNormalView = normalView;
                callback = customViewCallback;
            }

            // Tells the engine first, then puts the saved web view back into whatever parent
            // currently holds the custom view.
            @Override
            public void onHideCustomView() {
                if (callback != null) {
                    callback.onCustomViewHidden();
                    callback = null;
                }
                if (myVideoView != null) {
                    ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                    viewGroup.removeView(myVideoView);
                    viewGroup.addView(myNormalView);
                }
            }

            // Returning true means this code must resolve the JsResult. Both the OK button and a
            // cancel (back key or outside touch) call into it, so the page's alert() call always
            // returns. When showAlert is false, it returns false so the engine handles the alert.
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                if (!showAlert) {
                    return false;
                }

                new AlertDialog.Builder(getContext())
                        .setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.confirm();
                                    }
                                })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        })
                        .create()
                        .show();

                return true;
            }

        });

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent,
                                        String contentDisposition, String mimeType, long contentLength) {

                String fileName = url;
                if (fileName != null && fileName.length() > 0) {
                    int index = fileName.lastIndexOf("/");
                    if (index > -1) {
                        String temp = fileName.substring(index + 1);
                        if (temp != null && temp.trim().length() > 0) {
                            fileName = temp;
                        }
                    }
                }

                new AlertDialog.Builder(getContext())
                        .setTitle("下载提示")
                        .setMessage(fileName)
                        .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button starts Common.download; the negative
                                // button and cancel deliberately do nothing.
                                Common.download(getContext(), url);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        }).show();
            }
        });


        //webSetting的设置
        WebSettings webSetting = mWebView.getSettings();
        // Turns on file access, zoom with built-in controls and a wide viewport. Multiple windows
        // are off, so links that ask for a new window load in this same view.
        webSetting.setAllowFileAccess(true);
        webSetting
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);

        //是否启动DOM Storage API
        webSetting.setDomStorageEnabled(true);
        //是否启动JavaScript
        webSetting.setJavaScriptEnabled(true);

        //给JavaScript配置一个对象
        mWebView.addJavascriptInterface(new API(this), "$_android_api");

        // App cache size is unlimited. The cache, database and geolocation data live in private
        // app directories that getDir creates on demand.
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getContext().getDir("appcache", Context.MODE_PRIVATE)
                .getPath());
        webSetting.setDatabasePath(this.getContext()
                .getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting
                .setGeolocationDatabasePath(this.getContext()
                        .getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // The measured span covers only the steps up to when loadUrl dispatches the load; loading
        // is asynchronous, so the page load itself is not counted.
        long time = System.currentTimeMillis();

        // Both the background colour and the background drawable's alpha are set, so the page
        // shows through to what lies behind the view.
        boolean backgroundTransparent = moduleContext.optBoolean("backgroundTransparent", false);
        if (backgroundTransparent) {
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            mWebView.getBackground().setAlpha(0);
        }

        mWebView.loadUrl(url);

        TbsLog.d("time-cost", "cost time: "
                + (System.currentTimeMillis() - time));
        // Cookies are synced after the load request is made.
        CookieSyncManager.createInstance(getContext());
        CookieSyncManager.getInstance().sync();
    }

    /**
     * GONE removes the view from layout but keeps its page and history. No reply is sent, and
     * mWebView2 is not affected.
     */
    public void jsmethod_hide(final UZModuleContext moduleContext) {
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the frame view is affected, and no reply is sent.
     */
    public void jsmethod_show(final UZModuleContext moduleContext) {
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No reply is sent, and calling it with no frame open does nothing.
     */
    public void jsmethod_close(final UZModuleContext moduleContext) {
        close();
    }


    /**
     * Detaches, destroys and then nulls the view, so later calls see the uninitialized state; a
     * second call does nothing.
     */
    private void close() {
        if (mWebView != null) {
            removeViewFromCurWindow(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }


    /**
     * Rebuilds the layout with the same defaults as openFrame. The view is removed and inserted
     * again because its layout is only applied on insertion, and it is made visible even if hide
     * was called. Only the frame view is handled.
     */
    public void jsmethod_setRect(final UZModuleContext moduleContext) {
        if (mWebView != null) {
            JSONObject ret = new JSONObject();
            JSONObject rect = moduleContext.optJSONObject("rect");
            if (rect == null) {
                JSONUtil.put(ret, "code", -1);
                JSONUtil.put(ret, "msg", "rect不能为空");
                moduleContext.success(ret, true);
                return;
            }
            int x = rect.optInt("x", 0);
            int y = rect.optInt("y", 0);
            int w = rect.optInt("w", 320);
            int h = rect.optInt("h", 300);
            layoutParams = new RelativeLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            String fixedOn = moduleContext.optString("fixedOn", null);
            boolean fixed = moduleContext.optBoolean("fixed", true);

            removeViewFromCurWindow(mWebView);
            mWebView.setVisibility(View.VISIBLE);
            insertViewToCurWindow(mWebView, layoutParams, fixedOn, fixed);
            JSONUtil.put(ret, "code", 0);
            JSONUtil.put(ret, "msg", "修改成功");
            moduleContext.success(ret, true);
        } else {
            uninitialized(moduleContext);
        }
    }


    /**
     * The frame view takes priority: when both views exist, only mWebView loads the url. Headers
     * are only sent on the mWebView2 path.
     */
    public void jsmethod_loadUrl(final UZModuleContext moduleContext) {

        if (mWebView != null) {
            JSONObject ret = new JSONObject();
            String url = moduleContext.optString("url", null);
            if (url == null || url.trim().length() == 0) {
                JSONUtil.put(ret, "code", -1);
                JSONUtil.put(ret, "msg", "url不能为空");
                moduleContext.success(ret, true);
                return;
            }
            mWebView.loadUrl(url);
            JSONUtil.put(ret, "code", 0);
            JSONUtil.put(ret, "msg", "ok");
            moduleContext.success(ret, true);
        } else if (mWebView2 != null) {
            JSONObject ret = new JSONObject();
            String url = moduleContext.optString("url", null);
            if (url == null || url.trim().length() == 0) {
                JSONUtil.put(ret, "code", -1);
                JSONUtil.put(ret, "msg", "url不能为空");
                moduleContext.success(ret, true);
                return;
            }
            // Each header value is read with optString, so {"A":1} becomes the header "A" with the
            // value "1".
            JSONObject headers = moduleContext.optJSONObject("headers");
            final Map<String, String> headersMap = new HashMap<String, String>();
            if (headers != null) {
                Iterator<String> keys = headers.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    headersMap.put(k, headers.optString(k));
                }
            }
            mWebView2.loadUrl(url, headersMap);
            JSONUtil.put(ret, "code", 0);
            JSONUtil.put(ret, "msg", "ok");
            moduleContext.success(ret, true);
        } else {
            uninitialized(moduleContext);
        }
    }


    /**
     * Shared reply telling the caller that no view exists yet, sent as code -1.
     */
    private void uninitialized(final UZModuleContext moduleContext) {
        JSONObject ret = new JSONObject();
        JSONUtil.put(ret, "code", -1);
        JSONUtil.put(ret, "msg", "浏览器未调用openFrame初始化");
        moduleContext.success(ret, true);
    }


    /**
     * Every view that exists runs the script, and its result string is sent back as value. A blank
     * script or no view at all sends no reply.
     */
    public void jsmethod_loadScript(final UZModuleContext moduleContext) {
        if (mWebView != null) {
            String script = moduleContext.optString("script", null);
            if (script != null && script.trim().length() > 0) {
                mWebView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        JSONObject ret = new JSONObject();
                        JSONUtil.put(ret, "code", 0);
                        JSONUtil.put(ret, "msg", "返回的结果");
                        JSONUtil.put(ret, "value", value);
                        moduleContext.success(ret, true);
                    }
                });
            }
        }
        if (mWebView2 != null) {
            String script = moduleContext.optString("script", null);
            if (script != null && script.trim().length() > 0) {
                mWebView2.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        JSONObject ret = new JSONObject();
                        JSONUtil.put(ret, "code", 0);
                        JSONUtil.put(ret, "msg", "返回的结果");
                        JSONUtil.put(ret, "value", value);
                        moduleContext.success(ret, true);
                    }
                });
            }
        }
    }

    /**
     * The frame view moves back silently. The openView view reports status as canGoBack, read
     * before the move, so false means nothing happened.
     */
    public void jsmethod_historyBack(final UZModuleContext moduleContext) {
        if (mWebView != null) {
            mWebView.goBackOrForward(-1);
        }
        if (mWebView2 != null) {
            JSONObject ret = new JSONObject();
            if (mWebView2.canGoBack()) {
                JSONUtil.put(ret, "status", true);
            } else {
                JSONUtil.put(ret, "status", false);
            }
            mWebView2.goBackOrForward(-1);
            moduleContext.success(ret, true);
        }
    }

    /**
     * Mirrors historyBack, with canGoForward and a step of +1.
     */
    public void jsmethod_historyForward(final UZModuleContext moduleContext) {
        if (mWebView != null) {
            mWebView.goBackOrForward(1);
        }
        if (mWebView2 != null) {
            JSONObject ret = new JSONObject();
            if (mWebView2.canGoForward()) {
                JSONUtil.put(ret, "status", true);
            } else {
                JSONUtil.put(ret, "status", false);
            }
            mWebView2.goBackOrForward(1);
            moduleContext.success(ret, true);
        }
    }

    /**
     * Only the frame view is checked; with only openView open, this replies uninitialized.
     */
    public void jsmethod_canGoBack(final UZModuleContext moduleContext) {
        if (mWebView != null) {
            JSONObject ret = new JSONObject();
            JSONUtil.put(ret, "code", 0);
            JSONUtil.put(ret, "msg", "是否能返回");
            JSONUtil.put(ret, "canGoBack", mWebView.canGoBack());
            moduleContext.success(ret, true);
        } else {
            uninitialized(moduleContext);
        }
    }


    /**
     * Reads the user agent string from the frame view's settings.
     */
    public void jsmethod_getUserAgent(final UZModuleContext moduleContext) {
        if (mWebView != null) {
            JSONObject ret = new JSONObject();
            JSONUtil.put(ret, "code", 0);
            JSONUtil.put(ret, "msg", "ok");
            JSONUtil.put(ret, "userAgent", mWebView.getSettings().getUserAgentString());
            moduleContext.success(ret, true);
        } else {
            uninitialized(moduleContext);
        }
    }


    /**
     * Validation comes before the view check, so a blank userAgent returns code -1 even when no
     * view exists.
     */
    public void jsmethod_setUserAgent(final UZModuleContext moduleContext) {
        String userAgent = moduleContext.optString("userAgent", null);
        if (userAgent == null || userAgent.trim().length() == 0) {
            JSONObject ret = new JSONObject();
            JSONUtil.put(ret, "code", -1);
            JSONUtil.put(ret, "msg", "userAgent不能为空");
            moduleContext.success(ret, true);
            return;
        }
        if (mWebView != null) {
            mWebView.getSettings().setUserAgent(userAgent);
            JSONObject ret = new JSONObject();
            JSONUtil.put(ret, "code", 0);
            JSONUtil.put(ret, "msg", "ok");
            moduleContext.success(ret, true);
        } else {
            uninitialized(moduleContext);
        }
    }


    /**
     * Title and url come from the frame view's current page.
     */
    public void jsmethod_getPageInfo(final UZModuleContext moduleContext) {
        if (mWebView != null) {
            JSONObject ret = new JSONObject();
            JSONUtil.put(ret, "code", 0);
            JSONUtil.put(ret, "msg", "ok");
            JSONUtil.put(ret, "title", mWebView.getTitle());
            JSONUtil.put(ret, "url", mWebView.getUrl());
            moduleContext.success(ret, true);
        } else {
            uninitialized(moduleContext);
        }
    }

    /**
     * Replaces any earlier listener. No reply is sent now; the context is kept for later page
     * events.
     */
    public void jsmethod_setEventListener(final UZModuleContext moduleContext) {
        eventModuleContext = moduleContext;
        staticEventModuleContext = moduleContext;
    }


    /**
     * Clears both references, so page events stop being reported.
     */
    public void jsmethod_removeEventListener(final UZModuleContext moduleContext) {
        eventModuleContext = null;
        staticEventModuleContext = null;
    }

    /**
     * Reloads only the frame view, and no reply is sent.
     */
    public void jsmethod_reload(final UZModuleContext moduleContext) {
        if (mWebView != null) {
            mWebView.reload();
        }
    }


    /**
     * Synchronous return of the frame view's loading progress (0 to 100); 0 when no frame is open.
     */
    public ModuleResult jsmethod_getProgress_sync(UZModuleContext context) {
        if (mWebView != null) {
            return new ModuleResult(mWebView.getProgress());
        } else {
            return new ModuleResult(0);
        }
    }


    /**
     * Passing true also clears cached files on disk, not just memory.
     */
    public void jsmethod_clearCache(final UZModuleContext moduleContext) {
        if (mWebView != null) {
            mWebView.clearCache(true);
        }
    }


    /**
     * With no option the value defaults to false, unlike open and openWin where the default is
     * true. No reply is sent on success.
     */
    public void jsmethod_setDayOrNight(final UZModuleContext moduleContext) {
        if (mWebView == null && mWebView2 == null) {
            uninitialized(moduleContext);
        } else {
            boolean dayOrNight = moduleContext.optBoolean("dayOrNight", false);
            if (mWebView != null) {
                mWebView.setDayOrNight(dayOrNight);
            }
            if (mWebView2 != null) {
                mWebView2.setDayOrNight(dayOrNight);
            }
        }
    }

    /**
     * Only the frame view is asked; when it is absent, false is returned.
     */
    public ModuleResult jsmethod_isDayMode_sync(UZModuleContext context) {
        if (mWebView != null) {
            return new ModuleResult(mWebView.isDayMode());
        } else {
            return new ModuleResult(false);
        }
    }

    /**
     * Replaces the pattern list; a call with no urls sets it to null and turns filtering off. The
     * reply keeps the callback alive, so the same context can later receive interception reports.
     */
    public void jsmethod_filter(final UZModuleContext moduleContext) {
        filterUrls = moduleContext.optJSONArray("urls");
        filterModuleContext = moduleContext;
        JSONObject ret = new JSONObject();
        JSONUtil.put(ret, "code", 0);
        JSONUtil.put(ret, "msg", "ok");
        moduleContext.success(ret, false);
    }


    /**
     * report keeps its current value when not passed. When reporting is on, the callback stays
     * alive for later reports; otherwise the reply is one-shot. Blocking happens either way.
     */
    public void jsmethod_filterResource(final UZModuleContext moduleContext) {
        filterResourceUrls = moduleContext.optJSONArray("urls");
        filterResourceModuleContext = moduleContext;
        filterResourceReport = moduleContext.optBoolean("report", filterResourceReport);
        JSONObject ret = new JSONObject();
        JSONUtil.put(ret, "code", 0);
        JSONUtil.put(ret, "msg", "ok");
        if (filterResourceReport) {
            moduleContext.success(ret, false);
        } else {
            moduleContext.success(ret, true);
        }
    }


    /**
     * Removes session cookies and then all cookies, and persists the change: sync below API 21
     * (LOLLIPOP), flush from 21 on. No reply is sent.
     */
    public void jsmethod_clearCookie(final UZModuleContext moduleContext) {
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }


    /**
     * Each cookie key becomes its own "key=value" entry for the url. For example,
     * {"a":"1","b":"2"} leads to setCookie calls with "a=1" and "b=2". No reply is sent on
     * success.
     */
    public void jsmethod_setCookie(final UZModuleContext moduleContext) {
        String url = moduleContext.optString("url");
        if (url == null || url.trim().length() == 0) {
            JSONObject ret = new JSONObject();
            JSONUtil.put(ret, "code", -1);
            JSONUtil.put(ret, "msg", "url不能为空");
            moduleContext.success(ret, true);
            return;
        }
        JSONObject obj = moduleContext.optJSONObject("cookie");
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (obj != null) {
            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                String key = it.next();
                cookieManager.setCookie(url, key + "=" + obj.optString(key));
            }
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }


    /**
     * Both sources can be used in one call: object pairs first, then the pieces of cookieStr split
     * on ";". Each piece is set as written, so "a=1; b=2" sets "a=1" and " b=2"; blank pieces are
     * skipped.
     */
    public void jsmethod_setCookies(final UZModuleContext moduleContext) {
        String domain = moduleContext.optString("domain");
        if (domain == null || domain.trim().length() == 0) {
            JSONObject ret = new JSONObject();
            JSONUtil.put(ret, "code", -1);
            JSONUtil.put(ret, "msg", "domain不能为空");
            moduleContext.success(ret, true);
            return;
        }
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        JSONObject obj = moduleContext.optJSONObject("cookie");
        if (obj != null) {
            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                String key = it.next();
                cookieManager.setCookie(domain, key + "=" + obj.optString(key));
            }
        }

        String cookieStr = moduleContext.optString("cookieStr", null);
        if (cookieStr != null && cookieStr.trim().length() > 0) {
            String[] cookies = cookieStr.split(";");
            for (String cookie : cookies) {
                if (cookie == null || cookie.trim().length() == 0) {
                    continue;
                }
                cookieManager.setCookie(domain, cookie);
            }
        }

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }

    }


    /**
     * Absent option keeps the current value; no reply is sent.
     */
    public void jsmethod_setShowAlert(final UZModuleContext moduleContext) {
        showAlert = moduleContext.optBoolean("showAlert", showAlert);

    }


    /**
     * Request code used by openFileChooseProcess and matched in onActivityResult.
     */
    private static final int REQUEST_CODE = 0;


    /**
     * On RESULT_OK for REQUEST_CODE, the picked Uri goes to whichever callback is pending; the
     * multi-file callback gets a one-element array, and null data gives a null Uri. On cancel,
     * both receive null. Each callback is cleared after its answer, so it is answered only once.
     * Other result codes leave them pending.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE:
                        if (null != uploadFile) {
                            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                            uploadFile.onReceiveValue(result);
                            uploadFile = null;
                        }
                        if (null != uploadFiles) {
                            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                            uploadFiles.onReceiveValue(new Uri[]{result});
                            uploadFiles = null;
                        }
                        break;
                }
                break;
            case Activity.RESULT_CANCELED:
                if (null != uploadFile) {
                    uploadFile.onReceiveValue(null);
                    uploadFile = null;
                }
                if (null != uploadFiles) {
                    uploadFiles.onReceiveValue(null);
                    uploadFiles = null;
                }
                break;
            default:
                break;
        }
    }


    /**
     * Asks for any openable content of any MIME type through a system chooser; the result comes
     * back in onActivityResult.
     */
    public void openFileChooseProcess() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "test"), REQUEST_CODE);
    }


    /**
     * Starts BrowserActivity2. Headers travel as a JSON string, scaleEnabled becomes supportZoom
     * (default false), and title bar and progress settings go into a ParamDTO. Progress colour and
     * height defaults apply only when a progress object is given.
     */
    public void jsmethod_open(final UZModuleContext moduleContext) {
        String url = moduleContext.optString("url", null);
        JSONObject ret = new JSONObject();
        if (url == null || url.trim().length() == 0) {
            JSONUtil.put(ret, "code", -1);
            JSONUtil.put(ret, "msg", "url不能为空");
            moduleContext.success(ret, true);
            return;
        }
        Intent intent = new Intent(getContext(), BrowserActivity2.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);

        JSONObject headers = moduleContext.optJSONObject("headers");
        if (headers != null) {
            bundle.putString("headers_json_str", headers.toString());
        }

        boolean supportZoom = moduleContext.optBoolean("scaleEnabled", false);
        bundle.putBoolean("supportZoom", supportZoom);

        ParamDTO paramDTO = new ParamDTO();

        JSONObject titleBar = moduleContext.optJSONObject("titleBar");
        if (titleBar != null) {
            paramDTO.setTitleBarVisible(titleBar.optBoolean("visible", false));
            paramDTO.setBg(titleBar.optString("bg"));
            paramDTO.setTextColor(titleBar.optString("textColor"));
        }
        JSONObject progress = moduleContext.optJSONObject("progress");
        if (progress != null) {
            paramDTO.setProgressColor(progress.optString("color", "#45C01A"));
            paramDTO.setProgressHeight(progress.optInt("height", 3));
        }
        bundle.putSerializable("UZModuleContext", paramDTO);
        boolean dayOrNight = moduleContext.optBoolean("dayOrNight", true);
        paramDTO.setDayOrNight(dayOrNight);
        bundle.putInt("screenorientation", 0);
        intent.putExtra("data", bundle);
        BrowserActivity2.webBrowserModule = this;
        startActivity(intent);
        JSONUtil.put(ret, "code", 0);
        JSONUtil.put(ret, "msg", "ok");
        moduleContext.success(ret, true);
    }


    /**
     * The left and top margins come from x and y, but marginLeft and marginTop override them when
     * present, and unset values become 0. A width or height of "auto", or a missing one, becomes
     * -1 (MATCH_PARENT). For example, rect {marginLeft:10, marginRight:10, w:"auto"} fills the
     * parent with 10 on each side. With no rect, the size is 320 by 300.
     */
    public void jsmethod_openView(final UZModuleContext moduleContext) {
        String url = moduleContext.optString("url", null);
        JSONObject ret = new JSONObject();
        if (url == null || url.trim().length() == 0) {
            JSONUtil.put(ret, "code", -1);
            JSONUtil.put(ret, "state", -1);
            JSONUtil.put(ret, "msg", "url不能为空");
            moduleContext.success(ret, true);
            return;
        }
        int x = -1;
        int y = -1;
        int w = 320;
        int h = 300;
        JSONObject rect = moduleContext.optJSONObject("rect");
        if (rect != null) {
            x = rect.optInt("x", -1);
            y = rect.optInt("y", -1);

            int marginLeft = rect.optInt("marginLeft", -1);
            if (marginLeft != -1) {
                x = marginLeft;
            }
            int marginTop = rect.optInt("marginTop", -1);
            if (marginTop != -1) {
                y = marginTop;
            }

            if (x == -1) {
                x = 0;
            }
            if (y == -1) {
                y = 0;
            }

            String wStr = rect.optString("w");
            if ("auto".equalsIgnoreCase(wStr)) {
                w = -1;
            } else {
                w = rect.optInt("w", -1);
            }
            String hStr = rect.optString("h");
            if ("auto".equalsIgnoreCase(hStr)) {
                h = -1;
            } else {
                h = rect.optInt("h", -1);
            }

        }
        layoutParams = new RelativeLayout.LayoutParams(w, h);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        layoutParams.rightMargin = rect != null ? rect.optInt("marginRight", 0) : 0;
        layoutParams.bottomMargin = rect != null ? rect.optInt("marginBottom", 0) : 0;


        String fixedOn = moduleContext.optString("fixedOn", null);
        boolean fixed = moduleContext.optBoolean("fixed", true);

        showAlert = moduleContext.optBoolean("showAlert", showAlert);

        // Any earlier openView view is closed first; closeView ignores the context it is given.
        if (mWebView2 != null) {
            jsmethod_closeView(moduleContext);
        }

        // Page setup is left to X5WebView2, which receives the module, url and context. openView
        // itself sends no success reply.
        mWebView2 = new X5WebView2(getContext(), null, this, url, moduleContext);
        mWebView2.setVisibility(View.VISIBLE);

        insertViewToCurWindow(mWebView2, layoutParams, fixedOn, fixed);
    }


    /**
     * Detaches, destroys and nulls the view; with no view open, it does nothing.
     */
    public void jsmethod_closeView(final UZModuleContext moduleContext) {
        if (mWebView2 != null) {
            removeViewFromCurWindow(mWebView2);
            mWebView2.destroy();
            mWebView2 = null;
        }
    }


    /**
     * Sends a fixed "myEvent" event with a small extra object to the page side through
     * sendEventToHtml5.
     */
    public void jsmethod_test(final UZModuleContext moduleContext) {

        JSONObject extra = new JSONObject();

        JSONUtil.put(extra, "name", "sampleuser");
        JSONUtil.put(extra, "age", "18");
        sendEventToHtml5("myEvent", extra);
    }

    /**
     * True makes both views transparent; false restores an opaque white background. Views that do
     * not exist are skipped. The call ends with interrupt rather than a success reply.
     */
    public void jsmethod_setBackgroundTransparent(final UZModuleContext moduleContext) {
        boolean backgroundTransparent = moduleContext.optBoolean("backgroundTransparent", false);
        if (backgroundTransparent) {
            if (mWebView != null) {
                mWebView.setBackgroundColor(Color.TRANSPARENT);
                mWebView.getBackground().setAlpha(0);
            }
            if (mWebView2 != null) {
                mWebView2.setBackgroundColor(Color.TRANSPARENT);
                mWebView2.getBackground().setAlpha(0);
            }
        } else {
            if (mWebView != null) {
                mWebView.setBackgroundColor(Color.WHITE);
                mWebView.getBackground().setAlpha(255);
            }
            if (mWebView2 != null) {
                mWebView2.setBackgroundColor(Color.WHITE);
                mWebView2.getBackground().setAlpha(255);
            }
        }
        moduleContext.interrupt();
    }


}
