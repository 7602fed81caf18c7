package com.jd.app.reader.imagekit.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers of the image loader.
 */
public final class IoUtils {

	public static final int DEFAULT_BUFFER_SIZE = 32 * 1024;

	private IoUtils() {
	}

	/**
	 * Copies the stream and reports progress after each buffer. Returns false when the listener
	 * asks to stop; the total is the stream's available() count at the start.
	 */
	public static boolean copyStream(InputStream is, OutputStream os, CopyListener listener, int bufferSize)
			throws IOException {
		int current = 0;
		int total = is.available();
		if (total <= 0) {
			total = 0;
		}
		final byte[] bytes = new byte[bufferSize];
		int count;
		if (shouldStop(listener, current, total)) return false;
		while ((count = is.read(bytes, 0, bufferSize)) != -1) {
			os.write(bytes, 0, count);
			current += count;
			if (shouldStop(listener, current, total)) return false;
		}
		os.flush();
		return true;
	}

	private static boolean shouldStop(CopyListener listener, int current, int total) {
		return listener != null && !listener.onBytesCopied(current, total);
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception ignored) {
			}
		}
	}

	/** Listens to a copy; returning false stops it. */
	public interface CopyListener {
		boolean onBytesCopied(int current, int total);
	}
}
