/*
 * Declares callbacks annotated @JavascriptInterface: onJsFunctionCalled with a tag string, cc with
 * no arguments, and sendEvent with an event name and a JSON-string payload.
 */
package cn.elvovik.app.apicloud.webbrowser2018.utils;

import android.webkit.JavascriptInterface;

public interface WebViewJavaScriptFunction {
    @JavascriptInterface
    public abstract void onJsFunctionCalled(String tag);

    @JavascriptInterface
    public abstract void cc();

    /**
     * 发送事件给html APP.sendEvent 调用
     *
     * @param eventName   event事件名
     * @param extraParams event事件参数（json对象字符串）
     */
    @JavascriptInterface
    void sendEvent(String eventName, String extraParams);

}
