/*
 * Maps a download API response code to prompt text through a switch. Codes 101, 3 and 127 each
 * append a fixed message. Codes 102, 103 and 8, and any code not listed, leave the builder
 * untouched, so the method returns an empty string.
 */
package com.jd.app.reader.downloader.core.utils;

public class DownloadApiResponseCodeUtils {

    public static String todoGetPromptForResponseCode(int code) {
        StringBuilder result = new StringBuilder();
        switch (code) {
            case 101:
                result.append("\u8bf7\u8d2d\u4e70\u540e\u518d\u4e0b\u8f7d");
                break;
            case 102:

                break;
            case 103:

                break;
            case 3:
                result.append("\u8bf7\u767b\u5f55\u540e\u4e0b\u8f7d");
                break;
            case 127:
                result.append("\u6b64\u4e66\u4e0d\u652f\u6301\u9605\u8bfb");
                break;
            case 8:

                break;
        }

        return result.toString();
    }
}
