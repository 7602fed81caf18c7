/*
 * Fetches and unpacks the non-standard PDF fonts a caller asks for, skipping any font that has no
 * entry in a fixed table of zip archive URLs or whose extracted .TTF file already exists on disk.
 * The table is looked up by the upper-cased name, while getFontFilePath builds the on-disk path
 * from the name as passed; that path serves both the existence check and, with ".zip" added, the
 * place the archive is saved. Each download is queued on the shared DownloadClient and runs
 * asynchronously, so downloadFonts returns before any font arrives. On success the archive is
 * unzipped into the shared fonts directory and the shared counter
 * PDFDeviceInfo.NonStandardFontsNumb is decremented, with a toast when it reaches zero. This class
 * only decrements that counter and never sets or raises it.
 */
package com.weltetia.app.reader.pdf.font;

import android.app.Application;
import android.text.TextUtils;

import com.weltetia.app.reader.pdf.PDFDeviceInfo;
import com.weltetia.app.reader.pdf.R;
import com.weltetia.app.reader.tools.http.JdContentType;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.DownloadClient;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.zip.ZipUtils;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * Holds only static helpers and no fields; every piece of state that lives between calls, the
 * fonts directory and the pending counter, sits in PDFDeviceInfo.
 */
public class FontDownloader {
    /**
     * Builds the path by plain concatenation of the directory prefix, the name exactly as given
     * and an upper-case ".TTF" suffix, e.g. "EU-F1" gives NonStandardFontsPath + "EU-F1.TTF".
     * Since nothing inserts a separator, the prefix must already end with one for the file to land
     * inside that directory rather than beside it.
     */
    public static String getFontFilePath(String fontName) {
        return PDFDeviceInfo.NonStandardFontsPath + fontName + ".TTF";
    }

