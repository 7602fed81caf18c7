package com.jd.app.reader.imageloader.core.download;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Opens the stream of an image URI: http(s) through {@link #getStreamFromNetwork}, and
 * file://, content://, assets:// and drawable:// from the device.
 */
public abstract class ImageDownloader {

	public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 5 * 1000;
	public static final int DEFAULT_HTTP_READ_TIMEOUT = 20 * 1000;
	protected static final int BUFFER_SIZE = 32 * 1024;

	private static final String SCHEME_FILE = "file://";
	private static final String SCHEME_ASSETS = "assets://";
	private static final String SCHEME_DRAWABLE = "drawable://";
	private static final String SCHEME_CONTENT = "content://";

	protected final Context context;
	protected final OkHttpClient client;

	public ImageDownloader(Context context) {
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
		this.client = new OkHttpClient.Builder()
				.connectTimeout(DEFAULT_HTTP_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
				.readTimeout(DEFAULT_HTTP_READ_TIMEOUT, TimeUnit.MILLISECONDS)
				.build();
	}

	/**
	 * @param extra the options' extra for the downloader
	 */
	public InputStream getStream(String imageUri, Object extra) throws IOException {
		String lower = imageUri.toLowerCase(Locale.US);
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			return getStreamFromNetwork(imageUri, extra);
		} else if (lower.startsWith(SCHEME_FILE)) {
			return new BufferedInputStream(new FileInputStream(imageUri.substring(SCHEME_FILE.length())), BUFFER_SIZE);
		} else if (lower.startsWith(SCHEME_CONTENT)) {
			ContentResolver resolver = context.getContentResolver();
			InputStream stream = resolver.openInputStream(Uri.parse(imageUri));
			if (stream == null) {
				throw new IOException("No content for " + imageUri);
			}
			return stream;
		} else if (lower.startsWith(SCHEME_ASSETS)) {
			return context.getAssets().open(imageUri.substring(SCHEME_ASSETS.length()));
		} else if (lower.startsWith(SCHEME_DRAWABLE)) {
			int drawableId = Integer.parseInt(imageUri.substring(SCHEME_DRAWABLE.length()));
			return context.getResources().openRawResource(drawableId);
		} else if (imageUri.startsWith("/")) {
			return new BufferedInputStream(new FileInputStream(imageUri), BUFFER_SIZE);
		}
		throw new UnsupportedOperationException("Unsupported image URI: " + imageUri);
	}

	/** Opens an http(s) image; throws when the server answers with an error. */
	protected abstract InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException;
}
