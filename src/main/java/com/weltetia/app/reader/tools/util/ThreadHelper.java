/*
 * Runs tasks on the shared executor of a TaskExecutors instance that is obtained by name when the
 * class loads.
 */
package com.weltetia.app.reader.tools.util;

import com.weltetia.app.reader.tools.thread.TaskExecutors;

public class ThreadHelper {

	static TaskExecutors threadManager = TaskExecutors.getInstance("Jdreader");

	public static void execute(Runnable runnable) {
		threadManager.getExecutor().execute(runnable);
	}
}
