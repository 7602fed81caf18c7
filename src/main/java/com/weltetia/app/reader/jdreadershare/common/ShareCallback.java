/*
 * Callback with before, during and after hooks for a target; only onShare is abstract, the others
 * return false.
 */
package com.weltetia.app.reader.jdreadershare.common;

public abstract class ShareCallback {
	public boolean onBeforeShare(int target) {
		return false;
	}

	public abstract boolean onShare(int target);

	public boolean onAfterShare(int target) {
		return false;
	}
}
