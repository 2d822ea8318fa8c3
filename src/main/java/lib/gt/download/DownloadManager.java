/*
 * Queues download tasks by name and runs them one at a time on a daemon worker thread started by
 * the constructor. Adding a task notifies the worker, which picks the first WAITING task in
 * insertion order while holding the manager's lock, then releases the lock for runTask. runTask
 * reports PREPARE and then the transfer's result through the listener, then drops the task unless
 * the listener moved it to another status or it must be removed manually. Cancelling disconnects a
 * running transfer from another thread through the connection kept on the task. shutdown cancels
 * everything and ends the worker.
 */
package lib.gt.download;

import com.common.tools.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import lib.gt.util.OrderHashtable;

/**
 * Runs its tasks one after another, in the order they were added, on one worker thread. Each
 * task reports STATUS_PREPARE as it starts, then STATUS_SUCCESS, STATUS_FAIL or STATUS_ERROR. A
 * task leaves the manager after its last status unless the listener re-armed it, or it succeeded
 * with isRemoveManuallyWhenSuccess set.
 */
public class DownloadManager implements Runnable {
	private static final String TAG = "DownloadManager";
	private static final int TIMEOUT = 30000;

	/**
	 * Keyed by task name; adding a task whose name is already present replaces the old one and
	 * moves the name to the end of the order.
	 */
	private OrderHashtable<String, DownloadTask> tasks = new OrderHashtable<String, DownloadTask>();
	/**
	 * Volatile so the worker sees the latest listener without taking the lock.
	 */
	private volatile DownloadManagerListener listener = null;
	/**
	 * Read and written only while holding the manager's lock.
	 */
	private boolean isShutdown = false;

	public DownloadManager() {
		Thread thread = new Thread(this, TAG);
		// A daemon thread, so this worker never keeps the process alive.
		thread.setDaemon(true);
		thread.start();
	}

	public void setDownloadListener(DownloadManagerListener listener) {
		this.listener = listener;
	}

	public synchronized void addDownloadTask(DownloadTask task) {
		// Wakes the worker if it is waiting in run for a task.
		tasks.put(task.getTaskName(), task);
		notifyAll();
	}

	public synchronized DownloadTask getDownloadTask(String taskName) {
		return tasks.get(taskName);
	}

	/**
	 * isStopRunning also stops the task's transfer if it is running; such a task reports nothing
	 * more.
	 */
	public synchronized void deleteDownloadTask(DownloadTask task, boolean isStopRunning) {
		if (task == null) {
			return;
		}
		// Removes the entry only if the name still maps to this task, so a newer task added under
		// the same name stays.
		if (tasks.get(task.getTaskName()) == task) {
			tasks.remove(task.getTaskName());
		}
		if (isStopRunning) {
			// Cancelling does not depend on the task being in the table.
			task.cancel();
		}
	}

	public synchronized void clearAllDownloadTasks(boolean isStopRunning) {
		// getOrderList builds a new list, so deleting entries during the loop does not disturb it.
		for (DownloadTask task : tasks.getOrderList()) {
			deleteDownloadTask(task, isStopRunning);
		}
	}

	public synchronized OrderHashtable<String, DownloadTask> getListAllDownloadTasks() {
		return tasks;
	}

	public synchronized void shutdown() {
		isShutdown = true;
		clearAllDownloadTasks(true);
		// Wakes the waiting worker so it sees isShutdown and returns.
		notifyAll();
	}

	/**
	 * Must be called with the lock held; tasks in PREPARE (running) or kept after success are
	 * skipped, and only WAITING tasks, including ones re-armed by init, are picked.
	 */
	private DownloadTask nextTask() {
		for (DownloadTask task : tasks.getOrderList()) {
			if (task.getStatus() == DownloadTask.STATUS_WAITING) {
				return task;
			}
		}
		return null;
	}

