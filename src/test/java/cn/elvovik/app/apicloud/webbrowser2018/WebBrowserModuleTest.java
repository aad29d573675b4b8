/*
 * Robolectric tests for the browser module, run through a page harness that calls module methods
 * by name. The harness collects each method's callback answers in a list that keeps growing as
 * later events arrive. Frame tests open the frame first, reach its WebView through the X5WebView
 * found on the page, then drive the shadow's clients by hand to simulate loads, history, dialogs,
 * file picks and downloads. Window tests build the activity from the intent the module started.
 * setUp clears the static listener so no test receives events from a listener another test set.
 */
package cn.elvovik.app.apicloud.webbrowser2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.elvovik.app.apicloud.webbrowser2018.utils.Common;
import cn.elvovik.app.apicloud.webbrowser2018.utils.X5WebView;
import cn.elvovik.app.apicloud.webbrowser2018.utils.X5WebView2;

import com.cylevia.vgm.PageHarness;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserModuleTest {

    PageHarness page;
    WebBrowserModule browser;

    @Before
    public void setUp() {
        page = new PageHarness("{}");
        browser = new WebBrowserModule(page.window.getPage());
        WebBrowserModule.staticEventModuleContext = null;
    }

    /**
     * Unwraps the frame found on the page into the WebView the shadows track; it throws if no
     * frame is open.
     */
    WebView frameView() {
        return (WebView) page.find(X5WebView.class).getView();
    }

    /**
     * Fails fast unless openFrame answers code 0, so later assertions never run without a frame.
     */
    ShadowWebView frame(String params) throws Exception {
        assertEquals(0, page.call(browser, "openFrame", params).get(0).getInt("code"));
        return shadowOf(frameView());
    }

    /** The page's alert dialog, dismissed with the back button, cancels the page's alert. */
    void backOnAlertAnswersThePage(WebView web) {
        // A no-op callback is enough, since only the result's cancelled state is checked.
        JsResult result = new JsResult(r -> { });
        assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, "https://a.example/", "hi", result));
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // The queued main-thread work runs here so the dialog's cancel handling reaches the result
        // before the check.
        PageHarness.idle(0);
        assertTrue(shadowOf(result).wasCancelled());
    }

    /**
     * Pops the next intent the page window started; returns null when none is left.
     */
    Intent started() {
        return shadowOf(page.window).getNextStartedActivity();
    }

    @Test
    public void openWinStartsTheToolbarWindowWhoseButtonsActOnThePage() throws Exception {
        assertEquals(0, page.call(browser, "openWin", "{url: 'https://a.example/'}").get(0).getInt("code"));
        // The listener is set after openWin but before the window exists; it still gets events
        // because the window reads the static listener on each report.
        List<JSONObject> events = page.call(browser, "setEventListener", "{}");
        // The window is built from the exact intent openWin started, so the test checks what the
        // module passed to it.
        ActivityController<BrowserActivity> win = Robolectric.buildActivity(BrowserActivity.class, started()).setup();
        ShadowWebView web = shadowOf((WebView) win.get().mWebView.getView());
        assertEquals("https://a.example/", web.getLastLoadedUrl());
        web.getWebViewClient().onPageFinished((WebView) win.get().mWebView.getView(), "https://a.example/");
        assertEquals("pageFinished", events.get(0).getString("msg"));
        assertEquals(Common.getJS(), web.getLastEvaluatedJavascript());
        assertTrue(web.getJavascriptInterface("$_android_api") instanceof API);
        web.getWebChromeClient().onReceivedTitle((WebView) win.get().mWebView.getView(), "Page A");
        assertEquals("Page A", ((TextView) win.get().findViewById(R.id.textView)).getText().toString());

        // After moving to another url, Home must load the start url again, not the current one.
        win.get().mWebView.loadUrl("https://b.example/");
        win.get().findViewById(R.id.btnHome1).performClick();
        assertEquals("https://a.example/", web.getLastLoadedUrl());
        win.get().findViewById(R.id.btnReload).performClick();
        // The count is 1 because the earlier Home click used loadUrl, not reload.
        assertEquals(1, web.getReloadInvocations());
        win.get().findViewById(R.id.btnExit1).performClick();
        assertTrue(win.get().isFinishing());
    }

    @Test
    public void openStartsTheTitledWindowWithItsStylesHeadersAndProgress() throws Exception {
        // All styles, headers and the zoom flag ride in the intent that open starts, and the
        // window reads them back in onCreate.
        page.call(browser, "open", "{url: 'https://a.example/', headers: {'X-Token': 't'}, scaleEnabled: true,"
                + " titleBar: {visible: true, bg: '#336699', textColor: '#ffffff'}, progress: {color: '#ff0000', height: 5}}");
        BrowserActivity2 win = Robolectric.buildActivity(BrowserActivity2.class, started()).setup().get();
        WebView web = (WebView) win.mWebView.getView();
        assertEquals("https://a.example/", shadowOf(web).getLastLoadedUrl());
        assertEquals("t", shadowOf(web).getLastAdditionalHttpHeaders().get("X-Token"));
        assertTrue(web.getSettings().supportZoom());
        View titleBar = win.findViewById(R.id.toolbar1);
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        // A CSS color without alpha comes back fully opaque, so #336699 becomes 0xFF336699.
        assertEquals(0xFF336699, ((android.graphics.drawable.ColorDrawable) titleBar.getBackground()).getColor());
        assertEquals(0xFFFFFFFF, win.mTitle.getCurrentTextColor());
        // Five dp is expected to be five pixels, which holds at a density of 1.
        assertEquals(5, win.mProgressBar.getLayoutParams().height);

        LayerDrawable bar = (LayerDrawable) win.mProgressBar.getProgressDrawable();
        // Only the progress layer is tinted; the background layer keeps no filter.
        assertNull(bar.findDrawableByLayerId(android.R.id.background).getColorFilter());
        assertNotNull(bar.findDrawableByLayerId(android.R.id.progress).getColorFilter());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, win.mProgressBar.getProgress());

        Button back = win.findViewById(R.id.btnBack1);
        Button close = win.findViewById(R.id.btnExit1);
        // Nonzero widths show the buttons were laid out, not just inflated.
        assertTrue(back.getWidth() > 0 && close.getWidth() > 0);
        // Two history entries make canGoBack true, so the click reaches goBack once.
        shadowOf(web).pushEntryToHistory("https://a.example/");
        shadowOf(web).pushEntryToHistory("https://b.example/");
        back.performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        close.performClick();
        assertTrue(win.isFinishing());
    }

    @Test
    public void emptyUrlsAnswerMinusOneAndStartNothing() throws Exception {
        // A blank url answers -1 from all four openers; the message names the failing method.
        for (String method : new String[]{"openWin", "open", "openFrame", "openView"}) {
            assertEquals(method, -1, page.call(browser, method, "{url: ' '}").get(0).getInt("code"));
        }
        // No window was started and neither view type was added for any of them.
        assertNull(started());
        assertNull(page.find(X5WebView.class));
        assertNull(page.find(X5WebView2.class));
    }

    @Test
    public void openFrameSitsAtRectAndSetRectHideShowCloseActOnIt() throws Exception {
        // x and y become left and top margins; w and h become the width and height.
        frame("{url: 'https://a.example/', rect: {x: 10, y: 20, w: 200, h: 100}}");
        X5WebView view = page.find(X5WebView.class);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(10, lp.leftMargin);
        assertEquals(20, lp.topMargin);
        assertEquals(200, lp.width);
        assertEquals(100, lp.height);

        assertEquals(0, page.call(browser, "setRect", "{rect: {x: 5, y: 6, w: 50, h: 60}}").get(0).getInt("code"));
        lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(5, lp.leftMargin);
        assertEquals(60, lp.height);
        // setRect without a rect answers -1 and leaves the view where it is.
        assertEquals(-1, page.call(browser, "setRect", "{}").get(0).getInt("code"));

        page.call(browser, "hide", "{}");
        assertEquals(View.GONE, view.getVisibility());
        page.call(browser, "show", "{}");
        assertEquals(View.VISIBLE, view.getVisibility());
        page.call(browser, "close", "{}");
        // close takes the view off the page, so it can no longer be found.
        assertNull(page.find(X5WebView.class));
    }

    @Test
    public void callsThatNeedTheFrameAnswerUninitialized() throws Exception {
        // With no frame open, each of these answers -1 even though the params are well formed.
        for (String method : new String[]{"setRect", "loadUrl", "canGoBack", "getUserAgent", "getPageInfo", "setDayOrNight"}) {
            assertEquals(method, -1, page.call(browser, method, "{url: 'https://a.example/', rect: {}}").get(0).getInt("code"));
        }
        assertEquals(-1, page.call(browser, "setUserAgent", "{userAgent: 'x'}").get(0).getInt("code"));
        // The sync getter answers 0 instead of an error code.
        assertEquals(0, page.sync(browser, "getProgress_sync", "{}"));
    }

    @Test
    public void pageControlReachesTheFrame() throws Exception {
        ShadowWebView web = frame("{url: 'https://a.example/'}");
        page.call(browser, "loadUrl", "{url: 'https://b.example/'}");
        assertEquals("https://b.example/", web.getLastLoadedUrl());
        page.call(browser, "reload", "{}");
        assertEquals(1, web.getReloadInvocations());
        web.pushEntryToHistory("https://a.example/");
        web.pushEntryToHistory("https://b.example/");
        // The two pushed entries make canGoBack report true.
        assertTrue(page.call(browser, "canGoBack", "{}").get(0).getBoolean("canGoBack"));
        page.call(browser, "historyBack", "{}");
        assertEquals(1, web.getGoBackInvocations());
        JSONObject info = page.call(browser, "getPageInfo", "{}").get(0);
        assertEquals(frameView().getUrl(), info.getString("url"));
        // The reported progress must equal the view's own value.
        assertEquals(frameView().getProgress(), page.sync(browser, "getProgress_sync", "{}"));
        page.call(browser, "clearCache", "{}");
        assertTrue(web.wasClearCacheCalled());

        List<JSONObject> script = page.call(browser, "loadScript", "{script: '1 + 1'}");
        assertEquals("1 + 1", web.getLastEvaluatedJavascript());
        // loadScript answers only when the evaluation callback fires, here with the result 2.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("2");
        assertEquals("2", script.get(0).getString("value"));
    }

    @Test
    public void pageEventsReachTheListenerAndTheBridgeReachesThePages() throws Exception {
        ShadowWebView web = frame("{url: 'https://a.example/'}");
        List<JSONObject> events = page.call(browser, "setEventListener", "{}");
        web.getWebViewClient().onPageFinished(frameView(), "https://a.example/");
        // Two page events give two answers: pageFinished as code 1, then the history change as
        // code 4.
        web.getWebViewClient().doUpdateVisitedHistory(frameView(), "https://a.example/#2", false);
        assertEquals(2, events.size());
        assertEquals("pageFinished", events.get(0).getString("msg"));
        assertEquals(1, events.get(0).getInt("code"));
        assertEquals("https://a.example/", events.get(0).getString("url"));
        assertTrue(events.get(0).has("canGoForward"));
        assertEquals(4, events.get(1).getInt("code"));
        assertEquals(Common.getJS(), web.getLastEvaluatedJavascript());

        // After removal the same load adds nothing, so the count stays at 2.
        page.call(browser, "removeEventListener", "{}");
        web.getWebViewClient().onPageFinished(frameView(), "https://a.example/");
        assertEquals(2, events.size());

        // The bridge takes a page event as JSON and evaluates a script in the host page that
        // carries the event name and the extra object.
        API api = (API) web.getJavascriptInterface("$_android_api");
        api.sendEvent("{\"name\":\"n\",\"extra\":{\"a\":1}}");
        String sent = shadowOf(page.window.getPage()).getLastEvaluatedJavascript();
        assertTrue(sent, sent.contains("\"n\"") && sent.contains("{\"a\":1}"));
        // test sends an event named myEvent to the host page through the same path.
        page.call(browser, "test", "{}");
        assertTrue(shadowOf(page.window.getPage()).getLastEvaluatedJavascript().contains("\"myEvent\""));
    }

    @Test
    public void theBridgeSendsNothingForAnEmptyNameOrBadJson() throws Exception {
        API api = new API(browser);
        // A blank name, a missing name and text that isn't JSON are each dropped before any script
        // reaches the host page.
        for (String bad : new String[]{"{\"name\":\" \",\"extra\":{}}", "{\"extra\":{}}", "not json"}) {
            api.sendEvent(bad);
        }
        assertNull(shadowOf(page.window.getPage()).getLastEvaluatedJavascript());
    }

    @Test
    public void filterStopsAndReportsMatchingNavigationsAndNonHttpLinksOpenAnApp() throws Exception {
        ShadowWebView web = frame("{url: 'https://a.example/'}");
        // Even with no filter set, a mailto link is stopped in the frame and passed on as an
        // intent with the same data.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(frameView(), "mailto:a@b.example"));
        assertEquals("mailto:a@b.example", started().getDataString());
        // Patterns are regexes over the whole url: the doubled escaping leaves one backslash, so
        // the dot matches only a dot, and the second pattern matches .../x but not .../xy.
        List<JSONObject> reports = page.call(browser, "filter", "{urls: ['.*/ads/.*', 'https://b\\\\.example/x']}");
        WebViewClient client = web.getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(frameView(), "https://a.example/ads/1"));
        assertTrue(client.shouldOverrideUrlLoading(frameView(), "https://b.example/x"));
        assertFalse(client.shouldOverrideUrlLoading(frameView(), "https://b.example/xy"));
        assertFalse(client.shouldOverrideUrlLoading(frameView(), "https://a.example/news"));
        // Three answers: the first comes when filter is set, then one per stopped url; urls that
        // match nothing add none.
        assertEquals(3, reports.size());
        assertEquals("https://a.example/ads/1", reports.get(1).getString("url"));
        assertEquals(1, reports.get(1).getInt("code"));

        // After a filter is set, non-http schemes still leave the frame as an ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(frameView(), "tel:10086"));
        Intent dial = started();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void filterResourceBlocksMatchingRequestsAndReportsOnlyWhenAsked() throws Exception {
        ShadowWebView web = frame("{url: 'https://a.example/'}");
        List<JSONObject> quiet = page.call(browser, "filterResource", "{urls: ['.*\\\\.gif']}");
        WebViewClient client = web.getWebViewClient();
        // A non-null response blocks the request; null lets it load normally.
        assertNotNull(client.shouldInterceptRequest(frameView(), "https://a.example/t.gif"));
        assertNull(client.shouldInterceptRequest(frameView(), "https://a.example/t.png"));
        // Without report only the setup answer arrives, so blocking the gif added nothing.
        assertEquals(1, quiet.size());

        List<JSONObject> reports = page.call(browser, "filterResource", "{urls: ['.*\\\\.gif'], report: true}");
        assertNotNull(client.shouldInterceptRequest(frameView(), "https://a.example/t.gif"));
        // With report true, each block adds an answer after the setup one, carrying the blocked
        // url.
        assertEquals(2, reports.size());
        assertEquals("https://a.example/t.gif", reports.get(1).getString("url"));
    }

    @Test
    public void cookiesAreSetForTheUrlOrDomainAndCleared() throws Exception {
        page.call(browser, "setCookie", "{url: 'https://a.example/', cookie: {sid: '42'}}");
        // cookieStr is split at semicolons into two cookies, both stored for the domain.
        page.call(browser, "setCookies", "{domain: 'https://b.example/', cookieStr: 'x=1;y=2'}");
        assertTrue(CookieManager.getInstance().getCookie("https://a.example/").contains("sid=42"));
        String b = CookieManager.getInstance().getCookie("https://b.example/");
        assertTrue(b, b.contains("x=1") && b.contains("y=2"));
        page.call(browser, "clearCookie", "{}");
        // clearCookie removes cookies for every url, so the first url has none left.
        assertNull(CookieManager.getInstance().getCookie("https://a.example/"));

        // A blank url, or a missing domain, answers -1.
        assertEquals(-1, page.call(browser, "setCookie", "{url: ''}").get(0).getInt("code"));
        assertEquals(-1, page.call(browser, "setCookies", "{cookieStr: 'x=1'}").get(0).getInt("code"));
    }

    @Test
    public void setUserAgentChangesWhatGetUserAgentAnswers() throws Exception {
        frame("{url: 'https://a.example/'}");
        assertEquals(0, page.call(browser, "setUserAgent", "{userAgent: 'Vgm/2'}").get(0).getInt("code"));
        assertEquals("Vgm/2", page.call(browser, "getUserAgent", "{}").get(0).getString("userAgent"));
        // An empty user agent answers -1; the earlier value is not asserted afterwards.
        assertEquals(-1, page.call(browser, "setUserAgent", "{userAgent: ''}").get(0).getInt("code"));
    }

    @Test
    public void dayModeTransparencyAndTheAlertDialog() throws Exception {
        ShadowWebView web = frame("{url: 'https://a.example/'}");
        page.call(browser, "setDayOrNight", "{dayOrNight: false}");
        // The sync getter reflects each setDayOrNight call right away.
        assertEquals(false, page.sync(browser, "isDayMode_sync", "{}"));
        page.call(browser, "setDayOrNight", "{dayOrNight: true}");
        assertEquals(true, page.sync(browser, "isDayMode_sync", "{}"));

        page.call(browser, "setBackgroundTransparent", "{backgroundTransparent: true}");
        // Transparent sets color 0; turning it off gives opaque white.
        assertEquals(0, web.getBackgroundColor());
        page.call(browser, "setBackgroundTransparent", "{backgroundTransparent: false}");
        assertEquals(0xFFFFFFFF, web.getBackgroundColor());

        WebChromeClient chrome = web.getWebChromeClient();
        // With alerts on, the client returns true and shows a dialog with the page's message.
        assertTrue(chrome.onJsAlert(frameView(), "https://a.example/", "hello", null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("hello", shadowOf(dialog).getMessage().toString());
        assertNotNull(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        page.call(browser, "setShowAlert", "{showAlert: false}");
        // With alerts off it returns false, leaving the alert to the WebView, and no new dialog is
        // created.
        assertFalse(chrome.onJsAlert(frameView(), "https://a.example/", "quiet", null));
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        page.call(browser, "setShowAlert", "{showAlert: true}");
        backOnAlertAnswersThePage(frameView());
    }

    @Test
    public void openViewReportsItsStatesAndCloseViewRemovesIt() throws Exception {
        // Every state change of the view goes to the one list returned by openView.
        List<JSONObject> states = page.call(browser, "openView", "{url: 'https://a.example/', headers: {'X-Token': 't'}}");
        X5WebView2 view = page.find(X5WebView2.class);
        WebView web = (WebView) view.getView();
        assertEquals("t", shadowOf(web).getLastAdditionalHttpHeaders().get("X-Token"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://a.example/2");
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://a.example/2");
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Two");
        // One state per simulated event, in order: 0 on the url override, 1 on progress, 2 on
        // finish, 3 on the title, which also carries the title text.
        int[] expected = {0, 1, 2, 3};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], states.get(i).getInt("state"));
        }
        assertEquals("Two", states.get(3).getString("title"));

        // With a view open, loadUrl goes to it and sends its own headers.
        page.call(browser, "loadUrl", "{url: 'https://c.example/', headers: {'X-Token': 'u'}}");
        assertEquals("https://c.example/", shadowOf(web).getLastLoadedUrl());
        assertEquals("u", shadowOf(web).getLastAdditionalHttpHeaders().get("X-Token"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:a@b.example"));
        assertEquals("mailto:a@b.example", started().getDataString());
        backOnAlertAnswersThePage(web);

        // A second openView replaces the first and detaches it from its parent.
        page.call(browser, "openView", "{url: 'https://d.example/'}");
        X5WebView2 second = page.find(X5WebView2.class);
        assertTrue(second != view && view.getParent() == null);
        page.call(browser, "closeView", "{}");
        assertNull(page.find(X5WebView2.class));
    }

    @Test
    public void aFileInputOpensTheChooserAndThePickGoesBackToThePage() throws Exception {
        ShadowWebView web = frame("{url: 'https://a.example/'}");
        // One slot per pick; the second is preset so a null afterwards proves the cancel reached
        // the callback.
        Uri[][] picked = new Uri[2][];
        web.getWebChromeClient().onShowFileChooser(frameView(), value -> picked[0] = value, null);
        Intent chooser = shadowOf(page.window).getNextStartedActivityForResult().intent;
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());
        // The chooser wraps a GET_CONTENT intent for any type.
        assertEquals("*/*", inner.getType());
        Uri file = Uri.parse("content://files/1");
        shadowOf(page.window).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked[0][0]);

        picked[1] = new Uri[]{file};
        web.getWebChromeClient().onShowFileChooser(frameView(), value -> picked[1] = value, null);
        chooser = shadowOf(page.window).getNextStartedActivityForResult().intent;
        // Cancelling passes null to the callback rather than keeping the earlier value.
        shadowOf(page.window).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(picked[1]);
    }

    @Test
    public void aDownloadAsksThenEnqueuesOnlyOnDownload() throws Exception {
        ShadowWebView web = frame("{url: 'https://a.example/'}");
        DownloadManager manager = (DownloadManager) page.window.getSystemService(Context.DOWNLOAD_SERVICE);
        web.getDownloadListener().onDownloadStart("https://a.example/files/app.apk", "ua", "", "application/octet-stream", 10);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt shows the file name, taken from the last path segment of the url.
        assertEquals("app.apk", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        PageHarness.idle(0);
        // The negative button enqueues nothing.
        assertEquals(0, shadowOf(manager).getRequestCount());

        web.getDownloadListener().onDownloadStart("https://a.example/files/app.apk", "ua", "", "application/octet-stream", 10);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PageHarness.idle(0);
        assertEquals(1, shadowOf(manager).getRequestCount());
        // The positive button enqueues one request for the same url.
        assertEquals(Uri.parse("https://a.example/files/app.apk"), shadowOf(shadowOf(manager).getRequest(0)).getUri());

        // DownloadManager takes only http(s): a blob link, in the frame or the view, enqueues nothing and crashes nothing.
        page.call(browser, "openView", "{url: 'https://a.example/'}");
        for (WebView from : new WebView[]{frameView(), (WebView) page.find(X5WebView2.class).getView()}) {
            shadowOf(from).getDownloadListener().onDownloadStart("blob:https://a.example/1", "ua", "", "video/mp4", 10);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            PageHarness.idle(0);
        }
        // The count stays at the earlier single request.
        assertEquals(1, shadowOf(manager).getRequestCount());
    }
}
