/*
 * Static helpers for the browser: the bridge script injected into each loaded page, and handing a
 * link to the system download manager with a completion notification.
 */
package cn.elvovik.app.apicloud.webbrowser2018.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

public class Common {

    /**
     * 页面加载完成后执行的js：给页面提供 APP.sendEvent(eventName, extra)，
     * 把 {"name": eventName, "extra": extra} 作为json字符串交给 $_android_api.sendEvent
     */
    public static String getJS() {
        // An existing window.APP is kept. extra goes through JSON.stringify, so it must be
        // serializable, and an undefined extra is left out of the string.
        return "window.APP = window.APP || {};"
                + "APP.sendEvent = function (eventName, extra) {"
                + "$_android_api.sendEvent(JSON.stringify({name: eventName, extra: extra}));"
                + "};";
    }

    /**
     * 下载提示里点了立即下载：交给 DownloadManager 下载 url
     */
    public static void download(Context context, String url) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // The notification setting needs API 11 or later; older systems enqueue without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
            // The download id returned by enqueue is not kept.
            downloadManager.enqueue(request);
        } catch (IllegalArgumentException e) {
            //DownloadManager只能下载http/https链接，防止crash
            e.printStackTrace();
        }
    }
}
