/*
 * Base for list pages that pass a click on a category row on to the tab activity, which opens the
 * next page. The network-loading and update hooks have empty bodies here, so a subclass that does
 * not override them loads and refreshes nothing.
 */
package com.gt.musicholic.fragment.base;

import android.view.View;
import android.widget.AdapterView;

import com.gt.musicholic.item.ItemCategory;
import com.gt.musicholic.pojo.LoadDataResult;

public abstract class NormalListFragment extends CommonTabContentFragment
{
	private final static String TAG = "NormalListFragment";

	public NormalListFragment()
	{
		super();
	}

	@Override
	protected void accessNetworkForDataDoInBackground(LoadDataResult loadDataResult)
	{

	}

	@Override
	public void onNetworkLoadDataResultSuccess()
	{

	}

    public void notifyDataUpdated()
    {

    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Rows of any other view type are ignored rather than cast.
		if (view instanceof ItemCategory)
		{
			super.getMusicholicTabActivity().showNextPageBySelectionInfo(((ItemCategory)view).getSelectionInfo());
		}
	}
}
