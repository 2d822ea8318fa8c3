/*
 * A LinearLayout that inflates the loading layout into itself, starts hidden, and toggles both its
 * visibility and a frame animation. showLoading and hideLoading both go through loading, which
 * applies the change 50 ms later via a Handler created on the calling thread. That thread
 * therefore needs a Looper, and isLoading reports the new state only after the delay.
 */
package com.gt.musicholic.item;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortafen.musicholic.R;

public class ItemLoadingView extends LinearLayout
{
    public ItemLoadingView(Context ctx)
    {
        super(ctx);
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_loading_dialog, ItemLoadingView.this);
        setVisibility(View.GONE);  
    }
    
    public ItemLoadingView(Context ctx, AttributeSet attrs)
    {
        super(ctx, attrs);
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_loading_dialog,ItemLoadingView.this);
        setVisibility(View.GONE);
    }
    
	public void loading(final boolean isvisible) { 
		// A new Handler per call, bound to the caller's Looper; several quick calls run in the
		// order they were posted.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (isvisible) { // 显示的时候 , 就执行动画
					setVisibility(View.VISIBLE);
					ImageView imageView = (ImageView) findViewById(R.id.loading_anim_imageview);
					if(imageView != null) {
						// The image is set anew on each show because hiding clears it at the end
						// of the hide branch.
						imageView.setImageResource(R.anim.loading);
						AnimationDrawable loadingAnim = (AnimationDrawable) imageView.getDrawable();
						if(loadingAnim != null){
							loadingAnim.start();
						}
					}
				}
						
				else { // 消失的时候，执行stop()表示停止动画
					setVisibility(View.GONE);  
					ImageView imageView = (ImageView) findViewById(R.id.loading_anim_imageview);
					if(imageView != null){
						AnimationDrawable loadingAnim = (AnimationDrawable) imageView.getDrawable();
						if(loadingAnim != null){
							loadingAnim.stop(); 
						}
						if(imageView != null){
							imageView.setImageDrawable(null);
						}
					}
				}
						
			};
		}, 50);
    }
	public void showLoading(){
		loading(true);
	}
	
	public void hideLoading(){
		loading(false);
	}
	
	public boolean isLoading(){
		// Returns the previous state for about 50 ms after showLoading or hideLoading, since the
		// visibility change is posted.
		return getVisibility() == View.VISIBLE;
	}
}
