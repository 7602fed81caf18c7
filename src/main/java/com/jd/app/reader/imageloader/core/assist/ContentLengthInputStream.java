package com.jd.app.reader.imageloader.core.assist;

import java.io.IOException;
import java.io.InputStream;

/**
 * A stream that knows its total length: available() answers the length given by the server,
 * which the disk cache uses to report progress.
 */
public class ContentLengthInputStream extends InputStream {

	private final InputStream stream;
	private final int length;

	public ContentLengthInputStream(InputStream stream, int length) {
		this.stream = stream;
		this.length = length;
	}

	@Override
	public int available() {
		return length;
	}

	@Override
	public void close() throws IOException {
		stream.close();
	}

	@Override
	public int read() throws IOException {
		return stream.read();
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return stream.read(buffer);
	}

	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
		return stream.read(buffer, byteOffset, byteCount);
	}

	@Override
	public long skip(long byteCount) throws IOException {
		return stream.skip(byteCount);
	}
}
