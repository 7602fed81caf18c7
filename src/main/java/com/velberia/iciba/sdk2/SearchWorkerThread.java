package com.velberia.iciba.sdk2;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

/**
 * Takes requests from the engine's queue one at a time while engine.running stays true.
 */
final class SearchWorkerThread extends Thread {
	private QueryEngine engine;
	private HttpURLConnection connection;
	private SearchRequest currentRequest;

	public SearchWorkerThread(QueryEngine queryengine) {
		this.engine = queryengine;
	}

	@Override
	public final void run() {
		while (this.engine.running) {
			synchronized (this.engine.queue) {
				if (this.engine.queue.size() <= 0) {
					try {
						this.engine.queue.wait();
					} catch (InterruptedException interruptedexception) {
						interruptedexception.printStackTrace();
					}
					// After waking, loop back so running and the queue size are checked again
					// before removing anything.
					continue;
				}
				this.currentRequest = (SearchRequest) this.engine.queue.remove(0);

				if (currentRequest.online) {
					try {
						try {
							connection = (HttpURLConnection) QueryEngine
									.access$3800(this.engine).openConnection();
							this.connection.setConnectTimeout(5000);
							this.connection.setReadTimeout(10000);
							this.connection.setDoOutput(true);
							this.connection.setUseCaches(false);
							this.connection.setRequestProperty(
									"Accept-Encoding", "gzip,deflate");
							this.connection.setRequestMethod("POST");
						} catch (IOException ioexception) {
							ioexception.printStackTrace();
						}
						PrintWriter printwriter = new PrintWriter(
								this.connection.getOutputStream());
						printwriter
								.print("word="
										+ QueryEngine
												.access$3400(
														this.engine,
														currentRequest.word));

						// Closing the writer sends the body before the response is requested.
						printwriter.flush();
						printwriter.close();
						currentRequest.responseStream = this.connection
								.getInputStream();
						// the raw stream is kept on the request; only the reader gets the unzipped one
						String word_achievement = QueryEngine
								.readResponse("gzip".equals(this.connection
										.getHeaderField("Content-Encoding"))
										? new GZIPInputStream(
												currentRequest.responseStream)
										: currentRequest.responseStream);
						QueryEngine.access$3600(this.engine,
								word_achievement, currentRequest);
						// Success skips the fallback below. Any exception instead reports a null
						// result for the same request.
						continue;
					} catch (IOException ioexception1) {
						ioexception1.printStackTrace();
					} catch (Exception exception) {
						exception.printStackTrace();
					}
					QueryEngine.access$3600(this.engine, null,
							currentRequest);
				}
			}
		}
	}

	/**
	 * Disconnects the connection of the request in progress, if one was ever opened.
	 */
	public final void stopCurrentWordSearch() {
		if (this.connection != null)
			this.connection.disconnect();
	}
}
