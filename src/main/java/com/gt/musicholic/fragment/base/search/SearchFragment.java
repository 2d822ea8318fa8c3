/*
 * Lets the user type a keyword, choose artist, songs or album search through three tab views, and
 * open the matching result page. onActivityCreated finds the views through the host activity,
 * hooks clicks and the keyboard search action to doSearch, and selects either the artist tab or
 * the last searched tab. doSearch maps mCurrentSelectedTabId to one of three shared SelectionInfo
 * entries, records the keyword and tab, then navigates. onSaveData and onRestoreSavedData carry
 * those two values in the page's saved data, so they come back with the page.
 */
package com.gt.musicholic.fragment.base.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.fragment.base.TabContentFragment;
import com.gt.musicholic.pojo.SelectionInfo;
import com.gt.musicholic.util.CommonUtil;

import java.util.Hashtable;

public class SearchFragment extends TabContentFragment implements View.OnClickListener
{
	private static final String TAG = "SearchFragment";
	private TextView mArtistTab;
	private TextView mSongsTab;
	private TextView mAlbumTab;
	private EditText mSearchInput;
	private View mSearchBtn;
	/**
	 * Resource id of the highlighted tab; only changeMenuTab writes it, and doSearch and onClick
	 * read it.
	 */
	private int mCurrentSelectedTabId;
	
	private static final String KEY_LAST_SEARCHED_KEYWORD = "KEY_LAST_SEARCHED_KEYWORD";
	private static final String KEY_LAST_SEARCHED_TYPE_RESID = "KEY_LAST_SEARCHED_TYPE_RESID";
	private String lastSearchedKeyWord = null;
	/**
	 * Defaults to the artist tab, so a restored keyword with no stored type still selects a valid
	 * tab.
	 */
	private int lastSearchedTypeResID = R.id.page_search_artist;
	
	/**
	 * Static, so every instance shares these three objects; index 0 is artist, 1 songs and 2
	 * album, which must match the branches in doSearch.
	 */
	private static final SelectionInfo[] selectionInfos = {
		SelectionInfo.newInstance("PAGENAME_SEARCH_ARTIST", SearchArtistFragment.class),
		SelectionInfo.newInstance("PAGENAME_SEARCH_SONGS", SearchSongFragment.class),
		SelectionInfo.newInstance("PAGENAME_SEARCH_ALBUM", SearchAlbumFragment.class)
	}; 
	
