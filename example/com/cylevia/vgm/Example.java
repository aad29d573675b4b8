/*
 * Boots the app with a config, opens a page window under Robolectric, then drives a web browser
 * module, a video player module and a user agent module through the window's call entry point.
 * Each call prints the module's direct return and every callback it later gets. It then lets the
 * main looper run for a second, so posted work fires before the next call. Order matters: the
 * frame is opened before the browser methods that act on it, and the player's open comes before
 * pause and play. The window is finally drawn to a PNG with native graphics.
 */
package com.cylevia.vgm;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import cn.elvovik.app.apicloud.webbrowser2018.WebBrowserModule;

import com.dorrobex.uibplayer.MyApplication;
import com.dorrobex.uibplayer.UIBPlayer;
import com.evnetix.uapi.modules.duseragent.DUserAgent;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.PageActivity;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The engine's part, under Robolectric: starts the app and a page window, loads the three modules
 * on the page, calls some of their methods, prints every callback, and draws the window to
 * target/example.png. Run: mvn test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Example {

    /**
     * Module config keyed by module name; the same string goes to the app at startup and to the
     * page window as its config extra, so both read the same keys.
     */
    static final String CONFIG = "{UIBPlayer: {AccessKey: 'demo-key'}, dUserAgent: {userAgent:"
            + " '%%UA%% Vgm/%%APP_VER%% (%%OS_NAME%% %%OS_VER%%; %%MODEL%%) %%APP_NAME%%/%%APP_VER_CODE%%'}}";
    /**
     * The player opens this path and the media shadow registers its info under the same path, so
     * the two must stay identical or the shadow has no duration for it.
     */
    static final String VIDEO = "http://vod.example/sample/sample.mp4";

    /**
     * The page activity every call goes through; run assigns it before the first call, so call
     * must not be used earlier.
     */
    PageActivity window;

    /**
     * The name prefix, Class.method, tags every line this call prints. The lambda prints each
     * callback answer and its error if one is given; a non-null return is printed with "=" instead
     * of "->".
     */
    void call(UZModule module, String method, String params) throws Exception {
        String name = module.getClass().getSimpleName() + "." + method;
        Object now = window.call(module, method, params,
                (ret, err, del) -> System.out.println(name + " -> " + ret + (err != null ? " err " + err : "")));
        if (now != null) {
            System.out.println(name + " = " + now);
        }
        // The engine's main thread runs for a second of the page's time.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Runs before the activity is built, so the app is set up with the config before the page
        // exists.
        new MyApplication().onApplicationCreate(app, new AppInfo(CONFIG));
        // The device's media: the sample video, 2 min 5 s long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(125000, 100));
        // setup drives create, start and resume, so the page view exists by the time getPage is
        // called below.
        window = Robolectric.buildActivity(PageActivity.class, new Intent().putExtra("config", CONFIG)).setup().get();
        // The page's window is light grey, so the modules' views stand out in the picture.
        ((View) window.getPage().getParent()).setBackgroundColor(0xFFD0D0D0);

        // The frame's rect spans y 10 to 200 and the player's starts at y 210, so the two views
        // don't overlap in the picture.
        WebBrowserModule browser = new WebBrowserModule(window.getPage());
        call(browser, "setEventListener", "{}");
        call(browser, "openFrame", "{url: 'https://example.org/', rect: {x: 10, y: 10, w: 300, h: 190}}");
        call(browser, "setBackgroundTransparent", "{backgroundTransparent: false}");
        call(browser, "setUserAgent", "{userAgent: 'VgmBrowser/1.0'}");
        call(browser, "getUserAgent", "{}");
        call(browser, "getPageInfo", "{}");
        call(browser, "isDayMode_sync", "{}");

        UIBPlayer player = new UIBPlayer(window.getPage());
        call(player, "open", "{path: '" + VIDEO + "', rect: {x: 0, y: 210, w: 320, h: 240},"
                + " styles: {head: {backBtn: {}, titleLabel: {title: 'Sample'}}}}");
        call(player, "addEventListener", "{name: 'state'}");
        call(player, "pause", "{}");
        call(player, "play", "{}");

        // The page's user agent is printed right after init, so any change it made shows in the
        // output.
        DUserAgent userAgent = new DUserAgent(window.getPage());
        call(userAgent, "init", "{}");
        System.out.println("page user agent: " + window.getPage().getSettings().getUserAgentString());

        View screen = window.getWindow().getDecorView();
        // setup has laid the decor view out, so its size is nonzero; a zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, as it does in a Maven build; the quality 100 is
        // ignored for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream("target/example.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window drawn to target/example.png");
    }
}
