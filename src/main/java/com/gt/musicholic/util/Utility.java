/*
 * Builds relative storage paths for albums, album pictures, preview and prelisten songs. Each path
 * is the empty prefix from getMrsSubDir, then a directory name, "/" and a file name. Album ids are
 * split into two-character directory levels. The class also joins artist names in a chosen
 * language, percent-encodes strings byte by byte, RSA-decrypts the login key when needed, and
 * refreshes a downloaded song's language, encryption and path fields.
 */
package com.gt.musicholic.util;

import com.gt.musicholic.MusicholicApplication;
import com.gt.musicholic.manager.FileStoreManager;
import com.gt.musicholic.manager.SettingManager;
import com.gt.musicholic.pojo.api.common.Artist;
import com.gt.musicholic.pojo.api.common.Song;
import com.gt.musicholic.pojo.api.common.User;
import com.gt.security.SecurityRSA;

import java.io.UnsupportedEncodingException;
import java.util.List;

import lib.gt.util.TextUtil;

public class Utility {

	private static final String S_DIR_SEP = "/";
	
	private static final String DIR_COMMON = "common";
	
	private static final String DIR_MRS = "Musicholic";
	private static final String DIR_ALBUM = "album";
	private static final String DIR_ARTIST = "artist";
	private static final String DIR_PLAYLIST = "playlist";
	private static final String DIR_PRELISTEN = "prelisten";
	private static final String DIR_PREVIEW = "preview";
	private static final String DIR_PREVIEW_INFO = "preview/info";
	private static final String DIR_ALBUMPIC = "albumPic";
	
	/**
	 * Several suffixes share the same value: ".xml" for playlist, MV, song, album and MV list
	 * files, and ".dat" for play logs and song data.
	 */
	public static final String SUBBFIX_PLAYLOG = ".dat";	
	public static final String SUBBFIX_PLAYLIST = ".xml";
	public static final String SUBFFIX_MV = ".xml";	
	
	private static final String SUBFFIX_SONG = ".xml";
	
	public static final String SUBFFIX_SONGDATA = ".dat";
	/**
	 * AAC song data uses ".data", which keeps it apart from the ".dat" files.
	 */
	public static final String SUBFFIX_SONGDATA_AAC = ".data";
	
	private static final String SUBFFIX_ALBUM = ".xml";
	private static final String SUBFFIX_ARTIST = ".atx";
	private static final String SUBBFIX_MVLIST = ".xml";
	
