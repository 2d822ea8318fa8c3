/*
 * Serves one client connection of the local media server on its own thread. run() reads the
 * request text, answers HEAD with a fixed header, and parses a GET URL into a file path, a length
 * and, for encrypted files, four key parameters. handleGet() then checks the path, writes the
 * header and streams the file either as stored or decrypted through a CacheDecrypter. For
 * encrypted files, the key is the request's prefix joined with a suffix taken from the file's
 * leading garbage bytes, which also supply the Content-Length. The connection closes after one GET
 * or on failure, and kill() can end it from another thread.
 */
package com.gt.musicholic.player.localserver;

import android.util.Log;

import com.gt.musicholic.manager.FileStoreManager;
import com.gt.security.BlockCrypter;
import com.gt.security.BlockDecrypter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

/**
 * 数据服务类，供<MediaServer>使用。
 * 每接受一个客户端<Socket>，启动一个<DataService>线程给它服务。
 */
public class DataService implements Runnable {
	private static final String TAG = "DataService";
	public static final boolean isTestingHtcProblem = true;
	public static final boolean isFixingSamsungP7500 = false;
	
	/**
	 * 是否使用解密开关
	 * true：解密播放时用此模式
	 * false：非解密，正常播放时用此模式
	 */
	public boolean isUseCrypto = false;
	
	/**
	 * 为true时输出GET请求内容的日志
	 */
	public static boolean isLogGetRequest = false;
	
	private static final boolean isTest = false;
	
	/**
	 * 本地文件的请求URI的特征
	 */
	public static final String indicationUrlFile = "/getFile.do?";
	
	public static final String STR_and = "&";
    public static final String STR_colon = ":";
    public static final String STR_underline = "_";
    
    /**
     * Sent only in the HEAD response's Keep-Alive header.
     */
    public static final int KEEPALIVE_MAX = 1000000;
    public static final int KEEPALIVE_TIMEOUT = 300000;
    
	/**
	 * 客户端的Socket对象，close时关闭
	 */
	private Socket socket;
	/**
	 * 服务线程对象
	 */
	private Thread thread = null;
	/**
	 * Socket的输出流
	 */
	private OutputStream outputStream;
	/**
	 * Socket的输入流，用于读取http请求
	 */
	private InputStream inputStream;
	private boolean isRunning = false;
	/**
	 * 被kill()或setKilled()调用后为true，读写循环随之结束
	 */
	private boolean isKilled = false;
	private Object lock = new Object();
	
	/**
	 * Written as Content-Length by responseGetWithoutFlush; handleGet replaces it with the file
	 * length or the garbage-header value before that header is written.
	 */
	private int contentLength = 1515302;
	private boolean isPhoneModelChecked = false;
	private String deviceModel = null;
	
	public DataService(Socket socket){
		this.socket = socket;
		Log.e(TAG, "DataService>>>*****>>>");
	}
	
	/**
	 * 启动服务线程
	 * 该方法由MediaServer类调用
	 * @throws Exception
	 */
	public void go()throws Exception{
		outputStream = socket.getOutputStream();
		inputStream = socket.getInputStream();
		Log.i(TAG, "go>>>to start thread" + ",outputStream is "+(outputStream==null?"fail":"success")
				+",inputStream is "+(inputStream==null?"fail":"success"));
		thread = new Thread(this);
	    thread.start();
	}
	
