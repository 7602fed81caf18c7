/*
 * Runnable that reruns the local plugin lookup with the callback's action, event and table.
 * PluginListCallback hands it to RequestDispatcher when the request fails.
 */
package com.weltetia.app.reader.main.action;

class LocalPluginRetryRunnable implements Runnable {

    final PluginListCallback callback;

    LocalPluginRetryRunnable(PluginListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        PluginListCallback pluginListCallback = callback;
        pluginListCallback.action.loadLocalPlugins(pluginListCallback.event, pluginListCallback.data);
    }
}
