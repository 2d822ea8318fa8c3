/*
 * Bare activity that only displays the app widget layout, without the shared base setup of the
 * other screens.
 */
package com.gt.musicholic.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dortafen.musicholic.R;

public class TestWidgetActivity extends Activity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.appwidget_layout);
	}

}
