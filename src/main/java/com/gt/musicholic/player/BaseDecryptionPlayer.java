/*
 * Plays songs through Android's MediaPlayer by pointing it at a URL on a local media server, which
 * is started when the player is built; files flagged as encrypted get key parameters appended to
 * that URL. Each control call records a status code through setStatus, which calls a protected
 * hook that the subclass overrides to reach the listener through the fire methods. MediaPlayer
 * callbacks come back to this same object: buffering updates gate seeking and report when
 * buffering crosses the 99 percent mark, seek completion clears the pending-seek flag, and
 * completion sets the finished status. shutdown releases the player first and then the server.
 */
package com.gt.musicholic.player;

import android.media.MediaPlayer;

import com.common.tools.log.Log;
import com.gt.musicholic.player.localserver.MediaServer;
import com.gt.musicholic.pojo.api.common.Song;

public class BaseDecryptionPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, Runnable
{
	private static final String TAG=BaseDecryptionPlayer.class.getSimpleName();

	/*
	 * 播放器状态：未初始化
	 */
	public static final int STATUS_NORMAL = 0;
	/*
	 * 播放器状态：准备中
	 */
	public static final int STATUS_PREPARING = 100;
	/*
	 * 播放器状态：正在播放
	 */
	public static final int STATUS_PLAYING = 200;
	/*
	 * 播放器状态：暂停
	 */
	public static final int STATUS_PAUSED = 300;
	/*
	 * 播放器状态：停止播放
	 */
	public static final int STATUS_STOPPED = 400;
	/*
	 * 播放器状态：播放完毕
	 */
	public static final int STATUS_PLAY_COMPLETE = 500;
	/*
	 * 播放器状态：关闭
	 */
	public static final int STATUS_CLOSED = 600;

	/**
	 * A single listener; every fire method does nothing while it is null.
	 */
	private DecryptionPlayerListener listener;

	/**
	 * Only setStatus writes this after construction, so each change also reaches the status hook.
	 */
	private int status=STATUS_NORMAL;

	private MediaPlayer mediaPlayer;
	private Song currentSong;

	/**
	 * Lets onBufferingUpdate log each update below 100 percent but only the first of a run of 100
	 * percent updates.
	 */
	private boolean isLogBufferingUpdate=true;
	/**
	 * Last percent from onBufferingUpdate; seeks are allowed only at 99 or above.
	 */
	private int lastBufferingPercent=0;
	/**
	 * Last value sent to the buffering hook, so the hook fires only when the 99 percent test
	 * flips; start does not clear it, so it keeps its old value until the first update for the new
	 * source.
	 */
	private boolean isBufferingCompleted=false;
	/**
	 * Set by an accepted seekTo and cleared by onSeekComplete or start, so a second seek is
	 * refused while one is pending.
	 */
	private boolean isSeeking=false;

	/**
	 * Static, so one key is shared by every player instance and by the static URL builder; it must
	 * be set before an encrypted song is played, or the key segment of the URL reads null.
	 */
	private static String encryptedKey=null;
	/**
	 * Sent as the last URL field for encrypted songs.
	 */
	private static final int keySuffixLength=8;

	/**
	 * Field initialisers run before the constructor body, so startup() there already has a server
	 * to start.
	 */
	private MediaServer mediaServer=new MediaServer();

	/**
	 * Starts the local server before creating the player, registers this object for all five
	 * MediaPlayer callbacks, then resets the player so it begins idle.
	 */
	public BaseDecryptionPlayer()
	{
		startup();

		mediaPlayer=new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.reset();

		Log.i(TAG,"BaseDecryptionPlayer>>>");
	}

	/**
	 * 检查给定的歌曲是否和播放器当前的歌曲一致
	 * @param song
	 * @return
	 */
	public boolean isSameSongToCurrentOne(Song song)
	{
		// Matches by song ID rather than object identity, and is false while no song is current.
		return this.currentSong!=null && (this.currentSong.getSongID()==song.getSongID());
	}

