package com.weltetia.app.reader.router.data;

import static org.junit.Assert.assertNotNull;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

/** For tests: dispatches an event as the app's screens do and waits for its callback. */
public final class DispatchAndWait {
    private DispatchAndWait() {
    }

    /** Returns {result, fail code, true}; fails the test when no answer comes within 10 s. */
    public static Object[] dispatch(DataRequest event) throws InterruptedException {
        final Object[] answer = new Object[3];
        event.setCallBack(new BaseRouterCallback<Object>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(Object result) {
                answer[0] = result;
                answer[2] = true;
            }

            @Override
            public void onFail(int errorCode, String msg) {
                answer[1] = errorCode;
                answer[2] = true;
            }
        });
        RequestDispatcher.dispatch(event);
        for (int i = 0; i < 400 && answer[2] == null; i++) {
            // the clock moves on too, for answers that come through delayed work
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertNotNull("no answer to " + event.getTag(), answer[2]);
        return answer;
    }
}
