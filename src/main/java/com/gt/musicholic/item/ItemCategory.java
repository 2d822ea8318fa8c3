/*
 * A list row showing an icon and a name, inflated from item_category. It also carries a
 * SelectionInfo that callers attach and read back. Both constructors inflate the layout, so the
 * setters work right after construction.
 */
package com.gt.musicholic.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortafen.musicholic.R;
import com.gt.musicholic.pojo.SelectionInfo;

/**
 * col 1 = icon
 * col 2 = category name
 */
public class ItemCategory extends LinearLayout {
	private static final String TAG = "ItemCategory";

	private ImageView iconView = null;
	private TextView nameView = null;

	/**
	 * Not read by the view itself; it only holds what the caller attaches.
	 */
	private SelectionInfo selectionInfo = null;

	public ItemCategory(Context context) {
		super(context);

		setupViews();
	}

	public ItemCategory(Context context, AttributeSet attrs) {
		super(context, attrs);

		setupViews();
	}

	private void setupViews() {

		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated into this layout, so the icon and name views become children and findViewById
		// finds them.
		inflater.inflate(R.layout.item_category, this);

		iconView = (ImageView) super.findViewById(R.id.item_category_icon);
		nameView = (TextView) super.findViewById(R.id.item_category_name);
	}

	public void setIconResId(int resId) {
		iconView.setImageResource(resId);
	}

	public void setNameResId(int resId) {
		nameView.setText(resId);
	}

	public void setNameText(String text) {
		nameView.setText(text);
	}

	public SelectionInfo getSelectionInfo() {
		return selectionInfo;
	}

	public void setSelectionInfo(SelectionInfo selectionInfo) {
		this.selectionInfo = selectionInfo;
	}

}
