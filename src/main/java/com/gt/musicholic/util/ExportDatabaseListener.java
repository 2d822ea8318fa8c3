/*
 * A dialog button listener. On any click, whatever the button, it calls DebugUtil.exportDatabase
 * with the Context given at construction.
 */
package com.gt.musicholic.util;

import android.content.Context;
import android.content.DialogInterface;

class ExportDatabaseListener implements DialogInterface.OnClickListener {
	
	private final Context context;
	
	ExportDatabaseListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DebugUtil.exportDatabase(context);
	}
}
