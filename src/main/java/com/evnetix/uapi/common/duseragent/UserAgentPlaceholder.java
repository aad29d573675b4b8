/*
 * Lists the tokens that may appear in a user-agent template and fills them in with device, OS and
 * app details. On its first call buildUserAgent builds a shared value map from the WebView's user
 * agent, Build fields and AppInfoUtils. It then replaces every token in turn through
 * UserAgentTemplate. For example, "X %%APP_NAME%%/%%APP_VER%%", with name Foo and version 1.2,
 * becomes "X Foo/1.2".
 */
package com.evnetix.uapi.common.duseragent;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public enum UserAgentPlaceholder {
    UA("%%UA%%"),
    OS_VER("%%OS_VER%%"),
    OS_NAME("%%OS_NAME%%"),
    MODEL("%%MODEL%%"),
    APP_VER("%%APP_VER%%"),
    APP_VER_CODE("%%APP_VER_CODE%%"),
    APP_NAME("%%APP_NAME%%"),
    ROOT("%%ROOT%%"),
    TOUCHABLE("%%TOUCHABLE%%");

    private String placeholder;
    /**
     * Built once and kept for the life of the process. Later calls ignore their own webView and
     * context and reuse the first call's values.
     */
    private static Map<UserAgentPlaceholder, String> map;

    UserAgentPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public static String buildUserAgent(String ua, WebView webView, Context context) {
        UserAgentTemplate builder = new UserAgentTemplate(ua);
        // The null check is not synchronized, so two first calls made at the same moment may each
        // build a map.
        if (map == null)
            map = new HashMap<UserAgentPlaceholder, String>() {
                {
                    // Falls back to WebViewUserAgent's cache when webView is null.
                    put(UserAgentPlaceholder.UA, WebViewUserAgent.getUserAgent(webView));
                    put(UserAgentPlaceholder.OS_VER, Build.VERSION.RELEASE);
                    put(UserAgentPlaceholder.OS_NAME, "Android");
                    put(UserAgentPlaceholder.MODEL, Build.MODEL);
                    put(UserAgentPlaceholder.APP_VER, AppInfoUtils.getVersionName(context));
                    // A failed lookup inserts the text "-1".
                    put(UserAgentPlaceholder.APP_VER_CODE, String.valueOf(AppInfoUtils.getVersionCode(context)));
                    put(UserAgentPlaceholder.APP_NAME, AppInfoUtils.getAppName(context));
                }
            };
        // Tokens are replaced in declaration order, so text inserted for UA is still searched for
        // the tokens that follow it. A token with no value, such as ROOT or TOUCHABLE, is removed.
        for (UserAgentPlaceholder element : UserAgentPlaceholder.values()) {
            builder.replaceAll(element.getPlaceholder(), map.get(element) == null ? "" : map.get(element));
        }
        return builder.build();
    }
}