	@Override
	public View onCreateView(
		LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.getItemHeader().setupTitleNavigation(getActivity(), R.string.search);
		return inflater.inflate(R.layout.page_search, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		Activity parentActivity = getActivity();

		// Views are looked up in the activity's hierarchy, and any that are not found stay null
		// and get no listener.
		mArtistTab = (TextView) parentActivity.findViewById(R.id.page_search_artist);
		mSongsTab = (TextView) parentActivity.findViewById(R.id.page_search_songs);
		mAlbumTab = (TextView) parentActivity.findViewById(R.id.page_search_album);
		mSearchInput = (EditText) parentActivity.findViewById(R.id.page_search_input);
		mSearchBtn = parentActivity.findViewById(R.id.page_search_btn);
            
        if (mArtistTab != null)
		{
        		mArtistTab.setOnClickListener(this);
        }

        if (mSongsTab != null)
		{
        		mSongsTab.setOnClickListener(this);
        }

        if (mAlbumTab != null)
        {
        		mAlbumTab.setOnClickListener(this);
        }

        if (mSearchBtn != null)
        {
        		mSearchBtn.setOnClickListener(this);
        }

		if (mSearchInput != null)
		{
			mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					if (actionId == EditorInfo.IME_ACTION_SEARCH)
					{
						doSearch();
					}
					
					// Returning false leaves the editor action unconsumed, so the default handling
					// still runs after the search.
					return false;
				};
			});
		}
		
		//默认的选择项，总是Artist
		int selectedSearchTab = R.id.page_search_artist;
		
		//如果上次数据存在，则要显示上次的保存值
		if(lastSearchedKeyWord != null 
				&& lastSearchedTypeResID > 0)
		{
			// Values already put in the fields by onRestoreSavedData are applied here; the single
			// tab change below runs either way.
			mSearchInput.setText(lastSearchedKeyWord);
			selectedSearchTab = lastSearchedTypeResID;
		}
		
        changeMenuTab(selectedSearchTab);
	}

	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.page_search_btn)
		{
			doSearch();
		}
		else if (mCurrentSelectedTabId != view.getId())
		{
			changeMenuTab(view.getId());
		}
	}

	private void doSearch()
	{
		String keyword = mSearchInput.getText().toString();
		
		// Whitespace-only input such as "  " trims to empty and gets the prompt dialog instead of
		// a search, while a valid search sends the untrimmed text.
		if (keyword != null && ! "".equals(keyword.trim()))
		{
			SelectionInfo selection = null;
			
			if (mCurrentSelectedTabId == R.id.page_search_artist)
			{
				selection = selectionInfos[0];
			}
			else if (mCurrentSelectedTabId == R.id.page_search_songs)
			{
				selection = selectionInfos[1];
			}
			else if (mCurrentSelectedTabId == R.id.page_search_album)
			{
				selection = selectionInfos[2];
			}

			// selection stays null if the current id matches none of the three tabs, and then
			// nothing happens, not even the dialog.
			if (selection != null)
			{
				// The keyword and tab are recorded only for a search that actually navigates, so
				// onSaveData stores the last search that was sent.
				lastSearchedKeyWord = keyword;
				lastSearchedTypeResID = mCurrentSelectedTabId;
				
				CommonUtil.hideSoftKeyboard(mSearchInput);
				selection.putRequestParameter("search_keyword", keyword);
				super.getMusicholicTabActivity().showNextPageBySelectionInfo(selection);
			}
		}
		else
		{
			new AlertDialog.Builder(getMusicholicTabActivity())
				.setMessage(R.string.search_please_input_keyword)
				.setPositiveButton(R.string.OK, null)
				.create().show();
		}
	}

	private void changeMenuTab(int id)
	{
		// The id is stored even when no view with it is found, and in that case no highlight
		// changes.
		mCurrentSelectedTabId =  id;

		TextView tab = (TextView) getActivity().findViewById(id);
		if (tab != null)
		{
			// All three tabs are reset to unselected gray before the chosen one is set, so only
			// the chosen tab shows white.
			mArtistTab.setSelected(false);
			mArtistTab.setTextColor(Color.GRAY);

			mSongsTab.setSelected(false);
			mSongsTab.setTextColor(Color.GRAY);

			mAlbumTab.setSelected(false);
			mAlbumTab.setTextColor(Color.GRAY);

			tab.setSelected(true);
			tab.setTextColor(Color.WHITE);
		}
	}
    
    @Override
    public void onSaveData(Hashtable<String, Object> savedData)
    {
    	Log.i(TAG, "onSaveData>>>");
    	
    	if(savedData != null)
    	{
    		// Both values are written together or not at all, so a restore finds either both or
    		// neither.
    		if(lastSearchedKeyWord != null 
    				&& lastSearchedTypeResID > 0)
    		{
				savedData.put(KEY_LAST_SEARCHED_KEYWORD, lastSearchedKeyWord);
				savedData.put(KEY_LAST_SEARCHED_TYPE_RESID, lastSearchedTypeResID);
    		}
    	}
    }
    
    @Override
    public void onRestoreSavedData(Hashtable<String, Object> savedData)
    {
    	Log.i(TAG, "onRestoreSavedData>>>");
    	
    	if(savedData != null)
    	{
    		try
    		{
				String valueKeyWord = (String)savedData.get(KEY_LAST_SEARCHED_KEYWORD);
				// If the type key is absent, unboxing the Integer throws; the catch logs it and
				// neither field changes, since the keyword is only assigned below.
				int valueType = (Integer)savedData.get(KEY_LAST_SEARCHED_TYPE_RESID);
				
				Log.i(TAG, "onRestoreSavedData>>>valueKeyWord=" + valueKeyWord
						+ ";valueType=" + valueType);
				
				if(valueKeyWord != null)
				{
					lastSearchedKeyWord = valueKeyWord;
				}
				
				// A stored type of zero or less is ignored, and the previous tab id is kept.
				if(valueType > 0)
				{
					lastSearchedTypeResID = valueType;
				}
				// PageManager restores once the page has its views, so they take the values here.
				if(mSearchInput != null && lastSearchedKeyWord != null)
				{
					mSearchInput.setText(lastSearchedKeyWord);
					changeMenuTab(lastSearchedTypeResID);
				}
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    			Log.e(TAG, "onRestoreSavedData>>>e=" + e.toString());
    		}
    	}
    }
    
    @Override
    public void onDestroy()
    {
    	// Hides the soft keyboard through the token of the activity window's decor view, and only
    	// when the input view was found.
    	if(mSearchInput != null)
    	{
			//试图关闭软键盘
			InputMethodManager imm = (InputMethodManager)getMusicholicTabActivity().
					    getSystemService(Context.INPUT_METHOD_SERVICE);
			
		   imm.hideSoftInputFromWindow(getActivity().
				   		getWindow().getDecorView().getWindowToken(), 0);
    	}
    	
    	super.onDestroy();
    }
}
