/*
 * Decrypts an input stream block by block on a background thread and queues the plaintext blocks
 * for one reader. go() starts run(), which fills the shared list up to cacheNumber blocks and
 * sleeps while it is full. getCacheBytes() polls the same list and removes blocks from its head.
 * isEnd is set once run() leaves its loop, and it is what tells a finished stream from a slow one,
 * so go() must be called before reading.
 */
package com.gt.musicholic.player.localserver;

import android.util.Log;

import com.gt.security.BlockDecrypter;

import java.io.InputStream;
import java.util.List;
import java.util.Vector;

/**
 * CacheDecrypter 解密缓存线程
 * 在后台线程中逐块解密输入流，并将解密结果放入缓存列表，供调用者依次取出。
 */
public class CacheDecrypter  implements Runnable {
	private static final String TAG = "CacheDecrypter";
    private  Thread thread = null;
    private  volatile boolean isRunning = false;
    private  long sleepTime = 10;
    private List<byte[]> vCache = new Vector<byte[]>();
	private InputStream inputStream;
	private BlockDecrypter decrypter;
	/**
	 * Limits read-ahead: with 10 blocks queued, the producer stops decrypting until the reader
	 * removes one.
	 */
	private int cacheNumber = 10;
	private volatile boolean isEnd = false;
	public CacheDecrypter(BlockDecrypter decrypter, InputStream inputStream){
		this.decrypter = decrypter;
	    this.inputStream = inputStream;
		
	}

	public void go(){
		isRunning = true;
		thread = new Thread(this);
	    thread.start();
	}
	/**
	 * Only clears the flag; a decryptOneFromStream call already in progress finishes first, then
	 * run() exits and sets isEnd.
	 */
	public void stopRunning(){
		isRunning = false;
	}
	@Override
    public void run() {
		Log.i(TAG, "CacheDecrypter-run>>>start!");
		int needSkipBytesNumber=0;
		while(isRunning){
			if(vCache.size()>=cacheNumber){
			    //缓存已满，等待调用者取出数据
				try{
					Thread.sleep(sleepTime);
				}catch(Exception e){
					e.printStackTrace();
				}
				continue;
			}
			try{				
				Log.e(TAG, "run to decryptOneFromStream");
				byte[] cacheBytes = decrypter.decryptOneFromStream(inputStream);
				if(cacheBytes!=null){
					if(needSkipBytesNumber>0){
						//跳过开头指定数量的字节
						Log.i(TAG, "run needSkipBytesNumber="+needSkipBytesNumber);
						if(cacheBytes.length>needSkipBytesNumber){
							byte[] addBytes = new byte[cacheBytes.length-needSkipBytesNumber];
							System.arraycopy(cacheBytes, needSkipBytesNumber, addBytes, 0, addBytes.length);
							vCache.add(addBytes);
						}else{
						    needSkipBytesNumber-=cacheBytes.length;
						}
					}else{
						Log.i(TAG, "run to addElement");
					    vCache.add(cacheBytes);
					}
				    Log.i(TAG, "run vCache size="+vCache.size());
				}else{
					// A null block means the stream is exhausted; an exception below ends the loop
					// the same way, so the reader gets null in both cases.
					break;
				}
			}catch(Exception e){
				Log.e(TAG, "run>>>exception="+e.toString());
				break;
			}
		}
		Log.e(TAG, "run end!");
		isEnd = true;
		Log.e(TAG, "CacheDecrypter-run>>>end!");
	}
	/**
	 * 取出一块已解密的数据，缓存为空且解密未结束时等待。
	 * 
	 * @return byte[]，当返回null，说明解密结束
	 */
	public byte[] getCacheBytes(){
		byte[] result = null;
		// Blocks still queued are returned even after isEnd is set; null comes back only once the
		// list is empty and decryption has ended.
		while(vCache.size()<=0 && !isEnd){
			try{
				Thread.sleep(sleepTime);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if(vCache.size()>0){
			result = vCache.remove(0);
		}
		return result;
	}
}
