/*
 * Animated loading indicator made of 14 bar columns and one word image, cycled through 25 frames.
 * showLoading sets isRunning and starts a thread that sends frame indices 0 to 24 every 200 ms
 * through myHandler, wrapping back to 0. handleMessage then calls loading(frame) on the handler's
 * thread. loading rebuilds every column from the loading table, where each value is a bar height
 * from 0 to 8, and shows the word image that the word table picks for that frame. hideLoading
 * clears isRunning, which ends the thread's loop and makes queued frames be ignored, then hides
 * the view.
 */
package com.gt.musicholic.item;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;

 public class ItemLoadingViewV2 extends LinearLayout 
 {
	 private static final String TAG = "ItemLoadingViewV2";
	 private Context mContext ;			//上下文
	 private LinearLayout imageLayer;	//图片布局
	 private View imageView ;
	 private View singleIamgeView ;
	 private View wordView ;	  
	 /**
	  * Volatile because it is written on the caller's thread and read by the frame thread and the
	  * handler.
	  */
	 private volatile boolean isRunning ;
     /**
      * Frame indices from the background thread arrive here as what 0 with the index in obj, so
      * the views are rebuilt on the thread that created the view. Frames still queued when
      * hideLoading runs are dropped.
      */
     private Handler myHandler = new Handler()  
     {  
         public void handleMessage(Message msg)
         {  
             Log.i(TAG,"handleMessage>>>>start");
             if (msg.what == 0 && isRunning){
            	 	Log.i(TAG,"handleMessage>>>>loading");
            	 	int frame = (Integer) msg.obj;
            	 	loading(frame);
             }
         }  
     };
     
     
    public ItemLoadingViewV2(Context ctx){
        super(ctx);
        this.mContext = ctx;
        init(ctx);
    }
    
    public ItemLoadingViewV2(Context ctx, AttributeSet attrs){
        super(ctx, attrs);
        this.mContext = ctx;
        init(ctx);
    }
	private LinearLayout singleImageLayer = null ;
	private RelativeLayout wordLayer = null ;
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
	}
	/**
	 * One row per frame, 25 rows of 14 column heights; filled once by init.
	 */
	private int loading[][] = null ;
	/**
	 * Word image offset from R.id.wordImage00 for each of the 25 frames, values 0 to 3.
	 */
	private int word[] = null ;
	
	/**
	 * i must be 0 to 24, the row count of both tables; getFrame never sends a higher index.
	 */
	public void loading(int i) 
	{
		Log.i(TAG,"loading>>>>start");
		
		// Drops the previous frame's columns before the new ones are added.
		imageLayer.removeAllViews();
		//预加载，设置所有的图片都不可见
		setImageInvisible();
		
		// 14 iterations, matching the length of each loading row.
		for(int j = 0 ; j < 14 ; j++){
			
			//初始化单个view并且初始化对应的布局view
		    singleIamgeView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		    		.inflate(R.layout.item_loading_single_view, null);
			singleImageLayer =  (LinearLayout) singleIamgeView.findViewById(R.id.root2);
			
			
		    wordView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		    		.inflate(R.layout.item_loading_word_view, null);		
		    wordLayer =  (RelativeLayout) wordView.findViewById(R.id.root3);
			
			// Number of bars lit in column j. For example, frame 0, column 0 gives 8, so ids
			// item_loading_single_view1 down to item_loading_single_view1-7 are shown; frame 6,
			// column 9 gives 0, so that column shows no bar.
			int level = loading[i][j];
			// The same value for every column in a frame; wordLayer is re-inflated each iteration,
			// and only the last one is added below.
			int wordValue = word[i];
			
		    //根据每帧的值，跟新图片
		    for(int lever_i = 0 ; lever_i < level ; lever_i++){			    	
		    	// Level views are looked up by counting down from R.id.item_loading_single_view1, so those ids must
		    	// be consecutive.
		    	singleImageLayer.findViewById(R.id.item_loading_single_view1-lever_i).setVisibility(View.VISIBLE);
		    }
		    
		    
	    	// Word images are looked up by counting up from R.id.wordImage00.
	    	wordLayer.findViewById(R.id.wordImage00+wordValue).setVisibility(View.VISIBLE);
	        
	    	// Detaches imageLayer and the last wordLayer from this view, so the addView calls
	    	// below do not fail because the child already has a parent.
	    	removeAllViews();
	    	Log.i(TAG,"添加single的数量"+j);
	    	
	    	imageLayer.addView(singleImageLayer , LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		
		Log.i(TAG,"帧的数量1>>>"+i);
		
    	//初始化LinearLayout 且垂直排布
    	setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    	// 40 px of bottom padding separates the bars from the word image beneath them.
    	imageLayer.setPadding(0, 0, 0, 40);

    	// imageLayer is the single layer created in init and reused every frame; wordLayer is the
    	// one inflated in the last loop iteration.
    	addView(imageLayer , LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(wordLayer , LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setVisibility(View.VISIBLE);   
	}
	
	
	/**
	 * Hides eight levels, item_loading_single_view1 down to item_loading_single_view1-7, the
	 * maximum height in the loading table.
	 */
	private void setImageInvisible() {
		singleIamgeView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.item_loading_single_view, null);
		singleImageLayer =  (LinearLayout) singleIamgeView.findViewById(R.id.root2);
		
		for(int i = 0 ; i < 8 ; i++){					
	    	singleImageLayer.findViewById(R.id.item_loading_single_view1-i).setVisibility(View.INVISIBLE);
	    }
		
	}

	/**
	 * Called on the frame thread; the index is boxed into msg.obj so that handleMessage can apply
	 * it on the handler's thread, and indices of 25 or more are dropped.
	 */
	private void getFrame(int i){
        Log.i(TAG,"getFrame>>>>>>start");
        if(i < 25){
            Message msg = new Message();
            msg.what = 0;
            msg.obj = i;
            myHandler.sendMessage(msg);  
        }
    }
    /**
     * Each call starts another frame thread; the view becomes visible once the first frame is
     * handled.
     */
    public void showLoading()
    {
    	isRunning = true;
    	Log.i(TAG,"startLoading>>>>start");
        new Thread(new Runnable(){
            @Override
            public void run() {
                if(isRunning){
                    for(int i = 0 ; isRunning; i++){
                    	// Resetting to -1 lets the loop's i++ restart at 0 with no sleep, so the
                    	// sequence runs 0 to 24 and repeats, a 5 s cycle at 200 ms per frame.
                    	if(i>=25){
                    		i = -1;
                    	}else{
	                        try
	                        {
	                            getFrame(i);
	                            Thread.sleep(200);
	                        } catch (InterruptedException e){
	                            e.printStackTrace();
	                        }
                    	}
                    }
                }
            }
        }).start();
    }
    public void hideLoading(){
    	// The thread exits after its current sleep; frames already queued are ignored by
    	// handleMessage's isRunning check.
    	isRunning = false ;
    	setVisibility(View.GONE); 
    }
    private void init(Context ctx)
	{
		// imageLayer is the root of item_loading_image_view, inflated once per view and refilled
		// by every loading call.
		imageView = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.item_loading_image_view, null);  
		imageLayer = (LinearLayout) imageView.findViewById(R.id.root);
		
		setVisibility(View.GONE);  
		
		loading = initLoading();   
		word = initWord();
	}
	
	private int[][] initLoading()
	{  
		int loading[][] = new int[25][] ;
		loading[0] = new int[]{8, 5, 7,6 , 2, 3, 5,8,7, 6, 3, 2, 6,8};
		loading[1] = new int[]{7, 6, 6,5 , 3, 4, 6,7,6, 5, 2, 3, 7,7};
		loading[2] = new int[]{6, 7, 5,4 , 4, 5, 7,6,5, 4, 1, 4, 6,8};
		loading[3] = new int[]{5, 8, 4,3 , 5, 6, 8,5,4, 3, 1, 5, 8,6};
		loading[4] = new int[]{4, 8, 3,2 , 6, 7, 8,4,3, 2, 2, 6, 7,7};
		loading[5] = new int[]{3, 8, 2,2 , 7, 7, 7,3,2, 1, 3, 7, 6,8};
		loading[6] = new int[]{2, 7, 2,3 , 8, 6, 6,2,2, 0, 4, 7, 5,8};
		loading[7] = new int[]{2, 6, 2,4 , 8, 5, 5,2,3, 0, 5, 6, 4,7};
		loading[8] = new int[]{3, 5, 2,5 , 7, 5, 4,3,4, 1, 6, 5, 4,6};
		loading[9] = new int[]{4, 4, 3,5 , 6, 6, 3,4,5, 2, 6, 4, 5,5};
		loading[10] = new int[]{4, 3, 4,4 , 5, 7, 2,4,6, 3, 5, 3, 6,4};
		loading[11] = new int[]{3, 2, 5,3 , 4, 7, 1,3,7, 4, 4, 2, 7,3};
		loading[12] = new int[]{2, 2, 5,2 , 4, 6, 1,2,7, 5, 3, 1, 7,3};
		loading[13] = new int[]{2, 2, 5,2 , 4, 6, 1,2,7, 5, 3, 1, 7,3};
		loading[14] = new int[]{1, 3, 5,2 , 5, 5, 2,1,6, 6, 3, 1, 6,4};
		loading[15] = new int[]{0, 4, 5,2 , 6, 4, 3,0,5, 7, 4, 2, 5,5};
		loading[16] = new int[]{0, 5, 6,2 , 7, 3, 4,0,4, 8, 5, 3, 4,6};
		loading[17] = new int[]{1, 6, 7,2 , 7, 3, 5,1,3, 8, 6, 4, 3,6};
		loading[18] = new int[]{2, 7, 8,1 , 6, 4, 6,2,3, 8, 7, 5, 2,5};
		loading[19] = new int[]{3, 8, 8,1 , 5, 5, 6,3,3, 8, 7, 6, 2,4};
		loading[20] = new int[]{4, 8, 8,2 , 4, 6, 5,4,4, 8, 6, 6, 3,3};
		loading[21] = new int[]{5, 7, 8,3 , 3, 6, 4,5,5, 8, 5, 5, 4,3};
		loading[22] = new int[]{7, 5, 6,5 , 2, 4, 5,7,7, 8, 3, 3, 6,5};
		loading[23] = new int[]{8, 5, 6,6 , 2, 3, 6,8,7, 7, 2, 2, 7,6};
		loading[24] = new int[]{8, 5, 6,6 , 2, 3, 6,8,7, 6, 2, 2, 7,7};
		
		return loading; 
	}
	
	private int[]  initWord() 
	{
		// Rises 0 to 3 and falls back in an eight-frame pattern (0,1,2,3,3,2,1,0); frame 24 is 0,
		// like frame 0 after the wrap.
		int word[] = new int[25];
		word[0] = 0;
		word[1] = 1;
		word[2] = 2;
		word[3] = 3;
		word[4] = 3;
		word[5] = 2;
		word[6] = 1;
		word[7] = 0;
		word[8] = 0;
		word[9] = 1;
		word[10] = 2;
		word[11] = 3;
		word[12] = 3;
		word[13] = 2;
		word[14] = 1;
		word[15] = 0;
		word[16] = 0;
		word[17] = 1;
		word[18] = 2;
		word[19] = 3;
		word[20] = 3;
		word[21] = 2;
		word[22] = 1;
		word[23] = 0;
		word[24] = 0;
		
		return word;
	}
}
