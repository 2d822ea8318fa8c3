/*
 * One row of a choice list, built entirely in code: left-aligned text, a right-aligned radio image
 * and 20 dp of padding. Tapping an unselected radio first notifies the listener, then marks this
 * row selected; tapping a selected one does nothing. setSelected is overridden to act only on the
 * radio image, so an owner can deselect other rows from the callback. The owner identifies the row
 * through the index it assigned.
 */
package com.gt.musicholic.item;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortafen.musicholic.R;
import com.gt.musicholic.util.CommonUtil;

import lib.gt.view.OhTextView;

public class ItemMaximumStorageListItem extends FrameLayout {
	
	/**
	 * Set only by the owner through setIndex; this class never reads it except in getIndex.
	 */
	private int mIndex;
	
	private TextView mItemText;
	private ImageView mRadioButton;

	private OnSelectionChangedListener mListener;

	public ItemMaximumStorageListItem(Context context) {
		super(context);

		initComponent();
	}

	private void initComponent() {
		Context context = getContext();
		Resources res = context.getResources();
		
		int padding = (int)CommonUtil.dip2px(context, 20);
		setPadding(padding, padding, padding, padding);
		
		
		mItemText = new OhTextView(context);
		mItemText.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.CENTER_VERTICAL));
		mItemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
		addView(mItemText);
		
		// The radio is square, with both sides taken from one dimension resource.
		int size = res.getDimensionPixelSize(R.dimen.memory_settings_list_item_radio_size);
		mRadioButton = new ImageView(context);
		mRadioButton.setLayoutParams(new FrameLayout.LayoutParams(
				size, size, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		mRadioButton.setBackgroundResource(R.drawable.sl_radio_btn);
		mRadioButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mRadioButton != null && !mRadioButton.isSelected()) {
					// The listener runs before setSelected(true), so during the callback this
					// row's radio still reads as unselected.
					if ( mListener != null )
						mListener.onSelectionChanged(ItemMaximumStorageListItem.this);
					setSelected(true);
				}
			}
		});
		addView(mRadioButton);
	}
	
	
	
	public void setIndex(int index) {
		mIndex = index;
	}
	
	public int getIndex() {
		return mIndex;
	}

	@Override
	public void setSelected(boolean selected) {
		if(mRadioButton != null) {
			mRadioButton.setSelected(selected);
		}
	}

	public void setText(String text) {
		if (mItemText != null)
			mItemText.setText(text);
	}

	public void setOnSelectionChangedListener(OnSelectionChangedListener l) {
		this.mListener = l;
	}

	public interface OnSelectionChangedListener {

		void onSelectionChanged(ItemMaximumStorageListItem view);
	}

}
