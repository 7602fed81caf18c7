package logo;

import android.os.Handler;
import android.os.HandlerThread;

public final class AsyncHelper {

    private static final HandlerThread thread = new HandlerThread("AsyncHandler");

    private static final Handler handler;

    static {
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static void postDelayed(Runnable r, long delayTime) {
        handler.postDelayed(r, delayTime);
    }

}
