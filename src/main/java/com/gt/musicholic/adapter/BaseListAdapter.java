/*
 * Abstract BaseAdapter that stores the context and uses each row's position as its id; subclasses
 * supply the count and the views, and must implement release.
 */
package com.gt.musicholic.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * Base of the list adapters: keeps the context for building rows, and release() frees the data
 * when the list goes away.
 */
public abstract class BaseListAdapter extends BaseAdapter {

	protected Context mContext;

	public BaseListAdapter(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * Adapters that do not hand out their items return null.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Because the position doubles as the id, an id names a row slot, not a particular item.
		return position;
	}

	public abstract void release();
}