    /**
     * Returns as soon as the requests are queued; results arrive only through the per-font
     * callbacks. The network check runs before the empty check, so with no connection the error
     * toast appears even when fontNames is empty.
     */
    public static void downloadFonts(Application application, Collection<String> fontNames) {
        // With no connection nothing is queued and no retry is scheduled; the font stays missing
        // until a later call finds the network up.
        if(!NetWorkUtils.isNetworkConnected(application)) {
            // The message is read from string resources, so it follows the app's localization,
            // unlike the fixed text of the completion toast below.
            ToastUtils.showToastThrottled(application, application.getResources().getString(R.string.network_connect_error));
            return;
        }
        // An empty request returns before the URL table is built, so that work is skipped.
        if(CollectionUtil.isCollectionEmpty(fontNames)) return;

        // Maps font name to archive URL and is rebuilt on every call. All keys are upper-case,
        // which is why the loop upper-cases each requested name before the lookup. A name with no
        // entry here is never downloaded.
        Map<String, String> fontURLs = new HashMap<>();
        // Each key maps to its own archive, so a request naming both "EU-B1" and "EU-B1X" starts
        // two separate downloads with two separate tags and two counter decrements on success.
        fontURLs.put("EU-B1",
                "https://files.example/epub/_font0C6F07BD5E16A34F70018AB1551C8322.zip?Expires=3057452173&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-B1X",
                "https://files.example/epub/_font8C597EE6F445223CB57A081534FD3CA8.zip?Expires=3057452173&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-B2",
                "https://files.example/epub/_font2388D91C0B93581692F9DF233D486DB0.zip?Expires=3057452173&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-B2X",
                "https://files.example/epub/_font203EA8C3DDC8D00712952194F02EDB7C.zip?Expires=3057452174&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-B3",
                "https://files.example/epub/_font7218B8D0320997EDFD7B03DF9F3396C6.zip?Expires=3057452174&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-B3X",
                "https://files.example/epub/_font3802DA30312F58549CE55E82AC82BF96.zip?Expires=3057452174&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-B4",
                "https://files.example/epub/_font05382B0C66CC63174CB6D31BDFCE772C.zip?Expires=3057452175&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-B4X",
                "https://files.example/epub/_font423F49C221C437DEF5A9CAC19E1A13F7.zip?Expires=3057452175&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-B5",
                "https://files.example/epub/_font47654AEA5D9A756958897F992F21A28D.zip?Expires=3057452175&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-B5X",
                "https://files.example/epub/_fontD7474CAD39C9539A67F9869FC89EA8EB.zip?Expires=3057452175&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-B6",
                "https://files.example/epub/_font06B1DCD28F29145484497B77B6322200.zip?Expires=3057452175&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-B6X",
                "https://files.example/epub/_fontD7C54142A00E9EEFAAE32B1728E35B31.zip?Expires=3057452176&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-B7",
                "https://files.example/epub/_font54BD5FBA310ABD061A6BD638D0450EF4.zip?Expires=3057452176&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-B7X",
                "https://files.example/epub/_font7B57C8E6EACAE809C77D72B4F91C4568.zip?Expires=3057452176&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-B8",
                "https://files.example/epub/_fontAF987D306AB667F4EC6215BBA53C5E5F.zip?Expires=3057452176&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-B8X",
                "https://files.example/epub/_font2C57DE262311FF4483779CB768F3C776.zip?Expires=3057452176&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-BD",
                "https://files.example/epub/_fontC0485D09CD4ED9F8D2E7E169B1D968B8.zip?Expires=3057452177&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-BKB",
                "https://files.example/epub/_font172D57C13CE44B6970B0DF6EA80B79D9.zip?Expires=3057452177&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-BKBX",
                "https://files.example/epub/_font1AFF89D1220ED5F89A7F4D638DBBB59A.zip?Expires=3057452177&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-BKH",
                "https://files.example/epub/_fontF72E9013217EF4236A6FA6027BB9235E.zip?Expires=3057452177&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-BKHX",
                "https://files.example/epub/_font95ECF8CA415FF1E5A4DA5A6A5082D6E8.zip?Expires=3057452177&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-BX",
                "https://files.example/epub/_font56CBA556C53A2C204074A89A586AD5A8.zip?Expires=3057452178&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-BZ",
                "https://files.example/epub/_fontC90028E6A5EF97D1267DCFC1D5763975.zip?Expires=3057452179&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-DY",
                "https://files.example/epub/_font848EABB09E7B2C36217DBF35EBD14CE4.zip?Expires=3057452179&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-F1",
                "https://files.example/epub/_font164E31C3829F49542B0BBBC8CA927757.zip?Expires=3057452180&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-F1X",
                "https://files.example/epub/_font6281AA7274308660350992C5DCF58ED0.zip?Expires=3057452180&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-F2",
                "https://files.example/epub/_font7F929FCA8A72E536B8E7980FC0109DA4.zip?Expires=3057452180&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-F2X",
                "https://files.example/epub/_font0662F2EA4641DB78DAA408E52B372681.zip?Expires=3057452180&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-F3",
                "https://files.example/epub/_font1EF3985B776E38C7CC897FE5032C40BA.zip?Expires=3057452180&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-F4",
                "https://files.example/epub/_fontAE39ACD616A932551C7D8B76561E0E31.zip?Expires=3057452180&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-F4X",
                "https://files.example/epub/_font52CD57EA0D0928E336EE4A495E61EBF5.zip?Expires=3057452181&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-F5",
                "https://files.example/epub/_font22983F66576358811B02F97C57D4B432.zip?Expires=3057452181&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-F5X",
                "https://files.example/epub/_font50D532882F2D0036EF595EAA3411A8E4.zip?Expires=3057452181&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-F6",
                "https://files.example/epub/_font5473DBFE1B7F4A3E405C549EB1061584.zip?Expires=3057452181&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-F6X",
                "https://files.example/epub/_font7E60A6A6ECE7CA5F89516A72CB99CEF8.zip?Expires=3057452181&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-F7",
                "https://files.example/epub/_fontC41C2579FFCE197D9DECA2E1EDD61EC0.zip?Expires=3057452182&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-F7X",
                "https://files.example/epub/_font20411BDE208EAA03A34BC49650D7583C.zip?Expires=3057452182&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-F8",
                "https://files.example/epub/_font15FC92C3E3509B4279E3E3595EA2EF38.zip?Expires=3057452183&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-F9",
                "https://files.example/epub/_fontC4AEE3A41429957680AEE422185E76AA.zip?Expires=3057452183&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-F9X",
                "https://files.example/epub/_font4D942B00AC2824CA727E07E70A821994.zip?Expires=3057452183&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-FX",
                "https://files.example/epub/_font30535570EACFA8B423E791D4F297FCAF.zip?Expires=3057452183&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-FZ",
                "https://files.example/epub/_fontF837B390071946CCA9AF6B7C4A9AB25B.zip?Expires=3057452183&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-H1",
                "https://files.example/epub/_fontA23CB137C3055BFCA2DB975F2F954505.zip?Expires=3057452183&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-H1X",
                "https://files.example/epub/_font891BA03AC1266DB77376B1437A36F8A0.zip?Expires=3057452184&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-H2",
                "https://files.example/epub/_font46C3873337A6630D9566E37F34D30550.zip?Expires=3057452184&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-H2X",
                "https://files.example/epub/_font74A35A68562AF568788E1ACF77ACA657.zip?Expires=3057452184&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-H3",
                "https://files.example/epub/_font680B1124BE9852A411E3EC66C0A44D23.zip?Expires=3057452184&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-H3X",
                "https://files.example/epub/_font13EC621BA95F1EAFA49508F1AEA672D9.zip?Expires=3057452185&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-H4",
                "https://files.example/epub/_font36C71F7FC9C7039B878FAC2293AE1110.zip?Expires=3057452185&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-H4X",
                "https://files.example/epub/_fontADBB7D9E6E28AB3A40BB6EA86D55094A.zip?Expires=3057452185&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-H5",
                "https://files.example/epub/_fontF2D785F0042B243AFE6F3E4CEF1C13BE.zip?Expires=3057452185&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-H5X",
                "https://files.example/epub/_font7071E5745ED13BEDFF7758D78D5EF038.zip?Expires=3057452185&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-H6",
                "https://files.example/epub/_fontED2AC7C97D9126F3E1533C90273C746D.zip?Expires=3057452185&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-H6X",
                "https://files.example/epub/_font671F8393B245262C72BA2EABA9005FF7.zip?Expires=3057452185&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-H7",
                "https://files.example/epub/_fontE60CD53F8194CDD76B8F11D951CE12DD.zip?Expires=3057452186&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-H7X",
                "https://files.example/epub/_fontAF7CD2A59E4442B8737DC1A405B27063.zip?Expires=3057452186&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-HD",
                "https://files.example/epub/_font16B9864E68A58D7249D2C429EC9EF6C2.zip?Expires=3057452186&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-HT",
                "https://files.example/epub/_font0E8ECECA667C253B399D682D1E98B2FC.zip?Expires=3057452186&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-HT1",
                "https://files.example/epub/_font9F2F6780B5151C68A5F5932293DB9F2E.zip?Expires=3057452186&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-HT2",
                "https://files.example/epub/_font7EB207F433171A4BD4A36833E8962A5E.zip?Expires=3057452186&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-HX",
                "https://files.example/epub/_font3C429CEFE26D3ACB0EC69953FD3520F1.zip?Expires=3057452186&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-HZ",
                "https://files.example/epub/_font543E693A65D1FB623AE1FB5185286611.zip?Expires=3057452186&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-KY",
                "https://files.example/epub/_font00551F25880DCEFC3EE0446A5DEF2E82.zip?Expires=3057452187&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-NBS",
                "https://files.example/epub/_font387C7EF8488E5ECB72E92D09A1A1ED79.zip?Expires=3057452187&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-SXT",
                "https://files.example/epub/_fontC8160CA0EDE82155CA9AE8F5FF7DFD7A.zip?Expires=3057452187&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-TT",
                "https://files.example/epub/_fontA6B077326890640BB2F4C8678FBD50AF.zip?Expires=3057452187&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-X1",
                "https://files.example/epub/_font4A7A9FB7F448D5E4AE3B1AD2E922E1DF.zip?Expires=3057452187&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-X1X",
                "https://files.example/epub/_fontEB3212A050A83A0332847B8495BC6CA0.zip?Expires=3057452187&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-XF1",
                "https://files.example/epub/_fontA9D4BA3604604CF963B5873D03679C36.zip?Expires=3057452187&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-XFX",
                "https://files.example/epub/_font3E31922C469607EB8FD4E9989DB708E9.zip?Expires=3057452187&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-XFZ",
                "https://files.example/epub/_font5F088322CAC613C9A38FD269237569C2.zip?Expires=3057452188&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-XT",
                "https://files.example/epub/_font593A82C5B26660C2D3FB2818D126454F.zip?Expires=3057452188&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-XY",
                "https://files.example/epub/_fontAD214BCD3F566EB395DF0B90C8C0DA8D.zip?Expires=3057452188&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-YB",
                "https://files.example/epub/_font28F7935AC7FB15B62A841EB32DFDF552.zip?Expires=3057452188&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-YT1",
                "https://files.example/epub/_font991AC17C537E3BDBECFE86A0C7716DC6.zip?Expires=3057452189&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
        fontURLs.put("EU-YT2",
                "https://files.example/epub/_font1C9247A17482E61EB131FDF49D6BF2E1.zip?Expires=3057452189&AccessKey=ACCESS_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");

        // Each name is handled independently. A name skipped for being empty, unknown or already
        // on disk never reaches a callback, so it never decrements
        // PDFDeviceInfo.NonStandardFontsNumb.
        for(String name : fontNames) {
            // Null and empty entries are dropped here, before toUpperCase, which would throw on a
            // null name.
            if (TextUtils.isEmpty(name)) continue;
            // Upper-casing makes the lookup ignore case: "eu-f1" and "Eu-F1" both find the "EU-F1"
            // entry. toUpperCase() without an argument uses the device's default locale.
            String fontURL = fontURLs.get(name.toUpperCase());
            // A missing URL means the font is not in the table; the name is skipped without any
            // message to the user.
            if (TextUtils.isEmpty(fontURL)) continue;
            // The path keeps the caller's casing, so a request for "eu-f1" is looked up as "EU-F1"
            // but checked on disk as NonStandardFontsPath + "eu-f1.TTF".
            String downloadFontPath = getFontFilePath(name);
            File f = new File(downloadFontPath);
            // Only the extracted .TTF counts as present. A leftover .zip from an earlier download
            // does not stop a new request, and an existing font triggers neither a request nor a
            // counter change.
            if(f.exists()) continue;

            // The archive goes next to the target font in the same directory, e.g.
            // "EU-F1.TTF.zip", which is also where unzip later writes the extracted files.
            String downloadPath =  downloadFontPath + ".zip";
            // The tag is built from the name as passed, so "eu-f1" and "EU-F1" give different tags
            // even though they resolve to the same URL.
            String tag = "DownLoadFont" + name;
            // The save path and content type are fixed when the callback is built; the File handed
            // to onSuccess is the archive that gets unzipped. Because download returns at once,
            // the loop may queue every font before any of them finishes.
            DownloadClient.getInstance(application).download(fontURL, tag, new DownloadClient.DownloadCallback(downloadPath, JdContentType.Application) {
                @Override
                public void onSuccess(int httpCode, Headers headers, File file) {
                    // Unzips straight into the fonts directory rather than a subfolder, so the
                    // file names inside the archive decide what appears on disk; getFontFilePath
                    // and the existence check above match only if the archive holds a file named
                    // NAME.TTF with the name's casing and upper-case extension.
                    ZipUtils.unzip(file, PDFDeviceInfo.NonStandardFontsPath);
                    // Once the last pending font is unpacked, ask the user to reopen the document
                    PDFDeviceInfo.NonStandardFontsNumb--;
                    // The test is for exactly zero, so the toast fires once, on the success that
                    // brings the counter down to zero; e.g. starting from 3, the third successful
                    // unzip shows it. Any success after that takes the counter below zero and
                    // shows nothing.
                    if (PDFDeviceInfo.NonStandardFontsNumb == 0){
                        ToastUtils.showToastThrottled(application, "PDF字体下载完成，需要重新打开！");
                    }
                }

                // A failed download shows nothing and leaves the counter unchanged. Since no .TTF
                // file is produced, a later downloadFonts call for the same name passes the
                // existence check and requests it again.
                @Override
                public void onFailure(int httpCode, String errMsg, Throwable e) {
                }
            });

        }
    }
}
