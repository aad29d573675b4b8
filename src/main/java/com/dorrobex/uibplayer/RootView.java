/*
 * Builds and drives an embedded video player view. It inflates a layout, sets up a
 * BDCloudVideoView from the module parameters, and styles a header bar and a footer bar (play
 * button, seek bar, time labels, full-screen button) from the "styles" JSON. Player callbacks flow
 * into changeState, which posts UI updates to the main thread and starts or stops a 500 ms timer
 * that copies the playback position into the seek bar and time labels. Touches on the video view
 * go through a GestureDetector whose scroll handler splits the width into zones for brightness,
 * seeking and volume. Clicks, gestures and state changes are sent as JSON to module contexts
 * registered through addEventListener, and release must be called at the end to stop playback,
 * cancel both timers and clear the keep-screen-on flag.
 */
package com.dorrobex.uibplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cloud.media.player.IMediaPlayer;
import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * module div
 */
@SuppressLint("NewApi")
public class RootView extends RelativeLayout
        implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnBufferingUpdateListener, BDCloudVideoView.OnPlayerStateListener,
        OnClickListener, OnTouchListener {
    private Context mContext;
    private RelativeLayout mRoot;
    private RelativeLayout.LayoutParams mRootParams;
    private RelativeLayout mHeadView, mBottomView;
    private TextView mTitleTextView;
    private TextView mCurrentTime;
    private BDCloudVideoView mVV = null;
    private ImageView mPlayImg;
    private ImageView mFullImageView;
    private TextView totalTextView;
    /**
     * Image paths read from styles.foot.playBtn; setPlayImage falls back to built-in drawables
     * while they are null or empty.
     */
    String mPlayImgPath, mPauseImgPath;
    private String mFullImg, mCoverImagePath, mPath;
    String mFullScreenImg = null; //全屏图标
    /**
     * Set from styles.head.hide; when true the header starts INVISIBLE, and a tap on the view can
     * still show it.
     */
    boolean mHeadHide = false;
    /**
     * Set from styles.foot.hide; when true the footer starts INVISIBLE, and the same tap toggling
     * applies.
     */
    boolean mBottomHide = false;

    /**
     * Set by onCompletion and cleared by the next play-button tap. That tap then calls replay
     * instead of a plain play/pause toggle.
     */
    private boolean isComplete = false;

    private View mView;

    /**
     * Decides whether the full-screen button calls fullScreen or cancelFullScreen; setFullScreen
     * reads it for the root size.
     */
    private volatile boolean isFullScreen = false;
    /**
     * Module contexts registered through addEventListener. While one is null, the matching
     * callback_ method sends nothing.
     */
    private UZModuleContext moduleContext_click;
    private UZModuleContext moduleContext_gesture;
    private UZModuleContext moduleContext_state;

    private SeekBar mSeekBar;
    private ImageView mCoverImg;
    private ProgressBar progressBar;
    private ImageView iv_progress;
    private RelativeLayout rl_progress;
    private TextView tv_load_error,video_control;
    private ImageView iv_video_control;
    private LinearLayout ll_control;

    /**
     * Bound to the main looper so that work from the java.util.Timer threads and from player
     * callbacks can be moved onto the UI thread.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Last playback position stored by the timer, in milliseconds. onPositionUpdate compares it
     * with the new position to skip redundant seek bar writes.
     */
    private long currentPositionInMilliSeconds = 0;
    /**
     * Latch for setMax: once a positive duration has been written, later ticks skip rewriting the
     * seek bar max and the duration label until changeState or replay clears it.
     */
    private boolean isMaxSetted = false;
    /**
     * positionTimer drives the 500 ms position updates while playing. barTimer hides the bars five
     * seconds after they are shown; at most one of each runs, because each start cancels the
     * previous one.
     */
    private Timer positionTimer;
    private Timer barTimer;
    private static final int POSITION_REFRESH_TIME = 500;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch on the seek bar, so the timer does
     * not move the thumb under the finger.
     */
    boolean mbIsDragging = false;
    /**
     * When true, onPrepared starts playback at once and skips the autoPlay and cover handling.
     * Both replay methods set it.
     */
    private boolean isReplay = false;

    private UZModuleContext moduleContext;
    /**
     * Size and offsets given to the constructor. mW and mH size the root in pixels and are
     * restored by setFullScreen when leaving full screen.
     */
    private int mW, mH, mX, mY;
    /**亮度控制*/
    float mBrightness = -1;
    /**
     * Used by volumeControl to read and set the STREAM_MUSIC volume.
     */
    private AudioManager audioManager;
    /**音量控制*/
    private int mVolume = -1;
    /**滑动进度*/
    private int mPreSlidePosition = -1;
    /**是否自动播放*/
    boolean autoPlay;
    boolean enableLooping; //是否循环播放
    private GestureDetector mDetector;//手势控制
    private boolean isScrollProgress;

    /**
     * Reads the playback options from the module parameters: autoPlay defaults to true,
     * enableLooping and isScrollProgress to false. It then builds the whole view through
     * loadLayout. The context is cast to Activity here and in later methods, so it must be an
     * Activity. The keep-screen-on flag added below stays on the window until release clears it.
     */
    public RootView(Context context, UZModuleContext moduleContext, int w, int h, int x, int y) {
        super(context);
        this.mContext = context;
        this.moduleContext = moduleContext;
        this.mW = w;
        this.mH = h;
        this.mX = x;
        this.mY = y;
        this.autoPlay = moduleContext.optBoolean("autoPlay", true);
        this.enableLooping = moduleContext.optBoolean("enableLooping", false);
        this.isScrollProgress = moduleContext.optBoolean("isScrollProgress", false);
        /*保持屏幕常亮*/
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The detector gets scroll and tap callbacks from this instance.
        mDetector = new GestureDetector(context, new MyGestureListener());
        //解决短按事件
        mDetector.setOnDoubleTapListener(new MyGestureListener());
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // An empty path makes loadLayout paint the cover black instead of loading a bitmap.
        mCoverImagePath = moduleContext.optString("coverImg", "");
        loadLayout();
    }

    /**
     * Optional host callback told of every full-screen change. While it is null, nothing is
     * notified.
     */
    private OnFullScreenListener mFullScreenListener;

    public void setOnFullScreenListener(OnFullScreenListener onFullScreenListener) {
        this.mFullScreenListener = onFullScreenListener;
    }

    /**
     * Inflates the player layout and wires its views in a fixed order. The cover, gesture
     * overlays, error label and video view come first. Then playVideo configures the player, and
     * last setHeadView and setFootView style the two bars. Every view is found by name through
     * UZResourcesIDFinder, so the layout must contain each id looked up here or the cast or a
     * later call fails.
     */
    private void loadLayout() {
        mView = LayoutInflater.from(mContext).inflate(UZResourcesIDFinder.getResLayoutID("mo_uibplayer_player"), null);
        addView(mView);
        mRoot = (RelativeLayout) mView.findViewById(UZResourcesIDFinder.getResIdID("root"));
        // These LayoutParams are later edited in place by setFullScreen to switch between the
        // given size and full-screen size.
        mRootParams = new RelativeLayout.LayoutParams(mW, mH);
        mRoot.setLayoutParams(mRootParams);

        // A tap on the root reaches onClick, which toggles the header and footer together.
        mRoot.setOnClickListener(this);

        mCoverImg = (ImageView) mView.findViewById(UZResourcesIDFinder.getResIdID("coverbg"));
        // With no cover path the cover is plain black; otherwise the resolved local image is shown
        // until playback hides it.
        if (TextUtils.isEmpty(mCoverImagePath)) {
            mCoverImg.setBackgroundColor(Color.BLACK);
        } else {
            Bitmap bitmap = UZUtility.getLocalImage(moduleContext.makeRealPath(mCoverImagePath));
            mCoverImg.setImageBitmap(bitmap);
        }
        //手势控制提示及加载布局
        ll_control = (LinearLayout) mView.findViewById(UZResourcesIDFinder.getResIdID("ll_control"));
        video_control = (TextView) mView.findViewById(UZResourcesIDFinder.getResIdID("app_video_volume"));
         iv_video_control = (ImageView) mView.findViewById(UZResourcesIDFinder.getResIdID("app_video_control_icon"));
        rl_progress = (RelativeLayout) mView.findViewById(UZResourcesIDFinder.getResIdID("rl_progress"));
        iv_progress = (ImageView) mView.findViewById(UZResourcesIDFinder.getResIdID("iv_progress"));
        progressBar = (ProgressBar) mView.findViewById(UZResourcesIDFinder.getResIdID("pb"));
        tv_load_error = (TextView) mView.findViewById(UZResourcesIDFinder.getResIdID("tv_load_error"));
        // Tapping the error label, shown by onError, hides it and calls replay.
        tv_load_error.setOnClickListener(this);
        mBdCloudVideoView = (BDCloudVideoView) mView.findViewById(UZResourcesIDFinder.getResIdID("mo_video"));
        // Touches on the video view go to onTouch, which ends gestures on ACTION_UP and feeds the
        // GestureDetector.
        mBdCloudVideoView.setOnTouchListener(this);
        // playVideo only configures the player. Playback starts in onPrepared when autoPlay is
        // true, or later from a user tap.
        playVideo(this.mBdCloudVideoView);
        setHeadView();
        setFootView();
    }

    /**
     * Styles the header from styles.head, with every size in dp converted through dipToPix when
     * applied. Missing backBtn or titleLabel objects are replaced by empty ones so their fields
     * fall back to the defaults above. Any exception is caught and printed, and the steps after
     * the throw point are then not applied.
     */
    private void setHeadView() {
        try {
            JSONObject stylesJson = moduleContext.optJSONObject("styles");

            String bg = "rgba(161,161,161,0.5)";//背景色
            int height = 44;//导航栏高度
            int marginTop = 0; //导航栏顶部外边距

            int backSize = 44;
            int marginLeft = 5;
            int leftMargin = 5;
            int titleWidth = 100;
            int titleSize = 20;
            String backImgPath = null;
            String titleText = null;
            String titleColor = "#fff";
            String titleBackgroundColor = "rgba(0,0,0,0)";
            int numberLines = 1;
            // With no styles or no head object, the dp defaults above are used.
            JSONObject headJson = stylesJson == null ? null : stylesJson.optJSONObject("head");
            if (null != headJson) {
                bg = headJson.optString("bg", "rgba(161,161,161,0.5)");
                height = headJson.optInt("height", 44);
                marginTop = headJson.optInt("marginTop", 0);
                mHeadHide = headJson.optBoolean("hide", false);
                JSONObject backJson = headJson.optJSONObject("backBtn");
                if (backJson == null) {
                    backJson = new JSONObject();
                }
                backSize = backJson.optInt("size", 44);
                backImgPath = moduleContext.makeRealPath(backJson.optString("backImg"));
                marginLeft = backJson.optInt("marginLeft", 5);

                JSONObject titleLabelJson = headJson.optJSONObject("titleLabel");
                if (titleLabelJson == null) {
                    titleLabelJson = new JSONObject();
                }
                titleText = titleLabelJson.optString("title");
                titleSize = titleLabelJson.optInt("size", 20);
                titleColor = titleLabelJson.optString("color", "#fff");
                titleBackgroundColor = titleLabelJson.optString("backgroundColor", "rgba(0,0,0,0)");
                titleWidth = titleLabelJson.optInt("width", 100);
                numberLines = titleLabelJson.optInt("numberLines", 1);
                leftMargin = titleLabelJson.optInt("leftMargin", 5);

                // Custom buttons go inside rl_right, laid out from the right edge leftwards. The
                // container is made visible only when the array has at least one entry.
                JSONArray customButtons = headJson.optJSONArray("customButtons");
                if (null != customButtons && customButtons.length() > 0) {
                    final RelativeLayout right = (RelativeLayout) mView.findViewById(UZResourcesIDFinder.getResIdID("rl_right"));
                    right.setVisibility(View.VISIBLE);

                    int rightMarginSum = 0;
                    int len = customButtons.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject buttonJson = customButtons.getJSONObject(i);
                        int w = buttonJson.optInt("w", 44);
                        int h = buttonJson.optInt("h", 44);
                        int rightMargin = buttonJson.optInt("rightMagin", 5);
                        String img = buttonJson.optString("img");
                        // imgSelected defaults to img, so a button given one image shows it in
                        // both the normal and the selected state.
                        String imgSelected = buttonJson.optString("imgSelected", img);

                        final ImageView imageView = new ImageView(mContext);
                        // The view id is the array index. The click listener below uses it to
                        // choose the event name: indexes 0, 1 and 2 give clickOne, clickTwo and
                        // clickThree.
                        imageView.setId(i);
                        RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(UZUtility.dipToPix(w), UZUtility.dipToPix(h));
                        ivParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        // Right margins build up so each button sits left of the one before. With
                        // w=44 and rightMargin=5, the margins are 5, 54 and 103 dp.
                        rightMarginSum = rightMarginSum + rightMargin;
                        ivParams.rightMargin = UZUtility.dipToPix(rightMarginSum);
                        rightMarginSum = rightMarginSum + w;
                        ivParams.addRule(RelativeLayout.CENTER_VERTICAL);

                        // A button is attached to the bar, and given its state drawable, only when
                        // both image strings are non-empty.
                        if (!TextUtils.isEmpty(img) && !TextUtils.isEmpty(imgSelected)) {
                            right.addView(imageView, ivParams);
                        }
                        if (!TextUtils.isEmpty(img) && !TextUtils.isEmpty(imgSelected)) {
                            imageView.setImageDrawable(addStateDrawable(img, imgSelected));
                        }
                        imageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The event reports the selection state from before the tap, then
                                // the selection flips, which makes the addStateDrawable image
                                // switch. For example, the first tap on index 1 sends clickTwo and
                                // selects it; the next sends clickTwoSelected and deselects it.
                                // Indexes above 2 toggle but send nothing.
                                boolean isSelected = imageView.isSelected();
                                int id = imageView.getId();
                                if (id == 0) {
                                    if (isSelected) {
                                        callback_click("clickOneSelected");
                                    } else {
                                        callback_click("clickOne");
                                    }
                                } else if (id == 1) {
                                    if (isSelected) {
                                        callback_click("clickTwoSelected");
                                    } else {
                                        callback_click("clickTwo");
                                    }
                                } else if (id == 2) {
                                    if (isSelected) {
                                        callback_click("clickThreeSelected");
                                    } else {
                                        callback_click("clickThree");
                                    }
                                }
                                imageView.setSelected(!isSelected);
                            }
                        });
                    }
                }
            }

            mHeadView = (RelativeLayout) mView.findViewById(UZResourcesIDFinder.getResIdID("rl_head"));
            // Height and top margin are dp values from styles.head, with 44 and 0 as defaults.
            RelativeLayout.LayoutParams headViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UZUtility.dipToPix(height));
            headViewParams.topMargin = UZUtility.dipToPix(marginTop);
            mHeadView.setLayoutParams(headViewParams);
            mHeadView.setBackgroundColor(UZUtility.parseCssColor(bg));
            // INVISIBLE rather than GONE keeps the header's space in the layout, so showing it
            // again moves nothing else.
            if (mHeadHide) {
                mHeadView.setVisibility(View.INVISIBLE);
            }

            ImageView backImg = (ImageView) mView.findViewById(UZResourcesIDFinder.getResIdID("iv_back"));
            RelativeLayout.LayoutParams backImgParams = new RelativeLayout.LayoutParams(UZUtility.dipToPix(backSize), UZUtility.dipToPix(backSize));
            // The back button is square: backSize is used for both width and height, and
            // marginLeft sets its gap from the left edge.
            backImgParams.leftMargin = UZUtility.dipToPix(marginLeft);
            backImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
            backImg.setLayoutParams(backImgParams);
            if (!TextUtils.isEmpty(backImgPath)) {
                Bitmap bitmap = UZUtility.getLocalImage(backImgPath);
                backImg.setImageBitmap(bitmap);
            }
            // Back taps reach onClick, which only reports clickBack. Leaving the player is up to
            // the module listening for click events.
            backImg.setOnClickListener(this);

            mTitleTextView = (TextView) mView.findViewById(UZResourcesIDFinder.getResIdID("tv_title"));
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // The title sits right of the back button and fills the header's height, so
            // CENTER_VERTICAL gravity centres the text in the bar.
            titleParams.addRule(RelativeLayout.RIGHT_OF, backImg.getId());
            titleParams.leftMargin = UZUtility.dipToPix(leftMargin);
            mTitleTextView.setLayoutParams(titleParams);
            mTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
            // Text, colour, size, width limit, line limit and title background are applied only
            // when a title is given; otherwise the layout's own title view is left as it is.
            if (!TextUtils.isEmpty(titleText)) {
                mTitleTextView.setText(titleText);
                mTitleTextView.setTextColor(UZUtility.parseCssColor(titleColor));
                mTitleTextView.setTextSize(titleSize);
                mTitleTextView.setMaxWidth(UZUtility.dipToPix(titleWidth));
                mTitleTextView.setMaxLines(numberLines);
                mTitleTextView.setBackgroundColor(UZUtility.parseCssColor(titleBackgroundColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Styles the footer from styles.foot, where each sub-object is optional and its fields fall
     * back to the defaults above. Besides layout, it stores the image paths in mPlayImgPath,
     * mPauseImgPath, mFullImg and mFullScreenImg, which setPlayImage and setFullScreenImage use
     * from then on. The controls form a horizontal chain: the play button at the left, the current
     * time right of it, the full-screen button at the right, the total time left of that, and the
     * seek bar filling the gap between the two time labels.
     */
    private void setFootView() {
        try {
            JSONObject stylesJson = moduleContext.optJSONObject("styles");
            JSONObject footJson = stylesJson == null ? null : stylesJson.optJSONObject("foot");

            int bottomHeight = 44;//底部栏高度
            String bottomColor = "rgba(161,161,161,0.5)";//底部栏背景色
            int marginBottom = 0;  //底部栏底部外边距

            int playSize = 44;
            int playMarginLeft = 0;

            int currentTimeTextSize = 14;
            String currentTimeTextColor = "#fff";
            int currentTimeMarginLeft = 5;

            int fullSize = 44;
            int fullMarginRight = 0;

            int totalTimeTextSize = 14;
            String totalTimeTextColor = "#fff";
            int totalTimeMarginRight = 5;

            int seekBarMarginLeft = 5;
            int seekBarMarginRight = 5;
            String sliderImg = null;

            if (null != footJson) {
                bottomColor = footJson.optString("bg", "rgba(161,161,161,0.5)");
                bottomHeight = footJson.optInt("height", 44);
                marginBottom = footJson.optInt("marginBottom", 0);
                mBottomHide = footJson.optBoolean("hide", false);

                JSONObject playJson = footJson.optJSONObject("playBtn");
                if (playJson != null) {
                    playSize = playJson.optInt("size", 44);
                    mPlayImgPath = playJson.optString("playImg");
                    mPauseImgPath = playJson.optString("pauseImg");
                    playMarginLeft = playJson.optInt("marginLeft", 0);
                }

                JSONObject currentTimeJson = footJson.optJSONObject("currentTimeLabel");
                if (currentTimeJson != null) {
                    currentTimeTextSize = currentTimeJson.optInt("textSize", 14);
                    currentTimeTextColor = currentTimeJson.optString("textColor", "#fff");
                    currentTimeMarginLeft = currentTimeJson.optInt("marginLeft", 5);
                }

                JSONObject seekBarJson = footJson.optJSONObject("seekBar");
                if (seekBarJson != null) {
                    sliderImg = seekBarJson.optString("sliderImg");
                    seekBarJson.optString("progressColor", "#696969");
                    seekBarJson.optString("progressSelectedColor", "#333333");
                    seekBarMarginLeft = seekBarJson.optInt("marginLeft", 5);
                    seekBarMarginRight = seekBarJson.optInt("marginRight", 5);
                }

                JSONObject totalTimeJson = footJson.optJSONObject("totalTimeLabel");
                if (totalTimeJson != null) {
                    totalTimeTextSize = totalTimeJson.optInt("textSize", 14);
                    totalTimeTextColor = totalTimeJson.optString("textColor", "#fff");
                    totalTimeMarginRight = totalTimeJson.optInt("marginRight", 5);
                }
                JSONObject fullScreenJson = footJson.optJSONObject("fullScreenBtn");
                if (fullScreenJson != null) {
                    fullSize = fullScreenJson.optInt("size", 44);
                    mFullImg = fullScreenJson.optString("img");
                    mFullScreenImg = fullScreenJson.optString("fullScreenImg");
                    fullMarginRight = fullScreenJson.optInt("marginRight", 0);
                }

            }


            mBottomView = (RelativeLayout) mView.findViewById(UZResourcesIDFinder.getResIdID("rl_bottom"));
            RelativeLayout.LayoutParams bottomViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UZUtility.dipToPix(bottomHeight));
            bottomViewParams.bottomMargin = UZUtility.dipToPix(marginBottom);
            // The footer is pinned to the bottom edge, and marginBottom lifts it by that many dp.
            bottomViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mBottomView.setLayoutParams(bottomViewParams);
            mBottomView.setBackgroundColor(UZUtility.parseCssColor(bottomColor));
            if (mBottomHide) {
                mBottomView.setVisibility(View.INVISIBLE);
            }
            //播放暂停按钮
            mPlayImg = (ImageView) mView.findViewById(UZResourcesIDFinder.getResIdID("iv_play"));
            RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(UZUtility.dipToPix(playSize), UZUtility.dipToPix(playSize));
            playParams.leftMargin = UZUtility.dipToPix(playMarginLeft);
            playParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mPlayImg.setLayoutParams(playParams);

            // This sets only the starting icon. onPrepared and changeState replace it as soon as
            // the player reports a state.
            if (autoPlay) {
                setPlayImage(mPlayImgPath, true);
            } else {
                setPlayImage(mPauseImgPath, false);
            }
            mPlayImg.setOnClickListener(this);
            //当前播放进度
            mCurrentTime = (TextView) mView.findViewById(UZResourcesIDFinder.getResIdID("tv_current_progress"));
            RelativeLayout.LayoutParams currentTimeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // RIGHT_OF and LEFT_OF refer to the ids the layout gives these views, which is why the
            // existing views are reused instead of new ones being created.
            currentTimeParams.addRule(RelativeLayout.RIGHT_OF, mPlayImg.getId());
            currentTimeParams.addRule(RelativeLayout.CENTER_VERTICAL);
            currentTimeParams.leftMargin = UZUtility.dipToPix(currentTimeMarginLeft);
            mCurrentTime.setLayoutParams(currentTimeParams);

            mCurrentTime.setTextColor(UZUtility.parseCssColor(currentTimeTextColor));
            mCurrentTime.setTextSize(currentTimeTextSize);
            //全屏按钮
            mFullImageView = (ImageView) mView.findViewById(UZResourcesIDFinder.getResIdID("iv_full_screen"));
            RelativeLayout.LayoutParams fullParams = new RelativeLayout.LayoutParams(UZUtility.dipToPix(fullSize), UZUtility.dipToPix(fullSize));
            fullParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            fullParams.addRule(RelativeLayout.CENTER_VERTICAL);
            fullParams.rightMargin = UZUtility.dipToPix(fullMarginRight);
            mFullImageView.setLayoutParams(fullParams);

            // Outside full screen the button shows mFullScreenImg, or btn_to_fullscreen when none
            // is set. fullScreen swaps in mFullImg or btn_to_mini.
            setFullScreenImage(mFullScreenImg, true);

            mFullImageView.setOnClickListener(this);
            //总时间
            totalTextView = (TextView) mView.findViewById(UZResourcesIDFinder.getResIdID("tv_total_time"));
            RelativeLayout.LayoutParams totalParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            totalParams.addRule(RelativeLayout.CENTER_VERTICAL);
            totalParams.addRule(RelativeLayout.LEFT_OF, mFullImageView.getId());
            totalParams.rightMargin = UZUtility.dipToPix(totalTimeMarginRight);
            totalTextView.setLayoutParams(totalParams);

            totalTextView.setTextSize(totalTimeTextSize);
            totalTextView.setTextColor(UZUtility.parseCssColor(totalTimeTextColor));

            //进度条
            mSeekBar = (SeekBar) mView.findViewById(UZResourcesIDFinder.getResIdID("sb_progress"));
            // The max stays 0 until the duration is known. STATE_PREPARED and setMax then set it
            // to the duration in milliseconds, so every progress value on this bar is a position
            // in milliseconds.
            mSeekBar.setMax(0);
            RelativeLayout.LayoutParams seekBarParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            seekBarParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // The seek bar fills the width left between the two time labels. Its own margins come
            // from styles.foot.seekBar.
            seekBarParams.addRule(RelativeLayout.LEFT_OF, totalTextView.getId());
            seekBarParams.addRule(RelativeLayout.RIGHT_OF, mCurrentTime.getId());
            seekBarParams.leftMargin = UZUtility.dipToPix(seekBarMarginLeft);
            seekBarParams.rightMargin = UZUtility.dipToPix(seekBarMarginRight);
            mSeekBar.setLayoutParams(seekBarParams);

            if (!TextUtils.isEmpty(sliderImg)) {
                if (sliderImg.startsWith("widget://")) {
                    Bitmap bitmap = UZUtility.getLocalImage(moduleContext.makeRealPath(sliderImg));
                    mSeekBar.setThumb(new BitmapDrawable(mContext.getResources(), bitmap));
                } else {
                    mSeekBar.setThumb(Drawable.createFromPath(moduleContext.makeRealPath(sliderImg)));
                }
            } else {
                mSeekBar.setThumb(mContext.getResources().
                        getDrawable(UZResourcesIDFinder.getResDrawableID("seekbar_ratio"), null));
            }
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seeking needs a known duration. With a duration of 0 the thumb moves but the
                    // player does not seek. Storing the chosen position first makes the next timer
                    // tick compare against it.
                    if (mBdCloudVideoView.getDuration() > 0) {
                        currentPositionInMilliSeconds = seekBar.getProgress();
                        if (mBdCloudVideoView != null) {
                            mBdCloudVideoView.seekTo(seekBar.getProgress());
                        }
                    }
                    // Cleared after the seek call, so the position timer only resumes moving the
                    // thumb once the player has been asked to seek.
                    mbIsDragging = false;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // While this is set, onPositionUpdate neither stores the player position nor
                    // moves the thumb.
                    mbIsDragging = true;
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Runs for user drags and for programmatic setProgress alike, so the
                    // current-time label follows the thumb in both cases.
                    updatePosition(progress);
                }
            });
        } catch (Exception e) {

        }
    }

    private ColorStateList addColorProgress(String seekbgColor, String secondaryProgressBGColor, String bgColor) {
        int[] colors = new int[]{UZUtility.parseCssColor(seekbgColor), UZUtility.parseCssColor(secondaryProgressBGColor),
                UZUtility.parseCssColor(bgColor)};

        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.background};
        states[1] = new int[]{android.R.attr.secondaryProgress};
        states[2] = new int[]{android.R.attr.process};

        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    /**
     * Builds a drawable that shows the press image when the view is pressed, focused or selected,
     * and the normal image otherwise. StateListDrawable uses the first entry whose states match,
     * so the empty catch-all set must stay last or it would hide the other three.
     */
    private StateListDrawable addStateDrawable(String normal, String press) {
        Bitmap normalBitmap = UZUtility.getLocalImage(moduleContext.makeRealPath(normal));
        Drawable normalDrawable = new BitmapDrawable(normalBitmap);
        Bitmap pressBitmap = UZUtility.getLocalImage(moduleContext.makeRealPath(press));
        Drawable pressDrawable = new BitmapDrawable(pressBitmap);
        StateListDrawable sd = new StateListDrawable();
        sd.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        sd.addState(new int[]{android.R.attr.state_focused}, pressDrawable);
        sd.addState(new int[]{android.R.attr.state_selected}, pressDrawable);
        sd.addState(new int[]{}, normalDrawable);// 默认
        return sd;
    }

    /**
     * Registers this view for every player callback and sets scaling, source, probe time, timeout
     * and looping. It does not start playback; onPrepared decides that from autoPlay.
     */
    private void playVideo(BDCloudVideoView mBdCloudVideoView) {
        mBdCloudVideoView.setOnPreparedListener(this);
        mBdCloudVideoView.setOnCompletionListener(this);
        mBdCloudVideoView.setOnErrorListener(this);
        mBdCloudVideoView.setOnInfoListener(this);
        mBdCloudVideoView.setOnBufferingUpdateListener(this);
        mBdCloudVideoView.setOnPlayerStateListener(this);

        //缩放模式
        String scalingMode = moduleContext.optString("videoScalingMode", "FIT");
        // videoScalingMode maps FIT to 1, FIT_WITH_CROPPING to 2 and MATCH_PARENT to 3. An unknown
        // name falls back to 1, the same as FIT.
        if (TextUtils.equals(scalingMode, "FIT")) {
            mBdCloudVideoView.setVideoScalingMode(1);
        } else if (TextUtils.equals(scalingMode, "MATCH_PARENT")) {
            mBdCloudVideoView.setVideoScalingMode(3);
        } else if (TextUtils.equals(scalingMode, "FIT_WITH_CROPPING")) {
            mBdCloudVideoView.setVideoScalingMode(2);
        } else {
            mBdCloudVideoView.setVideoScalingMode(1);
        }
        // The resolved path is kept in mPath so that replay() and the error-label tap can load the
        // same source again.
        mPath = moduleContext.makeRealPath(moduleContext.optString("path"));
        mBdCloudVideoView.setVideoPath(mPath);
        mBdCloudVideoView.setLogEnabled(true);
        mBdCloudVideoView.setMaxProbeTime(2000);  //最大prepare时长为2秒，可按需设置
        mBdCloudVideoView.setTimeoutInUs(1000000);  //启动播放的最大RTMP连接延时为1秒，可按需设置
        // With enableLooping true the player is asked to loop.
        mBdCloudVideoView.setLooping(enableLooping);
    }

    /**
     * 装载数据
     */
    private void loadData() {
        mRoot = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(mRoot, rootParams);
        addHeadView();
        addPlayer();
    }

    private void addHeadView() {
        JSONObject headJson = moduleContext.optJSONObject("head");
        String bg = "rgba(161,161,161,0.5)";//背景色
        int height = UZUtility.dipToPix(44);//导航栏高度
        int marginTop = 0; //导航栏顶部外边距

        int backSize = UZUtility.dipToPix(44);
        int marginLeft = UZUtility.dipToPix(5);
        int leftMargin = UZUtility.dipToPix(5);
        int titleWidth = UZUtility.dipToPix(100);
        int titleSize = 20;
        String backImgPath = null;
        String titleText = null;
        String titleColor = "#fff";
        String titleBackgroundColor = "rgba(0,0,0,0)";
        int numberLines = 1;
        if (null != headJson) {
            bg = headJson.optString("bg", "rgba(161,161,161,0.5)");
            height = headJson.optInt("height", UZUtility.dipToPix(44));
            marginTop = headJson.optInt("marginTop", 0);
            headJson.optBoolean("hide", false);
            JSONObject backJson = headJson.optJSONObject("backBtn");
            backSize = backJson.optInt("size", UZUtility.dipToPix(44));
            backImgPath = moduleContext.makeRealPath(backJson.optString("backImg"));
            marginLeft = backJson.optInt("marginLeft", UZUtility.dipToPix(5));

            JSONObject titleLabelJson = headJson.optJSONObject("titleLabel");
            titleText = titleLabelJson.optString("title");
            titleSize = titleLabelJson.optInt("size", 20);
            titleColor = titleLabelJson.optString("color", "#fff");
            titleBackgroundColor = titleLabelJson.optString("backgroundColor", "rgba(0,0,0,0)");
            titleWidth = titleLabelJson.optInt("width", UZUtility.dipToPix(100));
            numberLines = titleLabelJson.optInt("numberLines", 1);
            leftMargin = titleLabelJson.optInt("leftMargin", UZUtility.dipToPix(5));

            JSONArray customButtons = headJson.optJSONArray("customButtons");
            if (null != customButtons) {
                customButtons.length();
            }
        }

        RelativeLayout headView = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        headParams.topMargin = marginTop;
        headView.setBackgroundColor(UZUtility.parseCssColor(bg));
        mRoot.addView(headView, headParams);
        ImageView backImg = new ImageView(mContext);
        RelativeLayout.LayoutParams backImgParams = new RelativeLayout.LayoutParams(backSize, backSize);
        backImgParams.leftMargin = marginLeft;
        headView.addView(backImg, backImgParams);
        if (TextUtils.isEmpty(backImgPath)) {
            backImg.setImageResource(UZResourcesIDFinder.getResDrawableID("btn_back_white"));
        } else {
            Bitmap bitmap = UZUtility.getLocalImage(moduleContext.makeRealPath(backImgPath));
            backImg.setImageBitmap(bitmap);
        }

        TextView title = new TextView(mContext);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParams.leftMargin = leftMargin;
        if (!TextUtils.isEmpty(titleText)){
            title.setText(titleText);
        }
        title.setTextSize(titleSize);
        title.setTextColor(UZUtility.parseCssColor(titleColor));
        title.setBackgroundColor(UZUtility.parseCssColor(titleBackgroundColor));
        title.setMaxWidth(titleWidth);
        title.setMaxLines(numberLines);
        headView.addView(title, titleParams);
    }

    private void addPlayer() {
        mVV = new BDCloudVideoView(mContext);
        mVV.setOnPreparedListener(this);
        mVV.setOnCompletionListener(this);
        mVV.setOnErrorListener(this);
        mVV.setOnInfoListener(this);
        mVV.setOnBufferingUpdateListener(this);
        mVV.setOnPlayerStateListener(this);

        //缩放模式
        mVV.setVideoScalingMode(1);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRoot.addView(mVV, rllp);


        String url1 = "http://vod.example/sample/sample.mp4";
        mVV.setVideoPath(url1);
        mVV.setLogEnabled(false);

        mVV.setMaxProbeTime(2000);  //最大prepare时长为2秒，可按需设置
        mVV.setTimeoutInUs(1000000);  //启动播放的最大RTMP连接延时为1秒，可按需设置
        mVV.start();
    }

    /**
     * With autoPlay true, the cover is removed and the root painted black so the video shows
     * alone. With false, the video view is hidden and the image at path is put on the cover view.
     * The cover's own visibility is not changed in that branch. onCompletion and onError pass
     * false; play, setPlayState and both replays make the video view visible again.
     */
    private void setCoverImg(String path, boolean autoPlay) {
        if (autoPlay) {
            mRoot.setBackgroundColor(Color.BLACK);
            mCoverImg.setVisibility(GONE);
        } else {
            mBdCloudVideoView.setVisibility(View.GONE);
            Bitmap bitmap = UZUtility.getLocalImage(moduleContext.makeRealPath(path));
            mCoverImg.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // A replay starts playback as soon as the new source is prepared and leaves the icon and
        // cover to changeState and the replay methods.
        if (isReplay) {
            //重播的时候 准备就播放
            mBdCloudVideoView.start();
        } else {
            boolean isPlaying = mp.isPlaying();
            Log.e("Tim", "isPlaying:" + isPlaying);
            // autoPlay true shows the pause image and starts; false shows the play image and waits
            // for a tap. setCoverImg then shows either the video or the cover image.
            if (autoPlay) {
                setPlayImage(mPauseImgPath, false);
                mBdCloudVideoView.start();
            } else {
                setPlayImage(mPlayImgPath, false);
            }
            setCoverImg(mCoverImagePath, autoPlay);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // The next tap on the play button sees this flag and reloads the source through replay.
        isComplete = true;
        //完成后显示封面
        setCoverImg(mCoverImagePath, false);
    }

    @Override
    public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {

        // Shows the cover and the retry label. Tapping the label hides it again and reloads the
        // same path through replay.
        setCoverImg(mCoverImagePath, false);
        tv_load_error.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // Turns the buffered percentage into milliseconds for the seek bar's secondary progress.
        // For example, a 200000 ms video at 25 percent gives 200000 * 25 / 100 = 50000.
        if (mBdCloudVideoView != null) {
            onTotalCacheUpdate(mBdCloudVideoView.getDuration() * percent / 100);
        }
    }


    @Override
    public void onPlayerStateChanged(BDCloudVideoView.PlayerState nowState) {
        // changeState reads the state from the video view itself rather than from nowState, then
        // updates the controls on the main thread.
        changeState();
    }

    /**
     * Toggles on the player's own isPlaying and reports clickPause or clickPlay. The video view is
     * shown first because setCoverImg may have hidden it while the cover was up.
     */
    private void setPlayState() {
        //点击播放暂停图片隐藏
        mBdCloudVideoView.setVisibility(View.VISIBLE);
        // Each tap toggles on the player's real state.
        if (mBdCloudVideoView.isPlaying()) {
            pause();
            callback_click("clickPause");
        } else {
            play();
            callback_click("clickPlay");
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch compares against ids looked up by name. Custom header buttons have their
        // own listeners and never reach this method.
        if (v.getId() == UZResourcesIDFinder.getResIdID("iv_play")) {
            if (mBdCloudVideoView != null) {
                // After completion, the tap reloads the source with replay instead of toggling.
                if (isComplete) {
                    isComplete = false;
                    replay();
                } else {
                    setPlayState();
                }
            }
        } else if (v.getId() == UZResourcesIDFinder.getResIdID("root")) {
            // A pending hide is cancelled first so that an older timer cannot hide bars that were
            // just shown. Showing the bars starts a new five-second timer; hiding them leaves none
            // running.
            if (barTimer != null) {
                barTimer.cancel();
                barTimer = null;
            }
            if (mBottomView.getVisibility() == View.VISIBLE) {
                mBottomView.setVisibility(View.INVISIBLE);
                mHeadView.setVisibility(View.INVISIBLE);
            } else {
                mBottomView.setVisibility(View.VISIBLE);
                mHeadView.setVisibility(View.VISIBLE);
                hideOuterAfterFiveSeconds();
            }
        } else if (v.getId() == UZResourcesIDFinder.getResIdID("iv_full_screen")) {
            // The same button enters or leaves full screen depending on isFullScreen.
            if (isFullScreen) {
                cancelFullScreen();
            } else {
                fullScreen();
            }
        } else if (v.getId() == UZResourcesIDFinder.getResIdID("iv_back")) {
            // The back button only reports clickBack.
            callback_click("clickBack");
        } else if (v.getId() == UZResourcesIDFinder.getResIdID("tv_load_error")) {
            //加载出错
            tv_load_error.setVisibility(View.GONE);
            replay();
        }
    }

    /**
     * Requests landscape, calls FullScreenUtils.toggleHideyBar, shows both bars and schedules them
     * to hide, swaps the button image and tells the host listener. isFullScreen is set before
     * setFullScreen reads it to resize the root. Last, it reports clickFullScreen and
     * stateFullScreen.
     */
    public void fullScreen() {
        ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        FullScreenUtils.toggleHideyBar((Activity) mContext);
        //navigationbar显示
        mBottomView.setVisibility(View.VISIBLE);
        mHeadView.setVisibility(View.VISIBLE);
        isFullScreen = true;
        setFullScreenImage(mFullImg, false);
        hideOuterAfterFiveSeconds();
        if (null != mFullScreenListener) {
            mFullScreenListener.onFullScreen(true);
        }
        setFullScreen(isFullScreen);
        callback_click("clickFullScreen");
        callback_state("stateFullScreen");
    }

    /**
     * Mirrors fullScreen: portrait, the same toggleHideyBar call, both bars shown, the enter image
     * back, the listener told, the root restored to mW by mH, then clickCancelFull and
     * stateCancelFull. It schedules no new hide, but a timer still pending from fullScreen keeps
     * running and will hide the bars.
     */
    public void cancelFullScreen() {
        ((Activity) mContext)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FullScreenUtils.toggleHideyBar((Activity) mContext);
        //navigationbar显示
        mBottomView.setVisibility(View.VISIBLE);
        mHeadView.setVisibility(View.VISIBLE);
        isFullScreen = false;
        setFullScreenImage(mFullScreenImg, true);

        if (null != mFullScreenListener) {
            mFullScreenListener.onFullScreen(false);
        }
        setFullScreen(isFullScreen);
        callback_click("clickCancelFull");
        callback_state("stateCancelFull");
    }


    /**
     * Edits the root's existing LayoutParams in place and sets them back so the layout is redone.
     * Both branches reset the margins to 0.
     */
    private void setFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRoot.getLayoutParams();
            // Width is taken from Utils.getHeight and height from Utils.getWidth, crossed relative
            // to their names.
            params.width = Utils.getHeight(mContext);
            params.height = Utils.getWidth(mContext);
            params.leftMargin = 0;
            params.topMargin = 0;
            mRoot.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRoot.getLayoutParams();
            // The constructor's size, at the view's own origin: the offsets place RootView itself
            // in the window.
            params.width = mW;
            params.height = mH;
            params.leftMargin = 0;
            params.topMargin = 0;
            mRoot.setLayoutParams(params);
        }
    }

    /**
     * A configured image path wins. Otherwise the flag chooses btn_to_fullscreen when true and
     * btn_to_mini when false; callers pass true in the normal view and false while in full screen.
     */
    private void setFullScreenImage(String imagePath, boolean isFullScreen) {
        if (!TextUtils.isEmpty(imagePath)) {
            Bitmap bitmap = UZUtility.getLocalImage(moduleContext.makeRealPath(imagePath));
            mFullImageView.setImageBitmap(bitmap);
        } else {
            if (isFullScreen) {
                mFullImageView.setImageResource(UZResourcesIDFinder.getResDrawableID("btn_to_fullscreen"));
            } else {
                mFullImageView.setImageResource(UZResourcesIDFinder.getResDrawableID("btn_to_mini"));
            }
        }
    }

    /**
     * Makes the video visible, removes the cover, shows the pause image and starts the player.
     * Once release has set the player to null, it does nothing.
     */
    public void play() {
        if (mBdCloudVideoView != null) {
            mBdCloudVideoView.setVisibility(View.VISIBLE);
            mCoverImg.setVisibility(GONE);
            setPlayImage(mPauseImgPath, false);
            mBdCloudVideoView.start();
        }
    }

    /**
     * Shows the play image, then pauses. changeState later sets the same image again when
     * STATE_PAUSED arrives.
     */
    public void pause() {
        if (mBdCloudVideoView != null) {
            setPlayImage(mPlayImgPath, true);
            mBdCloudVideoView.pause();
        }
    }


    /**
     * 点击回调方法
     *
     * @param type
     */
    private void callback_click(String type) {
        // Sends {"click": type} to the registered click context, for example {"click":"clickBack"}
        // for the back button. With no context registered it does nothing.
        try {
            if (moduleContext_click != null) {
                JSONObject result = new JSONObject();
                result.put("click", type);
                moduleContext_click.success(result, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends {"state": type} to the registered state context. The values used in this class are
     * statePlaying, statePaused, stateError, stateComplete, stateFullScreen, stateCancelFull and
     * stateStop.
     */
    private void callback_state(String type) {
        try {
            if (moduleContext_state != null) {
                JSONObject result = new JSONObject();
                result.put("state", type);
                moduleContext_state.success(result, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 5秒后隐藏
     */
    private void hideOuterAfterFiveSeconds() {
        // Cancelling the old timer means only the latest call decides when the bars hide. Each
        // call restarts the five seconds.
        if (barTimer != null) {
            barTimer.cancel();
            barTimer = null;
        }
        barTimer = new Timer();
        barTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // TimerTask.run executes on the Timer's background thread, so the visibility
                // changes are posted to the main-thread handler.
                if (mainThreadHandler != null) {
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mBottomView.getVisibility() == View.VISIBLE) {
                                mBottomView.setVisibility(View.INVISIBLE);
                            }
                            if (mHeadView.getVisibility() == View.VISIBLE) {
                                mHeadView.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }
            }
        }, 5000);
    }


    /**
     * Reads the player state on the calling thread, then posts all view changes to the main
     * thread. Clearing isMaxSetted on every state change lets the next position tick rewrite the
     * seek bar max and the duration label.
     */
    private void changeState() {
        final BDCloudVideoView.PlayerState state = mBdCloudVideoView.getCurrentPlayerState();
        isMaxSetted = false;
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state == BDCloudVideoView.PlayerState.STATE_PLAYING) {
                    // Playing starts the 500 ms position timer and enables the seek bar and play
                    // button.
                    startPositionTimer();
                    mSeekBar.setEnabled(true);
                    mPlayImg.setEnabled(true);
                    setPlayImage(mPauseImgPath, false);
                    callback_state("statePlaying");
                } else if (state == BDCloudVideoView.PlayerState.STATE_PAUSED) {
                    stopPositionTimer();
                    mPlayImg.setEnabled(true);
                    setPlayImage(mPlayImgPath, true);
                    callback_state("statePaused");
                } else if (state == BDCloudVideoView.PlayerState.STATE_IDLE
                        || state == BDCloudVideoView.PlayerState.STATE_ERROR) {
                    // Idle and error stop the timer, disable seeking and write the player's
                    // current position and duration into the labels. Only error is reported to the
                    // state listener.
                    stopPositionTimer();
                    mPlayImg.setEnabled(true);
                    setPlayImage(mPlayImgPath, true);
                    mSeekBar.setEnabled(false);
                    updatePosition(mBdCloudVideoView == null ? 0 : mBdCloudVideoView.getCurrentPosition());
                    updateDuration(mBdCloudVideoView == null ? 0 : mBdCloudVideoView.getDuration());
                    if (state == BDCloudVideoView.PlayerState.STATE_ERROR) {
                        callback_state("stateError");
                    }
                } else if (state == BDCloudVideoView.PlayerState.STATE_PREPARING) {
                    // While preparing, both the play button and seeking are disabled, so taps
                    // cannot reach a player that is not ready.
                    mPlayImg.setEnabled(false);
                    mSeekBar.setEnabled(false);
                } else if (state == BDCloudVideoView.PlayerState.STATE_PREPARED) {
                    mPlayImg.setEnabled(true);
                    setPlayImage(mPlayImgPath, true);
                    mSeekBar.setEnabled(true);
                    updateDuration(mBdCloudVideoView == null ? 0 : mBdCloudVideoView.getDuration());
                    // Both the seek bar and the gesture progress bar take the duration in
                    // milliseconds as their max, so positions can be written to them directly.
                    mSeekBar.setMax(mBdCloudVideoView.getDuration());
                    progressBar.setMax(mBdCloudVideoView.getDuration());
                    progressBar.setProgress(0);
                } else if (state == BDCloudVideoView.PlayerState.STATE_PLAYBACK_COMPLETED) {
                    // On completion the thumb is pinned to the end and seeking is disabled until
                    // the next play or replay.
                    stopPositionTimer();
                    mSeekBar.setProgress(mSeekBar.getMax());
                    mSeekBar.setEnabled(false);
                    mPlayImg.setEnabled(true);
                    setPlayImage(mPlayImgPath, true);
                    callback_state("stateComplete");
                }
            }
        });
    }

    /**
     * Only one position timer runs at a time, because an existing one is cancelled first. The
     * first tick fires at once (delay 0) and then every POSITION_REFRESH_TIME milliseconds, each
     * tick posting onPositionUpdate to the main thread.
     */
    private void startPositionTimer() {
        if (positionTimer != null) {
            positionTimer.cancel();
            positionTimer = null;
        }

        positionTimer = new Timer();
        positionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPositionUpdate();
                    }
                });
            }
        }, 0, POSITION_REFRESH_TIME);
    }

    private void stopPositionTimer() {
        if (positionTimer != null) {
            positionTimer.cancel();
            positionTimer = null;
        }
    }

    /**
     * Called on the main thread by the position timer. It stores the player position, then moves
     * the seek bar only when the footer is visible, no drag is in progress and the duration is
     * positive.
     */
    private void onPositionUpdate() {
        if (mBdCloudVideoView != null) {
            long newPositionInMilliSeconds = mBdCloudVideoView.getCurrentPosition();
            long previousPosition = currentPositionInMilliSeconds;

            // A position of 0 is not stored, so currentPositionInMilliSeconds keeps the last
            // non-zero value.
            if (newPositionInMilliSeconds > 0 && !getIsDragging()) {
                currentPositionInMilliSeconds = newPositionInMilliSeconds;
            }

            // When the footer is hidden, the label and thumb are left alone; the next tick after
            // the footer reappears catches them up.
            if (mBottomView != null && mBottomView.getVisibility() != View.VISIBLE) {
                return;
            }

            if (getIsDragging()) {
                return;
            }
            int durationInMilliSeconds = mBdCloudVideoView.getDuration();

            if (durationInMilliSeconds > 0) {
                // setMax writes the max and duration label only once per latch.
                setMax(durationInMilliSeconds);
                // For example, with a previous 12000 and a new 12500, setProgress(12500) runs and
                // its onProgressChanged updates the current-time label. An unchanged position
                // writes nothing.
                if (previousPosition != newPositionInMilliSeconds) {
                    setProgress((int) newPositionInMilliSeconds);
                }
            }
        }
    }


    /**
     * May be called from a player callback thread, so the update is posted to the main thread. The
     * millisecond value is narrowed to int for the seek bar.
     */
    public void onTotalCacheUpdate(final long milliSeconds) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                setCache((int) milliSeconds);
            }
        });
    }

    public void setCache(int cache) {
        if (mSeekBar != null) {
            // The secondary progress is only written when it changes.
            if (cache != mSeekBar.getSecondaryProgress()) {
                mSeekBar.setSecondaryProgress(cache);
            }
        }
    }

    public void setProgress(int progress) {
        if (mSeekBar != null) {
            // Moving the thumb fires onProgressChanged, which also updates the current-time label.
            mSeekBar.setProgress(progress);
        }
    }

    /**
     * The latch is set only for a positive max, so a duration of 0 is written again on every call
     * until a real duration arrives.
     */
    public void setMax(int maxProgress) {
        if (!isMaxSetted) {
            if (mSeekBar != null) {
                mSeekBar.setMax(maxProgress);
            }
            updateDuration(maxProgress);
            if (maxProgress > 0) {
                isMaxSetted = true;
            }
        }
    }

    private void updateDuration(int milliSecond) {
        if (totalTextView != null) {
            // The total-time label uses the same format as the current-time label.
            totalTextView.setText(formatMilliSecond(milliSecond));
        }
    }

    private void updatePosition(int milliSecond) {
        if (mCurrentTime != null) {
            mCurrentTime.setText(formatMilliSecond(milliSecond));

        }
    }

    /**
     * Whole seconds split into hours, minutes and seconds; the hours part appears only when it is
     * non-zero. For example, 3725000 ms is 3725 s, which gives "01:02:05", and 65000 ms gives
     * "01:05".
     */
    private String formatMilliSecond(int milliSeconds) {
        int timeInSeconds = milliSeconds / 1000;
        int hours = timeInSeconds / 3600;
        int minutes = (timeInSeconds % 3600) / 60;
        int seconds = timeInSeconds % 60;

        String strTemp = null;

        if (0 != hours) {
            strTemp = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            strTemp = String.format("%02d:%02d", minutes, seconds);
        }
        return strTemp;
    }

    public boolean getIsDragging() {
        return mbIsDragging;
    }


    /**
     * The player view found in loadLayout and used by the playback, gesture and state methods.
     * release sets it to null.
     */
    private BDCloudVideoView mBdCloudVideoView;

    /**
     * A configured path is loaded as a bitmap. Without one, the flag only picks the built-in
     * drawable: true gives btn_play_normal and false gives toggle_btn_pause.
     */
    private void setPlayImage(String playImgPath, boolean isPlaying) {
        if (!TextUtils.isEmpty(playImgPath)) {
            Bitmap bitmap = UZUtility.getLocalImage(moduleContext.makeRealPath(playImgPath));
            mPlayImg.setImageBitmap(bitmap);
        } else {
            if (isPlaying) {
                mPlayImg.setImageResource(UZResourcesIDFinder.getResDrawableID("btn_play_normal"));
            } else {
                mPlayImg.setImageResource(UZResourcesIDFinder.getResDrawableID("toggle_btn_pause"));
            }
        }
    }

    /**
     * Stops playback, reports stateStop, releases the player and drops the reference. It then
     * stops the position timer, cancels any pending bar hide and clears the keep-screen-on flag
     * the constructor set. After this, the null checks in play, pause and onClick make their calls
     * do nothing.
     */
    public void release() { // 退出播放的时候调用
        if (mBdCloudVideoView != null) {
            mBdCloudVideoView.stopPlayback();
            callback_state("stateStop");
            mBdCloudVideoView.release();
        }
        mBdCloudVideoView = null;
        stopPositionTimer();
        if (barTimer != null) {
            barTimer.cancel();
            barTimer = null;
        }
        ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Rebuilds the player for the same mPath: stop, release, set the path again, then
     * createPlayer. isReplay makes onPrepared start playback as soon as the new player is
     * prepared. The video view is made visible first because completion or an error may have
     * hidden it.
     */
    public void replay() {
        isReplay = true;
        mBdCloudVideoView.setVisibility(View.VISIBLE);
        //重播
        mBdCloudVideoView.stopPlayback();//停止
        // setMax skips rewriting the duration label while isMaxSetted is true, so it is cleared
        // here before the new source is loaded.
        isMaxSetted = false;//要不然总的时长不会更新
        mBdCloudVideoView.release();
        // The timer stops here; the STATE_PLAYING change from the new player starts it again
        // through changeState.
        stopPositionTimer();
        mBdCloudVideoView.setVideoPath(mPath);
        mBdCloudVideoView.createPlayer();//初始化
    }

    public void replay(UZModuleContext moduleContext) {
        // Switches to a new source in place; isReplay makes onPrepared start it and leave it shown.
        // A missing or empty title clears the title text.
        if (mBdCloudVideoView != null) {
            isReplay = true;
            mBdCloudVideoView.setVisibility(View.VISIBLE);
            mCoverImg.setVisibility(GONE);
            //重播
            mBdCloudVideoView.stopPlayback();//停止
            // Listeners see stateStop for the old source before the new path is set and started
            // directly with start().
            callback_state("stateStop");
            mPath = moduleContext.makeRealPath(moduleContext.optString("path"));
            mBdCloudVideoView.setVideoPath(mPath);
            mBdCloudVideoView.start();
            if (null != mTitleTextView) {
                String title = moduleContext.optString("title", "");
                mTitleTextView.setText(TextUtils.isEmpty(title) ? "" : title);
            }
        }
    }


    /**
     * 顶部以及底部
     *
     * @param moduleContext
     */
    public void controlViewShow(UZModuleContext moduleContext) {
        // name defaults to "head" and show to true. Any other name is ignored. Hiding uses
        // INVISIBLE, so the bar keeps its space, and a tap on the view can show it again.
        String name = moduleContext.optString("name", "head");
        boolean show = moduleContext.optBoolean("show", true);

        if (TextUtils.equals(name, "head")) {
            if (show) {
                mHeadView.setVisibility(View.VISIBLE);
            } else {
                mHeadView.setVisibility(View.INVISIBLE);
            }
        } else if (TextUtils.equals(name, "foot")) {
            if (show) {
                mBottomView.setVisibility(View.VISIBLE);
            } else {
                mBottomView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 添加事件监听
     *
     * @param moduleContext
     */
    public void addEventListener(UZModuleContext moduleContext) {
        // Keeps one context per event name; a second registration under the same name replaces the
        // first. Unknown names are ignored.
        String name = moduleContext.optString("name");

        if (TextUtils.equals(name, "gesture")) {
            moduleContext_gesture = moduleContext;
        } else if (TextUtils.equals(name, "click")) {
            moduleContext_click = moduleContext;
        } else if (TextUtils.equals(name, "state")) {
            moduleContext_state = moduleContext;
        }
    }

    /**
     * 移除事件监听listenerName 1，click 2，state 3，gesture
     *
     * @param moduleContext
     */
    public void removeEventListener(UZModuleContext moduleContext) {
        // Clearing a context stops that kind of event. Unknown names are ignored.
        String name = moduleContext.optString("name");
        if (TextUtils.equals(name, "gesture")) {
            moduleContext_gesture = null;
        } else if (TextUtils.equals(name, "click")) {
            moduleContext_click = null;
        } else if (TextUtils.equals(name, "state")) {
            moduleContext_state = null;
        }
    }



    /**
     * Gesture callbacks for the video view. Being an inner class, it reads and changes the player,
     * the bars, the timers and the gesture state of the enclosing view.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        public MyGestureListener() {

        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            //点击播放暂停
            try {
                // Toggles play and pause like setPlayState but sends no click events; it reports
                // gestureDoubleTap to the gesture listener instead.
                mBdCloudVideoView.setVisibility(View.VISIBLE);
                if (mBdCloudVideoView.isPlaying()) {
                    setPlayImage(mPlayImgPath, true);
                    mBdCloudVideoView.pause();
                } else {
                    setPlayImage(mPauseImgPath, false);
                    mBdCloudVideoView.start();
                }
                if (moduleContext_gesture != null) {
                    JSONObject result = new JSONObject();
                    result.put("eventType", "gestureDoubleTap");
                    moduleContext_gesture.success(result, false);
                }
            } catch (Exception ex) {

            }
            // Returning true marks the double tap as handled, so onTouch returns true for it.
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            //点击隐藏底部导航栏
            if (barTimer != null) {
                barTimer.cancel();
                barTimer = null;
            }
            if (mBottomView.getVisibility() == View.VISIBLE) {
                mBottomView.setVisibility(View.INVISIBLE);
                mHeadView.setVisibility(View.INVISIBLE);
            } else {
                mBottomView.setVisibility(View.VISIBLE);
                mHeadView.setVisibility(View.VISIBLE);
                hideOuterAfterFiveSeconds();
            }

            try {
                if (moduleContext_gesture != null) {
                    JSONObject result = new JSONObject();
                    result.put("eventType", "gestureTap");
                    moduleContext_gesture.success(result, false);
                }
            } catch (Exception ex) {

            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            Log.e("TAG", "控件的宽:" + getWidth());
            // Returning true claims the touch at ACTION_DOWN. onTouch then returns true, so the
            // view keeps receiving the move and up events that scroll and tap detection need.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Zones depend on where the finger went down (e1), not where it is now. With a 1000 px
            // wide view, x above 500 reports right-side events, above 600 also drives volume,
            // below 400 drives brightness, and between 400 and 600 a mostly horizontal move seeks.
            float x = e1.getX();
            float halfWidth = getWidth() / 2;
            // A positive d means the step is more horizontal than vertical. distanceX and
            // distanceY are the previous point minus the current one, so negative distanceX is a
            // move to the right and negative distanceY is a move down.
            float d = Math.abs(distanceX) - Math.abs(distanceY);
            if (x > halfWidth) {
                if (d > 0) {
                    if (distanceX < 0) {
                        callback_gesture("gestureSwipeRight");
                    } else {
                        callback_gesture("gestureSwipeLeft");
                    }
                } else {
                    if (distanceY < 0) {
                        callback_gesture("gestureRightDown");
                    } else {
                        callback_gesture("gestureRightUp");
                    }
                }
                // Volume only changes in the right 40 percent, and only when the vertical step is
                // more than 1.5 px, so small horizontal drags there don't change it.
                if (x > getWidth() * 3.0 / 5 && Math.abs(distanceY) > 1.5) {
                    //控制声音
                    volumeControl(e1, e2, distanceX, distanceY);
                }
            } else {
                if (d > 0) {
                    if (distanceX < 0) {
                        callback_gesture("gestureSwipeRight");
                    } else {
                        callback_gesture("gestureSwipeLeft");
                    }
                } else {
                    if (distanceY < 0) {
                        callback_gesture("gestureLeftDown");
                    } else {
                        callback_gesture("gestureLeftUp");
                    }
                }
                // Brightness mirrors volume on the left 40 percent, with the same 1.5 px threshold
                // for the vertical step.
                if (x < getWidth() * 2.0 / 5 && Math.abs(distanceY) > 1.5) {
                    //控制亮度
                    brightnessControl(e1, e2, distanceX, distanceY);
                }

            }
            //控制进度
            if (x > getWidth() * 2.0 / 5
                    && x < getWidth() * 3.0 / 5
                    && Math.abs(distanceX) > Math.abs(distanceY)) {
                // Seeking is taken only from the middle fifth of the width, and only for steps
                // that are more horizontal than vertical. A gesture there also reports swipe
                // events from the branches above.
                progressControl(e1, e2, distanceX, distanceY);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.e("TAG", "velocityX ：" + velocityX);
            Log.e("TAG", "velocityY ：" + velocityY);
            return true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The gesture is ended before the detector sees ACTION_UP, so the overlays hide and the
        // baselines reset even if the detector handles the event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:    //手指离开屏幕时结束手势

                endGesture();

                break;
        }
        if (mDetector.onTouchEvent(event))
            return true;
        // Events the detector does not handle fall back to this RootView's own onTouchEvent rather
        // than the video view's.
        return super.onTouchEvent(event);
    }


    /**
     * 手势结束 初始化一些数据
     */
    private void endGesture() {
        // Setting the three baselines back to -1 makes the next drag read fresh volume, brightness
        // and playback values instead of carrying over the last gesture's result.
        mVolume = -1;
        mBrightness = -1f;
        mPreSlidePosition = -1;

        ll_control.setVisibility(View.GONE);
        rl_progress.setVisibility(View.GONE);

    }

    //手势控制 进度
    private void progressControl(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // deltaX compares the current point with where the finger went down, and only chooses the
        // forward or backward icon. The seek amount comes from distanceX.
        float deltaX = e1.getX() - e2.getX();
        int total = mBdCloudVideoView.getDuration();
        Log.e("TAG", "mPreSlidePosition:" + mPreSlidePosition + "  deltaX:" + deltaX + "  total:" + total);
        // mPreSlidePosition adds each scroll step as a share of the duration. distanceX is the
        // last x minus the current x, so moving right adds time. For example, on a 1000 px wide
        // view with a 600000 ms video, 10 px to the right (distanceX -10) adds 6000 ms. Each drag
        // starts from the playback position, since endGesture resets the value to -1.
        if (mPreSlidePosition == -1) {
            // The current playback position is the baseline for the first step of each drag.
            mPreSlidePosition = mBdCloudVideoView.getCurrentPosition();
        }
        mPreSlidePosition += -distanceX / getWidth() * total;
        // The position is clamped to 0..total. The compound assignment drops any fraction, since
        // mPreSlidePosition is an int.
        if (mPreSlidePosition < 0) {
            mPreSlidePosition = 0;
        }
        if (mPreSlidePosition > total) {
            mPreSlidePosition = total;
        }
        rl_progress.setVisibility(View.VISIBLE);

        // Until the duration is known there is nothing to seek to.
        if (total > 0) {
            //获取当前进度
            long realPro = mSeekBar.getMax() * mPreSlidePosition / total;
            Log.e("TAG", "总长度：" + progressBar.getMax());
            Log.e("TAG", "进度：" + realPro);
            // deltaX is the start x minus the current x, so a positive value means the finger is
            // left of where it went down. That shows the backward icon.
            if (deltaX > 0) {
                iv_progress.setImageResource(UZResourcesIDFinder.getResDrawableID("mo_fast_backward"));
            } else {
                iv_progress.setImageResource(UZResourcesIDFinder.getResDrawableID("mo_fast_forward"));
            }
            // Each scroll step updates the progress overlay, the time label and the seek bar, and
            // seeks the player, so a long drag sends many seeks in a row.
            progressBar.setProgress(mPreSlidePosition);
            updatePosition(mPreSlidePosition);
            mSeekBar.setProgress(mPreSlidePosition);
            mBdCloudVideoView.seekTo(mPreSlidePosition);
        }
    }

    /**
     * 音量控制
     */
    private void volumeControl(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // deltaY is the total upward travel since the finger went down, as a share of the view
        // height. The volume is therefore recomputed from the baseline on each step rather than
        // added step by step.
        float deltaY = e1.getY() - e2.getY();
        float percent = deltaY / getHeight();

        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取系统最大音量
        // The starting volume is read once per gesture; endGesture resets mVolume to -1.
        if (mVolume == -1) {
            mVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
            if (mVolume < 0) {
                mVolume = 0;
            }
        }

        // The product is truncated before the baseline is added, then clamped to 0..max. For
        // example, with max 15, a start of 5 and 300 px dragged up on a 1000 px view, 15 * 0.3
        // truncates to 4, giving index 9.
        int index = (int) (maxVolume * percent) + mVolume;// 加
        if (index > maxVolume) {
            index = maxVolume;
        } else if (index < 0) {
            index = 0;
        }

        // 变更声音
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

        // 变更进度条
        int volumePercent = (int) (index * 1.0 / maxVolume * 100);
        // An index of 9 out of 15 shows as "60%". At 0 the text is "off" and the mute icon is
        // used.
        String volumeText = volumePercent + "%";
        if (volumePercent == 0) {
            volumeText = "off";
        }
        ll_control.setVisibility(View.VISIBLE);
        video_control.setText(volumeText);

        if (volumePercent==0){
            iv_video_control.setImageResource(UZResourcesIDFinder.getResDrawableID("mo_volume_off"));
        }else{
            iv_video_control.setImageResource(UZResourcesIDFinder.getResDrawableID("mo_volume"));
        }
    }

    /**
     * 手势控制亮度
     */
    private void brightnessControl(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Like volume, brightness uses the total vertical travel since the finger went down,
        // applied to a baseline read once per gesture.
        float deltaY = e1.getY() - e2.getY();
        float percent = deltaY / getHeight();
        ll_control.setVisibility(VISIBLE);
        iv_video_control.setImageResource(UZResourcesIDFinder.getResDrawableID("mo_uibplayer_brightness"));
        // The baseline comes from the window's screenBrightness. A value of 0 or below, which
        // includes the negative value a window has when it sets no brightness of its own, starts
        // from 0.5. A value between 0 and 0.01 is raised to 0.01.
        if (mBrightness < 0) {
            mBrightness = ((Activity) mContext).getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f) {
                mBrightness = 0.50f;
            }
            if (mBrightness < 0.01f) {
                mBrightness = 0.01f;
            }
        }
        WindowManager.LayoutParams lpa = ((Activity) mContext).getWindow().getAttributes();
        // The new brightness is the start value plus the share of the height dragged up, clamped
        // to 0.01..1.0. For example, 0.5 with a 200 px drag up on a 1000 px view becomes 0.7,
        // shown as 70%.
        lpa.screenBrightness = mBrightness + percent;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        ((Activity) mContext).getWindow().setAttributes(lpa);
        // 设置现实数字变化
        video_control.setText((int) (lpa.screenBrightness * 100) + "%");
    }

    /**
     * Sends {"eventType": type} to the gesture context, for example
     * {"eventType":"gestureSwipeLeft"}. With no gesture context registered, it does nothing.
     */
    private void callback_gesture(String type) {
        try {
            if (moduleContext_gesture != null) {
                JSONObject result = new JSONObject();
                result.put("eventType", type);
                moduleContext_gesture.success(result, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for the host, called with true after entering full screen and false after leaving
     * it.
     */
    public interface OnFullScreenListener {
        public void onFullScreen(boolean isFull);
    }
}
