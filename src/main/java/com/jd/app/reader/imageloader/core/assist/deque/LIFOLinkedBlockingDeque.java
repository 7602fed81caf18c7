package com.jd.app.reader.imageloader.core.assist.deque;

import java.util.NoSuchElementException;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * A queue whose newest element is taken first: offers go to the head, where take and poll read.
 */
public class LIFOLinkedBlockingDeque<T> extends LinkedBlockingDeque<T> {

	@Override
	public boolean offer(T e) {
		return super.offerFirst(e);
	}

	@Override
	public T remove() throws NoSuchElementException {
		return super.removeFirst();
	}
}