	/**
	 * 内部线程方法
	 */
	public void  run(){
		isRunning = true;
		Log.i(TAG, "run>>>start!");
		try{
			//通过输入流读取http请求数据
			byte[] buffer = new byte[bufferSize];
			// Holds everything read so far, so a request split across reads is parsed again as a
			// whole each time; text that is neither HEAD nor GET waits for more input.
			StringBuffer sb = new StringBuffer();
			int readLength;
			// read blocks until data arrives, so isKilled is checked only after it returns; kill()
			// closing the socket makes a blocked read throw, which the outer catch handles.
			while ((readLength = inputStream.read(buffer))!=-1 && !isKilled()) {
				sb.append(new String(buffer, 0, readLength));
				String s=sb.toString();
				boolean isReturnHead = false;
				boolean isReturnGet = false;
				if(s.startsWith("HEAD")){
					isReturnHead = true;
				}else if(s.startsWith("GET")){
					isReturnGet = true;
				}
				if(s.contains("Sony")){
					//请求中含有"Sony"时一律按GET处理
					isReturnHead=false;
					isReturnGet=true;
				}
			    if(isReturnHead){
					Log.e(TAG, "run to response HEAD");
			    	try{
						responseHead(outputStream);
					}catch(Exception e){
						Log.e(TAG, "DataService run>>>HEAD e=" + e.toString());
					}
					//已应答的HEAD请求不再留在累积的文本中，同一连接上的下一个请求从头读起
					sb.setLength(0);
			    }else
			    if(isReturnGet){
					Log.e(TAG, "run to response GET");
					if(isLogGetRequest){Log.i(TAG, "startWith get: "+s);}
					//取出请求URL中的参数：路径&长度[&密钥前缀&garbage长度&密钥偏移&密钥长度]
					try{
				        // Example: GET /a_b&500 HTTP/1.1 gives requestParams a_b&500, params [a_b,
				        // 500], no crypto, and path a:b after the underscore replacement.
				        int firstSlash = s.indexOf('/');
				        String param=s.substring(firstSlash+1);
						int spaceIndex=param.indexOf(' ');
						String requestParams = param.substring(0,spaceIndex);
						param = null;
						String[] params = split(requestParams,STR_and,-1);
						String key_prefix_hex_str=null;
						int garbage_length=0;
						int key_offset=0;
						int key_len=0;
						
						// A third parameter switches to crypto mode, which then needs all six;
						// with fewer, the index error is handled like any other parse error below.
						if(params.length>2){							
							//使用了解密模式
							isUseCrypto = true;
							key_prefix_hex_str=params[2];
							garbage_length=Integer.parseInt(params[3].trim());
							key_offset=Integer.parseInt(params[4].trim());
							key_len=Integer.parseInt(params[5].trim());
						}else{
							isUseCrypto = false;
						}
						String path = params[0];
						try{
					        contentLength=Integer.parseInt(params[1]);
						}catch(Exception e){
							e.printStackTrace();
						}
                        requestParams = null;
					
						path = path.replace(STR_underline, STR_colon);
						//construct response for GET audio file
						Log.i(TAG, "run>>>to handleGet");
						handleGet(path, outputStream,key_prefix_hex_str,garbage_length,key_offset,key_len);
						Log.i(TAG, "run>>>handleGet ok!");
						// Only one GET is served per connection: after the body is sent, the loop
						// ends and finally closes everything.
						break;
					}catch(Exception e1){
						Log.e(TAG, "run>>>GET exception="+e1.toString());
						//请求已读完仍出错（文件不存在、参数有误）时结束连接，未读完时继续读
						if(s.contains(endStr+endStr)){
							break;
						}
						continue;
					}
			    }
			}
		}catch(Exception e1){
			Log.e(TAG, "run>>>exception="+e1.toString());
			Log.e(TAG,e1.toString());
		}finally{
			close();
		}
		Log.e(TAG, "run>>>end!");
	}
	
