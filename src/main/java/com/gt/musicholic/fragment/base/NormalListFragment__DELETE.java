/*
 * Inflates a list page layout and registers this fragment as the click listener of its ListView.
 * It then calls the abstract init, where subclasses fill the list. A row click opens the next page
 * described by the row's selection info through the hosting tab activity.
 */
package com.gt.musicholic.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortafen.musicholic.R;
import com.gt.musicholic.item.ItemCategory;

public abstract class NormalListFragment__DELETE
	extends TabContentFragment
	implements AdapterView.OnItemClickListener
{
	private final static String TAG = "NormalListFragment";
	
	protected ListView listView = null;
	
	public NormalListFragment__DELETE()
	{
		super();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (container == null)
		{
			return null;
		}
		View view = inflater.inflate(R.layout.page_normal_list, null);
		
		listView = (ListView)view.findViewById(R.id.page_normal_list_listview);
		listView.setOnItemClickListener(this);
		// init runs after listView is assigned, so subclasses can set its adapter there.
		this.init();
		
		return view;
	}
	
	protected abstract void init();
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Every row is cast to ItemCategory, so the list must only hold such views.
		super.getMusicholicTabActivity().showNextPageBySelectionInfo(((ItemCategory)view).getSelectionInfo());
	}
}
