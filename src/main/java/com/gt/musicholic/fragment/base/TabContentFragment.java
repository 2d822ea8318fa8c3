/*
 * Base for the pages shown inside the tab activity. On creation it caches the hosting
 * MusicholicTabActivity and that activity's header item, and shows the header. Subclasses reach
 * both through the getters, which return null until onCreate has run.
 */
package com.gt.musicholic.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.tools.log.Log;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.item.ItemHeader;

import lib.gt.pagefragment.PageFragment;

public abstract class TabContentFragment extends PageFragment
{
	private final static String TAG = "TabContentFragment";
	
	private MusicholicTabActivity musicholicTabActivity = null;
	private ItemHeader itemHeader = null;
	
	public ItemHeader getItemHeader()
	{
		return this.itemHeader;
	}
	
	public MusicholicTabActivity getMusicholicTabActivity()
	{
		return this.musicholicTabActivity;
	}
	
	public TabContentFragment()
	{
		super();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The cast requires the host to be a MusicholicTabActivity; any other activity throws
		// ClassCastException here.
		this.musicholicTabActivity = (MusicholicTabActivity)this.getActivity();
		this.itemHeader = this.musicholicTabActivity.getItemHeader();
		
		// The header is only shown when the activity provides one.
		if (itemHeader != null)
		{
			itemHeader.show();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)
    {
        return super.onCreateView(inflater, container, savedInstance);
    }
	
	@Override
	public void onDestroy()
	{
		Log.i(TAG, "onDestroy>>>");
		
		super.onDestroy();
	}
}
