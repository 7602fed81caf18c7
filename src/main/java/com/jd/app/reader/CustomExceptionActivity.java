package com.jd.app.reader;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The screen CrashHandler opens in a fresh task after an uncaught exception, before it ends the
 * crashed process: it tells the user that the app stopped.
 */
public class CustomExceptionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText("程序出现异常，请重新打开");
        setContentView(message);
    }
}
