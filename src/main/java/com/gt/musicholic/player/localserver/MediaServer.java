/*
 * Accepts connections on a fixed loopback port and gives each one its own DataService thread.
 * startup() runs the accept loop on one thread. shutdown() clears the flag and closes the server
 * socket, which makes a blocked accept() throw and ends run().
 */
package com.gt.musicholic.player.localserver;

import android.util.Log;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 媒体服务
 * 用来建立ServerSocket等待来自客户端的连接，并新建一个服务线程为其服务
 */
public class MediaServer implements Runnable{
	
	private static final String TAG = "MediaServer";
	private static final int port = 20226;
    private Thread thread;
	private volatile boolean isRunning = false;
	private volatile ServerSocket serverSocket = null;
    
	/**
	 * 启动线程
	 */
	public void startup(){
		// thread is never reset, so startup() works once per instance; later calls, even after
		// shutdown(), do nothing.
		if(thread==null){
			isRunning = true;
		    thread = new Thread(this);
		    thread.start();
		}
	}
	
	/**
	 * 结束线程
	 */
	public void shutdown(){
		Log.i(TAG, "shutdown>>>");
		isRunning = false;
		try{
			if (serverSocket != null) {
			    serverSocket.close();
			}
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, "shutdown>>>e="+e.toString());
		}
	}
	
	public static int getPort(){
		return port;
	}
	
	public void run() {
		try {
	        //只在本机回环地址上监听，供本机播放器连接
	        serverSocket = new ServerSocket(port, 50, InetAddress.getByName(null));
	        while (isRunning) {
			    Log.i(TAG, "run>>>to accept port="+port);
				Socket socket = serverSocket.accept();
				configureSocket(socket);
				Log.i(TAG, "run>>>to new DataService");
				DataService service = new DataService(socket);
				// go() can throw while opening the socket streams; the catch sits outside the
				// loop, so that ends accepting altogether.
				service.go();
			}
	        //shutdown在ServerSocket建立之前调用时，由这里关闭
	        serverSocket.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "run>>>e="+e.toString());
		}
	}
	
	private void configureSocket(Socket socket){
		if(socket==null){
			return;
		}
		try{
			socket.setKeepAlive(true);
		}catch(Exception e){
			Log.e(TAG, "configureSocket>>>setKeepAlive exception="+e.toString());
		}
		try{
			// A timeout of 0 lets reads block without limit; each option has its own try so one
			// refusal does not skip the rest.
			socket.setSoTimeout(0);
		}catch(Exception e){
			Log.e(TAG, "configureSocket>>>setSoTimeout exception="+e.toString());
		}
		try{
			socket.setSendBufferSize(500000);
		}catch(Exception e){
			Log.e(TAG, "configureSocket>>>setSendBufferSize exception="+e.toString());
		}
		try{
			socket.setReceiveBufferSize(500000);
		}catch(Exception e){
			Log.e(TAG, "configureSocket>>>setReceiveBufferSize exception="+e.toString());
		}
	}
}
