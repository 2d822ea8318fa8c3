/*
 * Binds a list of StandardListItem objects to rows inflated from a single-line or a multi-line
 * layout, chosen by whether the item has a subtitle. Each row shows an icon, a title, an optional
 * subtitle and subtitle icon, an operation button and a delete button. Edit mode is toggled by
 * edit and done, and it hides the operation buttons and shows the delete buttons on every row.
 * Taps on these buttons go to the registered StandardListListener along with the row view and its
 * item. deleteItem changes the list in place while holding a lock on it, and getItemById takes the
 * same lock.
 */
package com.gt.musicholic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortafen.musicholic.R;
import com.gt.musicholic.pojo.StandardListItem;

import java.util.List;

public class StandardListAdapter extends BaseListAdapter {
	
	/**
	 * Receives taps on a row's operation and delete buttons. The view passed in is the whole row,
	 * not the button that was tapped.
	 */
	public interface StandardListListener {
		
		public void onClickOperationIcon(View v, StandardListItem item);
		
		public void onClickDeleteIcon(View v, StandardListItem item);
		
	}
	
	private List<? extends StandardListItem> mDataList;
	private StandardListListener mListener;
	
	private boolean isEditMode;
	/**
	 * These are pixel sizes applied to each row's icon views. The default of 0 keeps the layout's
	 * own size.
	 */
	private int mIconWidth;
	private int mIconHeight;
	private int mOperationIconWidth;
	private int mOperationIconHeight;
	private int mDeleteIconWidth;
	private int mDeleteIconHeight;

	/**
	 * Keeps the given list object itself, so removals made by deleteItem are visible to the
	 * caller.
	 */
	public StandardListAdapter(Context context, List<? extends StandardListItem> dataList) {
		super(context);
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null on an empty list or for a position at or past the end.
		return (getCount() > 0 && position < getCount()) ? mDataList.get(position) : null;
	}
	
	public StandardListItem getItemById(String id) {
		StandardListItem result = null;
		
		// Locks the list so a concurrent deleteItem cannot shift indexes mid-scan. Returns the
		// first item whose id matches, or null; always null after release.
		if (mDataList == null) {
			return null;
		}
		synchronized(mDataList) {
			int size = getCount();
			
			if (size > 0 && id != null) {
				for (int i = 0; i < size; i++) {
					if (id.equals(mDataList.get(i).id)) {
						result = mDataList.get(i);
						break;
					}
				}
			}
		}
		
		return result;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View result = null;
		// Positions outside 0..count-1 yield a null view.
		if (position >= 0 && position < getCount()) {
			final StandardListItem item = mDataList.get(position);
			final View itemView;
			// A recycled view is reused only when its layout matches the item: with a subtitle line
			// for an item with a subtitle, without one for an item without.
			if (convertView != null && (convertView.findViewById(
					R.id.item_standard_list_item_sub_title) == null) == (item.subtitle == null)) {
				itemView = convertView;
			} else {
				LayoutInflater inflater = 
						(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (item.subtitle == null) {
					itemView = inflater.inflate(R.layout.item_single_line_list_item, null);
				} else {
					itemView = inflater.inflate(R.layout.item_multi_line_list_item, null);
				}
			}
			
			ImageView iconImageView = 
					(ImageView) itemView.findViewById(R.id.item_standard_list_item_icon);
			TextView titleTextView = 
					(TextView) itemView.findViewById(R.id.item_standard_list_item_title);
			TextView subtitleTextView = 
					(TextView) itemView.findViewById(R.id.item_standard_list_item_sub_title);
			ImageView subtitleIcon =
					(ImageView) itemView.findViewById(R.id.item_standard_list_item_sub_title_icon);
			ImageView operationIcon = 
					(ImageView) itemView.findViewById(R.id.item_standard_list_item_operation_button);
			ImageView deleteIcon = 
					(ImageView) itemView.findViewById(R.id.item_standard_list_item_delete_button);
			
			// A size is applied only when both of its dimensions are positive. For example,
			// setIconSize(48, 0) leaves the icon at its layout size.
			if (mIconWidth > 0 && mIconHeight > 0) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iconImageView.getLayoutParams();
				lp.width = mIconWidth;
				lp.height = mIconHeight;
				iconImageView.setLayoutParams(lp);
			}
			
			if (mOperationIconWidth > 0 && mOperationIconHeight > 0) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) operationIcon.getLayoutParams();
				lp.width = mOperationIconWidth;
				lp.height = mOperationIconHeight;
				operationIcon.setLayoutParams(lp);
			}
			