	private static final String EMPTY = "";
	
	
	private static final String SEP_ARTIST_NAME = ",";
	
	
	/**
	 * Example: "12345" gives "12/34/5/12345". A null id gives null, and a blank id is returned
	 * unchanged.
	 */
	public static String splitIdToDirPath(String source){
		String result = null;
		if(source == null){
			return result;
		}

		if(source.trim().equals("")){
			return source;
		}
		
		try {
			String remaining = source.trim();
			final StringBuffer returnString = new StringBuffer();
			int theLength = remaining.length();
			// Every two characters of the id become one directory level
			while(theLength > 0){
				// When the length is odd, the last level has a single character, as with "5"
				// above.
				int cutLength = 2;
				if (cutLength > theLength) {
					cutLength = theLength;
				}
				String part = remaining.substring(0, cutLength);
				remaining = remaining.substring(cutLength);
				returnString.append(part);
				returnString.append(S_DIR_SEP);
				theLength = remaining.length();
			}
			// The untrimmed source is appended, while the levels come from the trimmed text.
			result = returnString.append(source).toString();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		
		
		return result;

	}
	
	/**
	 * Example: album id "123" with any non-null URL gives "albumPic/12/3/123.png".
	 */
	public static String getAlbumPicPathByUrl(String albumId, String albumPicUrl){
		String result = null;

		String albumPicSub = getSuffixOfUrl(albumPicUrl);
		result = getAlbumPicPath(albumId, albumPicSub);

		return result;
	}
	
	public static String getAlbumPicPath(String albumId, String albumPicSub){
		// A null suffix, as from a null URL, becomes empty, so the picture path then has no
		// extension.
		albumPicSub = albumPicSub == null ? EMPTY : albumPicSub;

		String idResult = splitIdToDirPath(albumId);

		return getSavePath(DIR_ALBUMPIC, idResult + albumPicSub);
	}
	
	/**
	 * Example: "123" gives "album/12/3/123.xml".
	 */
	public static String getAlbumPath(String albumId){
		String idResult = splitIdToDirPath(albumId);
		
		return getSavePath(DIR_ALBUM,idResult + SUBFFIX_ALBUM);
	}
	
	/**
	 * Preview paths use the song id as it is, with no splitting. Example: "S1" gives
	 * "preview/info/S1.xml".
	 */
	public static String getPreviewSongInfoPath(String songId){
		return getSavePath(DIR_PREVIEW_INFO, songId+SUBFFIX_SONG);

	}
	
	public static String getPreviewSongDataPath(String songId){
		return getSavePath(DIR_PREVIEW, songId + SUBFFIX_SONGDATA);
	}
	
	public static String getPrelistenSongDataPath(String songId){
		return getSavePath(DIR_PRELISTEN, songId + SUBFFIX_SONGDATA);
	}
	
	/**
	 * Gives "prelisten/", with a trailing separator, because the file name is empty.
	 */
	public static String getPrelistenSongDir(){
		return getSavePath(DIR_PRELISTEN, EMPTY);
	}
	
	/**
	 * The empty prefix leaves every path from getSavePath relative.
	 */
	public static String getMrsSubDir() {
		return EMPTY;
	}
		
	private static String getSavePath(String dir,String fname){
		StringBuffer theResult = new StringBuffer();
		theResult.append(getMrsSubDir());
		theResult.append(dir);
		theResult.append(S_DIR_SEP);
		theResult.append(fname);
		return theResult.toString();
	}
	
	/**
	 * A null URL returns null, which getAlbumPicPath turns into an empty suffix.
	 */
	public static String getSuffixOfUrl(String url){
		if (url == null) {
			return null;
		}
		
		// The suffix is always ".png", whatever the URL ends with
		return ".png";
	}
	
	/**
	 * Only positive ids are valid; zero and negatives are rejected.
	 */
	public static boolean isIdValid(final int id) {
		return id > 0;
	}
	
	/**
	 * Synthesizing inputArtistName are combined into one string in a given language.
	 * 
	 * @param inputArtistList 
	 * <br>artist objects to be combined into component
	 * @param language
	 * <br>1: English, 2: traditional Chinese, otherwise the default artist name.
	 * @return
	 * <br>String combinedArtistName if the artist list is not null, otherwise returns null.
	 */
	public static String buildDisplayArtistName(List<Artist> inputArtistList, int language){
		// Stays null only for a null list. An empty list gives "".
		String retArtistName = null;

		if(inputArtistList != null){
			StringBuffer retStr = new StringBuffer();

			// Every artist except the last is followed by ","; the last is added below without
			// one. Example: [A, B, C] gives "A,B,C".
			for(int i = 0 ; i < inputArtistList.size()-1 ; ++i){
				Artist thisArtist = inputArtistList.get(i);
				if (language == 1){
					retStr.append(thisArtist.getArtistNameMlEn());
				}else if(language == 2){
					retStr.append(thisArtist.getArtistNameMlB5());
				}else{
					retStr.append(thisArtist.getArtistName());
				}
				retStr.append(SEP_ARTIST_NAME);
			}
			
			if(inputArtistList.size() > 0){
				Artist thisArtist = inputArtistList.get(inputArtistList.size()-1);
				if (language == 1){
					retStr.append(thisArtist.getArtistNameMlEn());
				}else if(language == 2){
					retStr.append(thisArtist.getArtistNameMlB5());
				}else{
					retStr.append(thisArtist.getArtistName());
				}
			}
			
			retArtistName = retStr.toString();
		}
		
		return retArtistName;
	}
	
	/**
	 * Trim the string.
	 * 
	 * @param text 
	 * <br>The string to be manipulated.
	 * @return
	 * <br>If the input string is not null, return the trimmed string; otherwise return null.
	 */
	public static String trim(String text){
		String result = null;
		
		if(text != null){
			result = text.trim();
		}
		
		return result;
	}
	
	/**
	 * Copies only the song id, the three name variants and the album picture URL from the user
	 * record; other Song fields keep their defaults.
	 */
	public static Song createSongFromUserData(User u){
		Song s = new Song();
		
		s.setSongID(u.getSongId());
		s.setSongName(u.getSongName());
		s.setSongNameMlEn(u.getSongNameMlEn());
		s.setSongNameMlB5(u.getSongNameMlB5());
		s.setAlbumPictureUrl(u.getAlbumPictureUrl());
		
		
		return s;
	}
	
	/**
	 * Charset names are tried in this order, and the first one the platform supports is used.
	 */
	public static final String DEFAULT_ENCODINGS[] = {"UTF-8", "UTF8", "utf-8", "utf8"};
	
	static char HEXDIGIT[] = { '0', '1', '2', '3', '4', '5', '6', '7', 
        '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Percent-encodes every byte, even ASCII letters. Example: "A" gives "%41", and "é" in UTF-8
	 * gives "%C3%A9". If no listed charset is supported, src is returned unchanged.
	 */
	public static String encode(String src) {
		StringBuffer sb = new StringBuffer();

		byte[] back = null;
		for (int i=0; i<DEFAULT_ENCODINGS.length; ++i) {
			try {
				back = src.getBytes(DEFAULT_ENCODINGS[i]);
				break;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (back != null) {
			for (int j = 0; j < back.length; j++) {
				// Masks the signed byte to 0..255. Example: byte -61 becomes 195, which is 0xC3.
				int ch = (0x000000FF) & (int) back[j];
				// Takes the high nibble first, then the low nibble, so 0xC3 becomes 'C', '3'.
				char sHex[] = { HEXDIGIT[(ch >> 4) & 0x0F], HEXDIGIT[ch & 0x0F] };
				sb.append("%").append(sHex[0]).append(sHex[1]);
			}
			return sb.toString();
		}
		
		return src;
	}
	
	/**
	 * Returns the input unchanged when it is null, when rsa is null or when it is blank.
	 */
	public static String judgeAndFetchEncryptedKey(SecurityRSA rsa, String encryptedKeyFromLogin) {
		if(encryptedKeyFromLogin == null || rsa == null)
			return encryptedKeyFromLogin;
		if(encryptedKeyFromLogin.trim().equals(""))
			return encryptedKeyFromLogin;

		// A value of exactly 16 characters is passed through without decryption.
		if(encryptedKeyFromLogin.length() == 16)
			return encryptedKeyFromLogin;		

		// Only decrypt keys whose length is not 16
		String decrypted = null;
		try {
			// Converts the text with TextUtil.hexToByte, then decrypts it with the RSA instance's
			// own private key.
			byte[] encryptedByte = TextUtil.hexToByte(encryptedKeyFromLogin);
			decrypted = rsa.RSADecrypt(encryptedByte, rsa.getPrivateKey());
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		// Null when the conversion or the decryption threw.
		return decrypted;
	} 
	
	// Refreshes a downloaded song for the current language setting and encrypted key
	public static void modifyDownloadedSong(Song s, MusicholicApplication application){
		// The display artist text comes from the English or the B5 variant, chosen by the current
		// language setting.
		boolean bEng = SettingManager.getInstance().isLangugeEnglish();
		String artistName = null;
		if(bEng){
			artistName = s.getDisplayArtistNameTextMlEn();
		}else{
			artistName = s.getDisplayArtistNameTextMlB5();
		}
		
		s.setArtistNameText(artistName);
		
		// The song is flagged as encrypted before FileStoreManager sets up its playing path with
		// the application's encrypted key.
		s.setEcryptedFile(true);
		
		FileStoreManager.setupPathForSongPlaying(s, application.getEncryptedKey());
		
		// The album id is turned into a string before its picture path is looked up.
		s.setAlbumPictureFilePath(FileStoreManager.getAlbumPicPath(String.valueOf(s.getAlbumId())));
	}
	
}
