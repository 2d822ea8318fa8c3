/*
 * Declares private song fields with defaults, but no constructors or methods that read or set
 * them.
 */
package com.gt.musicholic.player;

public class MediaSong_DELETE
{
	private int songId=-1;
	private String songName=null;
	private String artistName=null;
	private String albumName=null;
	private boolean isEcryptedFile=false;

	private String decryptionKey=null;
	private String mediaFilePath=null;


}
