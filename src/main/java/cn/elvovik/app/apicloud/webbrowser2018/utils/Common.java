package cn.elvovik.app.apicloud.webbrowser2018.utils;

public class Common {

    /**
     * 页面加载完成后执行的js：给页面提供 APP.sendEvent(eventName, extra)，
     * 把 {"name": eventName, "extra": extra} 作为json字符串交给 $_android_api.sendEvent
     */
    public static String getJS() {
        return "window.APP = window.APP || {};"
                + "APP.sendEvent = function (eventName, extra) {"
                + "$_android_api.sendEvent(JSON.stringify({name: eventName, extra: extra}));"
                + "};";
    }
}
