/*
 * Draws a CD player: a background image, a disc image with a disc overlay on top, and while
 * switching a second disc sliding in from the right. A worker thread, started by the first
 * switchDiscWithAnimation or setupDiscImage call, ticks every 25 ms. Each tick advances the angle
 * by 40 degrees and, while switching, moves both discs left, then calls postInvalidate so onDraw
 * renders the new state. The worker and onDraw share plain fields. startRotate alone starts no
 * worker, and destory ends the loop.
 */
package com.gt.musicholic.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dortafen.musicholic.R;
import com.gt.musicholic.util.CommonUtil;

public class CDRotateAnimationImageView extends ImageView{
    private final int ANIMATION_STATUS_NORMAL = 1;
    private final int ANIMATION_STATUS_SWITCHING_DISC = 2;
    /**
     * Loop condition of the worker; only destory clears it.
     */
    private volatile boolean mRun = false;
    /**
     * Advanced by 40 per tick and reset to 0 on reaching 360, so it takes the nine values 0, 40 up
     * to 320.
     */
    private int rotationAngle = 0;
    private final int rotationAngleInterval = 40;
    private final int maxRotation = 360;

    private Bitmap cdBitmapOne;
    private Bitmap cdBitmapTwo;
    private Bitmap cdFilterBitmap;
    private Bitmap backgroundBitmap;

    private Matrix cdOneMatrix;
    private Matrix cdTwoMatrix;
    private Matrix cdFilterOneImageMatrix;
    private Matrix cdFilterTwoImageMatrix;
    private Matrix backgroundImageMatrix;

    /**
     * Values of -1 mean not yet computed; onDraw fills them lazily under the matching *ValueCalc
     * flags.
     */
    private float cdImageScale = -1;
    private float cdBackgroundImageScale = -1;
    private float cdOneTranslatePositionY = -1;
    private float cdTwoTranslatePositionX = -1;
    private float cdTwoTranslatePositionY = -1;
    private float cdFilterImageScale = -1;
    private float canvasRotateX = 0;
    private float canvasRotateY = 0;

    /**
     * Set by startRotate and switchDiscWithAnimation and never cleared in this class, so once set
     * the worker advances the angle every tick. Whether the disc visibly turns is decided in
     * onDraw by isCDRotate.
     */
    private boolean updateOnDraw = false;
    /**
     * Marks that the angle has moved, so the idle branch resets it to 0 and redraws only once.
     */
    private boolean restoreAngleToZero = false;
    private boolean isCDRotate = false;

    /**
     * Slide offset added to both discs; it runs from 0 downward during a switch. The second disc
     * starts 1.3 view widths to the right.
     */
    private float tranlatePositionInterval = 0;
    private float tranlatePosition = 0;
    private float discSpacingOfWidth = 1.3f;
    /**
     * Copied from isCDRotate when a switch starts, so a disc that was still stays still while
     * sliding. The worker sets it back to true in normal status.
     */
    private boolean switchingCDRotate = false;

    /**
     * Each flag guards one cached matrix. switchDiscWithAnimation clears them all so the next draw
     * recomputes for the new bitmaps.
     */
    private boolean backgroundImageValueCalc = false;
    private boolean filterOneImageValueCalc = false;
    private boolean filterTwoImageValueCalc = false;
    private boolean normalValueCalc = false;
    private boolean switchingValueCalc = false;

    private int currentAnimationStatus = ANIMATION_STATUS_NORMAL;

    private Bitmap maskBitmap = null;

    /**
     * Non-null once started, so only one worker is created. destory leaves it set, so later
     * switches start no new worker.
     */
    private Thread thread;

    public CDRotateAnimationImageView(Context context) {
        super(context);
        init(context);
    }

    public CDRotateAnimationImageView(Context context, AttributeSet attrset) {
        super(context, attrset);
        init(context);
    }

