/*
 * Adds a single shared player instance, a playlist and automatic track advance on top of the base
 * player. The play mode and a separate shuffle flag decide what happens when a track finishes:
 * repeat-song replays it, a single-song list in normal mode stops, and otherwise the next song is
 * chosen in list order or at random. Each candidate song is passed to the listener's status check
 * and skipped while invalid, by walking the list in order. The base class hooks are overridden to
 * forward status, track and buffering events to the listener with this instance as the source.
 */
package com.gt.musicholic.player;

import android.media.MediaPlayer;

import com.common.tools.log.Log;
import com.gt.musicholic.pojo.api.common.Song;

import java.util.List;
import java.util.Random;

public class DecryptionPlayer extends BaseDecryptionPlayer
{
	private static final String TAG=DecryptionPlayer.class.getSimpleName();

	/**
	 * 播放模式：列表播放
	 */
	public static final int PLAY_MODE_SEQUENCE = 5;

	/**
	 * 播放模式：单曲重复
	 */
	public static final int PLAY_MODE_REPEAT_SONG = 10;

	/**
	 * 播放模式：列表重复
	 */
	public static final int PLAY_MODE_REPEAT_LIST = 20;

	

	/**
	 * 播放模式：正常
	 */
	public static final int PLAY_MODE_NORMAL = 0;

	
	/**
	 * Shuffle模式
	 */
	private boolean isShuffleMode=false;
	
	/**
	 * Works alongside isShuffleMode: with shuffle off, REPEAT_LIST wraps at the list ends,
	 * REPEAT_SONG replays a finished song, and only NORMAL stops after a single-song list.
	 */
	private int playMode=PLAY_MODE_NORMAL;

	/**
	 * Holds the caller's list itself, not a copy; null and empty both count as empty.
	 */
	private List<Song> playlist=null;

	//为随机播放增加的参数
	private Random randomForShuffle=new Random();


	/**
	 * The most steps the availability walk takes before it returns whatever song it has reached.
	 */
	private static final int LIMIT_FIND_AVAILABLE_SONG=100;




	/**
	 * Null until init() runs, and null again after shutdown().
	 */
	private static DecryptionPlayer instance;

	public static void init()
	{
		// A second init() keeps the existing player.
		if(instance==null)
		{
			instance=new DecryptionPlayer();
		}
	}



	public static DecryptionPlayer getInstance() {
		return instance;
	}





	@Override
	public void shutdown()
	{
		super.shutdown();

		// Cleared so that the next init() builds a new player with a new media server.
		instance=null;

		Log.i(TAG,"shutdown");
	}




	/**
	 * @return playMode
	 */
	public int getPlayMode() {
		return playMode;
	}




	/**
	 * 设置自动之行时的播放模式
	 *
	 * @param playMode
	 */
	public void setPlayMode(int playMode)
	{
		// The listener runs before the field is updated, so getPlayMode() inside the callback
		// still returns the old mode; setting the same mode fires nothing.
		if(this.playMode!=playMode)
		{
			super.fireOnPlayerPlayModeChanged(this,this.playMode, playMode, this.isShuffleMode);
		}

		this.playMode = playMode;
	}



	/**
	 * 设置自动之行时的Shuffle模式
	 *
	 * @param isShuffle
	 */
	public void setShuffleMode(boolean isShuffle)
	{
		if(this.isShuffleMode!=isShuffle)
		{
			// Reports the unchanged play mode as both old and new, along with the new shuffle
			// flag; isShuffleMode() still returns the old flag during the callback.
			super.fireOnPlayerPlayModeChanged(this,playMode, playMode, isShuffle);
		}

		this.isShuffleMode = isShuffle;
	}


	/**
	 * @return isShuffleMode
	 */
	public boolean isShuffleMode() {
		return isShuffleMode;
	}



	/**
	 * @param song
	 * @param position
	 */
	public void clickSong(Song song,int position)
	{
		try
		{
			// Acts as a toggle: the current song pauses if it is playing and otherwise goes
			// through play(), which resumes it from a paused, stopped, completed or closed state.
			// Exceptions are only logged.
			boolean isSameSong=super.isSameSongToCurrentOne(song);
			if(isSameSong)
			{
				if(super.isPlaying())
				{
					super.pause();
				}
				else
				{
					super.play(song);
				}
			}
			else
			{
				super.play(song);
			}
		}
		catch(Exception e)
		{
			Log.e(TAG,"clickSong>>>e="+e.toString());
		}
	}


	/**
	 * @param song
	 */
	public synchronized void playSong(Song song)
	{
		try
		{
			// Unlike clickSong, this leaves a current song that is playing alone; any other song
			// starts.
			boolean isSameSong=super.isSameSongToCurrentOne(song);
			if(isSameSong)
			{
				if(!super.isPlaying())
				{
					super.play(song);
				}
			}
			else
			{
				super.play(song);
			}
		}
		catch(Exception e)
		{
			Log.e(TAG,"playSong>>>e="+e.toString());
			e.printStackTrace();
		}
	}