	/**
	 * 被内部的run方法调用
	 * @throws Exception
	 */
	private void handleGet(String path, OutputStream os,String key_prefix_hex_str,int garbage_length,int key_offset,int key_len) throws Exception{
		// A null path is only logged here; new File(null) then throws and the exception reaches
		// run().
		if(path==null){
			Log.e(TAG, "handleGet path is null");
		}
	    Log.i(TAG, "handleGet>>>path="+path);
		InputStream fileStream = null;
		try{
			Log.e(TAG, "DataService run to write content");
		    File file = new File(path);
		    //只服务下载歌曲目录中的文件，播放器的URL都指向该目录
		    if(!file.getCanonicalPath().startsWith(new File(FileStoreManager.getSongDataDir()).getCanonicalPath()+File.separator)){
			    throw new Exception("File is not in songData:"+path);
		    }
		    if(!file.exists()){
			    throw new Exception("File is not exist:"+path);
		    }
		    fileStream = new FileInputStream(file);

		    if(fileStream!=null){
		    	if ( isUseCrypto) {
			    	Log.e(TAG, "DataService handleGet>>>decryptReadWrite");
			    	//密钥 = 请求中的前缀 + 文件头garbage中的后缀
		    		String key_suffix_hex_str = DataService.getKeyHexInGarbage(fileStream,garbage_length,key_offset,key_len,this);
		    		String key=key_prefix_hex_str+key_suffix_hex_str;
		    		responseGetWithoutFlush(outputStream);
		    		decryptReadWriteWithCache(fileStream, os, key);
			    	Log.i(TAG, "DataService handleGet>>>decryptReadWriteWithCache ok.");
		    	} else { //非加密文件，直接输出
		    		Log.e(TAG, "DataService handleGet>>>normalReadWrite");
		    		contentLength = (int)file.length();
		    		responseGetWithoutFlush(outputStream);
			    	normalReadWrite(fileStream, os);
		    	}
                
		    	Log.i(TAG, "DataService handleGet>>>outputStream.flush()");
		    	os.flush();	
				Log.i(TAG, "DataService handleGet>>>to is.close()");
				fileStream.close();
				fileStream = null;
			    Log.i(TAG, "DataService handleGet>>>is.close() OK!");
		    }
		}catch(Exception e){
			Log.e(TAG, "DataService handleGet>>>exception="+e.toString());
			e.printStackTrace();
			// Rethrown so that run() can decide whether to keep reading the request or close the
			// connection.
			throw e;
		}finally{
			// Non-null here only when an exception skipped the close above.
			if(fileStream!=null){
				try{
				    fileStream.close();
				}catch(Exception e){
					e.printStackTrace();
				}
				fileStream = null;
			}
		}
	}
	
    /**
     * 应答HEAD请求
     * @param os
     * @throws Exception 
     */
    private void responseHead(OutputStream os) throws Exception{
		// There is no Content-Length and no body, so the header is flushed at once; run() then
		// clears its text and waits for the next request.
		String responseHead = 
		"HTTP/1.0 200 OK\r\n" +
		"Date: Sun, 09 Aug 2009 07:24:16 GMT\r\n" +
		"Server: Apache/2.2.8 (Unix) PHP/5.2.6\r\n" +
		"Last-Modified: Sun, 09 Aug 2009 07:14:38 GMT\r\n" +
		"ETag: \"dc063c-2b-470b038e61380\"\r\n" +
		"Keep-Alive: timeout="+KEEPALIVE_TIMEOUT+", max="+KEEPALIVE_MAX+"\r\n"+
		"Connection: Keep-Alive\r\n" +
		"Content-Type: audio/x-aac\r\n"+
		"\r\n";
		Log.i(TAG, "DataService responseHead>>>start->write data to socket.");
        os.write(responseHead.getBytes());
    	os.flush();
	    Log.i(TAG, "DataService responseHead>>>end->write data to socket.");
	}

    private void responseGetWithoutFlush(OutputStream os) throws Exception{
    	String responseHead = 
		"HTTP/1.0 200 OK\r\n"+
		"Date: Thu, 21 Apr 2011 03:28:20 GMT\r\n"+
		"Server: Apache/2.2.11 (Unix) DAV/2 PHP/5.3.3\r\n"+
		"Last-Modified: Mon, 18 Apr 2011 03:42:03 GMT\r\n"+
		"ETag: \"4a5806a-66e000-4a1292cba98c0\"\r\n"+
		"Content-Length: "+contentLength+"\r\n"+
		"Connection: Keep-Alive\r\n"+
		"Content-Type: audio/x-aac\r\n"+
		"\r\n";
		Log.i(TAG, "DataService responseGetWithoutFlush>>>start->write data to socket.");
        os.write(responseHead.getBytes());
	    Log.i(TAG, "DataService responseGetWithoutFlush>>>end->write data to socket.");
	}    
    
