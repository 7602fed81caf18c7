/*
 * Registers the scanner route group: loadInto adds one PROVIDER and one ACTIVITY entry to the
 * caller's map, each with a lowercased stored path and group scanner.
 */
package com.jd.android.arouter.routes;

import com.jd.android.arouter.facade.model.RouteMeta;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.template.IRouteGroup;
import com.weltetia.app.reader.scanner.action.GenerateQRCodeAction;
import com.weltetia.app.reader.scanner.ui.ScannerCodeActivity;

import java.util.Map;

public class ARouter_Group_scanner implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Stored as /scanner/generateqrcodeevent. The capitals in QRCode become qrcode, so the
        // stored path does not equal the key.
        atlas.put("/scanner/GenerateQRCodeEvent", RouteMeta.build(RouteType.PROVIDER, GenerateQRCodeAction.class, "/scanner/generateqrcodeevent", "scanner", null, -1, Integer.MIN_VALUE));
        atlas.put("/scanner/ScannerCodeActivity", RouteMeta.build(RouteType.ACTIVITY, ScannerCodeActivity.class, "/scanner/scannercodeactivity", "scanner", null, -1, Integer.MIN_VALUE));
    }
}
