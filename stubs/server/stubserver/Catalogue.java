/*
 * Part of a stand-in for the app's server, which cannot be had: the catalogue it serves, read from
 * the plain text files of stubs/server/data (fields separated by '|', '#' starts a comment line).
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Catalogue {
	record Artist(int id, String en, String b5, String type, String gender, String genre) {}
	record Album(int id, int artist, String en, String b5) {}
	record Song(int id, int artist, int album, String en, String b5, int seconds, int hz) {}
	record Playlist(int id, String type, String code, String en, String b5, List<Integer> songs) {}
	record Mv(int list, String code, String listEn, String listB5, int id, int artist, String name) {}

	final Map<Integer, Artist> artists = new LinkedHashMap<Integer, Artist>();
	final Map<Integer, Album> albums = new LinkedHashMap<Integer, Album>();
	final Map<Integer, Song> songs = new LinkedHashMap<Integer, Song>();
	final Map<Integer, Playlist> playlists = new LinkedHashMap<Integer, Playlist>();
	final List<Mv> mvs = new ArrayList<Mv>();
	final Map<Integer, String> lyrics = new HashMap<Integer, String>();
	/** Rows of pages.txt by page name. */
	final Map<String, List<String[]>> pages = new HashMap<String, List<String[]>>();
	final List<String[]> banners;
	final List<String[]> accounts;
	/** The configuration templates, "KEY:value". */
	final List<String> config = new ArrayList<String>();

	Catalogue(Path dir) throws IOException {
		for (String[] r : rows(dir, "artists.txt")) {
			artists.put(Integer.valueOf(r[0]), new Artist(Integer.parseInt(r[0]), r[1], r[2], r[3], r[4], r[5]));
		}
		for (String[] r : rows(dir, "albums.txt")) {
			albums.put(Integer.valueOf(r[0]), new Album(Integer.parseInt(r[0]), Integer.parseInt(r[1]), r[2], r[3]));
		}
		for (String[] r : rows(dir, "songs.txt")) {
			songs.put(Integer.valueOf(r[0]), new Song(Integer.parseInt(r[0]), Integer.parseInt(r[1]), Integer.parseInt(r[2]),
					r[3], r[4], Integer.parseInt(r[5]), Integer.parseInt(r[6])));
		}
		for (String[] r : rows(dir, "playlists.txt")) {
			List<Integer> ids = Arrays.stream(r[5].split(",")).map(Integer::valueOf).toList();
			playlists.put(Integer.valueOf(r[0]), new Playlist(Integer.parseInt(r[0]), r[1], r[2], r[3], r[4], ids));
		}
		for (String[] r : rows(dir, "mvs.txt")) {
			mvs.add(new Mv(Integer.parseInt(r[0]), r[1], r[2], r[3], Integer.parseInt(r[4]), Integer.parseInt(r[5]), r[6]));
		}
		for (String[] r : rows(dir, "lyrics.txt")) {
			lyrics.merge(Integer.valueOf(r[0]), r[1], (a, b) -> a + "\n" + b);
		}
		for (String[] r : rows(dir, "pages.txt")) {
			pages.computeIfAbsent(r[0], k -> new ArrayList<String[]>()).add(r);
		}
		for (String[] r : rows(dir, "config.txt")) {
			config.add(r[0]);
		}
		banners = rows(dir, "banners.txt");
		accounts = rows(dir, "accounts.txt");
	}

	private static List<String[]> rows(Path dir, String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(dir.resolve(name), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				rows.add(line.split("\\|", -1));
			}
		}
		return rows;
	}
}
