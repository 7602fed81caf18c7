package com.weltetia.app.reader.scanner.action;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.event.scanner.GenerateQRCodeEvent;
import com.weltetia.app.reader.scanner.util.QrCodeEncoder;

/**
 * Makes the QR code of a text, with the app's icon in its middle when asked.
 */
public class GenerateQRCodeAction extends BaseDataAction<GenerateQRCodeEvent> {
    private static final int SIZE = 400;

    @Override
    public void doAction(GenerateQRCodeEvent event) {
        Bitmap logo = null;
        if (event.isWithLogo()) {
            logo = BitmapFactory.decodeResource(app.getResources(), app.getApplicationInfo().icon);
        }
        Bitmap bitmap = QrCodeEncoder.encodeQrCode(event.getQrContent(), SIZE, SIZE, logo);
        if (bitmap != null) {
            onRouterSuccess(event.getCallBack(), bitmap);
        } else {
            onRouterFail(event.getCallBack(), -1, "encode failed");
        }
    }
}
