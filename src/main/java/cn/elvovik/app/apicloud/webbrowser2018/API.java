/*
 * Bridges page JavaScript to the module: X5WebView2 registers an instance as $_android_api, and
 * sendEvent turns a JSON string into a named event for WebBrowserModule.sendEventToHtml5.
 */
package cn.elvovik.app.apicloud.webbrowser2018;

import android.webkit.JavascriptInterface;

import org.json.JSONObject;

/**
 * html调用原生函数的类
 */
public class API {

    private WebBrowserModule module;

    public API(WebBrowserModule module) {
        this.module = module;
    }

    /**
     * 发送事件函数给html、
     *
     * @param param json字符串，包含事件名name和事件参数extra
     */
    @JavascriptInterface
    public void sendEvent(String param) {

        JSONObject json = null;
        try {
            // Malformed JSON leaves json null. A blank or missing name also ends the call without
            // effect. A missing or non-object extra is passed on as null.
            json = new JSONObject(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (json == null) {
            return;
        }
        String name = json.optString("name");
        if (name == null || name.trim().length() <= 0) {
            return;
        }
        JSONObject extra = json.optJSONObject("extra");
        module.sendEventToHtml5(name, extra);
    }

}
