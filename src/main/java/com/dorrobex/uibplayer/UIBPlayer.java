/*
 * Exposes a single embedded video player to page script through the framework's jsmethod_ entry
 * points. The open call reads a path and an optional rect, builds one RootView and inserts it into
 * the current window. It also registers a full-screen listener that resizes that view. Every other
 * call forwards to the same RootView and does nothing when open has not run yet or close has
 * already run. The rect kept in mX, mY, mW and mH is what the view returns to when full screen is
 * cancelled.
 */
package com.dorrobex.uibplayer;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONObject;

public class UIBPlayer extends UZModule {

    /**
     * The one player view this module owns. It is null before open and after close.
     */
    private RootView mRootView;

    /**
     * The last requested position and size, in dp. Each is converted with dipToPix whenever layout
     * params are built or restored.
     */
    private int mX, mY, mW, mH;

    public UIBPlayer(UZWebView webView) {
        super(webView);
    }

    /**
     * @param moduleContext params can contains:
     *                      path: String
     *                      rect: Json
     */
    public void jsmethod_open(final UZModuleContext moduleContext) {

        // An empty or missing path makes open return before any state changes.
        String path = moduleContext.optString("path");

        if (TextUtils.isEmpty(path)) {
            return;
        }

        JSONObject rectJson = moduleContext.optJSONObject("rect");

        // Default frame when no rect is given: the top-left corner, full screen width and a 4:3
        // height. A width of 360 gives a height of 360 * 3 / 4 = 270, using integer division.
        mX = 0;
        mY = 0;
        mW = Utils.getScreenWidth((Activity) context());
        mH = mW * 3 / 4;
        String fixedOn = moduleContext.optString("fixedOn");
        boolean fixed = moduleContext.optBoolean("fixed", true);

        // Each rect key overrides only its own default. x and y default to 0, and w or h keep the
        // screen-based defaults unless the key is present and not null.
        if (rectJson != null) {
            mX = rectJson.optInt("x", 0);
            mY = rectJson.optInt("y", 0);
            if (!rectJson.isNull("w")) {
                mW = UZUtility.parseCssPixel(rectJson.optString("w"));
            }
            if (!rectJson.isNull("h")) {
                mH = UZUtility.parseCssPixel(rectJson.optString("h"));
            }
        }

        // A view is built only on the first open. Later opens while one exists still overwrite the
        // stored rect, and that rect is used the next time full screen is cancelled.
        if (mRootView == null) {
            mRootView = new RootView(context(), moduleContext,
                    UZUtility.dipToPix(mW), UZUtility.dipToPix(mH),
                    UZUtility.dipToPix(mX), UZUtility.dipToPix(mY));
            // Top and left margins place the view at (x, y) inside the frame that fixedOn and
            // fixed select.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UZUtility.dipToPix(mW), UZUtility.dipToPix(mH));
            params.setMargins(UZUtility.dipToPix(mX), UZUtility.dipToPix(mY), 0, 0);
            insertViewToCurWindow(mRootView, params, fixedOn, fixed);
            // 处理RootView切换全屏之后的回调
            mRootView.setOnFullScreenListener(new RootView.OnFullScreenListener() {
                @Override
                public void onFullScreen(boolean isFullScreen) {
                    if (mRootView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
                        if (isFullScreen) {
                            // Width is taken from Utils.getHeight and height from Utils.getWidth,
                            // so the two dimensions are swapped for full screen. The margins are
                            // reset to 0 so the view fills the parent from its corner.
                            lp.width = Utils.getHeight(context());
                            lp.height = Utils.getWidth(context());
                            lp.leftMargin = 0;
                            lp.topMargin = 0;
                            mRootView.setLayoutParams(lp);
                        } else {
                            // Leaving full screen restores the stored dp rect converted to pixels.
                            lp.width = UZUtility.dipToPix(mW);
                            lp.height = UZUtility.dipToPix(mH);
                            lp.leftMargin = UZUtility.dipToPix(mX);
                            lp.topMargin = UZUtility.dipToPix(mY);
                            mRootView.setLayoutParams(lp);
                        }
                    } else if (mRootView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mRootView.getLayoutParams();
                        if (isFullScreen) {
                            lp.width = Utils.getHeight(context());
                            lp.height = Utils.getWidth(context());
                            lp.leftMargin = 0;
                            lp.topMargin = 0;
                            mRootView.setLayoutParams(lp);
                        } else {
                            lp.width = UZUtility.dipToPix(mW);
                            lp.height = UZUtility.dipToPix(mH);
                            lp.leftMargin = UZUtility.dipToPix(mX);
                            lp.topMargin = UZUtility.dipToPix(mY);
                            mRootView.setLayoutParams(lp);
                        }
                    } else {
                        // Any other parent is assumed to use AbsoluteLayout params, where position
                        // is held in x and y rather than in margins.
                        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mRootView.getLayoutParams();
                        if (isFullScreen) {
                            lp.width = Utils.getHeight(context());
                            lp.height = Utils.getWidth(context());
                            lp.x = 0;
                            lp.y = 0;
                            mRootView.setLayoutParams(lp);
                        } else {
                            lp.width = UZUtility.dipToPix(mW);
                            lp.height = UZUtility.dipToPix(mH);
                            lp.x = UZUtility.dipToPix(mX);
                            lp.y = UZUtility.dipToPix(mY);
                            mRootView.setLayoutParams(lp);
                        }
                    }
                }
            });
        }
    }

    public void jsmethod_show(UZModuleContext moduleContext) {
        if (mRootView != null) {
            mRootView.setVisibility(View.VISIBLE);
        }
    }

    public void jsmethod_hide(UZModuleContext moduleContext) {
        if (mRootView != null) {
            // GONE rather than INVISIBLE, so the hidden player also gives up its layout space.
            mRootView.setVisibility(View.GONE);
        }
    }

    public void jsmethod_close(UZModuleContext moduleContext) {
        if (mRootView != null) {
            // The player is released before the view is detached. The field is then cleared so a
            // later open builds a fresh view.
            mRootView.release();
            removeViewFromCurWindow(mRootView);
            mRootView = null;
        }
    }

    /**
     * This call and the ones after it only delegate to RootView and pass the script context along
     * where RootView needs it.
     */
    public void jsmethod_replay(UZModuleContext moduleContext) {
        if (mRootView != null) {
            mRootView.replay(moduleContext);
        }
    }

    public void jsmethod_controlViewShow(UZModuleContext moduleContext) {
        if (mRootView != null) {
            mRootView.controlViewShow(moduleContext);
        }
    }

    public void jsmethod_addEventListener(UZModuleContext moduleContext) {
        if (mRootView != null) {
            mRootView.addEventListener(moduleContext);
        }
    }

    public void jsmethod_removeEventListener(UZModuleContext moduleContext) {
        if (mRootView != null) {
            mRootView.removeEventListener(moduleContext);
        }
    }

    public void jsmethod_play(UZModuleContext moduleContext) {
        if (mRootView != null) {
            mRootView.play();
        }
    }

    public void jsmethod_pause(UZModuleContext moduleContext) {
        if (mRootView != null) {
            mRootView.pause();
        }
    }

    public void jsmethod_fullScreen(UZModuleContext moduleContext) {
        if (mRootView != null) {
            mRootView.fullScreen();
        }
    }

    public void jsmethod_cancelFullScreen(UZModuleContext moduleContext) {
        if (mRootView != null) {
            mRootView.cancelFullScreen();
        }
    }

}
