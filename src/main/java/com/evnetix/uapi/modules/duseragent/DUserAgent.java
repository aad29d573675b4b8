/*
 * Exposes a script-callable init that reads the configured user-agent format, expands its
 * placeholders and applies the result to the hosting WebView. The constructor keeps the view only
 * when it is a WebView. onClean clears it, so later calls report an error instead. Results return
 * to the caller as JSON through the module context.
 */
package com.evnetix.uapi.modules.duseragent;

import android.webkit.WebView;

import com.evnetix.uapi.common.duseragent.UserAgentParams;
import com.evnetix.uapi.common.duseragent.UserAgentPlaceholder;
import com.evnetix.uapi.common.duseragent.WebViewUserAgent;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/*
* @file DUserAgent.java
* @description 修改useragent插件
*/
public class DUserAgent extends UZModule {

    private WebView webView;

    public DUserAgent(UZWebView webView) {
        super(webView);
        // When the host view is not a WebView subclass, the field stays null, and checkReady
        // rejects every call.
        if( WebView.class.isAssignableFrom(webView.getClass()) ){
            this.webView = (WebView) webView;
        }
    }

    private void setUserAgent(UZModuleContext moduleContext, String format){

        // Returns before any work when no view is attached; checkReady has already sent the error.
        if(!checkReady(moduleContext)) return;
        UserAgentParams.Builder builder = new UserAgentParams.Builder();

        // Placeholders in the format are resolved using the current view and app context.
        String userAgent = UserAgentPlaceholder.buildUserAgent(format, webView, moduleContext.getContext());

        WebViewUserAgent.setUserAgent(userAgent, webView);
        builder.put("status", "success").put("msg", "UserAgent设置成功");
        moduleContext.success(builder.build().toJson(), true);
    }

    // Reports an error to the caller when no WebView is attached.
    private boolean checkReady(UZModuleContext moduleContext) {
        if( webView == null ) {
            UserAgentParams.Builder builder = new UserAgentParams.Builder();
            moduleContext.error(null, builder.put("msg", "请初始化完成后调用").build().toJson(), true);
            return false;
        }
        return true;
    }

    public void jsmethod_init(UZModuleContext moduleContext) {

        // Reads the "userAgent" value of the "dUserAgent" feature and passes it on unchecked.
        String userAgentFormat = getFeatureValue("dUserAgent", "userAgent");

        setUserAgent(moduleContext, userAgentFormat);
    }

    @Override
    protected void onClean() {
        super.onClean();
        // After cleanup, init fails through checkReady instead of touching a released view.
        webView = null;
    }
}
