/*
 * Shows a web page whose title bar starts transparent and turns white as the page scrolls. After
 * the base activity is set up, the top bar gets the back icon, a transparent background and a
 * fully transparent title. In immersion mode, and only when the web view is a NestedScrollWebView,
 * a scroll listener turns the vertical offset into an alpha value. That alpha repaints the title
 * layout, the status bar and the title text. lastAlpha carries the previous alpha from one scroll
 * event to the next.
 */
package com.jd.app.reader.tob.group;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.jd.app.reader.tob.R;
import com.jd.app.reader.webview.JdWebView;
import com.jd.app.reader.webview.JdWebViewActivity;
import com.jd.app.reader.webview.NestedScrollWebView;
import com.weltetia.app.reader.tools.statusbar.StatusBarUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.StringUtil;

public class JdWebViewAchievementActivity extends JdWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topBar.setLeftImage(R.drawable.res_navbar_back_selector);
        topBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Color 0 is fully transparent, so the title stays hidden until scrolling fades it in.
        topBar.setTitleAndColor(topBar.getTitle(), 0);
        if (immersionMode) {
            JdWebView jdWebView = this.webView;
            if (jdWebView instanceof NestedScrollWebView) {
                ((NestedScrollWebView) jdWebView).setOnScrollListener(new NestedScrollWebView.OnScrollListener() {

                    // -1 means no event has been handled yet. Because the skip below needs a
                    // previous alpha of at least 255, a first jump far past the fade height still
                    // makes the bar opaque.
                    private int lastAlpha = -1;

                    @Override
                    public void onScroll(int type, float scrollX, float scrollY) {

                        // Fade the title bar in over the configured height; ignore offsets past twice that height once opaque
                        double alphaHeight = ScreenUtils.dipToPx(application, immersionAlphaHeight);
                        // With alphaHeight at 100 px, scrollY 50 gives alpha 127 and scrollY 100
                        // gives 255. Past 200 px alpha exceeds 510, and an opaque bar keeps its
                        // state.
                        double alphaMultiple = scrollY * 1.0d / alphaHeight;
                        int alpha = (int) (255 * alphaMultiple);
                        // This skips only after an earlier event already reached 255, so a fast
                        // fling past the threshold is not lost.
                        if (alpha > 510 && lastAlpha >= 255) {
                            return;
                        }
                        // Values under 10 snap to 0, so a tiny offset leaves the bar fully clear;
                        // negative offsets also end up here.
                        if (alpha < 10) {
                            alpha = 0;
                        } else if (alpha >= 255) {
                            alpha = 255;
                        }
                        lastAlpha = alpha;
                        if (alpha >= 255) {
                            // When opaque on 6.0 and later, light mode switches the status bar to
                            // dark icons. On older versions the status bar is set black here, and
                            // the white applied further down in this handler then replaces it.
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                //6.0 才用动态控制状态栏字体颜色
                                if ("light".equalsIgnoreCase(immersionStatusColorMode)) {
                                    //修改状态栏字体为黑色
                                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                                }
                            } else {
                                StatusBarUtils.setStatusBarColor(JdWebViewAchievementActivity.this, Color.argb(255, 0, 0, 0));
                            }
                        } else {
                            // While fading on 6.0 and later, the status bar stays transparent and
                            // gets dark icons only in dark mode. Older versions get a fixed solid
                            // color instead.
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                //6.0 才用动态控制状态栏字体颜色
                                StatusBarUtils.setStatusBarColor(JdWebViewAchievementActivity.this, Color.TRANSPARENT);
                                if ("dark".equalsIgnoreCase(immersionStatusColorMode)) {
                                    //修改状态栏字体为黑色
                                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                                } else {
                                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                                }
                            } else {
                                StatusBarUtils.setStatusBarColor(JdWebViewAchievementActivity.this, 0xffdedbd6);
                            }
                        }

                        // Both branches set the same icons, so every scroll event reapplies the
                        // back icon and, when the toolbar state is 1, the share icon.
                        if (alpha >= 255) {
                            topBar.setLeftImage(R.drawable.res_navbar_back_selector);
                            if (webConfig != null && 1 == webConfig.getToolBarState()) {
                                topBar.setRightImage(R.drawable.res_navbar_share_selector);
                            }
                        } else {
                            topBar.setLeftImage(R.drawable.res_navbar_back_selector);
                            if (webConfig != null && 1 == webConfig.getToolBarState()) {
                                topBar.setRightImage(R.drawable.res_navbar_share_selector);
                            }
                        }

                        // White with the computed alpha. At 255 the same color also goes to the
                        // status bar, so the bar and the status area match.
                        int argb = Color.argb(alpha, 255, 255, 255);
                        titleLayout.setBackgroundColor(argb);
                        if (alpha >= 255) {
                            StatusBarUtils.setStatusBarColor(JdWebViewAchievementActivity.this, argb);
                        } else {
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                StatusBarUtils.setStatusBarColor(JdWebViewAchievementActivity.this, Color.TRANSPARENT);
                            } else {
                                StatusBarUtils.setStatusBarColor(JdWebViewAchievementActivity.this, 0xffdedbd6);
                            }
                        }

                        // A non-empty title fades in as black with the bar's alpha and takes the
                        // main text color once the bar is opaque.
                        if (!StringUtil.isEmpty(topBar.getTitle())) {
                            if (alpha >= 255) {
                                topBar.setTitleAndColor(topBar.getTitle(), getResources().getColor(R.color.main_text_color));
                            } else {
                                topBar.setTitleAndColor(topBar.getTitle(), Color.argb(alpha, 0, 0, 0));
                            }
                        }

                    }
                });
            }
        }
    }
}
