/*
 * Uploads a locally imported document's metadata so the server can assign it an id. doAction loads
 * the JDBook by row id and goes on only when its bookId is -1 and no request with the same tag is
 * in flight. It takes the stored sign, or else derives one from the file: an MD5 of the OPF entry
 * for epub, or an MD5 of the first 100 KB for pdf and txt. It also adds the cover as PNG hex, the
 * file size and the name and author, then posts them as a one-element JSON array.
 * SyncDocumentCallback handles the response.
 */
package com.weltetia.app.reader.main.action;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.sync.SyncDocumentEvent;
import com.weltetia.app.reader.tools.digest.HexUtils;
import com.weltetia.app.reader.tools.digest.Md5Util;
import com.weltetia.app.reader.tools.io.IoUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.util.BitmapUtil;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.zip.ZipEntryInfo;
import com.weltetia.app.reader.tools.zip.ZipUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncDocumentAction extends BaseDataAction<SyncDocumentEvent> {

    /**
     * Lists the zip entries and hashes the bytes of the first one whose lowercased name ends in
     * ".opf". It returns null if the path is empty, the file is missing, no OPF exists, or reading
     * throws.
     */
    private String getEpubSign(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File epubFile = new File(filePath);
        if (!epubFile.exists()) {
            return null;
        }

        String retString = null;
        try {
            List<ZipEntryInfo> entryInfos = ZipUtils.listEntries(epubFile);
            for (int i = 0; i < entryInfos.size(); i++) {
                ZipEntryInfo entryInfo = entryInfos.get(i);
                String name = entryInfo.getName().toLowerCase();
                if (name.toLowerCase().endsWith(".opf")) {
                    byte[] opfData = ZipUtils.readEntryBytesDefault(epubFile, name);
                    retString = Md5Util.md5Hex(opfData);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retString;
    }

    /**
     * Reads byte by byte through a DigestInputStream, so each byte read feeds the MD5. Reading
     * stops at 102400 bytes, which means two files with the same first 100 KB get the same sign.
     * Returns null on a missing file or an I/O error.
     */
    private String getFileMd5(String filePath) {

        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }

        DigestInputStream dis = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            dis = new DigestInputStream(new BufferedInputStream(new FileInputStream(file.getAbsolutePath())), md);

            // only the first 100 KB are hashed
            int size = 0;
            while (dis.read() != -1) {
                size++;
                if (size == 100 * 1024) {
                    break;
                }
            }
            dis.close();

            md = dis.getMessageDigest();
            byte[] digest = md.digest();
            // The signum of 1 keeps the value positive. toString(16) drops leading zeros, though,
            // so a digest starting with byte 0x0a yields a string starting with "a" that is
            // shorter than 32 characters.
            BigInteger bigInteger = new BigInteger(1, digest);
            String md5 = bigInteger.toString(16);
            return md5;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(dis);
        }
        return null;
    }

    @Override
    public void doAction(SyncDocumentEvent event) {
        long documentId = event.getDocumentId();
        if (documentId <= 0) {
            return;
        }
        // The tag ties network calls to this row id, so the count below detects an upload for the
        // same document that is still in flight.
        String tag = documentId + "SyncDocumentEvent";

        final JdBookData jdBookData = new JdBookData(app);
        final JDBook jdBook = jdBookData.querySingleData(JDBookDao.Properties.Id.eq(documentId));

        if (jdBook == null) {
            return;
        }
        // Only books whose id is exactly -1 are uploaded. Any other value, including 0, returns
        // without a callback.
        if (jdBook.getBookId() != -1) {
            return;
        }

        // A duplicate request is reported to the event's callback as a failure with code -1 and an
        // empty message.
        int callsNum = NetRequests.getCallsByTag(tag).size();
        if (callsNum > 0) {
            onRouterFail(event.getCallBack(), -1, "");
            return;
        }

        String postUrl = ApiUrls.documentSyncUrl;
        final String bookName = jdBook.getBookName();
        String author = jdBook.getAuthor();
        String format = jdBook.getFormat();
        // This is always sent as 0, whatever the format.
        int pdfPage = 0;
        String coverUrl = jdBook.getCustomUrl();
        if (!TextUtils.isEmpty(coverUrl)) {
            if (coverUrl.startsWith("file:///")) {
                coverUrl =
                        coverUrl.substring("file:///".length(), coverUrl.length());
            }
        }
        int screenWidth = ScreenUtils.getScreenWidth(app);
        int screenHeight = ScreenUtils.getScreenHeight(app);
        // The cover is decoded within the screen dimensions. If no PNG bytes come out, img_str is
        // sent as an empty string.
        Bitmap imgStr = BitmapUtil.decodeRgb565(coverUrl, screenWidth,
                screenHeight);
        byte[] pngBytes = BitmapUtil.toPngBytes(imgStr);
        String imgPng = "";
        if (pngBytes != null) {
            imgPng = HexUtils.toHexString(pngBytes);
        }
        String sign = jdBook.getSign();
        // A sign is derived only when none is stored. Formats other than epub, pdf and txt leave
        // it empty, so the upload is abandoned below.
        if (TextUtils.isEmpty(sign)) {
            if ("epub".equals(jdBook.getFormat())) {
                sign = getEpubSign(jdBook.getBookPath());
            } else if ("pdf".equals(jdBook.getFormat())) {
                sign = getFileMd5(jdBook.getBookPath());
            } else if ("txt".equals(jdBook.getFormat())) {
                sign = getFileMd5(jdBook.getBookPath());
            }
        }
        if (TextUtils.isEmpty(sign)) {
            return;
        }
        final String finalSign = sign;

        // Size stays 0 when the path is empty or the file does not exist.
        long size = 0;
        if (!TextUtils.isEmpty(jdBook.getBookPath())) {
            File file = new File(jdBook.getBookPath());
            if (file.exists()) {
                size = file.length();
            }
        }

        RequestData requestData = new RequestData();
        requestData.url = postUrl;
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        // If any put throws, the object is never added to the array and the body becomes "[]".
        try {
            jsonObject.put("name", bookName);
            jsonObject.put("sign", finalSign);
            jsonObject.put("entity_type", format);
            jsonObject.put("img_str", imgPng);
            jsonObject.put("author", author);
            jsonObject.put("size", size);
            jsonObject.put("pdf_page", pdfPage);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestData.body = jsonArray.toString();
        requestData.tag = tag;
        // The callback keeps the sign, book, event and data manager so it can match the response
        // and save the book.
        SyncDocumentCallback callback =
                new SyncDocumentCallback(this, finalSign, jdBook, event, jdBookData);
        NetRequests.postWithParams(requestData, callback);
    }
}
