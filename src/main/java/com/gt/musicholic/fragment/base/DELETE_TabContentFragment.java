/*
 * Shows one text string from the arguments bundle inside a scroll view built in code. newInstance
 * stores the string under the key "Test", onCreateView reads it back and substitutes "No value"
 * when the key is absent, and onDestroy logs the last text shown.
 */
package com.gt.musicholic.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.tools.log.Log;

public class DELETE_TabContentFragment extends Fragment
{
	private static final String TAG = "TabContentFragment";
	/**
	 * Replaced in onCreateView, so "Hello" only reaches the onDestroy log when no view was ever
	 * created.
	 */
	private String displayText = "Hello";
	
	public DELETE_TabContentFragment()
	{
		super();
	}
	
	public static DELETE_TabContentFragment newInstance(String value)
	{
		DELETE_TabContentFragment tabContentFragment = new DELETE_TabContentFragment();
		Bundle bundle = new Bundle();
		bundle.putString("Test", value);
		tabContentFragment.setArguments(bundle);
		return tabContentFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// With no parent container, no view is built and displayText keeps its previous value.
		if (container == null)
		{
			return null;
		}
		
		Bundle bundle = super.getArguments();
		// The key must match the one newInstance writes.
		this.displayText = bundle.getString("Test");
		
		if (this.displayText == null)
		{
			this.displayText = "No value";
		}
		
		ScrollView scrollView = new ScrollView(this.getActivity());
		
		TextView textView = new TextView(this.getActivity());
		textView.setText(this.displayText);
		scrollView.addView(textView);
		
		return scrollView;
	}
	
	@Override
	public void onDestroy()
	{
		Log.i(TAG, "onDestroy>>>displayText=" + this.displayText);
		super.onDestroy();
	}
}