	@Override
	protected void askSonFireOnMediaTrackChanged(Song lastSong,Song newSong, int lastPlayedTimeMilliSeconds)
	{
		// Each hook override forwards the event to the listener with this player as the source.
		super.fireOnMediaTrackChanged(this,lastSong,newSong,lastPlayedTimeMilliSeconds);
	}



	@Override
	protected void askSonFireOnPlayerStatusChanged(int status)
	{
		super.fireOnPlayerStatusChanged(this,status);
	}



	@Override
	protected void askSonFireOnMediaTrackBufferingStatusChanged(boolean isCompleted)
	{
		super.fireOnMediaTrackBufferingStatusChanged(this,isCompleted);
	}




	/**
	 * 恢复当前的歌曲
	 */
	public synchronized void resumePlayer()
	{
		super.resume();
	}


	/**
	 * 暂停当前的歌曲
	 */
	public synchronized void pausePlayer()
	{
		super.pause();
	}



	public synchronized void playFromBeginning()
	{
		// seekTo is ignored below 99 percent buffering or while another seek is pending, and then
		// the song resumes from its current position.
		Log.i(TAG,"playFromBeginning>>>");

		super.pause();
		super.seekTo(0);
		super.resume();
	}



	/**
	 * @param playlist
	 */
	public synchronized void setPlaylist(List<Song> playlist)
	{
		this.playlist = playlist;
		
		// The listener hears the empty state on every call, even when it has not changed.
		boolean isEmpty=isPlaylistEmpty();
		super.fireOnPlaylistEmptyOrNot(this,isEmpty);
	}


	/**
	 * @return playlist
	 */
	public List<Song> getPlaylist() {
		return playlist;
	}



	/**
	 * 是否播放列表为空
	 *
	 * @return
	 */
	public synchronized boolean isPlaylistEmpty()
	{
		return this.playlist==null || this.playlist.size()==0;
	}





	public void playNextSong()
	{
		if(isShuffleMode())
		{
			playNextSongRandomly();
		}
		else
		{
			playNextSongSequencely();
		}
	}


	public void playPreviousSong()
	{
		if(isShuffleMode())
		{
			playPreviousSongRandomly();
		}
		else
		{
			playPreviousSongSequencely();
		}
	}


	public synchronized void playNextSongSequencely()
	{
		playNextOrPreviousSongSequencely(true);

	}


	public synchronized void playPreviousSongSequencely()
	{
		playNextOrPreviousSongSequencely(false);
	}


	public synchronized void playNextSongRandomly()
	{
		playNextOrPreviousSongRandomly(true);
	}


	public synchronized void playPreviousSongRandomly()
	{
		playNextOrPreviousSongRandomly(false);
	}



	/**
	 * @param isNext
	 */
	private void playNextOrPreviousSongSequencely(boolean isNext)
	{
		// Does nothing when no playlist is set or no song is found; with no current song, the walk
		// begins at index 0.
		if(playlist!=null)
		{
			Song currentSong=super.getCurrentSong();
			Song comingSong=findNextOrPreviousAvailableSongSequencely(currentSong, isNext,false);

			if(comingSong!=null)
			{
				playSong(comingSong);
			}
		}

	}



	/**
	 * @param isNext
	 */
	private void playNextOrPreviousSongRandomly(boolean isNext)
	{
		if(playlist!=null)
		{
			Song currentSong=super.getCurrentSong();

			//1 随机得到列表中的其它歌曲
			Song comingSong=getNextSongRandomly(currentSong);

			if(comingSong!=null)
			{
				// The listener is asked first so that it can update the song's status before
				// isSongStatusValid is read. isNext only sets the direction of the fallback walk;
				// the random pick is the same for next and previous.
				super.fireCheckStatusOfSong(this,comingSong);
				if(!comingSong.isSongStatusValid())
				{
					//顺序查找下一首可用的歌曲
					comingSong=findNextOrPreviousAvailableSongSequencely(comingSong,isNext,true);
				}
				
				// The fallback walk passes isForShuffle, so with shuffle on it wraps past either
				// end of the list.
				if(comingSong!=null)
				{
					playSong(comingSong);
				}
			}
		}
	}


