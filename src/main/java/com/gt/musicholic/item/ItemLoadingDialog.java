/*
 * A plain dialog showing a frame animation from item_loading_dialog. The animation is started when
 * the dialog is shown and stopped when it is dismissed. Both listeners are registered in onCreate,
 * so they cover the first show and every show after it.
 */
package com.gt.musicholic.item;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dortafen.musicholic.R;

public class ItemLoadingDialog extends Dialog {
	
	private Context mContext;
	
	private final String TAG = "MyDialog";

	public ItemLoadingDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		final View view = LayoutInflater.from(mContext).inflate(R.layout.item_loading_dialog, null);
		setContentView(view);
		
		setOnShowListener(new OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				
				ImageView imageView = (ImageView)view.findViewById(R.id.loading_anim_imageview);
				// The background is set again on each show because the dismiss listener clears it;
				// the cast below relies on R.anim.loading inflating to an AnimationDrawable.
				imageView.setBackgroundResource(R.anim.loading);  
				AnimationDrawable loadingAnim = (AnimationDrawable)imageView.getBackground();
				loadingAnim.start();
			}
		});
		
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				ImageView imageView = (ImageView)view.findViewById(R.id.loading_anim_imageview);
				AnimationDrawable loadingAnim = (AnimationDrawable)imageView.getBackground();
				loadingAnim.stop();
				// Clearing the background lets the next show start from a fresh drawable.
				imageView.setBackgroundDrawable(null);
			}
		});
	}

}
