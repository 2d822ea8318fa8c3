/*
 * An on/off switch built from the item_switcher layout. A thumb view sits at left gravity when on
 * and right gravity when off, and on/off labels show the active side through colour and glow. The
 * initial status comes from a constructor argument or the initStatus XML attribute. Releasing or
 * cancelling a touch on the thumb toggles it. Each later state change goes through doSwitch, which
 * moves the thumb, restyles the labels and can notify the onSwitchListener.
 */
package com.gt.musicholic.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortafen.musicholic.R;

public class ItemSwitcher extends LinearLayout {
	private ViewGroup mSwitch;
	private TextView mOnText;
	private TextView mOffText;
	private boolean mStatus;
	
	private onSwitchListener mListener;
	
	public ItemSwitcher(Context context, boolean initStatus) {
		super(context);
		this.mStatus = initStatus;
		this.initComponent();
	}
	
	public ItemSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemSwitcher);
		// Values are copied out before recycle, because a recycled TypedArray must not be read.
		// initStatus defaults to false.
		this.mStatus = ta.getBoolean(R.styleable.ItemSwitcher_initStatus, false);
		String onText = ta.getString(R.styleable.ItemSwitcher_onText);
		String offText = ta.getString(R.styleable.ItemSwitcher_offText);
		ta.recycle();
		
		this.initComponent();
		
		// The labels are set only after initComponent has inflated the views. A null or empty text
		// keeps the text defined by the layout.
		if (onText != null && !"".equals(onText)) {
			this.setOnText(onText);
		}
		if (offText != null && !"".equals(offText)) {
			this.setOffText(offText);
		}
	}
	
	private void initComponent() {
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_switcher, this);
		
		this.mSwitch = (ViewGroup) this.findViewById(R.id.item_switcher_switch);
		this.mOnText = (TextView) this.findViewById(R.id.item_switcher_on_text);
		this.mOffText = (TextView) this.findViewById(R.id.item_switcher_off_text);
		
		if (this.mSwitch != null) {
			this.mSwitch.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only UP and CANCEL toggle, so one gesture toggles once. Returning true
					// consumes every event, DOWN included, so the rest of the gesture keeps
					// arriving here.
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						toggle() ;
						break ;
					default:
						break ; 
					}
					return true;
				}
			});
			
			// The cast requires the thumb's parent in the layout to be a FrameLayout. Placing the
			// thumb initially does not call the listener.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.mSwitch.getLayoutParams();
			lp.gravity = this.mStatus ? Gravity.LEFT : Gravity.RIGHT;
			this.mSwitch.setLayoutParams(lp);
		}
		
		this.updateTextStyle();
	}
	
	private void updateTextStyle() {
		if (this.mOnText != null && this.mOffText != null) {
			// The active label gets the highlight colour and a glow of radius 8. The inactive
			// label turns grey, and its zero-radius shadow removes the glow.
			if (this.mStatus) {
				this.mOnText.setTextColor(0xFFF8A71A);
				this.mOffText.setTextColor(Color.GRAY);
				this.mOnText.setShadowLayer(8, 0, 0, this.getResources().getColor(R.color.switcher_outer_glow_color));
				this.mOffText.setShadowLayer(0, 0, 0, 0);
			} else {
				this.mOnText.setTextColor(Color.GRAY);
				this.mOffText.setTextColor(0xFFF8A71A);
				this.mOnText.setShadowLayer(0, 0, 0, 0);
				this.mOffText.setShadowLayer(8, 0, 0, this.getResources().getColor(R.color.switcher_outer_glow_color));
			}
		}
	}
	
	public void toggle() {
		this.toggle(true) ;
	}
	
	/**
	 * Pass false to update the view without notifying the listener.
	 */
	public void toggle(boolean isNeedCallListener) {
		this.mStatus = !this.mStatus;
		this.doSwitch(isNeedCallListener) ;
	}
	
	public void setSwitch(boolean on) {
		this.setSwitch(on, true);
	}
	
	/**
	 * The state is applied even when unchanged, so the listener is called again with the same
	 * status.
	 */
	public void setSwitch(boolean on, boolean isNeedCallListener) {
		this.mStatus = on ;
		this.doSwitch(isNeedCallListener) ;
	}
	
	private void doSwitch(boolean isNeedCallListener) {
		// Without a thumb view the status field still changes, but nothing is redrawn and the
		// listener is not called.
		if (this.mSwitch != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.mSwitch.getLayoutParams();
            lp.gravity = this.mStatus ? Gravity.LEFT : Gravity.RIGHT;
            this.mSwitch.setLayoutParams(lp);
			this.updateTextStyle();
			if (isNeedCallListener && this.mListener != null) {
				this.mListener.onSwitch(this.mStatus, this);
			}
		}
	}
	
	public void setSwitchText(int on, int off) {
		this.setOnText(on) ;
		this.setOffText(off) ;
	}
	
	/**
	 * These setters require the label views to exist in the layout; a missing view throws
	 * NullPointerException.
	 */
	public void setOnText(int on) {
	    this.mOnText.setText(on) ;
	}
	
	public void setOnText(String onText) {
	    this.mOnText.setText(onText);
	}
	
	public void setOffText(int off) {
	    this.mOffText.setText(off);
	}
	
	public void setOffText(String offText) {
	    this.mOffText.setText(offText);
	}
	
	public boolean getStatus() {
        return this.mStatus;
    }
	
	public void setOnSwitchListener(onSwitchListener l) {
		this.mListener = l;
	}
	
	public static interface onSwitchListener 
	{
	    // status : true-on, false-off
	    public void onSwitch(boolean status, View switcher);
	}
}
