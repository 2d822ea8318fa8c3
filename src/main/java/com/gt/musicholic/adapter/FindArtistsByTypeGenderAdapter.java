/*
 * Lists artists from a supplied list, titling each row with either the English name or the other
 * stored name.
 */
package com.gt.musicholic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.gt.musicholic.item.ArtistListItemView;
import com.gt.musicholic.manager.SettingManager;
import com.gt.musicholic.pojo.api.common.Artist;

import java.util.List;

public class FindArtistsByTypeGenderAdapter extends BaseListAdapter {
	
	private List<Artist> datas = null;
	
	private boolean isLanguageEnglish = true;

	public FindArtistsByTypeGenderAdapter(Context context) {
		super(context);
		// Read once here, so a language change takes effect only in a new adapter.
		isLanguageEnglish = SettingManager.getInstance().isLangugeEnglish();
	}

	public void setDatas(List<Artist> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArtistListItemView itemView;
		if (convertView == null) {
			itemView = new ArtistListItemView(mContext);
		} else {
			itemView = (ArtistListItemView) convertView;
		}
		Artist item = datas.get(position);
		itemView.setTitle(isLanguageEnglish ? item.getArtistNameMlEn() : item.getArtistNameMlB5());
		itemView.setArtist(item);
		return itemView;
	}

	@Override
	public void release() {
		if (datas != null) {
			// datas is the caller's list from setDatas, so clearing it also empties that list.
			datas.clear();
		}
		System.gc();
	}
}
