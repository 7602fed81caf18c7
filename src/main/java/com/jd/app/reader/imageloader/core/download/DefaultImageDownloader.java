package com.jd.app.reader.imageloader.core.download;

import android.content.Context;

import com.jd.app.reader.imageloader.core.assist.ContentLengthInputStream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches network images with a plain GET.
 */
public class DefaultImageDownloader extends ImageDownloader {

	public DefaultImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
		Request request = new Request.Builder().url(imageUri).get().build();
		Response response = client.newCall(request).execute();
		ResponseBody body = response.body();
		if (!response.isSuccessful() || body == null) {
			response.close();
			throw new IOException("Image request failed with HTTP " + response.code() + ": " + imageUri);
		}
		return new ContentLengthInputStream(new BufferedInputStream(body.byteStream(), BUFFER_SIZE), (int) body.contentLength());
	}
}
