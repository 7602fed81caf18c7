package com.weltetia.app.reader.main;

import app.router.android.core.launcher.RouterManager;
import com.jd.app.reader.downloader.core.FileDownloadInitializeUtil;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.request.InitSdkEvent;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.PathManager;

import java.io.File;

import logo.SdkGlobals;

/**
 * The app's Application: registers every route table built into the app with the router, sets up the storage paths
 * and the file cache, and, once the privacy consent has been given, the SDKs (InitSdkEvent).
 */
public class ReaderApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        SdkGlobals.init(this);
        PathManager.initPaths(this);
        CacheUtils.setCacheDir(PathManager.getCacheSubDir() + File.separator + "cache");
        FileDownloadInitializeUtil.getImpl().initFileDownloader(this);

        RouterManager.init(this);

        // Before the consent the splash dispatches it from its confirm button.
        if (!SpUtils.getBoolean(this, SpKey.FIRST_APP_MIIT, true)) {
            RequestDispatcher.dispatch(new InitSdkEvent());
        }
    }

    @Override
    public void initBasicInfo() {
    }
}
