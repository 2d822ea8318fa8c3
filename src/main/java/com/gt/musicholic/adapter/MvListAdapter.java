/*
 * Binds a list of Mv items to rows. Each row is an MvListItemView that is created once, reused
 * when the list hands back a recycled view, and filled from the Mv at its position. setDatas
 * supplies the list, and release drops both the list and the context.
 */
package com.gt.musicholic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.gt.musicholic.item.MvListItemView;
import com.gt.musicholic.pojo.api.common.Mv;

import java.util.List;

public class MvListAdapter extends BaseListAdapter{

	
	private List<Mv> mDatas;
	
	public MvListAdapter(Context context) {
		super(context);
	}

	
	
	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MvListItemView v = null;
		
		if(convertView == null){
			v = new MvListItemView(mContext);
		}else{
			v = (MvListItemView) convertView;
		}
		
		Mv mv = mDatas.get(position);
		
		v.setData(mv);
		
		return v;
	}

	
	/**
	 * Returns null when no list is set or the index is outside 0..count-1. For example, position 3
	 * on a 3-item list gives null.
	 */
	public Mv getMv(int position){
		Mv mv = null;
		
		if(mDatas != null && position >= 0 && position < getCount()){
			mv = mDatas.get(position);
		}
		
		return mv;
	}
	
	
	public void setDatas(List<Mv> datas){
		mDatas = datas;
	}
	
	
	@Override
	public void release() {
		mDatas = null;
		mContext = null;
	}

}