			if (mDeleteIconWidth > 0 && mDeleteIconHeight > 0) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) deleteIcon.getLayoutParams();
				lp.width = mDeleteIconWidth;
				lp.height = mDeleteIconHeight;
				deleteIcon.setLayoutParams(lp);
			}
			
			iconImageView.setBackgroundResource(item.iconRes);
			titleTextView.setText(item.title);
			// The single-line layout is the one without a subtitle view, as the reuse check above
			// relies on, so this view can be null.
			if (subtitleTextView != null) {
				subtitleTextView.setText(item.subtitle);
			}
			
			if (subtitleIcon != null
					&& item.subtitleIcon > 0) {
				subtitleIcon.setBackgroundResource(item.subtitleIcon);
				subtitleIcon.setVisibility(View.VISIBLE);
			} else if (subtitleIcon != null) {
				// A recycled row may still show the icon of the item it held before.
				subtitleIcon.setVisibility(View.GONE);
			}
			
			// The operation button is hidden in edit mode or when the item turns it off. The
			// delete button shows only in edit mode.
			operationIcon.setBackgroundResource(item.operationButtonRes);
			operationIcon.setVisibility(!isEditMode && item.showOperationButton ? 
					View.VISIBLE : View.GONE);
			deleteIcon.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
			
			// The handlers capture this row and this item, and they are set on each bind while a
			// listener is registered. A recycled row therefore reports the item it currently
			// shows.
			if (mListener != null) {
				operationIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mListener.onClickOperationIcon(itemView, item);
					}
					
				});
				
				deleteIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mListener.onClickDeleteIcon(itemView, item);
					}
					
				});
			}
			
			result = itemView;
		}
		
		return result;
	}

	@Override
	public void release() {
		mContext = null;
		mListener = null;
		
		if (mDataList != null) {
			mDataList = null;
		}
		
		// After the list is dropped, getCount returns 0, and invalidating tells the attached list
		// view that the data is no longer valid.
		notifyDataSetInvalidated();
	}

	public void edit() {
		isEditMode = true;
		notifyDataSetChanged();
	}
	
	public void done() {
		isEditMode = false;
		notifyDataSetChanged();
	}
	
	public boolean isEditMode() {
		return isEditMode;
	}
	
	/**
	 * Positions outside 0..count-1 are ignored. Removal shifts later items down by one; for
	 * example, deleting position 1 from [a, b, c] leaves [a, c], and c moves to position 1.
	 */
	public void deleteItem(int position) {
		if (position >= 0 && position < getCount()) {
			synchronized (mDataList) {
				mDataList.remove(position);
			}
			
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Removes the first equal item if there is one. It notifies even when nothing matched, as long
	 * as the list was not empty.
	 */
	public void deleteItem(StandardListItem item) {
		if (getCount() > 0) {
			synchronized (mDataList) {
				mDataList.remove(item);
			}
			
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Applies to rows bound after this call; it requests no redraw.
	 */
	public void setIconSize(int width, int height) {
		mIconWidth = width;
		mIconHeight = height;
	}
	
	public void setOperationIconSize(int width, int height) {
		mOperationIconWidth = width;
		mOperationIconHeight = height;
	}
	
	public void setDeleteIconSize(int width, int height) {
		mDeleteIconWidth = width;
		mDeleteIconHeight = height;
	}
	
	public void setStandardListListener(StandardListListener l) {
		mListener = l;
	}

}
