/*
 * Robolectric tests of the UIBPlayer module, driven through PageHarness. Each test opens the
 * player with JSON params, finds its RootView and child views by resource id, and registers click,
 * state and gesture listeners whose callbacks pile up in lists that the assertions read by event
 * name. Playback runs on ShadowMediaPlayer, with durations registered in setUp for two URLs; any
 * other URL has no media info, and the tests use it as a video that fails to load. Time moves
 * through PageHarness.idle, and where timers are checked, real time is slept as well.
 */
package com.dorrobex.uibplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.cylevia.vgm.PageHarness;
import com.cylevia.vgm.R;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class UIBPlayerTest {

    static final String VIDEO = "http://vod.example/a.mp4";
    static final String VIDEO2 = "http://vod.example/b.mp4";
    /**
     * In dp; on the default density these equal pixels, so the layout checks read 40, 320 and 240
     * directly, while the xhdpi test shows them doubled.
     */
    static final String RECT = "rect: {x: 0, y: 40, w: 320, h: 240}";

    PageHarness page;
    UIBPlayer player;
    RootView view;
    List<JSONObject> clicks;
    List<JSONObject> states;
    List<JSONObject> gestures;

    @Before
    public void setUp() {
        // MediaInfo(duration, preparation delay): 125000 ms shows as "02:05" and 3725000 ms as
        // "01:02:05"; a zero delay lets prepare finish on the next idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(125000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO2), new ShadowMediaPlayer.MediaInfo(3725000, 0));
        page = new PageHarness("{}");
        player = new UIBPlayer(page.window.getPage());
    }

    /**
     * The listeners are registered after open, so only events from the idle at the end onward
     * reach the lists; idle(10) runs the prepare and, with autoPlay, the start.
     */
    void open(String params) throws Exception {
        assertTrue(page.call(player, "open", params).isEmpty());
        view = page.find(RootView.class);
        clicks = page.call(player, "addEventListener", "{name: 'click'}");
        states = page.call(player, "addEventListener", "{name: 'state'}");
        gestures = page.call(player, "addEventListener", "{name: 'gesture'}");
        PageHarness.idle(10);
    }

    <T extends View> T find(int id) {
        return view.findViewById(id);
    }

    BDCloudVideoView video() {
        return find(R.id.mo_video);
    }

    /**
     * getString throws if the key is missing, so a wrapped {err} entry in the list fails the test
     * instead of being skipped.
     */
    List<String> values(List<JSONObject> events, String key) throws Exception {
        List<String> out = new ArrayList<>();
        for (JSONObject e : events) {
            out.add(e.getString(key));
        }
        return out;
    }

    String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /**
     * Acts like a user drag rather than a bare setProgress: the start and stop tracking calls
     * reach the player's listener. Progress is in milliseconds, as the 65000 to "01:05" check
     * shows.
     */
    void seekBarTo(int ms) {
        SeekBar bar = find(R.id.sb_progress);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(ms);
        l.onStopTrackingTouch(bar);
        PageHarness.idle(0);
    }

    /** A finger from (x0, y0) to (x1, y1) on the video, in ten moves, then lifted. */
    void drag(float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        touch(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The event as the window hands it on: raw coordinates on the screen, local ones in the view. */
    void touch(MotionEvent local) {
        // obtain sets the raw and local coordinates to the same point, and offsetLocation then
        // shifts only the local one. With the view's top at 40, a local y of 120 keeps getY 120
        // and gets getRawY 160.
        MotionEvent onScreen = MotionEvent.obtain(local.getDownTime(), local.getEventTime(), local.getAction(),
                local.getX(), local.getY() + view.getTop(), 0);
        onScreen.offsetLocation(0, -view.getTop());
        video().dispatchTouchEvent(onScreen);
    }

    /**
     * Down and up 20 ms apart at the centre of the 320x240 rect.
     */
    void tap(long downAt) {
        touch(MotionEvent.obtain(downAt, downAt, MotionEvent.ACTION_DOWN, 160, 120, 0));
        touch(MotionEvent.obtain(downAt, downAt + 20, MotionEvent.ACTION_UP, 160, 120, 0));
    }

    /** An 8x6 image among the widget's files. */
    void png(String name) throws Exception {
        File file = new File(page.window.getFilesDir(), "widget/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    int imageWidth(ImageView image) {
        // getCurrent unwraps state or level drawables; the cast expects a bitmap underneath.
        return ((BitmapDrawable) image.getDrawable().getCurrent()).getBitmap().getWidth();
    }

    /**
     * Native graphics mode makes the PNG really encoded and decoded, so its 8-pixel width can be
     * read back from the views.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void openShowsThePlayerAtItsRectWithBarsAndPlays() throws Exception {
        png("cover.png");
        png("a.png");
        open("{path: '" + VIDEO + "', " + RECT + ", coverImg: 'widget://cover.png', styles: {head: {backBtn: {},"
                + " titleLabel: {title: 'Film'}, customButtons: [{img: 'widget://a.png'}]}}}");
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(40, lp.topMargin);
        assertEquals(320, lp.width);
        assertEquals(240, lp.height);
        assertEquals("Film", text(R.id.tv_title));
        assertEquals(1, ((ViewGroup) find(R.id.rl_right)).getChildCount());
        assertEquals(8, imageWidth((ImageView) ((ViewGroup) find(R.id.rl_right)).getChildAt(0)));
        assertEquals(8, imageWidth(find(R.id.coverbg)));
        assertEquals(View.VISIBLE, find(R.id.rl_bottom).getVisibility());
        assertTrue(video().isPlaying());
        assertEquals(View.GONE, find(R.id.coverbg).getVisibility());
        assertEquals("02:05", text(R.id.tv_total_time));
    }

    @Test
    public void openWithoutStylesOrRectHasTheDefaultsAndWithoutPathNothing() throws Exception {
        // Without a path, open answers nothing and adds no view, even with a rect.
        assertTrue(page.call(player, "open", "{rect: {x: 1}}").isEmpty());
        assertNull(page.find(RootView.class));
        open("{path: '" + VIDEO + "', autoPlay: false}");
        // With no rect, the view falls back to 320x240.
        assertEquals(320, view.getLayoutParams().width);
        assertEquals(240, view.getLayoutParams().height);
        assertFalse(video().isPlaying());
        assertEquals(View.VISIBLE, find(R.id.coverbg).getVisibility());
        find(R.id.iv_play).performClick();
        PageHarness.idle(10);
        assertTrue(video().isPlaying());
        assertEquals(View.GONE, find(R.id.coverbg).getVisibility());
        // play through the page gives no click event; only the button's performClick is reported.
        assertEquals(List.of("clickPlay"), values(clicks, "click"));

        // A head style without backBtn or titleLabel still sets up the head.
        page.call(player, "close", "{}");
        open("{path: '" + VIDEO + "', styles: {head: {height: 30}}}");
        assertEquals(30, find(R.id.rl_head).getLayoutParams().height);
        page.call(player, "controlViewShow", "{name: 'head', show: false}");
        assertEquals(View.INVISIBLE, find(R.id.rl_head).getVisibility());
    }

    @Test
    public void withAutoPlayOffThePagesPlayAndReplayShowTheVideo() throws Exception {
        open("{path: '" + VIDEO + "', autoPlay: false}");
        page.call(player, "play", "{}");
        PageHarness.idle(10);
        assertTrue(video().isPlaying());
        assertEquals(View.VISIBLE, video().getVisibility());
        assertEquals(View.GONE, find(R.id.coverbg).getVisibility());
        find(R.id.iv_play).performClick();
        assertFalse(video().isPlaying());
        assertEquals(List.of("clickPause"), values(clicks, "click"));

        page.call(player, "close", "{}");
        open("{path: '" + VIDEO + "', autoPlay: false}");
        page.call(player, "replay", "{path: '" + VIDEO2 + "', title: 'Two'}");
        PageHarness.idle(10);
        assertTrue(video().isPlaying());
        assertEquals(View.VISIBLE, video().getVisibility());
        assertEquals(View.GONE, find(R.id.coverbg).getVisibility());
    }

    @Test
    public void playPauseAndTheSeekBarFollowThePlayer() throws Exception {
        open("{path: '" + VIDEO + "', " + RECT + "}");
        states.clear();
        page.call(player, "pause", "{}");
        PageHarness.idle(10);
        assertFalse(video().isPlaying());
        page.call(player, "play", "{}");
        PageHarness.idle(10);
        assertTrue(video().isPlaying());
        page.call(player, "pause", "{}");
        find(R.id.iv_play).performClick();
        PageHarness.idle(10);
        assertTrue(video().isPlaying());
        find(R.id.iv_play).performClick();
        PageHarness.idle(10);
        assertFalse(video().isPlaying());
        // Five states against two clicks: page calls change state without reporting a click.
        assertEquals(List.of("statePaused", "statePlaying", "statePaused", "statePlaying", "statePaused"), values(states, "state"));
        assertEquals(List.of("clickPlay", "clickPause"), values(clicks, "click"));

        seekBarTo(65000);
        assertEquals(65000, video().getCurrentPosition());
        assertEquals("01:05", text(R.id.tv_current_progress));
        page.call(player, "play", "{}");
        // From 65000 ms, 3000 ms of looper time plus the real sleep should land near 68000 ms, or
        // "01:08"; the bar must match the player's position exactly.
        PageHarness.idle(3000);
        Thread.sleep(1200);
        PageHarness.idle(0);
        SeekBar bar = find(R.id.sb_progress);
        assertEquals(68000, bar.getProgress(), 100);
        assertEquals(video().getCurrentPosition(), bar.getProgress());
        assertEquals("01:08", text(R.id.tv_current_progress));
    }

    @Test
    public void replayLoadErrorsAndCompletion() throws Exception {
        open("{path: '" + VIDEO + "', " + RECT + "}");
        page.call(player, "replay", "{path: '" + VIDEO2 + "', title: 'Two'}");
        PageHarness.idle(10);
        // replay first reports stateStop for the old video, then a later state for the new one, so
        // the last state but one is checked. 3725 s shows as "01:02:05".
        assertEquals("stateStop", states.get(states.size() - 2).getString("state"));
        assertTrue(video().isPlaying());
        assertEquals("Two", text(R.id.tv_title));
        assertEquals("01:02:05", text(R.id.tv_total_time));

        String broken = "http://vod.example/broken.mp4";
        page.call(player, "replay", "{path: '" + broken + "'}");
        PageHarness.idle(10);
        assertEquals(View.VISIBLE, find(R.id.tv_load_error).getVisibility());
        assertTrue(values(states, "state").contains("stateError"));
        // Registering media info for the broken URL makes the retry that the error label's click
        // starts succeed on the same path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(broken), new ShadowMediaPlayer.MediaInfo(5000, 0));
        find(R.id.tv_load_error).performClick();
        PageHarness.idle(10);
        assertEquals(View.GONE, find(R.id.tv_load_error).getVisibility());
        assertTrue(video().isPlaying());

        // 6000 ms passes the 5000 ms duration, so completion is reported; the play button then
        // starts the video again.
        PageHarness.idle(6000);
        assertEquals("stateComplete", states.get(states.size() - 1).getString("state"));
        find(R.id.iv_play).performClick();
        PageHarness.idle(10);
        assertTrue(video().isPlaying());
    }

    @Test
    public void fullScreenCoversTheDisplayAndCancelRestoresTheRect() throws Exception {
        open("{path: '" + VIDEO + "', " + RECT + "}");
        page.call(player, "fullScreen", "{}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.window.getRequestedOrientation());
        // Landscape swaps the axes: the view's width must equal the display height and its height
        // the display width.
        assertEquals(Utils.getHeight(page.window), view.getLayoutParams().width);
        assertEquals(Utils.getWidth(page.window), view.getLayoutParams().height);
        assertEquals(R.drawable.btn_to_mini, shadowOf(((ImageView) find(R.id.iv_full_screen)).getDrawable()).getCreatedFromResId());

        page.call(player, "cancelFullScreen", "{}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.window.getRequestedOrientation());
        assertEquals(40, ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin);
        assertEquals(240, view.getLayoutParams().height);
        // The inner root is expected back at the rect's 240 height with no top margin, so after
        // layout the bottom bar ends at 240.
        ViewGroup.MarginLayoutParams root = (ViewGroup.MarginLayoutParams) find(R.id.root).getLayoutParams();
        assertEquals(240, root.height);
        assertEquals(0, root.topMargin);
        PageHarness.idle(10);
        assertEquals(240, find(R.id.rl_bottom).getBottom());

        find(R.id.iv_full_screen).performClick();
        // Unlike play, the page's fullScreen and cancelFullScreen calls also report clicks, so the
        // list has three entries from one performClick.
        assertEquals(List.of("clickFullScreen", "clickCancelFull", "clickFullScreen"), values(clicks, "click"));
        assertTrue(values(states, "state").containsAll(List.of("stateFullScreen", "stateCancelFull")));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void onADenseDisplayOpenPlacesTheRectWhereCancelFullScreenRestoresIt() throws Exception {
        // The qualifier is set at run time as well as in @Config; at density 2 the rect (10, 60,
        // 300, 200) becomes (20, 120, 600, 400) px both after open and after leaving full screen.
        RuntimeEnvironment.setQualifiers("xhdpi");
        open("{path: '" + VIDEO + "', rect: {x: 10, y: 60, w: 300, h: 200}}");
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(List.of(20, 120, 600, 400), List.of(lp.leftMargin, lp.topMargin, lp.width, lp.height));
        page.call(player, "fullScreen", "{}");
        page.call(player, "cancelFullScreen", "{}");
        lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(List.of(20, 120, 600, 400), List.of(lp.leftMargin, lp.topMargin, lp.width, lp.height));
    }

    @Test
    public void showHideCloseAndControlViewShow() throws Exception {
        open("{path: '" + VIDEO + "', " + RECT + "}");
        page.call(player, "hide", "{}");
        assertEquals(View.GONE, view.getVisibility());
        page.call(player, "show", "{}");
        assertEquals(View.VISIBLE, view.getVisibility());
        page.call(player, "controlViewShow", "{name: 'foot', show: false}");
        assertEquals(View.INVISIBLE, find(R.id.rl_bottom).getVisibility());
        page.call(player, "controlViewShow", "{name: 'head', show: false}");
        assertEquals(View.INVISIBLE, find(R.id.rl_head).getVisibility());

        RootView first = view;
        page.call(player, "close", "{}");
        // close reports stateStop last and removes the view; a later open builds a new RootView.
        assertEquals("stateStop", states.get(states.size() - 1).getString("state"));
        assertNull(page.find(RootView.class));
        open("{path: '" + VIDEO + "'}");
        assertNotSame(first, view);
    }

    @Test
    public void listenersGetHeadButtonClicksUntilRemoved() throws Exception {
        // The four images are never written, yet all four buttons are still added.
        open("{path: '" + VIDEO + "', styles: {head: {backBtn: {}, titleLabel: {}, customButtons:"
                + " [{img: 'widget://1.png'}, {img: 'widget://2.png'}, {img: 'widget://3.png'}, {img: 'widget://4.png'}]}}}");
        ViewGroup right = find(R.id.rl_right);
        find(R.id.iv_back).performClick();
        for (int i = 0; i < 4; i++) {
            right.getChildAt(i).performClick();
        }
        right.getChildAt(0).performClick();
        // Six clicks give five events: the fourth custom button reports nothing, and the first one
        // clicked again reports clickOneSelected.
        assertEquals(List.of("clickBack", "clickOne", "clickTwo", "clickThree", "clickOneSelected"), values(clicks, "click"));
        // The buttons sit 49 px apart from the right, starting at 5.
        int[] margins = {5, 54, 103, 152};
        for (int i = 0; i < 4; i++) {
            assertEquals(margins[i], ((ViewGroup.MarginLayoutParams) right.getChildAt(i).getLayoutParams()).rightMargin);
        }

        page.call(player, "removeEventListener", "{name: 'click'}");
        find(R.id.iv_back).performClick();
        // After removeEventListener the list stays at five.
        assertEquals(5, clicks.size());
    }

    @Test
    public void tapsToggleTheBarsAndDoubleTapsThePlayer() throws Exception {
        open("{path: '" + VIDEO + "', " + RECT + "}");
        tap(SystemClock.uptimeMillis());
        // 400 ms passes the 300 ms double-tap timeout, so the tap counts as a single tap: the
        // first hides the bars, the second shows them.
        PageHarness.idle(400);
        assertEquals(View.INVISIBLE, find(R.id.rl_bottom).getVisibility());
        assertEquals(View.INVISIBLE, find(R.id.rl_head).getVisibility());
        tap(SystemClock.uptimeMillis());
        PageHarness.idle(400);
        assertEquals(View.VISIBLE, find(R.id.rl_head).getVisibility());
        // The bars hide on their own after about 5 s; real time is slept and then the looper runs.
        Thread.sleep(5500);
        PageHarness.idle(0);
        assertEquals(View.INVISIBLE, find(R.id.rl_head).getVisibility());

        long t = SystemClock.uptimeMillis();
        tap(t);
        // Two taps 100 ms apart make a double tap, which pauses the video after the two single-tap
        // events.
        tap(t + 100);
        PageHarness.idle(400);
        assertFalse(video().isPlaying());
        assertEquals(List.of("gestureTap", "gestureTap", "gestureDoubleTap"), values(gestures, "eventType"));
    }

    @Test
    public void dragsSetVolumeBrightnessAndPositionByZone() throws Exception {
        // The zone is picked by x: the right edge (300) sets volume, the left edge (20)
        // brightness, the middle (150) position.
        open("{path: '" + VIDEO + "', " + RECT + "}");
        AudioManager audio = (AudioManager) page.window.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        drag(300, 200, 300, 140);
        // Rising 60 of the 240 px height is a quarter, so the volume goes to max * 0.25, and the
        // label shows that level * 100 / max as a percentage.
        assertEquals((int) (max * 0.25), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals((int) (max * 0.25) * 100 / max + "%", text(R.id.app_video_volume));
        drag(300, 10, 300, 230);
        assertEquals("off", text(R.id.app_video_volume));
        // A 339 px rise overshoots the view and is held at the maximum, 100%.
        drag(300, 239, 300, -100);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("100%", text(R.id.app_video_volume));

        drag(20, 200, 20, 140);
        // A quarter-height rise on the left gives brightness 0.75; a drag past the top gives 1.0.
        assertEquals(0.75f, page.window.getWindow().getAttributes().screenBrightness, 0.001f);
        drag(20, 239, 20, -100);
        assertEquals(1.0f, page.window.getWindow().getAttributes().screenBrightness, 0.001f);
        drag(20, 0, 20, 339);
        // Brightness dragged to the bottom shows "1%" in the same label that volume uses.
        assertEquals("1%", text(R.id.app_video_volume));

        // A drag of a tenth of the width seeks a tenth of the 125 s on, from where the video is.
        seekBarTo(60000);
        // 32 of 320 px is a tenth, so 12500 ms of the 125000 ms: 60000 becomes 72500, and 30000
        // becomes 42500; the position overlay is gone after the lift.
        drag(150, 120, 182, 120);
        PageHarness.idle(0);
        assertEquals(72500, video().getCurrentPosition(), 50);
        seekBarTo(30000);
        drag(150, 120, 182, 120);
        PageHarness.idle(0);
        assertEquals(42500, video().getCurrentPosition(), 50);
        assertEquals(View.GONE, find(R.id.rl_progress).getVisibility());
        assertTrue(values(gestures, "eventType").containsAll(List.of("gestureSwipeRight", "gestureRightUp",
                "gestureRightDown", "gestureLeftUp", "gestureLeftDown")));
        gestures.clear();
        drag(182, 120, 150, 120);
        assertEquals("gestureSwipeLeft", gestures.get(0).getString("eventType"));

        // Before a duration is known, a drag in the middle seeks nowhere.
        page.call(player, "replay", "{path: 'http://vod.example/broken.mp4'}");
        PageHarness.idle(10);
        drag(150, 120, 182, 120);
        // The broken video never prepares, so its duration stays 0 and the seek does nothing.
        assertEquals(0, video().getCurrentPosition());
    }

    @Test
    public void appStartHandsTheConfiguredAccessKeyToThePlayer() throws Exception {
        Field key = BDCloudMediaPlayer.class.getDeclaredField("accessKey");
        key.setAccessible(true);
        // The static key is cleared by reflection, so a value left by an earlier test cannot make
        // the first check pass.
        key.set(null, null);
        new MyApplication().onApplicationCreate(RuntimeEnvironment.getApplication(), new AppInfo("{}"));
        assertNull(key.get(null));
        new MyApplication().onApplicationCreate(RuntimeEnvironment.getApplication(), new AppInfo("{UIBPlayer: {AccessKey: 'k'}}"));
        assertEquals("k", key.get(null));
    }
}