	/**
	 * <p>警告：此方法播放前不会检验歌曲是否可以播放</p>
	 * @param song
	 */
	public synchronized void play(Song song) throws Exception
	{
		// A null song is only logged; nothing changes and no exception is thrown.
		if(song==null)
		{
			Log.e(TAG,"play>>>song is null");
		}
		else
		{
			Log.i(TAG,"play>>>"+song.getSongID()+","+song.getSongName());

			boolean isSameSong=isSameSongToCurrentOne(song);
			if(isSameSong)
			{
				// Resumes only from the paused, stopped, completed or closed states. While
				// preparing or playing, a repeat call does nothing.
				if(!mediaPlayer.isPlaying() && (this.status==STATUS_PAUSED || this.status==STATUS_STOPPED || this.status==STATUS_PLAY_COMPLETE || this.status==STATUS_CLOSED))
				{
					resume();
				}
			}
			else
			{
				//将当前歌曲取出 用于回调
				Song lastSong=currentSong;
				// Read before start(), because start() resets the player and the previous song's
				// position is lost.
				int lastPlayedTimeMilliSeconds=getCurrentPlayTime();

				// Set before start(), which builds the URL from currentSong.
				this.currentSong=song;
				Log.i(TAG,"11111");
				// If start() throws, the track-changed hook is skipped and no song is current, so
				// playing the song again starts it anew.
				try
				{
					start();
				}
				catch(Exception e)
				{
					this.currentSong=null;
					setStatus(STATUS_NORMAL);
					throw e;
				}
				Log.i(TAG,"22222");

				//回调
				askSonFireOnMediaTrackChanged(lastSong,song,lastPlayedTimeMilliSeconds);
			}
		}
	}


	/**
	 * 
	 * Description:此方法由子类实现
	 * @param lastSong
	 * @param newSong
	 * @param lastPlayedTimeMilliSeconds
	 */
	protected void askSonFireOnMediaTrackChanged(Song lastSong, Song newSong, int lastPlayedTimeMilliSeconds)
	{


	}


	/**
	 * 
	 * Description:此方法由子类实现
	 * @param status
	 */
	protected void askSonFireOnPlayerStatusChanged(int status)
	{


	}

	/**
	 * 
	 * Description:此方法由子类实现
	 * @param isCompleted
	 */
	protected void askSonFireOnMediaTrackBufferingStatusChanged(boolean isCompleted)
	{


	}