	private Song findNextOrPreviousAvailableSongSequencely(Song currentSong,boolean isNext,boolean isForShuffle)
	{
		// Steps on from currentSong until the listener check leaves a song valid. It stops early
		// at a list end without wrapping (null) or when it is back at currentSong, which is
		// returned unchecked. Example: list A,B,C, start A, next, B invalid and C valid returns C.
		// After 100 steps it returns the song last reached, whether or not it is valid.
		int count=0;
		Song comingSong=currentSong;


		for(count=0;count<LIMIT_FIND_AVAILABLE_SONG;count++)
		{
            comingSong=getNextOrPreviousSongSequencely(comingSong,isNext,isForShuffle);
			
			if(comingSong!=null && comingSong!=currentSong)
			{
				super.fireCheckStatusOfSong(this, comingSong);
				
				if(comingSong.isSongStatusValid())
				{
					break;
				}
			}
			else
			{
				break;
			}
		}

		return comingSong;
	}






	@Override
	public void onCompletion(MediaPlayer player) 
	{
		Log.i(TAG,"onCompletion>>>");

		super.onCompletion(player);

		// Runs after the base handler has reported PLAY_COMPLETE. A single-song list in normal
		// mode stops here; otherwise repeat-song replays, and every other case advances, which in
		// normal mode does nothing at the end of the list.
		if(!isStopHere())
		{
			if(playMode==PLAY_MODE_REPEAT_SONG)
			{
				playFromBeginning();
			}
			else
			{
				playNextSong();
			}
		}
	}

	

	/**
	 * @param isNext
	 * @return
	 */
	private Song getNextOrPreviousSongSequencely(Song beginSong,boolean isNext,boolean isForShuffle)
	{
		Song comingSong=null;

		if(playlist==null || playlist.size()==0)
		{
			comingSong=null;
		}
		else
		{
			// A single-song list always yields that song, whatever the direction or mode.
			if(playlist.size()==1)
			{
				comingSong=playlist.get(0);
			}
			else
			{
				int comingSongIndex=0;
				if(beginSong==null)
				{
					comingSongIndex=0;
				}
				else
				{
					// indexOf matches with equals, while the walk above stops on identity. A song
					// missing from the list gives -1, so next goes to index 0 and previous to -2,
					// which wraps to the last song or returns null.
					int beginIndex=playlist.indexOf(beginSong);
					comingSongIndex=isNext?(beginIndex+1):(beginIndex-1);


					// Past either end, REPEAT_LIST, or a shuffle fallback with shuffle on, wraps
					// around; otherwise null means there is no song in that direction. Example:
					// size 3, index 2, next gives 3, which becomes 0 or null.
					if(comingSongIndex>=playlist.size())
					{
						if(playMode==PLAY_MODE_REPEAT_LIST ||
								(isForShuffle && isShuffleMode()))
						{
							comingSongIndex=0;
						}
						else
						{
							return null;
						}
					}
					else if(comingSongIndex<0)
					{
						if(playMode==PLAY_MODE_REPEAT_LIST || 
								(isForShuffle && isShuffleMode()))
						{
							comingSongIndex=playlist.size()-1;
						}
						else
						{
							return null;
						}
					}
				}
				
				comingSong=playlist.get(comingSongIndex);
			}
		}

		return comingSong;
	}

	

	/**
	 * @param beginSong
	 * @return
	 */
	private Song getNextSongRandomly(Song beginSong)
	{
		Song comingSong=null;

		if(playlist==null || playlist.size()==0)
		{
			comingSong=null;
		}
		else
		{
			if(playlist.size()==1)
			{
				comingSong=playlist.get(0);
			}
			else
			{
				int comingSongIndex=0;
				// With no current song the pick is index 0, not random.
				if(beginSong==null)
				{
					comingSongIndex=0;
				}
				else
				{
					int beginIndex=playlist.indexOf(beginSong);
					//生成一个随机数，所能产生的随机数依赖于 列表的size
					comingSongIndex=getNextRandomSongIndex(beginIndex);
				}

				comingSong=playlist.get(comingSongIndex);
			}
		}

		return comingSong;
	}



	
	
	
	/**
	 * @param currentIndex
	 * @return
	 */
	private int getNextRandomSongIndex(int currentIndex)
	{
		// Adds a draw of 0..size-1 to the index modulo size, so the current song can come up
		// again. For example, size 5, index 3, draw 4 gives (3+4)%5 = 2. The size is added too,
		// so the index -1 of a song not in the list still gives 0..size-1.
		int theMax=playlist.size();
		int newValue=randomForShuffle.nextInt(theMax);
		newValue+=currentIndex+theMax;
        return newValue%(playlist.size());
	}




	public boolean isPlayModeNormal()
	{
		return !isShuffleMode() && playMode==PLAY_MODE_NORMAL;
	}
	
	/**
	 * @return
	 */
	private boolean isStopHere()
	{
		// onCompletion uses this to stop after the only song in normal, non-shuffle mode.
		return isPlayModeNormal() && this.playlist!=null && this.playlist.size()==1;
	}

}
