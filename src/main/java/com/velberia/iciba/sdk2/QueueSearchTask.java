/*
 * Hands a lookup word to the engine's shared queue as an online SearchRequest and wakes a worker
 * waiting on that queue.
 */
package com.velberia.iciba.sdk2;

import com.velberia.iciba.sdk2.interfaces.IKSCibaQueryResult;

final class QueueSearchTask implements Runnable {
	private String word = null;
	private QueryEngine engine = null;
	private IKSCibaQueryResult callback = null;

	QueueSearchTask(QueryEngine engine, String word,
			IKSCibaQueryResult callback) {
		this.engine = engine;
		this.word = word;
		this.callback = callback;
	}

	@Override
	public final void run() {
		// The notify call needs the queue's monitor; it wakes one thread blocked in queue.wait().
		synchronized (this.engine.queue) {
			this.engine.queue.add(new SearchRequest(this.engine, this.word,
					null, this.callback));
			this.engine.queue.notify();
		}
	}
}
