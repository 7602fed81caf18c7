package com.jd.app.reader.imageloader.core.assist;

/**
 * Order in which queued load tasks run: first in first out, or the latest request first.
 */
public enum QueueProcessingType {
	FIFO, LIFO
}
