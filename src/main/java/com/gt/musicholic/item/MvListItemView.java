/*
 * A list row for one Mv that shows its trimmed name and artist and loads a thumbnail through
 * ItemImageView. setData stores the item for getData and fills each view the layout provided.
 */
package com.gt.musicholic.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortafen.musicholic.R;
import com.gt.musicholic.pojo.api.common.Mv;
import com.gt.musicholic.util.CommonUtil;

public class MvListItemView extends LinearLayout {
    private ItemImageView mThumbnailView;
    private TextView mTitleTextView;
    private TextView mSingerTextView;

    private Mv mMvPojo;

    public MvListItemView(Context context) {
        super(context);
        initComponent();
    }

    private void initComponent() {
        LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_mv_list_item, this);
        this.mThumbnailView = (ItemImageView) this.findViewById(R.id.item_mv_list_item_icon);
        this.mTitleTextView = (TextView) this.findViewById(R.id.item_mv_list_item_title);
        this.mSingerTextView = (TextView) this.findViewById(R.id.item_mv_list_item_singer);
    }

    public void setData(Mv data) {
        this.mMvPojo = data;
        // A null item is still stored, so getData returns null, but the views keep whatever they
        // showed before.
        if (data != null) {
            if (this.mTitleTextView != null) {
                String mvName = CommonUtil.trim(data.getMvName());
                this.mTitleTextView.setText(mvName);
            }

            if (this.mSingerTextView != null) {
                String singerName = CommonUtil.trim(data.getArtistName());
                this.mSingerTextView.setText(singerName);
            }

            if (this.mThumbnailView != null) {
                String url = data.getPictureUrl();
                // The thumbnail uses a per-id file name taken from the picture URL; for example,
                // id 57 gives "MV/57.png". The value 100 is passed to setFileName unchanged.
                String fileName = (new StringBuffer("MV/")).append(data.getMvID()).append(".png")
                        .toString();
                this.mThumbnailView.setFileName(url, fileName, 100);
                this.mThumbnailView.loadImageFromFileName();
            }
        }
    }

    public Mv getData() {
        return this.mMvPojo;
    }

}
