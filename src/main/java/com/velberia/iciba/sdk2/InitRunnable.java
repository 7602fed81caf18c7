/*
 * Prepares the loader, then reflectively calls the plugin's init(Context, long) with its context
 * and session id; any exception is swallowed.
 */
package com.velberia.iciba.sdk2;

import android.content.Context;

final class InitRunnable implements Runnable {
	private DictionaryLoader host;

	InitRunnable(DictionaryLoader loader) {
		this.host = loader;
	}

	@Override
	public final void run() {
		try {
			host.prepare();
			// Init runs only if prepare left all three of these set.
			if (host.context != null && host.pluginClass != null
					&& host.pluginInstance != null) {
				host.pluginClass.getMethod("init", Context.class, long.class)
						.invoke(host.pluginInstance, host.context,
								host.sessionId);
			}
		} catch (Exception e) {
			// initialization failures are ignored
		}
	}
}
