/*
 * A single-choice list of string options. mSelectionIndex holds the chosen index, and getView
 * marks the row whose position matches it. When a row reports a selection change, every visible
 * row in the parent is unselected before the new index is stored.
 */
package com.gt.musicholic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.gt.musicholic.item.ItemMaximumStorageListItem;

public class MemorySettingsAdapter extends BaseListAdapter {
	
	private String[] mDataList;
	/**
	 * -1 means no option is selected.
	 */
	private int mSelectionIndex = -1;

	public MemorySettingsAdapter(Context context, String[] dataList) {
		super(context);
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.length;
	}

	@Override
	public Object getItem(int position) {
		// Only the upper bound is checked; a negative position throws.
		return position < mDataList.length ? mDataList[position] : null;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ItemMaximumStorageListItem itemView;
		if (convertView == null) {
			itemView = new ItemMaximumStorageListItem(mContext);
			// The listener is added only when the row is created; recycled rows keep it, and
			// setIndex below gives them their current position.
			itemView.setOnSelectionChangedListener(new ItemMaximumStorageListItem.OnSelectionChangedListener() {
				
				@Override
				public void onSelectionChanged(ItemMaximumStorageListItem selectionView) {
					// Unselects all visible rows first, so only the tapped row can stay selected.
					clearSelection(parent);
					setSelectionIndex(selectionView.getIndex());
				}
			});
		} else {
			itemView = (ItemMaximumStorageListItem) convertView;
		}
		if (position >= 0 && position < getCount()) {
			itemView.setText(mDataList[position]);
			itemView.setIndex(position);
			// Recycled rows are reset here, so a reused view does not keep a stale marker.
			itemView.setSelected(position == mSelectionIndex);
		}
		return itemView;
	}

	@Override
	public void release() {
		mContext = null;
		if (mDataList != null) {
			for (int i=0; i<mDataList.length; i++) {
				mDataList[i] = null;
			}
			mDataList = null;
		}
		// Once the data is dropped, getCount returns zero, so the list is told its data is no
		// longer valid.
		notifyDataSetInvalidated();
	}
	
	public void setSelectionIndex(int index) {
		mSelectionIndex = index;
	}
	
	public int getSelectionIndex() {
		return mSelectionIndex;
	}
	
	public void clearSelection(ViewGroup parent) {
		// Only rows currently attached to the parent are touched; off-screen rows get their state
		// from getView when shown.
		int count = parent.getChildCount();
		for (int i=0; i<count; i++) {
			View childView = parent.getChildAt(i);
			if (childView instanceof ItemMaximumStorageListItem) {
				((ItemMaximumStorageListItem)childView).setSelected(false);
			}
		}
	}
}
