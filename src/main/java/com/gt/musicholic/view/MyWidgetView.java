/*
 * A linear layout that, when built from XML, adds one child text view showing the fixed label
 * Musicholic.
 */
package com.gt.musicholic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyWidgetView extends LinearLayout {
	public MyWidgetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TextView tv = new TextView(context);
		tv.setText("Musicholic");

		super.addView(tv);
	}

}
