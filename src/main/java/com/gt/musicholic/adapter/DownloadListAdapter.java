/*
 * Extends the standard list so that each row's operation icon reflects a download state. The
 * constructor installs its own StandardListListener, which turns operation-icon taps into calls to
 * OnClickDownloadButtonListener. The list refreshes when that listener returns true.
 * changeDownloadState finds an item by id, sets its state and redraws.
 */
package com.gt.musicholic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.dortafen.musicholic.R;
import com.gt.musicholic.pojo.DownloadListItem;
import com.gt.musicholic.pojo.StandardListItem;

import java.util.List;

public class DownloadListAdapter extends StandardListAdapter {
	
	private OnClickDownloadButtonListener mListener;

	public DownloadListAdapter(Context context, List<? extends DownloadListItem> items) {
		super(context, items);
		// The base adapter's listener slot is filled here by this adapter; delete-icon taps do
		// nothing.
		super.setStandardListListener(new StandardListListener() {
			
			@Override
			public void onClickOperationIcon(View standardListItemView, StandardListItem item) {
				if (item instanceof DownloadListItem) {
					DownloadListItem downloadItem = (DownloadListItem) item;
					// No refresh happens when no listener is set or when it returns false.
					if (mListener != null && mListener.onClickDownloadButton(downloadItem)) {
						DownloadListAdapter.this.notifyDataSetChanged();
					}
				}
			}
			
			@Override
			public void onClickDeleteIcon(View standardListItemView, StandardListItem item) { }
		});
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		DownloadListItem item = (DownloadListItem) super.getItem(position);
		View opreationIcon = view.findViewById(R.id.item_standard_list_item_operation_button);
		// In edit mode the icon is left as the base adapter draws it.
		if (opreationIcon != null && item != null && !isEditMode()) {
			// State 0 shows the plain button, states 1 and 2 show the selected button with the
			// downloading animation, and state 3 hides it. Any other value leaves the icon as a
			// recycled view last had it.
			switch (item.downloadState) {
			case 0:
				// clearAnimation is needed because a recycled view may still be running the
				// animation from a state 1 or 2 row.
				opreationIcon.clearAnimation();
				opreationIcon.setSelected(false);
				opreationIcon.setVisibility(View.VISIBLE);
				break;
			case 1:
			case 2:
				opreationIcon.setSelected(true);
				opreationIcon.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.downloading));
				opreationIcon.setVisibility(View.VISIBLE);
				break;
			case 3:
				opreationIcon.clearAnimation();
				opreationIcon.setVisibility(View.GONE);
				break;
			}
		}
		return view;
	}
	
	@Override
	public void release() {
		mListener = null;
		super.release();
	}
	
	public void changeDownloadState(String id, int downloadState) {
		// An unknown id finds no item and changes nothing.
		changeDownloadState((DownloadListItem) super.getItemById(id), downloadState);
	}
	
	private void changeDownloadState(DownloadListItem item, int downloadState) {
		if (item != null) {
			item.downloadState = downloadState;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Set On Click Download Button Listener
	 */
	public void setOnClickDownloadButtonListener(OnClickDownloadButtonListener l) {
		mListener = l;
	}

	/**
	 * On Click Download Button Listener
	 *
	 */
	public interface OnClickDownloadButtonListener {
		
		/**
		 * @return true if the list should be refreshed
		 */
		public boolean onClickDownloadButton(DownloadListItem item);
	}
}
