/*
 * Callbacks for download completion, progress (finished of max), failure and error.
 */
package org.fenlavo.lib.GoogleDownloadServer;

public interface DownloadListener {

	public void onDownloaded();

	public void onDownloadProgress(int finished, int max);

	public void onDownloadFailure();

	public void onDownloadError();

}