    public CDRotateAnimationImageView(Context context, AttributeSet attrset, int defstyle) {
        super(context, attrset, defstyle);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);    //This enables onDraw method even the view does not require updating/refreshing
        setScaleType(ScaleType.FIT_XY);
        // The background and overlay are decoded once here; onDraw assumes both are non-null.
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bkg_layer2_cd_bkg);
        cdFilterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.disc);
        tranlatePositionInterval = CommonUtil.dip2px(context, 10);
    }

    /**
     * Neither the cached disc-one matrix nor a redraw is requested here, so the new image is drawn
     * with the old scale on the next draw.
     */
    public void setDiscWithoutAnimation(Bitmap discImage) {
        cdBitmapOne = discImage;
    }

    /**
     * With a null image no switch happens, but the worker is still started if none runs yet.
     */
    public void switchDiscWithAnimation(Bitmap newDiscImage) {
        if(newDiscImage != null) {
            cdBitmapTwo = newDiscImage;
            currentAnimationStatus = ANIMATION_STATUS_SWITCHING_DISC;
            updateOnDraw = true;
            switchingCDRotate = isCDRotate ;
            backgroundImageValueCalc = false;
            filterOneImageValueCalc = false;
            filterTwoImageValueCalc = false;
            normalValueCalc = false;
            switchingValueCalc = false;
        }
        if(thread == null) {
            createThreading();
        }
    }

    /**
     * makeMaskedDisc returns null for a null image, which then only ensures the worker runs.
     */
    public void setupDiscImage(Bitmap discImage) {
        switchDiscWithAnimation(makeMaskedDisc(discImage));
    }


    public void startRotate() {
        isCDRotate = true;
        updateOnDraw = true;
    }

    public void stopRotate() {
        isCDRotate = false;
    }

    private void createThreading() {
        mRun = true;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                while(mRun) {
                    if(updateOnDraw) {
                        restoreAngleToZero = true;
                        rotationAngle = rotationAngle + rotationAngleInterval;
                        // E.g. 320 plus 40 gives 360, which wraps to 0.
                        if(rotationAngle >= maxRotation) {
                            rotationAngle = 0;
                        }
                        if(currentAnimationStatus == ANIMATION_STATUS_SWITCHING_DISC) {
                            // E.g. on a 300 px wide view the slide ends once the offset reaches
                            // -390. With a 20 px step that is tick 20, at -400. Disc two then
                            // becomes disc one and the offset jumps back to 0.
                            tranlatePosition = tranlatePosition - tranlatePositionInterval;
                            if(tranlatePosition <= getWidth() * discSpacingOfWidth * -1) {
                                tranlatePosition = 0;
                                cdBitmapOne = cdBitmapTwo;
                                cdBitmapTwo = null;
                                currentAnimationStatus = ANIMATION_STATUS_NORMAL;
                            }
                        } else {
                            switchingCDRotate = true ;
                        }
                        // The worker cannot draw on the UI thread directly, so it only schedules a
                        // redraw.
                        postInvalidate();
                    } else {
                        if(restoreAngleToZero){
                            restoreAngleToZero = false;
                            rotationAngle = 0;
                            postInvalidate();
                        }
                    }

                    try{
                        Thread.sleep(25);
                    }catch(InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread = new Thread(runnable);
        thread.start();
    }

    /**
     * The loop stops after its current sleep. The bitmaps are only dropped here, not recycled.
     */
    public void destory() {
        mRun = false;
        backgroundBitmap = null;
        cdFilterBitmap = null;
        cdBitmapOne = null;
        cdBitmapTwo = null;
    }

    /**
     * Draws in order: background, disc one and its overlay, then disc two and its overlay. Each
     * disc uses its own save and restore, so its translation and rotation do not leak to later
     * layers.
     */
    protected void onDraw(Canvas canvas) {
        if(!backgroundImageValueCalc) {
            backgroundImageValueCalc = true;
            backgroundImageMatrix = new Matrix();
            // A single uniform scale fits the width and keeps the aspect ratio, e.g. a 600 px
            // image in a 300 px view gives 0.5.
            cdBackgroundImageScale = (float)getWidth()/backgroundBitmap.getWidth();
            backgroundImageMatrix.preScale(cdBackgroundImageScale, cdBackgroundImageScale);
        }

        canvas.drawBitmap(backgroundBitmap, backgroundImageMatrix, null);


        if(cdBitmapOne != null) {
            if(!normalValueCalc) {
                normalValueCalc = true;
                cdOneMatrix = new Matrix();
                cdImageScale = (float)getWidth()/cdBitmapOne.getWidth();
                cdOneMatrix.preScale(cdImageScale, cdImageScale);

                //Disc Bitmap is located at center of backgroundBitmap
                cdOneTranslatePositionY = ((backgroundBitmap.getHeight()*cdBackgroundImageScale)-
                    (cdBitmapOne.getHeight()*cdImageScale))/2;

                // The pivot is in the translated coordinates, so it is the disc's own centre. E.g.
                // with a background 400 px high and a disc 300 px high, the offset is 50 and the
                // pivot y is 150.
                canvasRotateX = getWidth()/2;
                canvasRotateY = (backgroundBitmap.getHeight()*cdBackgroundImageScale)/2- cdOneTranslatePositionY;

            }
            canvas.save();
            canvas.translate(tranlatePosition, cdOneTranslatePositionY);
            // Only disc one ever rotates; disc two slides in unrotated.
            if(isCDRotate && switchingCDRotate) {
                canvas.rotate(rotationAngle, canvasRotateX, canvasRotateY);
            }
            canvas.drawBitmap(cdBitmapOne, cdOneMatrix, null);

            if(!filterOneImageValueCalc) {
                filterOneImageValueCalc = true;
                cdFilterOneImageMatrix = new Matrix();
                // The overlay is sized to 98% of the disc's drawn width. Because preTranslate is
                // applied before the scale, its centring offset is itself multiplied by
                // cdFilterImageScale.
                cdFilterImageScale = ((cdBitmapOne.getWidth()*cdImageScale)/cdFilterBitmap.getWidth())*0.98f;
                cdFilterOneImageMatrix.preScale(cdFilterImageScale, cdFilterImageScale);
                //*0.6f is used for changing the reflection space of left and right side
                cdFilterOneImageMatrix.preTranslate((((cdBitmapOne.getWidth()*cdImageScale)-
                        (cdFilterBitmap.getWidth()*cdFilterImageScale))/2)*0.6f
                        ,(((cdBitmapOne.getHeight()*cdImageScale)-
                        (cdFilterBitmap.getHeight()*cdFilterImageScale))/2)*0.6f);
            }
            canvas.drawBitmap(cdFilterBitmap, cdFilterOneImageMatrix, null);

            canvas.restore();
        }

        // The worker clears cdBitmapTwo when a slide ends, so this draw keeps the one it read.
        Bitmap cdBitmapTwo = this.cdBitmapTwo;
        if(cdBitmapTwo != null) {

            if(!switchingValueCalc) {
                switchingValueCalc = true;

                cdTwoMatrix = new Matrix();
                // The shared cdImageScale is overwritten with disc two's scale. Disc one keeps the
                // scale already baked into cdOneMatrix.
                cdImageScale = (float)getWidth()/cdBitmapTwo.getWidth();
                cdTwoMatrix.preScale(cdImageScale, cdImageScale);

                cdTwoTranslatePositionX = getWidth() * discSpacingOfWidth;
                cdTwoTranslatePositionY = ((backgroundBitmap.getHeight()*cdBackgroundImageScale)-
                        (cdBitmapTwo.getHeight()*cdImageScale))/2;

            }
            canvas.save();
            // Disc two sits 1.3 widths to the right and moves with the same offset, so both discs
            // slide together.
            canvas.translate(cdTwoTranslatePositionX + tranlatePosition, cdTwoTranslatePositionY);
            canvas.drawBitmap(cdBitmapTwo, cdTwoMatrix, null);

            if(!filterTwoImageValueCalc) {
                filterTwoImageValueCalc = true;
                cdFilterTwoImageMatrix = new Matrix();
                cdFilterImageScale = ((cdBitmapTwo.getWidth()*cdImageScale)/cdFilterBitmap.getWidth())*0.98f;
                cdFilterTwoImageMatrix.preScale(cdFilterImageScale, cdFilterImageScale);
                //*0.6f is used for changing the reflection space of left and right side
                cdFilterTwoImageMatrix.preTranslate((((cdBitmapTwo.getWidth()*cdImageScale)-
                        (cdFilterBitmap.getWidth()*cdFilterImageScale))/2)*0.6f
                        ,(((cdBitmapTwo.getHeight()*cdImageScale)-
                        (cdFilterBitmap.getHeight()*cdFilterImageScale))/2)*0.6f);
            }
            canvas.drawBitmap(cdFilterBitmap, cdFilterTwoImageMatrix, null);

            canvas.restore();
        }

    }

    /**
     * Returns a new ARGB_8888 bitmap the size of the mask. It keeps only the pixels where the mask
     * is exactly opaque black and makes every other pixel transparent. The mask is decoded once
     * and reused.
     */
    private Bitmap makeMaskedDisc(Bitmap originalBitmap) {
        Bitmap resultBitmap = null;
        if(originalBitmap != null) {
            if(maskBitmap == null) {
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.testing_disc_mask);
            }

            if(originalBitmap.getWidth() != maskBitmap.getWidth() ||
                    originalBitmap.getHeight() != maskBitmap.getHeight()) {
                Bitmap tempBitmap = zoomBitmap(originalBitmap, maskBitmap.getWidth(), maskBitmap.getHeight());
                // The caller's bitmap is recycled when it had to be resized, so the caller must
                // not use it afterwards. A bitmap that already matches the mask size is left
                // alone.
                originalBitmap.recycle();
                originalBitmap = tempBitmap;
            }

            int arraySize = originalBitmap.getWidth() * originalBitmap.getHeight();
            int[] originalBitmapPixels = new int[arraySize];
            int[] maskBitmapPixels = new int[arraySize];
            originalBitmap.getPixels(originalBitmapPixels, 0, originalBitmap.getWidth(), 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
            maskBitmap.getPixels(maskBitmapPixels, 0, maskBitmap.getWidth(), 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
            // Both arrays are in row-major order with the same width, so index i is the same pixel
            // in both images.
            for(int i=0; i<arraySize; i++) {
                if(maskBitmapPixels[i] != Color.BLACK) {
                    originalBitmapPixels[i] = Color.TRANSPARENT;
                }
            }

            resultBitmap = Bitmap.createBitmap(originalBitmapPixels, originalBitmap.getWidth(), originalBitmap.getHeight(), Config.ARGB_8888);
        }
        return resultBitmap;
    }

    /**
     * Scales x and y independently to exactly w by h with filtering, e.g. 200x100 to 400x400 uses
     * factors 2 and 4.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newbmp;
       }

}
