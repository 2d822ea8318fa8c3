/*
 * Receives every status change of a manager's tasks, old and new status together.
 */
package lib.gt.download;

/**
 * Called on the manager's worker thread; the next task starts only after the call returns.
 */
public interface DownloadManagerListener {
	public void onDownloadStatusChanged(DownloadManager downloadManager, DownloadTask downloadTask, int oldStatus, int newStatus);
}
