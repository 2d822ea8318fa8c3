/*
 * Lists browse items as ItemCategory rows, each with a fixed icon and the item's text. Each Item
 * is passed to its row as the row's selection info, so every row carries the item it came from.
 */
package com.gt.musicholic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.common.tools.R;
import com.gt.musicholic.item.ItemCategory;
import com.gt.musicholic.pojo.api.browse.Item;

import java.util.List;

public class LibraryAdapter extends BaseListAdapter {
	
	private List<Item> datas = null;
	
	/**
	 * Chooses the branch in getView; with either value the row is an ItemCategory filled in the
	 * same way.
	 */
	private boolean isItemCategory = false;

	public LibraryAdapter(Context context) {
		super(context);
	}
	
	public LibraryAdapter(Context context, boolean isItemCategory) {
		super(context);
		this.isItemCategory = isItemCategory;
	}

	public void setDatas(List<Item> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (isItemCategory) {
			ItemCategory itemView;
			if (convertView == null) {
				itemView = new ItemCategory(mContext);
			} else {
				itemView = (ItemCategory) convertView;
			}
			Item item = datas.get(position);
			// The icon comes from the common tools library's resources, not the app's own.
			itemView.setIconResId(R.drawable.icon);
			itemView.setNameText(item.getText());
			itemView.setSelectionInfo(item);
			view = itemView;
		} else {
			ItemCategory itemView;
			if (convertView == null) {
				itemView = new ItemCategory(mContext);
			} else {
				itemView = (ItemCategory) convertView;
			}
			Item item = datas.get(position);
			itemView.setIconResId(R.drawable.icon);
			itemView.setNameText(item.getText());
			itemView.setSelectionInfo(item);
			view = itemView;			
		}
		return view;
	}

	@Override
	public void release() {
		if (datas != null) {
			// Clears the caller's list passed to setDatas, then requests garbage collection.
			datas.clear();
		}
		System.gc();
	}
}
