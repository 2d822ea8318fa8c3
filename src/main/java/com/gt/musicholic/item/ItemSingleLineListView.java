/*
 * A ListView subclass that adds no behavior; its three constructors only pass their arguments to
 * ListView, and the two-argument one allows inflation from XML.
 */
package com.gt.musicholic.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ItemSingleLineListView extends ListView{
	
	public ItemSingleLineListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
	public ItemSingleLineListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	public ItemSingleLineListView(Context context) {
        super(context);
    }
	
	 private void initComponent() {
     }
}
