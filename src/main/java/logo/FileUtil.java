package logo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Plug-in files: read one, copy a stream to one, unzip a plug-in archive.
 */
public class FileUtil {
    public static byte[] readFile(File file) throws IOException {
        byte[] bytes = FileUtils.readFileBytes(file);
        if (bytes == null) {
            throw new IOException("cannot read " + file);
        }
        return bytes;
    }

    /** Writes the stream to the file and closes both. */
    public static void copy(InputStream in, File target) throws IOException {
        OutputStream out;
        try {
            out = new FileOutputStream(target);
        } catch (IOException e) {
            StreamUtils.closeQuietly(in);
            throw e;
        }
        try {
            StreamUtils.copy(in, out);
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
        }
    }

    /** Unpacks the zip into the folder; entries that would leave it are skipped. */
    public static void unzip(String zipPath, String dstDir) throws IOException {
        File root = new File(dstDir).getCanonicalFile();
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));
        try {
            for (ZipEntry entry; (entry = zin.getNextEntry()) != null; ) {
                File out = new File(root, entry.getName()).getCanonicalFile();
                if (!out.getPath().startsWith(root.getPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    StreamUtils.copy(zin, os);
                } finally {
                    StreamUtils.closeQuietly(os);
                }
            }
        } finally {
            StreamUtils.closeQuietly(zin);
        }
    }
}
