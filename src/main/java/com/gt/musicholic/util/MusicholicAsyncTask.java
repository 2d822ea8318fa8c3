/*
 * Adapts AsyncTask to subclasses that take a single argument and may throw. The final varargs
 * doInBackground passes on the first argument, catches any exception and records it. onPostExecute
 * then calls doOnSuccess only when nothing was recorded.
 */
package com.gt.musicholic.util;

import android.content.Context;
import android.os.AsyncTask;

import com.common.tools.http.ConnectionException;
import com.common.tools.http.InvalidNetworkException;
import com.common.tools.log.Log;
import com.gt.musicholic.exception.ResponseException;

/**
 * An AsyncTask whose work takes the first execute argument and may throw the network errors;
 * doOnSuccess runs on the main thread only when the work did not throw.
 */
public abstract class MusicholicAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	private static final String TAG = "MusicholicAsyncTask";

	protected Context context;
	/**
	 * Set on the worker thread when the work throws; a set value makes onPostExecute skip
	 * doOnSuccess, so a failure is only logged.
	 */
	private Exception exception = null;

	public MusicholicAsyncTask(Context context) {
		this.context = context;
	}

	protected abstract Result doInBackground(Params data)
			throws ConnectionException, ResponseException, InvalidNetworkException;

	protected abstract void doOnSuccess(Result result);

	@Override
	protected final Result doInBackground(Params... params) {
		try {
			// No arguments, or a null array, passes null as the data.
			return doInBackground(params != null && params.length > 0 ? params[0] : null);
		} catch (Exception e) {
			Log.e(TAG, "doInBackground>>>e=" + e.toString());
			exception = e;
			// Null is returned on failure as well, so the exception field, not the result, tells
			// failure apart from a null success.
			return null;
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		if (exception == null) {
			doOnSuccess(result);
		}
	}
}