	private void normalReadWrite(InputStream is,OutputStream os){
		try{
			// Copies the file in 10240-byte chunks until end of file; a read or write exception is
			// only printed, so handleGet still goes on to flush.
			byte[] buffer = new byte[10240];
			int i = 0;
			long writtenLength = 0;
		    Log.i(TAG, "DataService normalReadWrite>>>start->write data to socket.");
			while ((i = is.read(buffer) )!= -1) {
				os.write(buffer, 0, i);
				writtenLength += i; 
			}
			Log.e(TAG, "normalReadWrite writtenLength="+writtenLength);
			os.flush();
		    Log.i(TAG, "DataService normalReadWrite>>>end->write data to socket.");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void decryptReadWrite(InputStream is,OutputStream os){
		try{
			String key = "0123456789abcdef0123456789abcdef";
			BlockDecrypter decrypter = new BlockDecrypter(BlockCrypter.ENGINE_BLOWFISH,key);
			Log.e(TAG, "decryptReadWrite to decrypt");
			decrypter.decrypt(is, os);
			Log.e(TAG, "decryptReadWrite writtenLength="+decrypter.getWroteSize());
			os.flush();
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * Writes and flushes each block as the CacheDecrypter thread produces it. The loop ends on
	 * null, which means decryption finished or failed, or when this service is killed. finally
	 * stops the decrypter in every case so its loop ends, and exceptions are logged here instead
	 * of reaching handleGet.
	 */
	private void decryptReadWriteWithCache(InputStream is,OutputStream os,String key){
		CacheDecrypter cacheDecrypter = null;
		try{
			BlockDecrypter decrypter = new BlockDecrypter(BlockCrypter.ENGINE_BLOWFISH,key);
			Log.i(TAG, "DataService decryptReadWriteWithCache>>>to decrypt");
			cacheDecrypter = new CacheDecrypter(decrypter,is);
			cacheDecrypter.go();
		    byte[] data = cacheDecrypter.getCacheBytes();
		    Log.i(TAG, "DataService decryptReadWriteWithCache>>>start->write data to socket.");
			while(data!=null){
			    if(isKilled()){
				    Log.e(TAG, "DataService decryptReadWriteWithCache>>>isKilled is true, to break.");
				    break;
			    }
			    os.write(data);
			    os.flush();
			    data = cacheDecrypter.getCacheBytes();
			}
			Log.i(TAG, "DataService decryptReadWriteWithCache>>>end->write data to socket.");
		}catch(Exception e){
			Log.e(TAG, "decryptReadWriteWithCache>>> e="+e.toString());
			e.printStackTrace();
		}finally{
			if(cacheDecrypter!=null){
				cacheDecrypter.stopRunning();					
			}
		}
	}
	
	private void decryptReadWriteWithCache_del(InputStream is,OutputStream os){
		try{
			String key = "0123456789abcdef0123456789abcdef";
			BlockDecrypter decrypter = new BlockDecrypter(BlockCrypter.ENGINE_BLOWFISH,key);
			Log.e(TAG, "decryptReadWriteWithCache to decrypt");
			CacheDecrypter cacheDecrypter = new CacheDecrypter(decrypter,is);
			cacheDecrypter.go();
			byte[] data = cacheDecrypter.getCacheBytes();
			while(data!=null){
				Log.e(TAG, "decryptReadWriteWithCache to write");
				os.write(data);
				os.flush();
				data = cacheDecrypter.getCacheBytes();
			}
		}catch(Exception e){
			Log.e(TAG, "decryptReadWriteWithCache>>> e="+e.toString());
		}
	}

	/**
	 * 以下三个方法为供外部调用的公共方法
	 */
	/**
	 * @return True：本线程销毁
	 */
	public boolean isKilled() {
		return isKilled;
	}

	/**
	 * 设置本线程销毁状态
	 */
	public void setKilled() {
		// Unlike kill(), this leaves the socket open, so the loops stop only at their next
		// isKilled() check.
		this.isKilled = true;
	}
	
	/**
	 * 设置销毁状态并关闭资源
	 */
	public void kill() {
		// Setting the flag first means the loops, once the closed socket makes their blocked calls
		// throw or return, see that they must stop.
		this.isKilled = true;
		close();
	}
	
	/**
	 * 关闭并销毁资源
	 */
	private void close() {
		// Each close has its own try, so one failure does not stop the others; it may run twice,
		// from kill() and from run()'s finally.
		Log.e(TAG, "DataService close>>>start!");
		if(outputStream!=null){
			try{
			    outputStream.close();
			}catch(Exception e1){
				e1.printStackTrace();
			}
		}
		if(inputStream!=null){
			try{
			    inputStream.close();
			}catch(Exception e1){
				e1.printStackTrace();
			}
		}
		if(socket!=null){
			try{
			    socket.close();
			}catch(Exception e1){
				e1.printStackTrace();
			}
		}
		Log.e(TAG, "DataService close>>>end!");
	}

	private static final int bufferSize=1024;
	/**
	 * Two of these in a row end the HTTP headers; run() uses that to decide whether a failed GET
	 * parse is final.
	 */
	private static final String endStr = "\r\n";
	
	private void setContentLength(int contentLength){
		 this.contentLength = contentLength;
	}
    
    /**
     * 解密时在音频文件的头garbage_length一段byte的指定位置中获得密钥，
     * 并从该段的第90至93字节中读出内容长度设置给dataService
     * @param is
     * @param garbage_length_in_bytes
     * @param key_offset_length_in_bytes
     * @param key_suffix_length_in_bytes
     * @param dataService 
     * @return 密钥后缀的16进制表达
     * @throws IOException
     */
    public static String getKeyHexInGarbage(InputStream is,int garbage_length_in_bytes, int key_offset_length_in_bytes, int key_suffix_length_in_bytes, DataService dataService) throws IOException{
    	// garbage must be at least 94 bytes, since 4 bytes are read at offset 90, and it must
    	// cover key_offset plus key_len; otherwise an index exception propagates up to run().
    	byte[] garbage = new byte[garbage_length_in_bytes];
    	int offset = 0;
    	// read may return fewer bytes than asked, so it repeats until the buffer is full; an early
    	// end of stream throws with the count received so far.
    	do{
    		int length=is.read(garbage, offset, garbage_length_in_bytes-offset);
    		if(length<0){
    			throw new IOException("not enough garbage "+offset);
    		}
    		offset+=length;
    	}while(offset!=garbage.length);
    	
		String key_suffix_from_garbage = EncryptUtils.convertByteToStringAsHex(garbage,key_offset_length_in_bytes,key_suffix_length_in_bytes);
		int contentLength = convertByteToInt(garbage, 90, 4);
		dataService.setContentLength(contentLength);
		return key_suffix_from_garbage;
    }
    
    /**
     * 将len个字节按大端序转换为int
     */
    public static int convertByteToInt(byte[] bufferArr, int offset, int len)
	{
		// Each byte is weighted by 256 to the power of its distance from the last byte. Example:
		// bytes 00 01 02 FF give 65536 + 512 + 255 = 66303; FF is -1 as a Java byte, so 256 is
		// added to make it 255.
		int value=0;
		int count=0;
		int i=offset;
		while(count<len){
			int byteValue = bufferArr[i];
			if(byteValue<0){
				byteValue+=128*2;
			}
			value+=(1<<((len-(count+1))*8))*byteValue;
			count++;
		i++;
		}
		return value;
	}
    
	/**
	 * Splits at every separator when number <= 0, otherwise at most number times, keeping the rest
	 * as the last element. Example: a&b&c&d with limit 2 gives [a, b, c&d], and with -1 gives [a,
	 * b, c, d]. Empty pieces are kept, and text without a separator comes back as one element.
	 */
	public static String[] split(String original,String separator,int number) {
		Vector<String> nodes=new Vector<String>();
		int index=0;
		int numberCount=0;
		
		for(;;){
		    index = original.indexOf(separator);
			if(index<0){
				break;
			}
		    nodes.addElement( original.substring(0,  index) );
			original = original.substring(index+separator.length(), original.length());
			if( number <= 0 || ++numberCount < number ){
			    continue;
			}else{
			    break;
			}
		}
		nodes.addElement( original );
		// Convert the vector into an array
		String[] result = new String[ nodes.size() ];
		nodes.copyInto(result);
		return result;
		}
}
