/*
 * Screen that starts the app's routing and shared services, then wires buttons that open feature
 * screens or run one chapter fetch. onCreate calls initApp before setting any listener, so routes,
 * paths, push, the font file, the cache directory and the initialize event are set up before the
 * first tap; it then asks for phone-state and storage permissions. The chapter button fetches one
 * chapter, writes a key file built from the user pin, the request time and the device uuid, and
 * passes that file's directory to the decrypt call. Permission results and resume go to
 * permissionHelper only when that field is non-null.
 */
package com.jd.app.reader;

import android.Manifest;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.jd.android.arouter.routes.ARouter_Group_arouter;
import com.jd.android.arouter.routes.ARouter_Group_bookdetail;
import com.jd.android.arouter.routes.ARouter_Group_bookshelf;
import com.jd.android.arouter.routes.ARouter_Group_bookstore;
import com.jd.android.arouter.routes.ARouter_Group_ebookDownload;
import com.jd.android.arouter.routes.ARouter_Group_epub;
import com.jd.android.arouter.routes.ARouter_Group_input;
import com.jd.android.arouter.routes.ARouter_Group_login;
import com.jd.android.arouter.routes.ARouter_Group_logo;
import com.jd.android.arouter.routes.ARouter_Group_main;
import com.jd.android.arouter.routes.ARouter_Group_pay;
import com.jd.android.arouter.routes.ARouter_Group_pdf;
import com.jd.android.arouter.routes.ARouter_Group_personalcenter;
import com.jd.android.arouter.routes.ARouter_Group_plugin;
import com.jd.android.arouter.routes.ARouter_Group_scanner;
import com.jd.android.arouter.routes.ARouter_Group_tob;
import com.jd.android.arouter.routes.ARouter_Group_web;
import com.jd.android.arouter.routes.ARouter_Providers_jdreaderBookDetail;
import com.jd.android.arouter.routes.ARouter_Providers_jdreaderBookshelf;
import com.jd.android.arouter.routes.ARouter_Providers_jdreaderBookstore;
import com.jd.android.arouter.routes.ARouter_Providers_jdreaderFileDownloaderManage;
import com.jd.android.arouter.routes.ARouter_Providers_jdreaderInput;
import com.jd.android.arouter.routes.ARouter_Providers_jdreaderLogin;
import com.jd.android.arouter.routes.ARouter_Providers_jdreaderLogo;
import com.jd.android.arouter.routes.ARouter_Providers_jdreaderMain;
import com.jd.android.arouter.routes.ARouter_Providers_jdreaderPDF;
import com.jd.android.arouter.routes.ARouter_Providers_jdreaderPay;
import com.jd.android.arouter.routes.ARouter_Providers_jdreaderPersonalCenter;
import com.jd.android.arouter.routes.ARouter_Providers_jdreaderPlugin;
import com.jd.android.arouter.routes.ARouter_Providers_jdreaderRouterApi;
import com.jd.android.arouter.routes.ARouter_Providers_jdreaderScanner;
import com.jd.android.arouter.routes.ARouter_Providers_jdreaderTob;
import com.jd.android.arouter.routes.ARouter_Providers_jdreaderWebview;
import com.jd.android.arouter.routes.ARouter_Root_jdreaderBookDetail;
import com.jd.android.arouter.routes.ARouter_Root_jdreaderBookshelf;
import com.jd.android.arouter.routes.ARouter_Root_jdreaderBookstore;
import com.jd.android.arouter.routes.ARouter_Root_jdreaderFileDownloaderManage;
import com.jd.android.arouter.routes.ARouter_Root_jdreaderInput;
import com.jd.android.arouter.routes.ARouter_Root_jdreaderLogin;
import com.jd.android.arouter.routes.ARouter_Root_jdreaderLogo;
import com.jd.android.arouter.routes.ARouter_Root_jdreaderMain;
import com.jd.android.arouter.routes.ARouter_Root_jdreaderPDF;
import com.jd.android.arouter.routes.ARouter_Root_jdreaderPay;
import com.jd.android.arouter.routes.ARouter_Root_jdreaderPersonalCenter;
import com.jd.android.arouter.routes.ARouter_Root_jdreaderPlugin;
import com.jd.android.arouter.routes.ARouter_Root_jdreaderRouterApi;
import com.jd.android.arouter.routes.ARouter_Root_jdreaderScanner;
import com.jd.android.arouter.routes.ARouter_Root_jdreaderTob;
import com.jd.android.arouter.routes.ARouter_Root_jdreaderWebview;
import com.jd.app.reader.push.PushManager;
import com.jd.encryption.newencrypt.decryptionoperation;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.jdreadershare.ShareDialogs;
import com.weltetia.app.reader.jdreadershare.ShareEntity;
import com.weltetia.app.reader.jdreadershare.common.ShareCallback;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.book.InitializeEvent;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.digest.Md5Util;
import com.weltetia.app.reader.tools.event.LoginEvent2;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.permission.PermissionCallback;
import com.weltetia.app.reader.tools.permission.PermissionHelper;
import com.weltetia.app.reader.tools.permission.PermissionItem;
import com.weltetia.app.reader.tools.util.DeviceUtils;
import com.weltetia.app.reader.tools.util.LogUtils;
import com.weltetia.app.reader.tools.util.PathManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Headers;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import app.router.android.core.launcher.RouterManager;

