package com.jd.app.reader.imageloader.core.assist;

/**
 * Why an image could not be loaded, with the exception that stopped it (may be null).
 */
public class FailReason {

	private final FailType type;
	private final Throwable cause;

	public FailReason(FailType type, Throwable cause) {
		this.type = type;
		this.cause = cause;
	}

	public FailType getType() {
		return type;
	}

	public Throwable getCause() {
		return cause;
	}

	public enum FailType {
		/** The image could not be read or downloaded. */
		IO_ERROR,
		/** The bytes were read but are no image. */
		DECODING_ERROR,
		/** Not enough memory to hold the bitmap. */
		OUT_OF_MEMORY,
		UNKNOWN
	}
}
