package com.weltetia.app.reader.bookdetail;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;

import java.io.File;
import java.util.List;

/** The pictures taken out of the EPUB: shown in a row, or the section hidden when there are none. */
class EpubInfoCallback extends BaseRouterCallback<List<File>> {
    private final BookAboutPageActivity activity;

    EpubInfoCallback(BookAboutPageActivity activity, LifecycleOwner owner) {
        super(owner);
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<File> result) {
        activity.showAboutImages(result);
    }

    @Override
    public void onFail(int errorCode, String msg) {
        activity.aboutImgLayout.setVisibility(View.GONE);
    }
}
