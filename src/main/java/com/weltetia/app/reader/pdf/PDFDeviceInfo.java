package com.weltetia.app.reader.pdf;

import com.weltetia.app.reader.tools.util.PathManager;

import java.io.File;
import java.util.HashSet;

/**
 * What the PDF library reads while it opens a document: the book's decryption keys (book key,
 * device key, random) and the fonts the document asks for that the device lacks, with the folder
 * those fonts are downloaded to and how many downloads are still running.
 */
public class PDFDeviceInfo {
    public static byte[] KeyBook;
    public static byte[] KeyUUID;
    public static byte[] KeyRand;

    /** The folder of downloaded PDF fonts, ending with a separator; null until creatPath. */
    public static String NonStandardFontsPath;
    public static HashSet<String> NonStandardFontsName = new HashSet<>();
    public static int NonStandardFontsNumb;

    /** Forgets the last document's keys and fonts before another one is opened. */
    public static synchronized void resetInfo() {
        KeyBook = null;
        KeyUUID = null;
        KeyRand = null;
        NonStandardFontsName = new HashSet<>();
        NonStandardFontsNumb = 0;
    }

    public static synchronized void creatPath() {
        String fontsDir = PathManager.getFontsDir();
        if (fontsDir != null) {
            NonStandardFontsPath = fontsDir + File.separator + "pdf" + File.separator;
        }
    }
}