	@Override
	public void run() {
		while (true) {
			DownloadTask task = null;
			synchronized (this) {
				// The loop rechecks after each wake-up, since a notify may come while no task is
				// waiting.
				while (!isShutdown && (task = nextTask()) == null) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (isShutdown) {
					return;
				}
			}
			try {
				// Runs without the lock, so other threads can add or delete tasks during a slow
				// transfer.
				runTask(task);
			} catch (RuntimeException e) {
				// A listener that throws must not end the queue.
				Log.e(TAG, "run>>>task=" + task.getTaskName() + ";e=" + e.toString());
				// The failing task leaves the table without being cancelled, and the loop goes on
				// to the next one.
				deleteDownloadTask(task, false);
			}
		}
	}

	private void runTask(DownloadTask task) {
		fireStatus(task, DownloadTask.STATUS_PREPARE);
		// The listener's PREPARE callback may cancel the task or re-arm it with init; either way
		// this run stops and reports nothing more.
		if (task.isCancelled() || task.getStatus() != DownloadTask.STATUS_PREPARE) {
			return;
		}
		int result;
		// A missing URL or path gives STATUS_ERROR without opening any connection.
		if (task.getSourceUrl() == null || task.getDestPath() == null) {
			Log.e(TAG, "runTask>>>no url or path, task=" + task.getTaskName());
			result = DownloadTask.STATUS_ERROR;
		} else {
			result = transfer(task);
		}
		// A task cancelled during the transfer gets no final status.
		if (task.isCancelled()) {
			return;
		}
		fireStatus(task, result);
		synchronized (this) {
			// A changed status means the listener re-armed or otherwise moved the task, so it
			// stays; for example, init in the SUCCESS callback sets WAITING (10), not 300, so the
			// task is kept and picked up again.
			if (task.getStatus() == result
					&& (result != DownloadTask.STATUS_SUCCESS || !task.isRemoveManuallyWhenSuccess())) {
				deleteDownloadTask(task, false);
			}
		}
	}

	private void fireStatus(DownloadTask task, int newStatus) {
		// The old status is read before the change, so the listener gets both values.
		int oldStatus = task.getStatus();
		task.setStatus(newStatus);
		// The volatile field is read once, so a concurrent setDownloadListener(null) cannot clear
		// it between the check and the call.
		DownloadManagerListener l = listener;
		if (l != null) {
			l.onDownloadStatusChanged(this, task, oldStatus, newStatus);
		}
	}

	/**
	 * Saves the reply body to the task's path, creating its folders; a transfer broken off leaves
	 * no partial file.
	 */
	private int transfer(DownloadTask task) {
		File dest = new File(task.getDestPath());
		HttpURLConnection conn = null;
		boolean isWriting = false;
		int result = DownloadTask.STATUS_FAIL;
		try {
			conn = (HttpURLConnection) new URL(task.getSourceUrl()).openConnection();
			// Published on the task, so cancel on another thread can disconnect it, making a
			// blocked connect or read throw.
			task.setConnection(conn);
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int code = conn.getResponseCode();
			// Any 2xx passes: 200 and 206 give 2, while 304 gives 3 and leaves the result at
			// STATUS_FAIL.
			if (code / 100 != 2) {
				Log.e(TAG, "transfer>>>HTTP " + code + ", url=" + task.getSourceUrl());
			} else {
				if (dest.getParentFile() != null) {
					dest.getParentFile().mkdirs();
				}
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(dest);
				// Set only once the destination is opened, so an HTTP error never deletes a file
				// that was already there.
				isWriting = true;
				try {
					byte[] buffer = new byte[8192];
					int n;
					// Cancellation is checked before each chunk, so a cancelled task stops after
					// the read in progress.
					while (!task.isCancelled() && (n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
				if (!task.isCancelled()) {
					result = DownloadTask.STATUS_SUCCESS;
				}
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, "transfer>>>bad url=" + task.getSourceUrl());
			result = DownloadTask.STATUS_ERROR;
		} catch (Exception e) {
			Log.e(TAG, "transfer>>>url=" + task.getSourceUrl() + ";e=" + e.toString());
		} finally {
			task.setConnection(null);
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Deletes the file this run opened whenever the run did not succeed, so a broken or
		// cancelled transfer leaves no partial file.
		if (isWriting && result != DownloadTask.STATUS_SUCCESS) {
			dest.delete();
		}
		return result;
	}
}
