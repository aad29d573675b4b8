/*
 * WebView subclass with the two-argument constructor, so layouts can inflate it by class name.
 */
package cn.elvovik.app.apicloud.webbrowser2018.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * openFrame 和浏览器窗口用的 X5 WebView
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
