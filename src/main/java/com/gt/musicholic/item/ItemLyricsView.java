/*
 * A panel that starts hidden, inflates item_lyrics into itself, and shows lyrics rendered from
 * HTML. Its close button hides it, and show and hide only toggle visibility.
 */
package com.gt.musicholic.item;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortafen.musicholic.R;

public class ItemLyricsView extends FrameLayout {
	
	private TextView mLyricsTextView;
	
	private View mCloseBtn;

	public ItemLyricsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initComponent();
	}
	
	private void initComponent() {
		setVisibility(View.GONE);
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_lyrics, this);
		
		mLyricsTextView = (TextView) findViewById(R.id.item_lyrics);
		mCloseBtn = findViewById(R.id.item_lyrics_close_btn);
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hide();
			}
		});
	}
	
	public void setLyrics(String lyrics) {
		// Null becomes empty, so passing null clears the displayed lyrics instead of failing in
		// fromHtml.
		if (lyrics == null) lyrics = "";
		
		if (mLyricsTextView != null) {
			// Markup in the string is interpreted as formatting, not shown as literal text.
			mLyricsTextView.setText(Html.fromHtml(lyrics));
		}
	}

	
	public void show() {
		setVisibility(View.VISIBLE);
	}
	
	public void hide() {
		setVisibility(View.GONE);
	}
}
