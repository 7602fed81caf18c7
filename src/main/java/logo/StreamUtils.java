/*
 * Copies one stream into another and closes streams while ignoring close errors.
 */
package logo;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    public static void closeQuietly(InputStream in) {
        closeQuietly((Closeable) in);
    }

    /**
     * Copies in 4 KB chunks until end of stream and returns the byte count. Zero-byte reads are
     * counted across the whole copy and never reset, so the 101st one ends the copy early.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {

        int idle = 0;
        int bufferSize = 1024 * 4;
        byte[] buf = new byte[bufferSize];
        int n;
        long count = 0;

        do {
            n = in.read(buf);
            if (-1 == n) {
                break;
            }
            out.write(buf, 0, n);

            count += n;

            if (n == 0) {
                idle++;
                if (idle > 100) {

                    break;
                }
            }
        } while (true);

        return count;
    }

    public static void closeQuietly(OutputStream out) {
        closeQuietly((Closeable) out);
    }

    /**
     * Null is ignored and any exception from close is swallowed.
     */
    public static void closeQuietly(Closeable cb) {
        if (cb != null) {
            try {
                cb.close();
            } catch (Exception e) { }
        }
    }

    /**
     * Returns -1 when more than Integer.MAX_VALUE bytes were copied; for example, a 3 GB copy
     * returns -1.
     */
    public static int copyToInt(InputStream in, OutputStream out) throws IOException {
        long size = copy(in, out);
        if (size > Integer.MAX_VALUE)
            return -1;
        return (int) size;
    }
}
