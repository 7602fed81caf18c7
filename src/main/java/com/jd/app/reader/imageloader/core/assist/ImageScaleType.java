package com.jd.app.reader.imageloader.core.assist;

/**
 * How a decoded image is scaled down to its target size.
 */
public enum ImageScaleType {
	/** Decoded at full size. */
	NONE,
	/** Decoded at full size unless that exceeds the largest size a canvas can draw. */
	NONE_SAFE,
	/** Sampled down by a power of two while it stays at least the target size. */
	IN_SAMPLE_POWER_OF_2,
	/** Sampled down by a whole number while it stays at least the target size. */
	IN_SAMPLE_INT,
	/** Sampled, then scaled down exactly to the target size. Smaller images are not enlarged. */
	EXACTLY,
	/** Sampled, then scaled exactly to the target size, enlarging smaller images. */
	EXACTLY_STRETCHED
}
