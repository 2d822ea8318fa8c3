/*
 * A non-cancelable dialog for editing the user's nickname. onCreate sizes the inflated content to
 * 90% of the screen width and 30% of its height, and pre-fills the field with the nickname from
 * the application's login result. Confirm with non-blank text starts a background thread that
 * calls updateMyInfo, then closes the dialog at once without waiting for the reply. The new
 * nickname is written into the login result only when the call reports success. dismiss drops the
 * activity reference, so the thread works from its own copy taken beforehand.
 */
package com.gt.musicholic.item;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dortafen.musicholic.R;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.factory.UIFactory;
import com.gt.musicholic.manager.MusicholicApiManager;
import com.gt.musicholic.pojo.api.common.Result;
import com.gt.musicholic.pojo.api.login.Login;
import com.gt.musicholic.util.CommonUtil;

public class ItemInputNicknameDialog extends Dialog implements View.OnClickListener {
	
	private MusicholicTabActivity mTabActivity;
	
	private EditText mInput;

	public ItemInputNicknameDialog(MusicholicTabActivity tabActivity) {
		super(tabActivity, R.style.playtoo_playlist_dialog);
		setCancelable(false);
		mTabActivity = tabActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int widthPx = CommonUtil.computePercentOfScreenWidth(getContext(), 90);
		int heightPx = CommonUtil.computePercentOfScreenHeight(getContext(), 30);

		View contentView = getLayoutInflater().inflate(R.layout.dialog_input_nickname, null);
		addContentView(contentView, new ViewGroup.LayoutParams(widthPx, heightPx));
		
		mInput = (EditText) findViewById(R.id.dialog_input_nickname_input);
		View cancel = findViewById(R.id.dialog_input_nickname_cancel);
		View confirm = findViewById(R.id.dialog_input_nickname_confirm);

		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
		
		// getLoginResult() is dereferenced directly here, so a login result must exist before the
		// dialog is created; a null nickname still reaches setText.
		String srcNickName = mTabActivity.getMusicholicApplication().getLoginResult().getUserNickname();
		
		mInput.setText(srcNickName);
		// Places the cursor after the pre-filled text; skipped when there is no nickname.
		if(srcNickName != null)
			mInput.setSelection(srcNickName.length());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_input_nickname_cancel) {
			dismiss();
		} else if (v.getId() == R.id.dialog_input_nickname_confirm) {
			final String input = mInput.getText().toString();
			// Whitespace-only input counts as empty: a tips dialog is shown and this dialog stays
			// open.
			if("".equals(input.trim())) {
				UIFactory.showSimpleDialog(getContext(), R.string.common_input_nickname_tips);
			} else {
				// Captured in a final local because dismiss() below sets mTabActivity to null,
				// possibly before the thread runs.
				final MusicholicTabActivity tabActivity = mTabActivity;
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try{
							MusicholicApiManager apiManager = tabActivity.getMusicholicApplication().getMusicholicApiManager();
							Result result = apiManager.updateMyInfo(input);
							// On a null result, a non-success status or an exception, the local
							// nickname keeps its old value, and the user gets no feedback.
							if(result != null && result.isStatusSuccess()){
								Login loginResult = tabActivity.getMusicholicApplication().getLoginResult();
								if(loginResult != null){
									loginResult.setUserNickname(input);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				
				dismiss();
			}
			
		}
	}

	@Override
	public void dismiss() {
		mTabActivity = null;
		super.dismiss();
	}
}
