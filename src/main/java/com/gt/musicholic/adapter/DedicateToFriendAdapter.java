/*
 * Lists Facebook friends with a picture, a name and a selection marker, filtered by name.
 * mTotalList holds every friend passed in, and filter rebuilds mDisplayList from it. The list only
 * ever shows mDisplayList. setSelected records one friend, and getView marks the row that holds
 * that same object.
 */
package com.gt.musicholic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortafen.musicholic.R;
import com.gt.facebook.pojo.Friend;
import com.gt.musicholic.factory.UIFactory;
import com.gt.musicholic.item.ItemImageView;

import java.util.ArrayList;
import java.util.List;

public class DedicateToFriendAdapter extends BaseListAdapter {
	
	private static final String TAG = DedicateToFriendAdapter.class.getSimpleName();
	
	/**
	 * Sentinel compared by identity in filter, so only this constant itself means "show everyone".
	 */
	private static final String FILTER_NONE = "FilterNone";
	private List<Friend> mDisplayList;
	private List<Friend> mTotalList;
	/**
	 * Kept as the Friend object rather than a position, so the marker stays on the same friend
	 * after the displayed list is refiltered.
	 */
	private Friend mSelectedFriend;
	
	public DedicateToFriendAdapter(Context context, List<Friend> items) {
		super(context);
		mTotalList = items;
		filter(FILTER_NONE);
	}
	
	@Override
	public int getCount() {
		return mDisplayList == null ? 0 : mDisplayList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_dtf_list_item, null);
		}
		final ItemImageView pictureIcon = (ItemImageView) convertView.findViewById(R.id.item_dtf_list_item_picture);
		final TextView nameText = (TextView) convertView.findViewById(R.id.item_dtf_list_item_name);
		final ImageView selectorIcon = (ImageView) convertView.findViewById(R.id.item_dtf_list_item_selector);
		final Friend friend = mDisplayList.get(position);
		// The picture is cached under "Facebook/<id>.gif", one file per friend id.
		pictureIcon.setFileName(friend.getPicture(), new StringBuffer("Facebook/").append(friend.getId()).append(".gif").toString());
		nameText.setText(friend.getName());
		// Reference comparison: the row is marked only when it shows the exact object stored by
		// setSelected.
		boolean isSelected = (mSelectedFriend != null && mSelectedFriend == friend);
		selectorIcon.setSelected(isSelected);
		pictureIcon.setDefaultDrawableRes(R.drawable.facebook_default);
		pictureIcon.loadImageFromFileName();
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return mDisplayList == null ? null : mDisplayList.get(position);
	}

	@Override
	public void release() {
		// mTotalList is the list given to the constructor, so clearing it also empties the
		// caller's list.
		mContext = null;
		if (mDisplayList != null) {
			mDisplayList.clear();
			mDisplayList = null;
		}
		if (mTotalList != null) {
			mTotalList.clear();
			mTotalList = null;
		}
		mSelectedFriend = null;
	}
	
	public void filter(String keyword) {
		// With a null keyword or released data, the displayed list is left unchanged but the view
		// is still refreshed.
		if (keyword != null && mTotalList != null) {
			int totalSize = mTotalList.size();
			mDisplayList = new ArrayList<Friend>();
			for (int i = 0; i < totalSize; i++) {
				final Friend aFriend = mTotalList.get(i);
				if (keyword == FILTER_NONE) {
					mDisplayList.add(aFriend);
				} else if (aFriend.getName().toUpperCase().contains(keyword.toUpperCase())) {
					mDisplayList.add(aFriend);
				}
			}
			// The "no result" dialog appears only when a real keyword matches nobody, never for
			// the unfiltered list.
			if (keyword != FILTER_NONE && mDisplayList.size() == 0) {
				UIFactory.showSimpleDialog(mContext, R.string.no_result);
			}
		}
		notifyDataSetChanged();
	}
	
	public void setSelected(int pos) {
		// Positions refer to the displayed (filtered) list; out-of-range values leave the current
		// selection as it was.
		if (mDisplayList != null && pos >= 0 && pos < getCount()) {
			mSelectedFriend = mDisplayList.get(pos);
		}
	}
}
