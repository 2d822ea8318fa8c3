/*
 * Holds one download's name, source, destination and caller data, together with the status, cancel
 * flag and live connection that DownloadManager reads and writes from its worker thread.
 * setStatus, cancel and setConnection are package-private, so only code in this package moves a
 * task through its states.
 */
package lib.gt.download;

import java.net.HttpURLConnection;

/**
 * A file to fetch from sourceUrl to destPath. init re-arms the task, so one task can run several
 * stages in a row.
 */
public class DownloadTask {
	/**
	 * The only status the manager picks up; init and resetStatus set it again.
	 */
	public static final int STATUS_WAITING = 10;
	public static final int STATUS_PREPARE = 20;
	public static final int STATUS_SUCCESS = 300;
	/** The transfer failed: no connection, a reply other than 2xx, or a broken stream. */
	public static final int STATUS_FAIL = 400;
	/** The task cannot run: no URL or destination, or a URL that is not one. */
	public static final int STATUS_ERROR = 500;

	private String taskName;
	private String sourceUrl;
	private String destPath;
	private Object data;
	private boolean isRemoveManuallyWhenSuccess = false;
	/**
	 * Volatile because the worker thread writes these while other threads read them.
	 */
	private volatile int status;
	private volatile boolean isCancelled = false;
	private volatile HttpURLConnection connection = null;

	public DownloadTask(String taskName, String sourceUrl, String destPath) {
		init(taskName, sourceUrl, destPath);
	}

	/**
	 * Leaves data, the manual-removal flag and the cancel flag as they were.
	 */
	public void init(String taskName, String sourceUrl, String destPath) {
		this.taskName = taskName;
		this.sourceUrl = sourceUrl;
		this.destPath = destPath;
		resetStatus();
	}

	public void resetStatus() {
		status = STATUS_WAITING;
	}

	public String getTaskName() {
		return taskName;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public String getDestPath() {
		return destPath;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * When set, the task stays in its manager after success until the listener re-arms it with
	 * init or deletes it.
	 */
	public void setRemoveManuallyWhenSuccess(boolean isRemoveManuallyWhenSuccess) {
		this.isRemoveManuallyWhenSuccess = isRemoveManuallyWhenSuccess;
	}

	public boolean isRemoveManuallyWhenSuccess() {
		return isRemoveManuallyWhenSuccess;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * A task stays in STATUS_PREPARE for its whole transfer, so that status means downloading.
	 */
	public boolean isStatusDownloading() {
		return status == STATUS_PREPARE;
	}

	void setStatus(int status) {
		this.status = status;
	}

	boolean isCancelled() {
		return isCancelled;
	}

	void setConnection(HttpURLConnection connection) {
		this.connection = connection;
	}

	/**
	 * Stops the transfer if one is running; the task gets no further status.
	 */
	void cancel() {
		isCancelled = true;
		// Copied to a local, so setConnection(null) from the worker cannot clear it between the
		// check and the disconnect.
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}
}
