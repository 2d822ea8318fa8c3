/*
 * Checks in one Robolectric test that saving a downloaded song with its album stores the song, the
 * album, the song's artists and the links between them, and that each can be read back by id.
 * DBHelper's shared instance is set up by init before getInstance is called. A second song by the
 * same artist then checks that artists are not stored twice, and removing both songs brings the
 * downloaded count to zero.
 */
package com.gt.musicholic.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gt.musicholic.pojo.api.common.Album;
import com.gt.musicholic.pojo.api.common.Artist;
import com.gt.musicholic.pojo.api.common.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** DBHelper on the database that DirectDBHandler makes from the app's schema. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	@Test
	public void savesADownloadedSongWithItsAlbumAndArtistAndReadsThemBack() {
		DBHelper.init(RuntimeEnvironment.getApplication(), "85291230001");
		DBHelper db = DBHelper.getInstance();
		Artist artist = new Artist();
		artist.setArtistID(7);
		artist.setArtistName("Lin Ya");
		Song song = new Song();
		song.setSongID(101);
		song.setSongName("Morning Tide");
		song.setLetter("M");
		song.setAlbumId(3);
		song.setArtists(Arrays.asList(artist));
		Album album = new Album();
		album.setAlbumID(3);
		album.setAlbumName("City Lights");
		album.setSongs(Arrays.asList(song));

		// The artist-to-album link checked below can only come from this call, because nothing
		// else ties artist 7 to album 3 except the song's artist list and its album id.
		assertTrue(db.saveDownloadedSong(song, album));

		assertEquals("Morning Tide", db.getDownloadedSong(101).getSongName());
		assertEquals(3, db.getDownloadedSong(101).getAlbumId());
		assertEquals("City Lights", db.getAlbum(3).getAlbumName());
		assertEquals("Lin Ya", db.getArtist(7).getArtistName());
		assertEquals(Arrays.asList(3), db.findArtistOwnAlbumIDsFromRelationShip(7));
		assertEquals(101, db.findAlbumListedSongs(3).get(0).getSongID());
		assertEquals("M", db.findAlbumListedSongs(3).get(0).getLetter());
		// a second song of the same artist keeps one artist row
		Song other = new Song();
		other.setSongID(102);
		other.setAlbumId(3);
		other.setArtists(Arrays.asList(artist));
		assertTrue(db.saveDownloadedSong(other, album));
		assertEquals(1, db.findDownloadedArtists().size());
		assertTrue(db.removeDonwloadedSong(other));
		assertTrue(db.removeDonwloadedSong(song));
		assertEquals(0, db.getDownloadedSongsCount());
	}
}
