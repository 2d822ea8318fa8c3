/*
 * A dialog that asks for a playlist name. Create passes the typed text to the listener, and the
 * dialog closes only if the listener returns true. Cancel simply closes it. On phones the content
 * is sized to 90% of the screen width and 30% of its height, and on pads it wraps its content.
 */
package com.gt.musicholic.item;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dortafen.musicholic.R;
import com.gt.musicholic.util.CommonUtil;

public class ItemCreatePlaylistDialog extends Dialog implements android.view.View.OnClickListener {
	private Context context;

	private EditText mInputName;
	private View mCreateButton;
	private View mCancelButton;

	/**
	 * Validation is left to the listener; the dialog passes the name as typed, including an empty
	 * one.
	 */
	private CreatePlaylistListener listener;

	public ItemCreatePlaylistDialog(Context context, CreatePlaylistListener listener) {
		super(context, R.style.playtoo_playlist_dialog);
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Worked out for every device but used only in the non-pad branch.
		int dialogWidth = CommonUtil.computePercentOfScreenWidth(this.getContext(), 90);
		int dialogHeight = CommonUtil.computePercentOfScreenHeight(this.getContext(), 30);

		// Inflated without a parent; the size comes from the LayoutParams given to addContentView
		// below.
		View contentView = this.getLayoutInflater().inflate(R.layout.dialog_playtoo_create_playlist, null);
		if (CommonUtil.isPad(context) == false) {
			this.addContentView(contentView, new ViewGroup.LayoutParams(dialogWidth,
					dialogHeight));
		} else {
			this.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		findViews();
	}

	private void findViews() {
		mInputName = (EditText) findViewById(R.id.dialog_playtoo_create_playlist_input_name);
		mCreateButton = findViewById(R.id.dialog_playtoo_create_playlist_create);
		mCancelButton = findViewById(R.id.dialog_playtoo_create_playlist_cancel);

		mCreateButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_playtoo_create_playlist_cancel) {
			dismiss();
		} else if (v.getId() == R.id.dialog_playtoo_create_playlist_create) {
			String playlistName = mInputName.getText().toString();
			// A false return keeps the dialog open with the typed name, so the user can change it
			// and retry.
			boolean isSuccess = this.listener.onCreatedPlaylist(playlistName);
			if (isSuccess) {
				this.dismiss();
			}
		}
	}

}
