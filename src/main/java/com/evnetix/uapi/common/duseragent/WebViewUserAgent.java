/*
 * Reads the WebView's user-agent string once and caches it for the whole process. It can also
 * apply a new user-agent string to a given WebView.
 */
package com.evnetix.uapi.common.duseragent;

import android.webkit.WebView;

public class WebViewUserAgent {

    /**
     * The empty string means not read yet. If the WebView itself reports an empty string, it is
     * read again on the next call.
     */
    private static String cachedUserAgent = "";

    public static String getUserAgent(WebView webView) {
        String userAgent = cachedUserAgent;
        // A null webView with an empty cache returns the empty string.
        if (null != webView && "".equals(userAgent)) {
            userAgent = webView.getSettings().getUserAgentString();
            cachedUserAgent = userAgent;
        }

        return userAgent;
    }

    public static void setUserAgent(String userAgent, WebView webView) {
        // Null is turned into the empty string. The cache is not updated, so getUserAgent keeps
        // returning the first value it read.
        userAgent = null == userAgent ? "" : userAgent;
        if (null != webView) {
            webView.getSettings().setUserAgentString(userAgent);
        }
    }
}
