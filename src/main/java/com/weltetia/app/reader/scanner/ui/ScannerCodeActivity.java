package com.weltetia.app.reader.scanner.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.weltetia.app.reader.scanner.camera.ScanCamera;
import com.weltetia.app.reader.scanner.util.ScanResultHandler;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;

import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a QR code: the camera's frame is decoded and its text handed to ScanResultHandler, which
 * opens a book, a link or shows the text. initCamera starts a new scan.
 */
public class ScannerCodeActivity extends BaseActivity {
    private ScanResultHandler resultHandler;
    private TextView hintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hintView = new TextView(this);
        hintView.setGravity(Gravity.CENTER);
        hintView.setText(com.weltetia.app.reader.scanner.R.string.scanner_hint_shelf);
        setContentView(hintView);
        resultHandler = new ScanResultHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initCamera();
    }

    public BaseApplication getBaseApplication() {
        return BaseApplication.getBaseApplication();
    }

    /** Takes the camera's frame and decodes it; a frame with no code leaves the hint showing. */
    public void initCamera() {
        String text = decode(ScanCamera.capture());
        if (text != null) {
            resultHandler.handleScanResult(text);
        }
    }

    /** The text of the QR code in the image, or null. */
    public static String decode(Bitmap image) {
        if (image == null) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }
}
