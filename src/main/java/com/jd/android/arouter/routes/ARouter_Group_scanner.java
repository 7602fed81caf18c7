package com.jd.android.arouter.routes;

import a.c.a.a.a.c.a_2;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.template.e;
import com.weltetia.app.reader.scanner.action.GenerateQRCodeAction;
import com.weltetia.app.reader.scanner.ui.ScannerCodeActivity;

import java.util.Map;

/**
 * Registers the scanner group. The QR code key ends in Event although its class is
 * GenerateQRCodeAction, so callers must use the key as written.
 */
public class ARouter_Group_scanner implements e {
    @Override
    public void loadInto(Map<String, a_2> atlas) {
        atlas.put("/scanner/GenerateQRCodeEvent", a_2.a(RouteType.PROVIDER, GenerateQRCodeAction.class, "/scanner/generateqrcodeevent", "scanner", null, -1, Integer.MIN_VALUE));
        atlas.put("/scanner/ScannerCodeActivity", a_2.a(RouteType.ACTIVITY, ScannerCodeActivity.class, "/scanner/scannercodeactivity", "scanner", null, -1, Integer.MIN_VALUE));
    }
}
