package com.jd.app.reader.pay.pay;

import com.jd.app.reader.webview.JdWebViewActivity;

/**
 * 收银台: the order's pay page, opened with the "url" extra that the order, pay sheet or a web
 * page hands over, shown in the app's web screen.
 */
public class CheckoutCounterActivity extends JdWebViewActivity {
}
