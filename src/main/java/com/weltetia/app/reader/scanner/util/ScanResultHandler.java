/*
 * Turns the raw text of a scanned code into an action for the scanner activity. handleScanResult
 * runs an ordered chain of pattern checks and passes the text to the first matching handler: a
 * login key, a numeric book search, SMS or phone intents, link confirmation dialogs, an APK or
 * browser download, an in-app web view, or a copy-to-clipboard dialog. All handlers act through
 * the one activity reference: they start screens, show dialogs, finish the activity, or call
 * initCamera from dismiss listeners to resume scanning. The order of checks matters, because
 * several patterns accept the same text.
 */
package com.weltetia.app.reader.scanner.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.bookstore.SearchBookListEntity;
import com.weltetia.app.reader.data.entity.bookstore.SearchBookListInfoEntity;
import com.weltetia.app.reader.res.dialog.CommonDialog;
import com.weltetia.app.reader.res.dialog.DialogHelper;
import com.weltetia.app.reader.res.dialog2.BottomDialog;
import com.weltetia.app.reader.res.dialog2.BottomDialogBase;
import com.weltetia.app.reader.res.dialog2.BottomDialogListener;
import com.weltetia.app.reader.router.event.bookstore.SearchHotKeyEvent;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.scanner.R;
import com.weltetia.app.reader.scanner.ui.ScannerCodeActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.network.DownloadClient;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;

public class ScanResultHandler {

    /**
     * Used by every handler and callback to start activities, show dialogs, finish, or restart the
     * camera; only handleScanResult checks it for null.
     */
    private ScannerCodeActivity activity;

    public ScanResultHandler(ScannerCodeActivity activity) {
        this.activity = activity;
    }

    /**
     * matches() requires the whole string to be digits, so "9787" passes, while "978-7" and the
     * empty string fail.
     */
    private boolean isNumeric(String content) {
        Pattern pattern = Pattern.compile("[\\d]+");
        Matcher matcher = pattern.matcher(content);
        return matcher.matches();
    }

    /**
     * The text is uppercased first, so the prefix is matched in any case; digits are required
     * between the first two colons, and any body may follow.
     */
    private boolean isSmsUri(String content) {
        String upString = content.toUpperCase(Locale.getDefault());
        Pattern pattern = Pattern.compile("SMSTO:\\d+:.*");
        Matcher matcher = pattern.matcher(upString);
        return matcher.matches();
    }

    /**
     * Only digits may follow the prefix, at least three of them, so a number with a leading plus
     * sign or a space does not match.
     */
    private boolean isTelUri(String content) {
        String upString = content.toUpperCase(Locale.getDefault());
        Pattern pattern = Pattern.compile("TEL:\\d{3,}");
        Matcher matcher = pattern.matcher(upString);
        return matcher.matches();
    }

    /**
     * The whole text must start and end with the vCard markers; uppercasing makes them
     * case-insensitive.
     */
    private boolean isVCard(String content) {
        String upString = content.toUpperCase(Locale.getDefault());
        Pattern pattern = Pattern.compile("BEGIN:VCARD.*END:VCARD");
        Matcher matcher = pattern.matcher(upString);
        return matcher.matches();
    }

    /**
     * Only the plain http scheme matches here; an https link of the same kind falls through to
     * isWebUrl, which leads to the same open-link dialog.
     */
    private boolean isWeixinUrl(String content) {
        Pattern pattern = Pattern.compile("http://weixin.qq.com/.+");
        Matcher matcher = pattern.matcher(content);
        return matcher.matches();
    }

    /**
     * Either of two https hosts matches, and at least one character must follow the host's slash.
     */
    private boolean isWeiboUrl(String content) {
        Pattern pattern = Pattern.compile("https://weibo.com/.+|https://t.qq.com/.+");
        Matcher matcher = pattern.matcher(content);
        return matcher.matches();
    }