	public synchronized boolean isPlaying()
	{
		// Returns false instead of throwing when the player call fails, for example after shutdown
		// has set the player to null.
		boolean result=false;
		try
		{
			result=mediaPlayer.isPlaying();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}

	private void reset()
	{
		Log.i(TAG,"reset>>>");
		// Puts the player back in its idle state with no data source, the only state in which
		// setDataSource may be called.
		mediaPlayer.reset();
	}

	/**
	 * @throws Exception
	 */
	private void start() throws Exception
	{
		// prepare() blocks until the source is ready, so playback starts here and onPrepared has
		// nothing left to do. Any exception from setDataSource, prepare or start reaches play(),
		// which clears the current song.
		Log.i(TAG,"start>>>");

		Log.i(TAG,"start>>>111 mediaPlayer.isPlaying()="+mediaPlayer.isPlaying());

		// Clearing the buffering percent refuses seeks until the new source reports buffering
		// again. A seek still pending is dropped with the old source by reset(), and its
		// completion never comes, so its flag is cleared here.
		this.lastBufferingPercent=0;
		this.isSeeking=false;

		// PREPARING is reported before the reset and the blocking prepare, and PLAYING only once
		// start has returned.
		setStatus(STATUS_PREPARING);
		this.reset();

		Log.i("",""+"buildUrlForMediaFile(currentSong)  >>>  "+maskKey(BaseDecryptionPlayer.buildUrlForMediaFile(currentSong)));

		mediaPlayer.setDataSource(BaseDecryptionPlayer.buildUrlForMediaFile(currentSong));
		mediaPlayer.prepare();
		mediaPlayer.start();

		setStatus(STATUS_PLAYING);

		Log.i(TAG,"start>>>mediaPlayer.isPlaying()="+mediaPlayer.isPlaying());
	}

	/**
	 * 暂停播放
	 */
	public synchronized void pause()
	{
		Log.i(TAG,"pause>>>");
		// From STATUS_PAUSED, play() of the same song resumes it.
		mediaPlayer.pause();
		setStatus(STATUS_PAUSED);

		Log.i(TAG,"pause>>>mediaPlayer.isPlaying()="+mediaPlayer.isPlaying());
	}


	public synchronized void resume()
	{
		Log.i(TAG,"resume>>>");
		mediaPlayer.start();
		setStatus(STATUS_PLAYING);
	}


	public synchronized void stop()
	{
		// Pauses rather than calling MediaPlayer.stop, which would need another prepare before
		// start; the player stays prepared, so resume() can start it directly.
		Log.i(TAG,"stop>>>");
		// A playing song is paused at its start, so playing or resuming it starts it again.
		if(mediaPlayer.isPlaying())
		{
			mediaPlayer.pause();
			mediaPlayer.seekTo(0);
		}
		// A song that was already paused keeps its position, so a later resume continues from
		// there.
		setStatus(STATUS_STOPPED);
	}



	/**
	 * @param milliseconds
	 */
	public synchronized void seekTo(int milliseconds)
	{
		Log.i(TAG,"seekTo>>>");

		// The call is silently dropped while buffering is below 99 percent or an earlier seek is
		// pending; at 60 percent, for example, the position does not change.
		if(isBufferingPercentOK() && !isSeeking)
		{
			this.isSeeking=true;
			Log.i(TAG,"seekTo>>>lastBufferingPercent="+lastBufferingPercent);

			mediaPlayer.seekTo(milliseconds);
		}
	}


	private void startup()
	{
		mediaServer.startup();
	}


	public void shutdown()

	{
		try
		{
			// Callbacks are removed first, so stop and release send nothing back into this object;
			// failures are caught so that the server is still shut down.
			this.mediaPlayer.setOnPreparedListener(null);
			this.mediaPlayer.setOnBufferingUpdateListener(null);
			this.mediaPlayer.setOnCompletionListener(null);
			this.mediaPlayer.setOnErrorListener(null);
			this.mediaPlayer.setOnSeekCompleteListener(null);
			this.mediaPlayer.stop();
			this.mediaPlayer.release();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// getCurrentPlayTime, getSongDuration and isPlaying then catch the null reference and
		// return 0 or false.
		mediaPlayer=null;

		try
		{
			mediaServer.shutdown();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		mediaServer=null;
	}



	@Override
	public void run() 
	{


	}




	@Override
	public void onSeekComplete(MediaPlayer player) 
	{
		Log.i(TAG,"onSeekComplete>>>");
		this.isSeeking=false;
	}




	@Override
	public void onPrepared(MediaPlayer player) 
	{
		// Only logs, because start() prepares synchronously and starts playback itself.
		Log.i(TAG,"onPrepared>>>");
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) 
	{
		Log.i(TAG,"onError>>>");
		// Returning false tells MediaPlayer the error was not handled, so it goes on to call
		// onCompletion, which marks the song complete.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer player) 
	{
		Log.i(TAG,"onCompletion>>>");
		setStatus(STATUS_PLAY_COMPLETE);

	}

	@Override
	public void onBufferingUpdate(MediaPlayer player, int percent) 
	{

		this.lastBufferingPercent=percent;

		// For updates 40, 100 and 100, only the 40 and the first 100 are logged; a later value
		// below 100 turns logging back on.
		if(percent<100)
		{
			isLogBufferingUpdate=true;
		}
		else
		{
			if(isLogBufferingUpdate){Log.i(TAG,"onBufferingUpdate>>>percent="+percent);}
			isLogBufferingUpdate=false;
		}	

		if(isLogBufferingUpdate){Log.i(TAG,"onBufferingUpdate>>>percent="+percent);}


		// For updates 98, 99 and 100, the hook is called once, with true at 99; the repeat at 100
		// reports nothing.
		boolean isCompleted=isBufferingPercentOK();
		if(isBufferingCompleted!=isCompleted)
		{
			isBufferingCompleted=isCompleted;
			askSonFireOnMediaTrackBufferingStatusChanged(isBufferingCompleted);
		}
	}

	public boolean isBufferingPercentOK()
	{
		// A value of 99 already counts as fully buffered.
		return lastBufferingPercent>=99;
	}


	public int getStatus() {
		return status;
	}


	private synchronized void setStatus(int status)
	{
		// The hook is called even when the status does not change, so two pauses report PAUSED
		// twice.
		this.status = status;
		askSonFireOnPlayerStatusChanged(status);
	}




	public static void setEncryptedKey(String key)
	{
		BaseDecryptionPlayer.encryptedKey=key;
	}
	

	public static String buildUrlForMediaFile(Song currentSong)
	{
		// For song ID 123, the offset is 123%50+10 = 33 and the garbage length is 123%20+100 =
		// 103; for non-negative IDs they stay within 10..59 and 100..119.
		int keySuffixOffset=currentSong.getSongID()%50+10;
		int garbageLength=currentSong.getSongID()%20+100;
		
		boolean useDecrypt=currentSong.isEcryptedFile();
		// Every colon in the file path becomes an underscore before the path goes into the URL.
		String param=currentSong.getMediaFilePath().replace(":", "_");


		String localUrl=
				"http://localhost:"+MediaServer.getPort()+"/"+param; //local media server
		localUrl+="&1680995";

		//with encrypted key, url ends with the following
		if(useDecrypt)
		{
			localUrl+="&"
					+encryptedKey
					+"&"+garbageLength+"&"+keySuffixOffset+"&"+keySuffixLength;
		}

		Log.i(TAG,"buildUrlForMediaFile>>>localUrl="+maskKey(localUrl));

		return localUrl;
	}


	/**
	 * 日志输出前隐藏url中的密钥
	 */
	private static String maskKey(String url)
	{
		// An empty key is passed through unchanged, because String.replace with an empty target
		// would insert the mask between every character.
		if(url==null || encryptedKey==null || encryptedKey.length()==0)
		{
			return url;
		}
		return url.replace(encryptedKey, "***");
	}



	public Song getCurrentSong() {
		return currentSong;
	}


	public int getCurrentPlayTime()
	{
		int time=0;

		try
		{
			time=mediaPlayer.getCurrentPosition();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return time;
	}


	public int getSongDuration()
	{
		int duration=0;

		try
		{
			duration=mediaPlayer.getDuration();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return duration;
	}






	public DecryptionPlayerListener getListener() {
		return listener;
	}

	public void setListener(DecryptionPlayerListener listener) {
		this.listener = listener;
	}


	protected void fireCheckStatusOfSong(DecryptionPlayer decPlayer,Song song)
	{
		// The fire methods take the player to report as an argument, and DecryptionPlayer passes
		// itself; each does nothing while no listener is set.
		if(listener!=null)
		{
			listener.checkStatusOfSong(decPlayer, song);
		}
	}



	/**
	 * @param isEmpty
	 */
	protected void fireOnPlaylistEmptyOrNot(DecryptionPlayer decPlayer,boolean isEmpty)
	{
		if(listener!=null)
		{
			listener.onPlaylistEmptyOrNot(decPlayer, isEmpty);
		}
	}



	protected void fireOnMediaTrackChanged(DecryptionPlayer decPlayer,Song lastSong, Song newSong, int lastPlayedTimeMilliSeconds)
	{
		if(listener!=null)
		{
			listener.onMediaTrackChanged(decPlayer, lastSong, newSong, lastPlayedTimeMilliSeconds);
		}
	}



	protected void fireOnPlayerStatusChanged(DecryptionPlayer decPlayer,int status)
	{
		if(listener!=null)
		{
			listener.onPlayerStatusChanged(decPlayer, status);
		}
	}



	protected void fireOnPlayerPlayModeChanged(DecryptionPlayer decPlayer,int oldPlayMode, int newPlayMode, boolean isShuffleNow)
	{
		if(listener!=null)
		{
			listener.onPlayerPlayModeChanged(decPlayer, oldPlayMode, newPlayMode, isShuffleNow);
		}
	}



	protected void fireOnMediaTrackBufferingStatusChanged(DecryptionPlayer decPlayer,boolean isCompleted)
	{
		if(listener!=null)
		{
			listener.onMediaTrackBufferingStatusChanged(decPlayer, isCompleted);
		}
	}
}
