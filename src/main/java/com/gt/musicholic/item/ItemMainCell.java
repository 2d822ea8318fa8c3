/*
 * A row view that inflates item_main_cell into itself and sets the text of its one TextView. The
 * one-argument constructor delegates with null attributes, so both constructors inflate the same
 * way.
 */
package com.gt.musicholic.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortafen.musicholic.R;

public class ItemMainCell extends LinearLayout {
	
	private TextView textView;
	
	public ItemMainCell(Context context) {
		this(context, null);
	}
	
	public ItemMainCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	
	private void initViews(Context context) {
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_main_cell, this, true);
		
		textView = (TextView) findViewById(R.id.ItemMainCell_text);
	}
	
	public void setText(String text) {
		// textView is found during construction, so it is non-null whenever the layout contains
		// ItemMainCell_text.
		textView.setText(text);
	}

}
