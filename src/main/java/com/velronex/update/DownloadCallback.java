/*
 * Callback contract for a download: hooks for preparation, progress and completion with a success
 * flag and message, plus a boolean onCancel query.
 */
package com.velronex.update;

public interface DownloadCallback {
	abstract void onDownloadPrepare();

	abstract boolean onCancel();

	abstract void onChangeProgress(int progress);

	abstract void onCompleted(boolean isSuccess, String info);
}
