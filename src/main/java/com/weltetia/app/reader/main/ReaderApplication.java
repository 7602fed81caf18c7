package com.weltetia.app.reader.main;

import com.jd.android.arouter.routes.*;
import app.router.android.core.launcher.RouterManager;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.request.InitSdkEvent;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.PathManager;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import logo.SdkGlobals;

/**
 * The app's Application: registers every route table with the router, sets up the storage paths
 * and the file cache, and, once the privacy consent has been given, the SDKs (InitSdkEvent).
 */
public class ReaderApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        SdkGlobals.init(this);
        PathManager.initPaths(this);
        CacheUtils.setCacheDir(PathManager.getCacheSubDir() + File.separator + "cache");

        RouterManager.init();
        RouterManager.register(this, routeTables());

        // Before the consent the splash dispatches it from its confirm button.
        if (!SpUtils.getBoolean(this, SpKey.FIRST_APP_MIIT, true)) {
            RequestDispatcher.dispatch(new InitSdkEvent());
        }
    }

    @Override
    public void initBasicInfo() {
    }

    /**
     * Every group, provider and root table of every module, so every route resolves.
     */
    static Set<Class<?>> routeTables() {
        Set<Class<?>> set = new HashSet<>();
        set.add(ARouter_Group_arouter.class);
        set.add(ARouter_Group_bookdetail.class);
        set.add(ARouter_Group_bookshelf.class);
        set.add(ARouter_Group_bookstore.class);
        set.add(ARouter_Group_comics.class);
        set.add(ARouter_Group_ebookDownload.class);
        set.add(ARouter_Group_epub.class);
        set.add(ARouter_Group_input.class);
        set.add(ARouter_Group_login.class);
        set.add(ARouter_Group_logo.class);
        set.add(ARouter_Group_main.class);
        set.add(ARouter_Group_mediaplayer.class);
        set.add(ARouter_Group_notebook.class);
        set.add(ARouter_Group_pay.class);
        set.add(ARouter_Group_pdf.class);
        set.add(ARouter_Group_personalcenter.class);
        set.add(ARouter_Group_plugin.class);
        set.add(ARouter_Group_scanner.class);
        set.add(ARouter_Group_team.class);
        set.add(ARouter_Group_tob.class);
        set.add(ARouter_Group_web.class);

        set.add(ARouter_Providers_jdreaderBookDetail.class);
        set.add(ARouter_Providers_jdreaderBookshelf.class);
        set.add(ARouter_Providers_jdreaderBookstore.class);
        set.add(ARouter_Providers_jdreaderComics.class);
        set.add(ARouter_Providers_jdreaderEpubGL.class);
        set.add(ARouter_Providers_jdreaderFileDownloaderManage.class);
        set.add(ARouter_Providers_jdreaderInput.class);
        set.add(ARouter_Providers_jdreaderLogin.class);
        set.add(ARouter_Providers_jdreaderLogo.class);
        set.add(ARouter_Providers_jdreaderMain.class);
        set.add(ARouter_Providers_jdreaderPDF.class);
        set.add(ARouter_Providers_jdreaderPay.class);
        set.add(ARouter_Providers_jdreaderPersonalCenter.class);
        set.add(ARouter_Providers_jdreaderPlugin.class);
        set.add(ARouter_Providers_jdreaderRouterApi.class);
        set.add(ARouter_Providers_jdreaderScanner.class);
        set.add(ARouter_Providers_jdreaderTob.class);
        set.add(ARouter_Providers_jdreaderWebview.class);

        set.add(ARouter_Root_jdreaderBookDetail.class);
        set.add(ARouter_Root_jdreaderBookshelf.class);
        set.add(ARouter_Root_jdreaderBookstore.class);
        set.add(ARouter_Root_jdreaderFileDownloaderManage.class);
        set.add(ARouter_Root_jdreaderInput.class);
        set.add(ARouter_Root_jdreaderLogin.class);
        set.add(ARouter_Root_jdreaderLogo.class);
        set.add(ARouter_Root_jdreaderMain.class);
        set.add(ARouter_Root_jdreaderPDF.class);
        set.add(ARouter_Root_jdreaderPay.class);
        set.add(ARouter_Root_jdreaderPersonalCenter.class);
        set.add(ARouter_Root_jdreaderPlugin.class);
        set.add(ARouter_Root_jdreaderRouterApi.class);
        set.add(ARouter_Root_jdreaderScanner.class);
        set.add(ARouter_Root_jdreaderTob.class);
        set.add(ARouter_Root_jdreaderWebview.class);
        return set;
    }
}
