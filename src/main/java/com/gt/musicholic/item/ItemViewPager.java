/*
 * A ViewPager whose touch handling can be switched off, and which keeps its parents from
 * intercepting horizontal drags. While touch is enabled, onTouchEvent compares the movement from
 * the down point on each axis. Mostly horizontal moves block parent interception, and other moves
 * allow it. Helper methods swap ItemImageView children between their default drawables and their
 * files, and data-update and release calls are forwarded to a BannerPagerAdapter.
 */
package com.gt.musicholic.item;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.common.tools.log.Log;
import com.gt.musicholic.adapter.BannerPagerAdapter;

public class ItemViewPager extends ViewPager {
    private static final String TAG = "ItemViewPager";

    private boolean enableTouch = true;
    private int lastX;
    private int lastY;
    private int currentX;
    private int currentY;

    public ItemViewPager(Context context) {
        super(context);
    }

    public ItemViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.enableTouch) {
            // The superclass does the paging. Its result is ignored and true is returned, so the
            // pager keeps receiving the gesture.
            super.onTouchEvent(ev);
            int x = (int) ev.getX();
            int y = (int) ev.getY();

            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = x;
                this.lastY = y;
                // enableTouch is true in this branch, so parents are blocked from intercepting
                // from the start of the gesture.
                this.requestDisallowInterceptTouchEvent(this.enableTouch);
                break;
            case MotionEvent.ACTION_MOVE:
                this.currentX = x;
                this.currentY = y;
                int offx = Math.abs(this.lastX - this.currentX);
                int offy = Math.abs(this.lastY - this.currentY);

                // For example, a move 30 px across and 10 px down keeps parents out, while 10
                // across and 30 down lets a parent take over. Equal offsets also go to the parent.
                if (offx > offy) {
                    this.requestDisallowInterceptTouchEvent(this.enableTouch);
                } else {
                    this.requestDisallowInterceptTouchEvent(!this.enableTouch);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                this.requestDisallowInterceptTouchEvent(!this.enableTouch);
                break;
            }
            return true;
        } else {
            // When disabled, this and onInterceptTouchEvent both return false, so touches pass
            // through without paging.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return this.enableTouch ? super.onInterceptTouchEvent(ev) : false;
    }

    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }

    public void destoryBitmap() {
        Log.i(TAG, "destoryBitmap");
        // Only the views that are currently children are visited; pages not attached as children
        // are untouched.
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = this.getChildAt(i);
            if (view instanceof ItemImageView) {
                ItemImageView image = (ItemImageView) view;
                image.loadDefaultDrawable();
            }
        }
    }

    public void reloadBitmap() {
        Log.i(TAG, "reloadBitmap");
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = this.getChildAt(i);
            if (view instanceof ItemImageView) {
                ItemImageView image = (ItemImageView) view;
                image.loadImageFromFileName();
            }
        }
    }

    public void notifyDataUpdated() {
        if (this.getAdapter() != null && (this.getAdapter() instanceof BannerPagerAdapter)) {
            ((BannerPagerAdapter) this.getAdapter()).notifyDataUpdated();
        }
    }

    public void release() {
        // Images are reset to their default drawables before the adapter is released.
        this.destoryBitmap();
        if (this.getAdapter() != null && (this.getAdapter() instanceof BannerPagerAdapter)) {
            ((BannerPagerAdapter) this.getAdapter()).release();
        }
    }
}
