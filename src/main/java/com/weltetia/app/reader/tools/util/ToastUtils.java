/*
 * Shows short messages either as system toasts or as a view placed inside the activity layout. The
 * toast path goes through postToast, which shows the toast directly on the main thread and
 * otherwise posts it to the main looper. Before that, the throttles drop a message equal to the
 * last one shown within a window of 800 ms or the given length. showToastView inflates a layout
 * into the activity's content view, fades it in, and after 1500 or 2500 ms fades it out and
 * removes it. It shows nothing if one of these views is already present.
 */
package com.weltetia.app.reader.tools.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.weltetia.app.reader.tools.R;
import com.weltetia.app.reader.tools.base.BaseApplication;

public class ToastUtils {

    /**
     * This field and lastToastTime are shared by both throttles and change only when a toast is
     * actually posted.
     */
    private static String lastMessage;
    private static long lastToastTime;

    public static void show(Context context, String message) {
        // The cast requires the application context to be an Application.
        showToastThrottled((Application) context.getApplicationContext(), message);
    }

    public static void showToast(String message) {
        showToastThrottled(BaseApplication.getJDApplication(), message);
    }

    public static void showToastWithInterval(Application application, String message, int duration) {
        if (TextUtils.isEmpty(message)) return;
        // A message is dropped only when it matches the last text and arrives inside the window; a
        // different text always shows and restarts the window. With a window of 2000, the same
        // text 1500 ms later is dropped, but 2500 ms later it is shown.
        if (!(message.equals(lastMessage) && ((System.currentTimeMillis() - lastToastTime) < duration))) {
            lastToastTime = System.currentTimeMillis();
            lastMessage = message;
            postToast(application, message, duration);
        }
    }

    public static void showToastThrottled(Application application, String message) {
        if (TextUtils.isEmpty(message)) return;

        // 相同消息在 800ms 内不重复显示
        if (!(message.equals(lastMessage) && ((System.currentTimeMillis() - lastToastTime) < 800))) {
            lastToastTime = System.currentTimeMillis();
            lastMessage = message;
            postToast(application, message, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 给消息发送器 发送 toast 消息
     */
    private static void postToast(final Application application, final String message, final int duration) {
        // A thread with no looper has myLooper return null, so it also takes the posting branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastFactory.create(application, message, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastFactory.create(application, message, duration).show();
                }
            });
        }
    }

    public static void showToastView(Activity activity, String toastText, int duration) {
        final long toastShowTime;
        final Handler handler = new Handler(activity.getMainLooper());
        final ViewGroup decorView = activity.findViewById(android.R.id.content);
        // The parent supplies layout parameters, but the view is not attached until addView runs
        // below.
        View toastView = activity.getLayoutInflater().inflate(R.layout.toast_layout, decorView, false);
        // The tag lets a later call find this view and refuse to show a second one.
        toastView.setTag("jd_toast_tag");
        final View layout = toastView;
        TextView toastTextView = layout.findViewById(R.id.toast_message);
        if (duration == Toast.LENGTH_LONG) {
            toastShowTime = 2500;
        } else {
            toastShowTime = 1500;
        }

        toastTextView.setText(toastText);
        final AlphaAnimation appearAnim = new AlphaAnimation(0, 1);
        final AlphaAnimation disappearAnim = new AlphaAnimation(1, 0);
        final long animDuration = 600;
        disappearAnim.setDuration(animDuration);
        disappearAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    layout.setVisibility(View.GONE);
                    // The view is removed only if it is still attached to the same content view.
                    if (layout.getParent() == decorView) {
                        decorView.removeView(layout);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            // Only one view toast is shown at a time; a call made while one is on screen is
            // dropped, not queued.
            View existToast = decorView.findViewWithTag("jd_toast_tag");
            if (existToast != null) {
                return;
            }
            decorView.addView(layout);
            layout.setVisibility(View.VISIBLE);
            appearAnim.setDuration(animDuration);
            layout.startAnimation(appearAnim);
            // The fade-out starts toastShowTime after the fade-in starts and then lasts 600 ms, so
            // the view is gone after about 2100 or 3100 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layout.startAnimation(disappearAnim);
                }
            }, toastShowTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Application application, String message) {
        showToastThrottled(application, message);
    }

    public static void show(Context context, String message, int duration) {
        // LENGTH_LONG maps to a 3500 ms window and any other value to 2000 ms. That same number is
        // also passed on as the duration given to postToast.
        showToastWithInterval((Application) context.getApplicationContext(), message, duration == Toast.LENGTH_LONG ? 3500 : 2000);
    }
}
