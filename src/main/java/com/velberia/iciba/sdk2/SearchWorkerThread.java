/*
 * Takes SearchRequests off the engine's shared queue while the engine is running. It POSTs each
 * online word over HTTP and passes the decoded reply text to access$3600 with the request, or null
 * if the request fails. The queue lock is held for the whole request, so producers such as
 * QueueSearchTask block until it ends. stopCurrentWordSearch may be called from another thread to
 * disconnect the open connection.
 */
package com.velberia.iciba.sdk2;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

final class SearchWorkerThread extends Thread {
	private QueryEngine engine;
	private HttpURLConnection connection;
	private SearchRequest currentRequest;

	public SearchWorkerThread(QueryEngine engine) {
		this.engine = engine;
	}

	@Override
	public final void run() {
		while (this.engine.running) {
			synchronized (this.engine.queue) {
				// An empty queue waits for a notify; continue then rechecks running and the queue
				// after waking.
				if (this.engine.queue.size() <= 0) {
					try {
						this.engine.queue.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				this.currentRequest = (SearchRequest) this.engine.queue.remove(0);

				if (currentRequest.online) {
					try {
						try {
							connection = (HttpURLConnection) QueryEngine
									.access$3800(this.engine).openConnection();
							// These limits are 5 seconds to connect and 10 seconds to read.
							this.connection.setConnectTimeout(5000);
							this.connection.setReadTimeout(10000);
							this.connection.setDoOutput(true);
							this.connection.setUseCaches(false);
							this.connection.setRequestProperty(
									"Accept-Encoding", "gzip,deflate");
							this.connection.setRequestMethod("POST");
						} catch (IOException e) {
							e.printStackTrace();
						}
						PrintWriter writer = new PrintWriter(
								this.connection.getOutputStream());
						writer
								.print("word="
										+ QueryEngine
												.access$3400(
														this.engine,
														currentRequest.word));

						writer.flush();
						writer.close();
						currentRequest.responseStream = this.connection
								.getInputStream();
						// the raw stream is kept on the request; only the reader gets the unzipped one
						String responseText = QueryEngine
								.readResponse("gzip".equals(this.connection
										.getHeaderField("Content-Encoding"))
										? new GZIPInputStream(
												currentRequest.responseStream)
										: currentRequest.responseStream);
						QueryEngine.access$3600(this.engine,
								responseText, currentRequest);
						// Success skips the null callback below; offline requests are dropped
						// without any callback.
						continue;
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					QueryEngine.access$3600(this.engine, null,
							currentRequest);
				}
			}
		}
	}

	/**
	 * Disconnects whichever connection the worker last opened, which may already be finished.
	 */
	public final void stopCurrentWordSearch() {
		if (this.connection != null)
			this.connection.disconnect();
	}
}
