/*
 * Guesses a file's type from its leading bytes. detectType reads the first four bytes and
 * bytesToHex turns them into eight lowercase hex digits. detectType then returns the type name of
 * the first signature key that begins with those digits. DownloadClient compares this name,
 * ignoring case, with a download's checksum.
 */
package com.weltetia.app.reader.tools.network;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FileTypeDetector {

    /**
     * Keys are 20 hex digits long, but only their first eight are ever compared.
     */
    private static final Map<String, String> signatures = new HashMap<>();

    static {
        initSignatures();
    }

    private static void initSignatures() {
        signatures.put("504b0304140000000800", "zip");
        signatures.put("526172211a0700cf9073", "rar");
        signatures.put("504b03040a0000000000", "jar");
        signatures.put("255044462d312e360d25", "pdf");
        signatures.put("00010000001101000004", "ttf");
        signatures.put("00000020667479706973", "mp4");
        signatures.put("49443303000000000f76", "mp3");
        signatures.put("ffd8ffe000104a464946", "jpg");
        signatures.put("89504e470d0a1a0a0000", "png");
        signatures.put("47494638396126026f01", "gif");
        signatures.put("49492a00227105008037", "tif");
        signatures.put("424d228c010000000000", "bmp");
        signatures.put("424d8240090000000000", "bmp");
        signatures.put("424d8e1b030000000000", "bmp");
        signatures.put("41433130313500000000", "dwg");
        signatures.put("3c21444f435459504520", "html");
        signatures.put("3c21646f637479706520", "htm");
        signatures.put("48544d4c207b0d0a0942", "css");
        signatures.put("696b2e71623d696b2e71", "js");
    }

    /**
     * Each byte is masked to 0..255 and padded to two digits, so 0x0A becomes "0a". A null or
     * empty array gives null.
     */
    private static String bytesToHex(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // 整数转成十六进制表示
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    public static String detectType(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        String fileType = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] b = new byte[4];
            // The count read is not checked, so a file shorter than four bytes leaves the rest of
            // b as zeros.
            fis.read(b, 0, b.length);
            String hexString = bytesToHex(b);
            for (String s : signatures.keySet()) {
                // hexString is always eight digits, so only the key-starts-with-hex test can
                // succeed. When several keys share their first eight digits, the one met first in
                // HashMap iteration order wins.
                if (s.toLowerCase().startsWith(hexString.toLowerCase()) || hexString.toLowerCase().startsWith(s.toLowerCase())) {
                    fileType = signatures.get(s);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when no key matches or reading throws; the empty string when the file is missing or
        // not a regular file.
        return fileType;
    }
}
