/*
 * Shows the free-trial terms page under a header whose back button is enabled, and closes the page
 * when a header button is clicked.
 */
package com.gt.musicholic.activity.login;

import android.os.Bundle;
import android.view.View;

import com.dortafen.musicholic.R;
import com.gt.musicholic.activity.MusicholicActivity;
import com.gt.musicholic.item.ItemHeader;

public class FreePeriodTandCActivity extends MusicholicActivity {

	private static final String TAG = "FreePeriodTandCActivity";
	private ItemHeader itemHeader = null;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.page_free_trial_checking_tandc);
		itemHeader = (ItemHeader)super.findViewById(R.id.free_trial_checking_tandc_title_bar);
		itemHeader.setBackButtonValid(true);
		itemHeader.setupTitleNavigation(this.getString(R.string.free_trial_checking_tandc));
		
		// The listener ignores whichButton, so every header button, not just back, finishes this
		// activity.
		itemHeader.setOnClickHeaderButtonListener(new ItemHeader.OnClickHeaderButtonListener() {

			@Override
			public void onClickButton(final ItemHeader.HeaderButton whichButton, final View v) {
				FreePeriodTandCActivity.this.finish();
			}
			
		});
	}
	
}