    /**
     * The text is parsed as a URI rather than matched with a regex, so only the real host is
     * compared. The scheme must be http or https in any case, and the lowercased host must end
     * with the suffix below, including its leading dot, so a subdomain matches but the bare domain
     * does not. Unparseable text returns false.
     */
    private boolean isJdUrl(String content) {
        URI uri;
        try {
            uri = new URI(content);
        } catch (URISyntaxException e) {
            return false;
        }
        String scheme = uri.getScheme();
        if (scheme == null || !("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))) {
            return false;
        }
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        return host.toLowerCase(Locale.ROOT).endsWith(".jd.com");
    }

    /**
     * The leading ".*" accepts any subdomain before the domain, but only the https scheme matches.
     */
    private boolean isTaobaoUrl(String content) {
        Pattern pattern = Pattern.compile("https://.*taobao.com/.*|https://bt.clewm.org/.+");
        Matcher matcher = pattern.matcher(content);
        return matcher.matches();
    }

    /**
     * Acts as the catch-all link check: it matches any http, https or ftp link, and also text that
     * starts with "www" and has no scheme at all.
     */
    private boolean isWebUrl(String content) {
        Pattern pattern = Pattern.compile("(http://|ftp://|https://|www).+");
        Matcher matcher = pattern.matcher(content);
        return matcher.matches();
    }

    /**
     * Uri.parse does not reject malformed text, so plain text without a scheme and authority
     * yields a null host and returns false. The suffixes are compared with endsWith on the raw
     * host, so any subdomain of the listed hosts matches.
     */
    private boolean isStorageUrl(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        Uri uri = Uri.parse(content);
        String host = uri.getHost();
        if (host == null) {
            return false;
        }

        if (host.endsWith("storage.jd.com") || host.endsWith("s.360buyimg.com") || host.endsWith("jss.jd.com")
                || host.endsWith("storage.360buyimg.com")) {
            return true;
        }

        return false;
    }

    private boolean isUnsupported(String content) {
        return false;
    }

    /**
     * The first check that matches wins. isStorageUrl must run before isJdUrl, because two of the
     * storage hosts also end with the suffix that isJdUrl accepts, and those links must go to
     * download rather than the web view. isWebUrl comes after every specific link check because it
     * accepts any http(s) link. Null content shows the copy dialog with a failure message.
     */
    public void handleScanResult(String content) {
        if (activity == null || content == null) {
            handleUnrecognized("扫描失败");
            return;
        }

        // The login key marker may appear anywhere in the text, and a non-empty key takes priority
        // over every other classification.
        String scanKey = extractQrKey(content);
        if (!TextUtils.isEmpty(scanKey)) {
            handleJdScanLogin(scanKey);
        } else if (isNumeric(content)) {
            searchBook(content);
        } else if (isSmsUri(content)) {
            handleSms(content);
        } else if (isTelUri(content)) {
            handleTel(content);
        } else if (isWeixinUrl(content)) {
            handleWeixinLink(content);
        } else if (isStorageUrl(content)) {
            handleDownloadLink(content);
        } else if (isJdUrl(content)) {
            openWebView(content);
        } else if (isWeiboUrl(content)) {
            handleWeiboLink(content);
        } else if (isTaobaoUrl(content)) {
            handleTaobaoLink(content);
        } else if (isVCard(content)) {
            handleVCard(content);
        } else if (isWebUrl(content)) {
            handleWebLink(content);
        } else if (isUnsupported(content)) {
            handleOtherText(content);
        } else {
            handleUnrecognized(content);
        }
    }

    /**
     * Treats the numeric content as a search keyword and sends an asynchronous search request. The
     * outcome arrives in the callback: a hit opens the book detail screen, while no data, an empty
     * list or a failure falls back to the copy dialog, so the scanned text is never silently
     * dropped.
     */
    private void searchBook(String filter) {
        SearchHotKeyEvent searchHotKeyEvent = new SearchHotKeyEvent();
        searchHotKeyEvent.setKeyword(filter);
        searchHotKeyEvent.setSortOrder("");
        searchHotKeyEvent.setPageSize(0);
        searchHotKeyEvent.setPageIndex(1);
        searchHotKeyEvent.setLimit(10);
        searchHotKeyEvent.setCallBack(new SearchHotKeyEvent.SearchHotKeyCallback(activity) {
            @Override
            public void onSuccess(SearchBookListEntity searchBookListEntity) {
                if (searchBookListEntity == null || searchBookListEntity.getData() == null) {
                    showCopyDialog(filter);
                    return;
                }

                List<SearchBookListInfoEntity> searchBookListInfoEntityList = searchBookListEntity.getData()
                        .getProductSearchInfos();

                if (CollectionUtil.isCollectionEmpty(searchBookListInfoEntityList)) {
                    showCopyDialog(filter);
                    return;
                }

                // Picks the first result whose product type is 1, or the first result if none has
                // that type.
                SearchBookListInfoEntity searchBookListInfoEntity = searchBookListInfoEntityList.get(0);
                for (SearchBookListInfoEntity info : searchBookListInfoEntityList) {
                    if (info.getProductType() == 1) {
                        searchBookListInfoEntity = info;
                        break;
                    }
                }
                long ebookId = searchBookListInfoEntity.getProductId();
                Bundle bundle = new Bundle();
                bundle.putLong("ebookId", ebookId);
                ActivityLauncher.startActivity(activity, ActivityTag.JD_BOOKDETAIL_ACTIVITY, bundle);

                // The scanner is finished 800 ms after the detail screen is launched, through a
                // Runnable posted to the main looper, so it stays alive during that delay.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                }, 800);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                showCopyDialog(filter);
            }
        });

        RequestDispatcher.dispatch(searchHotKeyEvent);
    }

    /**
     * Shows the scanned text with copy and cancel buttons. The copy button writes to the framework
     * clipboard service available from API 11, or to the older text clipboard below that.
     * Whichever button is pressed, the dismiss listener restarts the camera only while the
     * activity is resumed. The "not found, scan again" toast is shown every time this dialog
     * opens, including for vCards and unrecognized text.
     */
    private void showCopyDialog(final String content) {
        final String title = "条码内容：" + content;
        final BottomDialog copyDialog = new BottomDialog(activity, title, "复制", "取消",
                new BottomDialogListener() {

                    @Override
                    public void onButtonClick(BottomDialogBase dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    ClipboardManager clipboard = (ClipboardManager) activity
                                            .getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("JDReader", content);
                                    clipboard.setPrimaryClip(clip);
                                } else {
                                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity
                                            .getSystemService(Context.CLIPBOARD_SERVICE);
                                    clipboard.setText(content);
                                }

                                ToastUtils.showToastThrottled(activity.getBaseApplication(), "复制成功");

                                break;
                        }
                    }
                });
        copyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (activity.isResumed()) {
                    activity.initCamera();
                }
            }
        });
        copyDialog.show();
        ToastUtils.showToastThrottled(activity.getApplication(), "未找到相应内容，请重新扫描");
    }

    private void showOpenLinkDialog(final String content) {

        final String title = "扫到一个链接：" + content + ",确认打开？";
        final BottomDialog linkDialog = new BottomDialog(activity, title, "打开", "取消",
                new BottomDialogListener() {

                    @Override
                    public void onButtonClick(BottomDialogBase dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                String link = content.startsWith("www") ? "http://" + content : content;
                                intent.setData(Uri.parse(link));
                                try {
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                                break;
                        }
                    }
                });
        linkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (activity.isResumed()) {
                    activity.initCamera();
                }
            }
        });
        linkDialog.show();
    }

    /**
     * From Android N on, the APK is shared through a FileProvider content URI with a read grant,
     * because file URIs cannot be passed to other apps there. The authority is the package name
     * plus ".fileProvider" and must match a provider declared for this app. Any exception, such as
     * a file outside the provider's configured paths, makes this return null.
     */
    private static Intent buildInstallIntent(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                Uri apkUri = FileProvider.getUriForFile(BaseApplication.getJDApplication(),
                        BaseApplication.getJDApplication().getPackageName() + ".fileProvider", file);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            return intent;
        } catch (Exception ignored) {
            ignored.printStackTrace();
            return null;
        }
    }

    private void handleVCard(String content) {
        showCopyDialog(content);
    }

    private void handleWeixinLink(String content) {
        showOpenLinkDialog(content);
    }

    private void handleWeiboLink(String content) {
        showOpenLinkDialog(content);
    }

    private void handleTaobaoLink(String content) {
        showOpenLinkDialog(content);
    }

    /**
     * The split limit of 3 keeps colons inside the message body: "SMSTO:12345:hi:there" gives
     * "SMSTO", "12345" and "hi:there". The scanner is finished whether or not the SMS screen could
     * be opened.
     */
    private void handleSms(String content) {
        String[] parts = content.split(":", 3);
        if (parts != null) {
            if (parts.length == 3) {
                Uri sendMmsUri = Uri.parse("smsto://" + parts[1]);
                Intent intent = new Intent(Intent.ACTION_SENDTO, sendMmsUri);
                intent.putExtra("sms_body", parts[2]);
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        activity.finish();
    }

    /**
     * isTelUri allows no colon after the prefix, so the split yields exactly two parts and the
     * digits are in parts[1]. The activity is finished even if no dialer is found.
     */
    private void handleTel(String content) {
        String[] parts = content.split(":");
        if (parts != null) {
            if (parts.length == 2) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + parts[1]));
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        activity.finish();
    }

    private void handleWebLink(String content) {
        showOpenLinkDialog(content);
    }

    /**
     * A last path segment ending in ".apk" or ".APK" goes to the in-app APK download; any other
     * file asks whether to open the link in a browser. Declining restarts the camera. Throwable is
     * caught so that parsing or dialog errors cannot crash the scanner.
     */
    private void handleDownloadLink(final String url) {

        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            final Uri uri = Uri.parse(url);
            String lastPathSegment = uri.getLastPathSegment();
            if (lastPathSegment != null && (lastPathSegment.endsWith(".apk") || lastPathSegment.endsWith(".APK"))) {
                downloadApk(url);
            } else {
                DialogHelper.showDialog(activity, "是否打开浏览器进行下载？\n " + url, "打开浏览器", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);

                            intent.setData(uri);

                            activity.startActivity(intent);
                            activity.finish();
                        } else {
                            activity.initCamera();
                        }
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a download confirmation that cannot be cancelled with the back key. A tap on download
     * is ignored while the same URL is already downloading, and otherwise saves the file to the
     * public downloads directory under the name taken from the URL's last segment, for example
     * "app.apk". Progress replaces the dialog's text, and success dismisses the dialog and starts
     * the installer. Cancel dismisses the dialog and cancels the download for that URL. Any
     * dismissal restarts the camera, without the isResumed check used by the other dialogs.
     */
    private void downloadApk(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        final Uri uri = Uri.parse(url);
        if (uri == null) {
            return;
        }

        final String lastPathSegment = uri.getLastPathSegment();
        if (lastPathSegment == null) {
            return;
        }

        CommonDialog dialog = DialogHelper
                .createConfirmDialog(activity, "下载", url, "下载", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            if (DownloadClient.getInstance(activity.getBaseApplication()).isDownloading(url)) {
                                return;
                            }

                            // The progress text view is found only when the dialog is a
                            // CommonDialog; in any other case the download button does nothing.
                            if (dialogInterface instanceof CommonDialog) {
                                final TextView tvDialogContent = (TextView) ((CommonDialog) dialogInterface).findViewById(R.id.common_dialog_content_tv);

                                DownloadClient.getInstance(activity.getBaseApplication()).download(url, url, new DownloadClient.DownloadCallback(
                                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                                                .getAbsolutePath() + File.separator + new File(lastPathSegment).getName()) {
                                    @Override
                                    public void onFailure(int statusCode, String message, Throwable throwable) {
                                        ToastUtils.showToastWithInterval(activity.getBaseApplication(), "下载失败", 0);
                                        dialogInterface.dismiss();
                                    }

                                    @Override
                                    public void onSuccess(int statusCode, Headers headers, File file) {
                                        dialogInterface.dismiss();
                                        Intent intent = buildInstallIntent(file);
                                        activity.startActivity(intent);
                                    }

                                    @Override
                                    public void onProgress(long current, long total) {
                                        super.onProgress(current, total);
                                        // Multiplying before dividing keeps integer precision:
                                        // current 512 of total 2048 gives 51200 / 2048 = 25, shown
                                        // as "25%", whereas 512 / 2048 would give 0.
                                        long p = current * 100 / total;
                                        tvDialogContent.setText(String.format("%s%%", String.valueOf(p)));
                                    }


                                });
                            }
                        } else {
                            dialogInterface.dismiss();
                            DownloadClient.getInstance(activity.getBaseApplication()).cancelByUrl(url);
                        }
                    }
                });
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.initCamera();
            }
        });
        dialog.show();
    }

    private void handleOtherText(String content) {
        showCopyDialog(content);
    }

    private void handleUnrecognized(String content) {
        showCopyDialog(content);
    }

    /**
     * 处理扫码登录的请求
     */
    private void handleJdScanLogin(String key) {
        // With a valid token, the key is handed to the scan-login confirmation screen. Without
        // one, only the login screen is opened and the key is not passed on, so the code has to be
        // scanned again after signing in. The scanner is not finished in either case.
        if (UserManager.getInstance().hasValidToken()) {
            if (!TextUtils.isEmpty(key)) {
                Bundle bundle = new Bundle();
                bundle.putString("key", key);
                ActivityLauncher.startActivity(activity, ActivityTag.JD_SCAN_CODE_LOGIN_ACTIVITY, bundle);
            }
        } else {
            ActivityLauncher.startActivity(activity, ActivityTag.JD_LOGIN_ACTIVITY);
        }
    }


    /**
     * Finds the marker anywhere in the text and returns everything after its 16 characters up to
     * the end of the string, including any further query parameters. If the marker ends the text,
     * the key is the empty string, which handleScanResult treats as no key.
     */
    private String extractQrKey(String result) {
        String key = null;

        if (result == null || result.length() == 0) {
            return key;
        }
        int indexStart = result.indexOf("qr.m.jd.com/p?k=");
        if (indexStart >= 0) {
            indexStart = indexStart + 16;
            if (indexStart <= result.length()) {
                try {
                    key = result.substring(indexStart, result.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return key;
    }

    /**
     * Common request parameters are enabled only when either API substring appears anywhere in the
     * URL.
     */
    private void openWebView(String url) {

        Bundle bundle = new Bundle();

        bundle.putString("url", url);
        if (url.contains("jdread-api") || url.contains("tob-api")) {
            bundle.putBoolean("addCommonParams", true);
        } else {
            bundle.putBoolean("addCommonParams", false);
        }
        ActivityLauncher.startActivity(activity, ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
    }

}
