/*
 * Bundles the text to encode and a logo flag into a DataRequest with a fixed tag. The nested
 * abstract callback is typed to Bitmap. It can be built from either an Application or a
 * LifecycleOwner, and passes whichever it gets to the matching BaseRouterCallback constructor.
 */
package com.weltetia.app.reader.router.event.scanner;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class GenerateQRCodeEvent extends DataRequest {

    /**
     * Public and non-final, so it can be changed after construction; withLogo cannot.
     */
    public String qrContent;
    private boolean withLogo;

    public GenerateQRCodeEvent(String qrContent, boolean withLogo) {
        this.qrContent = qrContent;
        this.withLogo = withLogo;
    }

    public String getQrContent() {
        return qrContent;
    }

    public boolean isWithLogo() {
        return withLogo;
    }

    @Override
    public String getTag() {
        return "/scanner/GenerateQRCodeEvent";
    }

    public static abstract class GenerateQRCodeCallback extends BaseRouterCallback<Bitmap> {
        public GenerateQRCodeCallback(Application application) {
            super(application);
        }

        public GenerateQRCodeCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