/**
 * requestPermissionItems and the fallback permission handling used below are inherited through
 * BaseActivity.
 */
public class TestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null and
        // setOnClickListener throws.
        setContentView(R.layout.activity_main);
        // Runs before any listener is attached, so the router and the PathManager paths already
        // exist when a button is tapped.
        initApp();

        findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();


                // GET request for one chapter: the URL is the download base plus a fixed id, and
                // the type, ids and can_try entries go into config.headers.
                RequestConfig2 config = new RequestConfig2();
                config.url = ApiUrls.downloadNetUrl + "34000101";
                config.headers = new HashMap<>();

                config.headers.put("type", "chapter");
                config.headers.put("ids", "[13411740078432045]");
                config.headers.put("can_try", "1");
                NetRequests.getWithParams(config, new BaseParamRequest() {
                    @Override
                    public void onSuccess(int statusCode, Headers headers, String s) {
                        LogUtils.error("demo", "s : " + s);
                        try {
                            // Reads data.chapter_list[0].content from the response; a missing key,
                            // an empty list or a non-JSON body throws, which the catch below only
                            // prints.
                            StringBuilder content = new StringBuilder(new JSONObject(s).getJSONObject("data")
                                    .getJSONArray("chapter_list").getJSONObject(0).getString("content"));
                            // tm comes from this callback's getRequestParam(); the cast expects a
                            // String, and a missing value reaches computeKey as null, which makes
                            // it return null.
                            String keyDir = resolveKeyDir((String) getRequestParam().get("tm"));
                            // decrypt gets the ciphertext, the key directory ending in a
                            // separator, and 0; the result is only logged.
                            LogUtils.error("demo", "sss : " + decryptionoperation.decrypt(content.toString(), keyDir, 0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Failures are ignored, so a failed fetch leaves no trace on screen or in the
                    // log.
                    @Override
                    public void onFailure(int statusCode, Headers headers, Throwable throwable) {

                    }


                    // Writes the key material to the app's internal files directory and returns the directory holding it
                    public String resolveKeyDir(String time) {
                        // Key text is a fixed prefix, the MD5 from computeKey and a fixed suffix;
                        // when computeKey returns null, string concatenation puts the text "null"
                        // between the two literals.
                        String keyContent = "YOUR_APP_ID" + computeKey(time) + "126666";
                        // The key file is dataread.jdr inside the app's private files directory.
                        String keyPath = TestActivity.this.getFilesDir().getAbsolutePath() + File.separator + "dataread.jdr";
                        File key = new File(keyPath);
                        // A write failure is only printed; the method still returns the directory,
                        // so decrypt then reads whatever file is already there, if any.
                        try {
                            FileUtils.writeText(key, keyContent);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Returns the directory that holds the key file, with a trailing
                        // separator, not the file path itself.
                        return key.getParentFile().getAbsolutePath() + File.separator;
                    }

                    // MD5 hex of pin, tm and uuid joined in that order; for example pin "a", tm
                    // "1" and uuid "u" hash the string "a1u". TextUtils.isEmpty is true for null
                    // as well as "", so any missing part leaves the result null.
                    public String computeKey(String tm) {
                        String randomKey = null;
                        String pin = UserManager.getInstance().getPin();
                        String uuid = DeviceUtils.getUuid();
                        if (!TextUtils.isEmpty(pin) && !TextUtils.isEmpty(tm) && !TextUtils.isEmpty(uuid))
                            randomKey = Md5Util.md5HexString(pin + tm + uuid);
                        return randomKey;
                    }
                });
            }
        });
        findViewById(R.id.enter2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.enter3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.enter4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(Environment.getExternalStorageDirectory(),"引擎.zip");
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "特色字体.zip";
            }
        });
        findViewById(R.id.enter5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The page address is passed under the url extra to the webview screen.
                bundle.putString("url",
                        "http://store.example/#/p_book_store?&cid=100");
                ActivityLauncher.startActivityWithExtras(TestActivity.this, ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
            }
        });
        findViewById(R.id.enter6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback returns false for every share channel.
                ShareDialogs.showDialog(TestActivity.this, new ShareEntity(), new ShareCallback() {

                    @Override
                    public boolean onShare(int shareChannal) {
                        return false;
                    }
                });
            }
        });
        findViewById(R.id.enter7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.startActivity(TestActivity.this, ActivityTag.JD_BOOKSHELF_ACTIVITY);
            }
        });
        findViewById(R.id.enter8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The book id is passed as a long under the ebookId extra.
                bundle.putLong("ebookId", 30198467L);
                ActivityLauncher.startActivityWithExtras(TestActivity.this, ActivityTag.JD_BOOKDETAIL_ACTIVITY, bundle);
            }
        });

        findViewById(R.id.enter9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.startActivity(TestActivity.this, ActivityTag.JD_BOOKSTORE_ACTIVITY);
            }
        });
        findViewById(R.id.enter10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.startActivity(TestActivity.this, ActivityTag.JD_PERSONALCENTER_ACTIVITY);
            }
        });
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.startActivity(TestActivity.this, ActivityTag.JD_LOGIN_ACTIVITY);
            }
        });
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.startActivity(TestActivity.this, ActivityTag.JD_BOOKSTORE_RANKING_ACTIVITY);
            }
        });
        // Each item pairs a manifest permission with the label shown for it.
        List<PermissionItem> permissionItems = new ArrayList<>();
        permissionItems.add(new PermissionItem(Manifest.permission.READ_PHONE_STATE, "电话权限"));
        permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储空间"));

        // Neither callback does anything, so nothing in this screen depends on whether the
        // permissions are granted.
        requestPermissionItems(permissionItems, new PermissionCallback() {
            @Override
            public void onResult(int requestCode) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    private void initApp() {
        // Logging and debug mode are switched on before RouterManager.init below.
        RouterManager.openLog();
        RouterManager.openDebug();
        // Raw set of route classes; a HashSet drops duplicates and keeps no order, so the order of
        // the add calls does not matter.
        Set routesSet = new HashSet<>();

        /**
         * =============================== regist routes ===============================
         */
        routesSet.add(ARouter_Group_arouter.class);
        // Each module contributes up to three classes: a Group, a Providers and a Root entry; the
        // arouter and epub groups are added without matching Providers or Root entries.
        routesSet.add(ARouter_Providers_jdreaderRouterApi.class);
        routesSet.add(ARouter_Root_jdreaderRouterApi.class);

        routesSet.add(ARouter_Group_epub.class);
        routesSet.add(ARouter_Group_web.class);
        routesSet.add(ARouter_Providers_jdreaderWebview.class);
        routesSet.add(ARouter_Root_jdreaderWebview.class);
        routesSet.add(ARouter_Group_input.class);
        routesSet.add(ARouter_Providers_jdreaderInput.class);
        routesSet.add(ARouter_Root_jdreaderInput.class);
        routesSet.add(ARouter_Group_pdf.class);
        routesSet.add(ARouter_Providers_jdreaderPDF.class);
        routesSet.add(ARouter_Root_jdreaderPDF.class);
        routesSet.add(ARouter_Group_logo.class);
        routesSet.add(ARouter_Providers_jdreaderLogo.class);
        routesSet.add(ARouter_Root_jdreaderLogo.class);
        routesSet.add(ARouter_Group_main.class);
        routesSet.add(ARouter_Providers_jdreaderMain.class);
        routesSet.add(ARouter_Root_jdreaderMain.class);
        routesSet.add(ARouter_Group_scanner.class);
        routesSet.add(ARouter_Providers_jdreaderScanner.class);
        routesSet.add(ARouter_Root_jdreaderScanner.class);
        routesSet.add(ARouter_Group_bookshelf.class);
        routesSet.add(ARouter_Providers_jdreaderBookshelf.class);
        routesSet.add(ARouter_Root_jdreaderBookshelf.class);
        routesSet.add(ARouter_Group_bookdetail.class);
        routesSet.add(ARouter_Providers_jdreaderBookDetail.class);
        routesSet.add(ARouter_Root_jdreaderBookDetail.class);
        routesSet.add(ARouter_Group_bookstore.class);
        routesSet.add(ARouter_Providers_jdreaderBookstore.class);
        routesSet.add(ARouter_Root_jdreaderBookstore.class);
        routesSet.add(ARouter_Group_login.class);
        routesSet.add(ARouter_Providers_jdreaderLogin.class);
        routesSet.add(ARouter_Root_jdreaderLogin.class);
        routesSet.add(ARouter_Group_personalcenter.class);
        routesSet.add(ARouter_Providers_jdreaderPersonalCenter.class);
        routesSet.add(ARouter_Root_jdreaderPersonalCenter.class);
        routesSet.add(ARouter_Group_plugin.class);
        routesSet.add(ARouter_Providers_jdreaderPlugin.class);
        routesSet.add(ARouter_Root_jdreaderPlugin.class);
        routesSet.add(ARouter_Group_pay.class);
        routesSet.add(ARouter_Providers_jdreaderPay.class);
        routesSet.add(ARouter_Root_jdreaderPay.class);
        routesSet.add(ARouter_Group_ebookDownload.class);
        routesSet.add(ARouter_Providers_jdreaderFileDownloaderManage.class);
        routesSet.add(ARouter_Root_jdreaderFileDownloaderManage.class);
        routesSet.add(ARouter_Group_tob.class);
        routesSet.add(ARouter_Providers_jdreaderTob.class);
        routesSet.add(ARouter_Root_jdreaderTob.class);
        /**
         * =============================== regist routes ===============================
         */

        RouterManager.init(getApplication(), routesSet);

        // initPaths is called with this activity before any PathManager getter below is used.
        PathManager.initPaths(this);
        // Push setup takes this activity as its context and runs after the router is initialised.
        PushManager.init(this);
        File fontFile = new File(PathManager.getFontFile());
        // The font is copied from assets only when the target file is missing; an existing file is
        // kept as it is.
        if (!fontFile.exists()) {
            AssetManager assetManager = getAssets();
            try {
                // The asset name and the target path both come from PathManager; a copy failure is
                // only printed, so the font file may still be absent afterwards.
                FileUtils.copyStreamToFile(assetManager.open(PathManager.getFontFileName()), fontFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Cache directory is the PathManager cache subdirectory plus a "cache" folder inside it.
        CacheUtils.setCacheDir(PathManager.getCacheSubDir() + File.separator + "cache");
        // Dispatched last, after paths, push, the font and the cache directory are in place.
        RequestDispatcher.dispatch(new InitializeEvent());
    }

    /**
     * onRequestPermissionsResult and onResume both test this field for null before using it.
     */
    private PermissionHelper permissionHelper;

    /**
     * Receives LoginEvent2 posts through EventBus once this activity is registered, and only logs
     * the current user info JSON.
     */
    @Subscribe
    public void onEventMainThread(final LoginEvent2 event) {
        LogUtils.error("trace", "TTTT ==== " + UserManager.getInstance().getUserInfoJson());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go to permissionHelper when it is set; otherwise the base activity
        // handles them.
        if (permissionHelper != null) {
            permissionHelper.handleRequestPermissionsResult(this, requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The resume hook runs only when permissionHelper is non-null, as with the permission
        // results above.
        if (permissionHelper != null) {
            permissionHelper.handleResume(this);
        }
    }
}
