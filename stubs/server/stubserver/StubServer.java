/*
 * A stand-in for the app's server (api.tunes.example), which cannot be had. It answers the app's
 * calls (login and trials, browse pages, artists, albums, songs, search, playlists, MVs, banners,
 * pictures, song files and lyrics, profile changes and uploads) from the catalogue in
 * stubs/server/data and from the state that the calls build, as the server of a user without a
 * paid plan. It listens on 127.0.0.1 and is reached as an HTTP proxy, so the app's URLs stay as
 * written: start() points the JVM's http.proxyHost/http.proxyPort and the app's
 * musicholic.proxy.host/musicholic.proxy.port (PropertyBean) at it.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Catalogue.Album;
import stubserver.Catalogue.Artist;
import stubserver.Catalogue.Mv;
import stubserver.Catalogue.Song;

public class StubServer {
	/** The start of every URL that the server hands out. */
	static final String API = "http://api.tunes.example/stub/api.do?method=";
	/** Days from the registration of a device's free trial to its end. */
	public static final int TRIAL_DAYS = 7;
	private static final long DAY = 24L * 3600 * 1000;
	/** Cleared by stop(); the app's proxy setting keeps pointing at this closed port, never at its fixed address. */
	private static final String[] PROXY_PROPERTIES = { "http.proxyHost", "http.proxyPort" };
	/** The calls that can be made without a session. */
	private static final Set<String> OPEN = Set.of("isInternalNetwork", "checkIsIphoneCslUser", "uploadDeviceToken", "login",
			"loginByUdid", "registerFreeTrial", "image", "preview", "index", "albumPage", "mvPage");

	/** What the server keeps of a user: an account, or a device on a free trial or the lite version. */
	private static class Profile {
		String owner, id, msisdn, password, nickname = "", status = "";
		boolean sharing;
		int lastSong;
		long lastPlayed;
		final Map<Integer, Integer> ratings = new HashMap<Integer, Integer>();
		/** The songs shared as the first played of a day, oldest first. */
		final List<Integer> shared = new ArrayList<Integer>();
		final Set<Integer> dropped = new HashSet<Integer>();
		final List<UserPlaylist> playlists = new ArrayList<UserPlaylist>();
	}

	private static class UserPlaylist {
		int id;
		String name;
		long updated;
		final List<Integer> songs = new ArrayList<Integer>();
	}

	private record Reply(int code, String type, byte[] data) {}

	private final HttpServer http;
	private final Catalogue cat;
	private final long started = System.currentTimeMillis();
	private final Map<String, Profile> profiles = new LinkedHashMap<String, Profile>();
	/** sid to the owner of its profile. */
	private final Map<String, String> sessions = new HashMap<String, String>();
	/** udid to the time its free trial was registered. */
	private final Map<String, Long> trials = new HashMap<String, Long>();
	/** sid to the roaming state it last saw. */
	private final Map<String, Boolean> roamingSeen = new HashMap<String, Boolean>();
	private boolean roaming;
	private boolean internalNetwork;
	private int offlineHours = 7 * 24;
	private int nextPlaylistId = 1000;

	private StubServer(Catalogue cat) throws IOException {
		this.cat = cat;
		for (String[] a : cat.accounts) {
			Profile p = profile("852" + a[0]);
			p.id = a[0];
			p.msisdn = "852" + a[0];
			p.password = a[1];
			p.nickname = a[2];
			p.status = a[3];
			p.sharing = Boolean.parseBoolean(a[4]);
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	/** Starts a server on an ephemeral port of 127.0.0.1 and makes it the proxy of the JVM and of the app. */
	public static StubServer start() throws IOException {
		System.setProperty("java.awt.headless", "true");
		StubServer server = new StubServer(new Catalogue(Paths.get("stubs/server/data")));
		String port = String.valueOf(server.getPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("musicholic.proxy.host", "127.0.0.1");
		System.setProperty("musicholic.proxy.port", port);
		return server;
	}

	public void stop() {
		http.stop(0);
		for (String key : PROXY_PROPERTIES) {
			System.clearProperty(key);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** Moves the registration of the device's free trial days into the past. */
	public synchronized void ageTrial(String udid, int days) {
		trials.computeIfPresent(udid, (k, start) -> start - days * DAY);
	}

	public synchronized void setRoaming(boolean roaming) {
		this.roaming = roaming;
	}

	public synchronized void setInternalNetwork(boolean internalNetwork) {
		this.internalNetwork = internalNetwork;
	}

	/** The hours of offline use that later logins allow. */
	public synchronized void setOfflineHours(int hours) {
		this.offlineHours = hours;
	}

	/** Ends every session: later calls that need one get error 11. */
	public synchronized void expireSessions() {
		sessions.clear();
	}

	/** The song of the user's newest play log line (0 for none); msisdn with 852. */
	public synchronized int lastSong(String msisdn) {
		return profiles.get(msisdn).lastSong;
	}

	/** The rating the user uploaded for the song, or null. */
	public synchronized Integer rating(String msisdn, int songId) {
		return profiles.get(msisdn).ratings.get(songId);
	}

	/** The songs the user shared as the first played of a day. */
	public synchronized List<Integer> shared(String msisdn) {
		return new ArrayList<Integer>(profiles.get(msisdn).shared);
	}

	/** The plain audio of a song, as the server makes it. */
	public byte[] audio(int songId) {
		Song s = cat.songs.get(songId);
		return Media.tone(s.hz(), s.seconds());
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Map<String, String> q = new HashMap<String, String>();
			String query = ex.getRequestURI().getRawQuery();
			for (String kv : query == null ? new String[0] : query.split("&")) {
				String[] p = kv.split("=", 2);
				q.putIfAbsent(p[0], p.length < 2 ? "" : URLDecoder.decode(p[1], StandardCharsets.UTF_8));
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			synchronized (this) {
				reply = answer(q, uploaded(body, ex.getRequestHeaders().getFirst("Content-Type")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/xml; charset=utf-8", error("500", String.valueOf(e)).bytes());
		}
		ex.getResponseHeaders().set("Content-Type", reply.type());
		ex.sendResponseHeaders(reply.code(), reply.data().length);
		ex.getResponseBody().write(reply.data());
		ex.close();
	}

	private Reply answer(Map<String, String> q, String upload) throws Exception {
		String method = q.getOrDefault("method", "");
		boolean b5 = "b5".equals(q.get("language"));
		String sid = q.getOrDefault("sid", "");
		Profile me = profiles.get(sessions.getOrDefault(sid, ""));
		if (me == null && !OPEN.contains(method)) {
			return xml(error("11", "The session has expired, please log in again"));
		}
		String udid = q.get("udid");
		Long trial = udid == null ? null : trials.get(udid);
		switch (method) {
		case "isInternalNetwork":
			return xml(ok().el("is_internal_network", internalNetwork));
		case "checkIsIphoneCslUser":
			return xml(config(ok().el("is_csl_user", false).el("is_roaming", roaming).el("has_non_apple_plan", false)
					.el("has_apple_plan", false).el("has_apple_plan_free_trial", trial != null)
					.el("apple_plan_free_trial_expired", trial != null && expired(trial)).el("user_display_name", udid)
					.el("start_free_trial_date", trial == null ? null : date(trial))));
		case "uploadDeviceToken":
			return xml(ok());
		case "registerFreeTrial":
			if (udid == null || udid.isEmpty()) {
				return xml(error("200", "No device id"));
			}
			trials.putIfAbsent(udid, System.currentTimeMillis());
			Xml reg = expired(trials.get(udid)) ? error("201", "The free trial of this device has ended") : ok();
			return xml(reg.el("user_display_name", udid).el("start_free_trial_date", date(trials.get(udid))));
		case "login":
		case "loginByUdid":
			return xml(login(q, method.equals("loginByUdid"), trial));
		case "browse":
			return xml(browse(q.get("page")));
		case "findArtists":
			return xml(findArtists(q, b5));
		case "findAlbums":
			return xml(findAlbums(q, b5));
		case "findSongs":
			return xml(findSongs(q, b5, me));
		case "playlist":
			return xml(playlist(q, b5, me));
		case "listOfPlaylist":
			return xml(listOfPlaylist(me, b5));
		case "listening":
			return xml(listening(me, b5));
		case "mvlist":
			return xml(mvlist(q, b5));
		case "updateUserInfo":
			me.nickname = q.get("nickname");
			me.status = q.get("status");
			me.sharing = "true".equals(q.get("is_sharing_mylistening"));
			return xml(ok());
		case "shareSong":
			if (cat.songs.containsKey(num(q.get("song_id")))) {
				me.shared.add(num(q.get("song_id")));
			}
			return xml(cat.songs.containsKey(num(q.get("song_id"))) ? ok() : error("404", "No such song"));
		case "dedicateSong":
			return xml(cat.songs.containsKey(num(q.get("song_id"))) ? ok() : error("404", "No such song"));
		case "roaming":
			Boolean before = roamingSeen.put(sid, roaming);
			return xml(ok().el("changeFromNonRoamingToRoaming", roaming && !Boolean.TRUE.equals(before)));
		case "banners":
			return xml(banners(num(q.get("width"))));
		case "upload":
			return upload(q.get("kind"), upload, me);
		case "index":
			return html("Plans", "Plans cannot be bought in this version.<p><a href=\"http://close\">Back to login</a>");
		}
		Integer id = num(q.get(method.startsWith("album") ? "album_id" : method.startsWith("mv") ? "mv_id" : "song_id"));
		Song song = cat.songs.get(id);
		Album album = cat.albums.get(id);
		switch (method) {
		case "songInfo":
			if (song == null) {
				return xml(error("404", "No such song"));
			}
			return xml(song(ok(), song, b5, me).el("song_download_url", API + "songFile&song_id=" + id + "&sid=" + sid)
					.el("song_download_file_size_in_byte", Media.songFileSize(id, 44 + 8000 * song.seconds())));
		case "songFile":
			if (song == null) {
				return xml(error("404", "No such song"));
			}
			return new Reply(200, "application/octet-stream", Media.songFile(id, Media.contentKey(me.owner), audio(id)));
		case "preview":
			if (song == null) {
				return xml(error("404", "No such song"));
			}
			return new Reply(200, "audio/wav", Media.tone(song.hz(), Math.min(5, song.seconds())));
		case "lyrics":
			return xml(cat.lyrics.containsKey(id) ? ok().el("lrc", cat.lyrics.get(id)) : error("404", "The song has no lyrics"));
		case "albumInfo":
			return xml(album == null ? error("404", "No such album") : album(ok(), album, b5));
		case "albumPage":
			if (album == null) {
				return html("Not found", "");
			}
			StringBuilder list = new StringBuilder();
			for (Song s : cat.songs.values()) {
				list.append(s.album() == album.id() ? "<li>" + esc(s.en()) : "");
			}
			return html(album.en(), "<img src=\"" + esc(image("album_id", id, 300, 300)) + "\"><ol>" + list + "</ol>");
		case "mvPage":
			for (Mv mv : cat.mvs) {
				if (mv.id() == id) {
					return html(mv.name(), esc(cat.artists.get(mv.artist()).en()) + "<p><img src=\"" + esc(image("mv_id", id, 320, 180)) + "\">");
				}
			}
			return html("Not found", "");
		case "image":
			return image(q);
		}
		return new Reply(404, "text/xml; charset=utf-8", error("404", "Unknown call " + method).bytes());
	}

	private Xml login(Map<String, String> q, boolean byUdid, Long trial) {
		String udid = q.get("udid");
		Profile p;
		String userType;
		if (byUdid) {
			boolean lite = "liteversion".equals(q.get("loginType"));
			if (!lite && trial == null) {
				return error("102", "This device has no free trial");
			}
			if (!lite && expired(trial)) {
				return error("103", "The free trial of this device has ended");
			}
			p = profile("device " + udid);
			p.id = udid;
			p.msisdn = udid;
			userType = lite ? "2" : "0";
		} else if ("all".equals(q.get("logintype"))) {
			String msisdn = q.getOrDefault("msisdn", "");
			p = profiles.get(msisdn.startsWith("852") ? msisdn : "852" + msisdn);
			if (p == null || p.password == null || !p.password.equals(q.get("password"))) {
				return error("101", "Wrong mobile number or password");
			}
			userType = "0";
		} else {
			return error("104", "This SIM card has no plan");
		}
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, p.owner);
		roamingSeen.put(sid, roaming);
		String key = Media.contentKey(p.owner);
		String modulus = q.get("pkeyModulus");
		return config(ok().el("sid", sid).el("msisdn", p.msisdn).el("user_id", p.id).el("user_type", userType).el("is_csl_user", false)
				.el("encrypted_key", modulus == null ? null : Media.rsa(key, modulus, q.get("pkeyExponent")))
				.el("encrypted_key_parity", Media.parity(key)).el("offline_mode_time_in_hour", offlineHours).el("user_nickname", p.nickname)
				.el("user_status", p.status).el("is_sharing_mylistening", p.sharing).el("is_version_compatible", true));
	}

	private Xml browse(String page) {
		List<String[]> rows = cat.pages.get(page);
		if (rows == null) {
			return error("404", "No such page");
		}
		Xml x = ok();
		for (String[] r : rows) {
			if (r[1].equals("title")) {
				x.open("title").el("running_text", false).el("text", r[2]).close("title");
			} else if (r[1].equals("banner")) {
				x.open("banner").el("image", image("album_id", num(r[2]), 480, 160)).el("url", API + "albumPage&album_id=" + r[2]).close("banner");
			} else if (r[1].equals("running")) {
				x.el("banner_running_text_name", r[2]);
			} else {
				x.open("item").el("action", r[1]).el("text", r[2]);
				for (String kv : r[3].split("&")) {
					String[] p = kv.split("=", 2);
					x.open("param").el("key", p[0]).el("value", p[1].startsWith("@") ? API + "browse&page=" + p[1].substring(1) : p[1]).close("param");
				}
				x.close("item");
			}
		}
		return x;
	}

	private Xml findArtists(Map<String, String> q, boolean b5) {
		String code = q.getOrDefault("code", "").toLowerCase();
		Xml x = ok().el("type_id", q.get("type_id")).el("gender", num(q.getOrDefault("gender", ""))).el("code", q.get("code"));
		int n = 0;
		for (Artist a : cat.artists.values()) {
			if (matches(q.get("type_id"), a.type()) && matches(q.get("gender"), a.gender()) && matches(q.get("genre_id"), a.genre())
					&& a.en().toLowerCase().startsWith(code) && contains(q.get("keyword"), a.en(), a.b5())) {
				artist(x, a, b5);
				n++;
			}
		}
		return x.el("offset", 0).el("size", n).el("total_size", n);
	}

	private Xml findAlbums(Map<String, String> q, boolean b5) {
		Artist artist = cat.artists.get(num(q.get("artist_id")));
		if (q.containsKey("artist_id") && artist == null) {
			return error("404", "No such artist");
		}
		Xml x = ok();
		int n = 0;
		for (Album al : cat.albums.values()) {
			Artist a = cat.artists.get(al.artist());
			if (artist != null ? a == artist : contains(q.get("keyword"), al.en(), al.b5(), a.en(), a.b5())) {
				album(x.open("album"), al, b5).close("album");
				n++;
			}
		}
		if (artist != null) {
			x.el("artist_id", artist.id()).el("artist_name", b5 ? artist.b5() : artist.en());
			if (cat.songs.values().stream().anyMatch(s -> s.artist() == artist.id() && s.album() == 0)) {
				x.open("has_no_album_songs").el("album_id", 0).el("album_name", otherSongs(b5))
						.el("album_picture_url", image("artistId", artist.id(), 90, 90)).el("artist_name", b5 ? artist.b5() : artist.en())
						.close("has_no_album_songs");
			}
		}
		return x.el("offset", 0).el("size", n).el("total_size", n);
	}

	/** The name of the entry that holds an artist's songs with no album. */
	private static String otherSongs(boolean b5) {
		return b5 ? "其他歌曲" : "Other songs";
	}

	private Xml findSongs(Map<String, String> q, boolean b5, Profile me) {
		Integer albumId = num(q.get("album_id"));
		Integer artistId = num(q.get("artist_id"));
		Album album = cat.albums.get(albumId);
		if (q.containsKey("album_id") && album == null) {
			return error("404", "No such album");
		}
		Xml x = ok();
		if (album != null) {
			x.el("album_id", albumId).el("album_name", b5 ? album.b5() : album.en()).el("album_name_ml_en", album.en())
					.el("album_name_ml_b5", album.b5()).el("album_picture_url", image("album_id", albumId, 90, 90));
		} else if (artistId != null) {
			x.el("album_name", otherSongs(b5));
		}
		int n = 0;
		for (Song s : cat.songs.values()) {
			Artist a = cat.artists.get(s.artist());
			if (album != null ? s.album() == albumId : artistId != null ? s.artist() == artistId && s.album() == 0
					: contains(q.get("keyword"), s.en(), s.b5(), a.en(), a.b5())) {
				song(x.open("song"), s, b5, me).close("song");
				n++;
			}
		}
		return x.el("offset", 0).el("size", n).el("total_size", n);
	}

	private Xml playlist(Map<String, String> q, boolean b5, Profile me) {
		Integer id = num(q.get("playlist_id"));
		String code = q.getOrDefault("code", "");
		for (Catalogue.Playlist p : cat.playlists.values()) {
			if (id != null ? p.id() == id : p.code().equals(code)) {
				return songs(ok().el("playlist_id", p.id()).el("playlist_name", b5 ? p.b5() : p.en()).el("playlist_name_ml_en", p.en())
						.el("playlist_name_ml_b5", p.b5()).el("playlist_type", p.type()), p.songs(), b5, me);
			}
		}
		UserPlaylist u = id == null ? null : userPlaylist(me, id, null, false);
		if (u == null) {
			return error("404", "No such playlist");
		}
		return songs(ok().el("playlist_id", u.id).el("playlist_name", u.name).el("playlist_name_ml_en", u.name)
				.el("playlist_name_ml_b5", u.name).el("playlist_type", 3), u.songs, b5, me);
	}

	private Xml songs(Xml x, List<Integer> ids, boolean b5, Profile me) {
		for (Integer id : ids) {
			song(x.open("song"), cat.songs.get(id), b5, me).close("song");
		}
		return x.el("offset", 0).el("size", ids.size()).el("total_size", ids.size());
	}

	private Xml listOfPlaylist(Profile me, boolean b5) {
		Xml x = ok();
		int n = 0;
		for (Catalogue.Playlist p : cat.playlists.values()) {
			if (p.type().equals("1") || !me.dropped.contains(p.id())) {
				x.open("playlist").el("playlist_id", p.id()).el("playlist_name", b5 ? p.b5() : p.en()).el("playlist_name_ml_en", p.en())
						.el("playlist_name_ml_b5", p.b5()).el("playlist_type", p.type()).el("playlist_update_time", started).close("playlist");
				n++;
			}
		}
		for (UserPlaylist u : me.playlists) {
			x.open("playlist").el("playlist_id", u.id).el("playlist_name", u.name).el("playlist_name_ml_en", u.name)
					.el("playlist_name_ml_b5", u.name).el("playlist_type", 3).el("playlist_update_time", u.updated).close("playlist");
			n++;
		}
		return x.el("offset", 0).el("size", n).el("total_size", n);
	}

	/** The other users who share what they listen to, latest player first. */
	private Xml listening(Profile me, boolean b5) {
		List<Profile> users = new ArrayList<Profile>();
		for (Profile p : profiles.values()) {
			if (p != me && p.sharing && p.lastSong > 0) {
				users.add(p);
			}
		}
		users.sort((a, b) -> Long.compare(b.lastPlayed, a.lastPlayed));
		Xml x = ok();
		for (Profile p : users) {
			Song s = cat.songs.get(p.lastSong);
			x.open("user").el("user_id", p.id).el("user_nickname", p.nickname).el("user_status", p.status)
					.el("user_picture_url", image("user_id", p.id.hashCode() & 0xffff, 90, 90)).el("song_id", s.id())
					.el("song_name", b5 ? s.b5() : s.en()).el("song_name_ml_en", s.en()).el("song_name_ml_b5", s.b5())
					.el("play_time_before_in_minute", Math.max(0, (System.currentTimeMillis() - p.lastPlayed) / 60000)).close("user");
		}
		return x.el("size", users.size());
	}

	private Xml mvlist(Map<String, String> q, boolean b5) {
		Integer id = num(q.get("mvlist_id"));
		String code = q.getOrDefault("code", "");
		Xml x = ok();
		boolean found = false;
		for (Mv mv : cat.mvs) {
			if (id != null ? mv.list() == id : mv.code().equals(code)) {
				if (!found) {
					x.el("mvlist_id", mv.list()).el("mvlist_name", b5 ? mv.listB5() : mv.listEn());
					found = true;
				}
				Artist a = cat.artists.get(mv.artist());
				x.open("mv").el("mv_id", mv.id()).el("mv_name", mv.name()).el("artist_name", b5 ? a.b5() : a.en())
						.el("mv_picture_url", image("mv_id", mv.id(), 160, 90)).el("mv_data_url", API + "mvPage&mv_id=" + mv.id()).close("mv");
			}
		}
		return found ? x : error("404", "No such MV list");
	}

	private Xml banners(Integer width) {
		int w = width == null ? 480 : Math.min(width, 1024);
		Xml x = ok();
		for (String[] b : cat.banners) {
			x.open("banner_running_text").el("action", "main.InvokeBrowserHandler").open("banner")
					.el("image", image("album_id", num(b[0]), w, w / 3)).el("url", API + "albumPage&album_id=" + b[0]).close("banner")
					.el("banner_running_text_name", b[1]).close("banner_running_text");
		}
		return x;
	}

	/** Keeps an upload of the app (play log, ratings, playlists); the reply holds "success" when kept. */
	private Reply upload(String kind, String text, Profile me) throws Exception {
		if ("playLog".equals(kind)) {
			// songId,platform,isVideo,yyyy-M-d H:m:s,duration
			for (String line : text.split("\n")) {
				String[] f = line.trim().split(",");
				if (f.length == 5 && cat.songs.containsKey(num(f[0]))) {
					long time = new SimpleDateFormat("y-M-d H:m:s").parse(f[3]).getTime();
					if (time >= me.lastPlayed) {
						me.lastPlayed = time;
						me.lastSong = num(f[0]);
					}
				}
			}
		} else if ("rating".equals(kind)) {
			for (String line : text.split("\n")) {
				String[] f = line.trim().split(":");
				if (f.length == 2 && cat.songs.containsKey(num(f[0])) && num(f[1]) != null) {
					me.ratings.put(num(f[0]), num(f[1]));
				}
			}
		} else if ("listOfPlaylist".equals(kind)) {
			for (String p : blocks(text, "playlist")) {
				String action = tag(p, "last_action");
				Integer id = num(tag(p, "playlist_id"));
				if (action != null && "3".equals(tag(p, "playlist_type"))) {
					UserPlaylist u = userPlaylist(me, id, tag(p, "playlist_name"), !action.equals("delete"));
					if (u != null && action.equals("delete")) {
						me.playlists.remove(u);
					} else if (u != null) {
						u.name = tag(p, "playlist_name");
						u.updated = System.currentTimeMillis();
					}
				} else if (action != null && id != null) {
					if (action.equals("delete")) {
						me.dropped.add(id);
					} else {
						me.dropped.remove(id);
					}
				}
			}
		} else if ("userPlaylist".equals(kind) || "localPlaylist".equals(kind)) {
			Integer id = "userPlaylist".equals(kind) ? num(tag(text, "playlist_id")) : null;
			// a user playlist is known by its id: one dropped by a listOfPlaylist upload is not made again
			UserPlaylist u = userPlaylist(me, id, tag(text, "playlist_name"), id == null);
			if (u == null) {
				return xml(error("404", "No such playlist"));
			}
			for (String s : blocks(text, "song")) {
				Integer songId = num(tag(s, "song_id"));
				if ("delete".equals(tag(s, "last_action"))) {
					u.songs.remove(songId);
				} else if (cat.songs.containsKey(songId) && !u.songs.contains(songId)) {
					u.songs.add(songId);
				}
			}
			u.updated = System.currentTimeMillis();
		} else {
			return xml(error("404", "Unknown upload " + kind));
		}
		return xml(ok());
	}

	private UserPlaylist userPlaylist(Profile me, Integer id, String name, boolean create) {
		for (UserPlaylist u : me.playlists) {
			if (id != null ? u.id == id : u.name.equals(name)) {
				return u;
			}
		}
		if (!create || name == null) {
			return null;
		}
		UserPlaylist u = new UserPlaylist();
		u.id = nextPlaylistId++;
		u.name = name;
		me.playlists.add(u);
		return u;
	}

	/** A drawn picture: of an album, the album of a song (else its artist), an artist, an MV or a user. */
	private Reply image(Map<String, String> q) throws IOException {
		Song song = cat.songs.get(num(q.get("songId")));
		Integer album = song != null && song.album() > 0 ? Integer.valueOf(song.album()) : num(q.get("album_id"));
		Integer artist = song != null && song.album() == 0 ? Integer.valueOf(song.artist()) : num(q.get("artistId"));
		Integer other = q.containsKey("mv_id") ? num(q.get("mv_id")) : num(q.get("user_id"));
		Integer seed = cat.albums.containsKey(album) ? album : cat.artists.containsKey(artist) ? Integer.valueOf(artist + 50) : other;
		if (seed == null) {
			return new Reply(404, "text/plain", "No such picture".getBytes(StandardCharsets.UTF_8));
		}
		Integer w = num(q.getOrDefault("frameWidth", q.get("width")));
		Integer h = num(q.getOrDefault("frameHeight", q.get("height")));
		w = w == null ? 90 : Math.min(w, 1024);
		return new Reply(200, "image/png", Media.picture(w, h == null ? w : Math.min(h, 1024), seed));
	}

	private Profile profile(String owner) {
		Profile p = profiles.computeIfAbsent(owner, k -> new Profile());
		p.owner = owner;
		return p;
	}

	private Xml config(Xml x) {
		x.open("configuration");
		for (String property : cat.config) {
			x.el("property", property);
		}
		return x.close("configuration");
	}

	private Xml artist(Xml x, Artist a, boolean b5) {
		return x.open("artist").el("artist_id", a.id()).el("artist_name", b5 ? a.b5() : a.en()).el("artist_name_ml_en", a.en())
				.el("artist_name_ml_b5", a.b5()).close("artist");
	}

	private Xml album(Xml x, Album al, boolean b5) {
		Artist a = cat.artists.get(al.artist());
		return x.el("album_id", al.id()).el("album_name", b5 ? al.b5() : al.en()).el("album_name_ml_en", al.en())
				.el("album_name_ml_b5", al.b5()).el("album_picture_url", image("album_id", al.id(), 90, 90))
				.el("artist_name", b5 ? a.b5() : a.en());
	}

	private Xml song(Xml x, Song s, boolean b5, Profile me) {
		Artist a = cat.artists.get(s.artist());
		x.el("song_id", s.id()).el("song_name", b5 ? s.b5() : s.en()).el("song_name_ml_en", s.en()).el("song_name_ml_b5", s.b5())
				.el("album_id", s.album())
				.el("album_picture_url", s.album() > 0 ? image("album_id", s.album(), 90, 90) : image("artistId", s.artist(), 90, 90));
		return artist(x, a, b5).el("artist_name_text", b5 ? a.b5() : a.en()).el("artist_name_text_en", a.en())
				.el("artist_name_text_b5", a.b5()).el("letter", s.en().substring(0, 1))
				.el("song_rating", me == null ? 0 : me.ratings.getOrDefault(s.id(), 0)).el("has_preview", true)
				.el("has_lrc", cat.lyrics.containsKey(s.id())).el("song_duration_in_second", s.seconds());
	}

	private static String image(String key, Object id, int w, int h) {
		return API + "image&" + key + "=" + id + "&frameWidth=" + w + "&frameHeight=" + h;
	}

	private static boolean expired(long trialStart) {
		return System.currentTimeMillis() - trialStart > TRIAL_DAYS * DAY;
	}

	private static String date(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	private static boolean matches(String filter, String value) {
		return filter == null || filter.isEmpty() || filter.equals(value);
	}

	/** True when keyword is null or one of texts holds it, ignoring case. */
	private static boolean contains(String keyword, String... texts) {
		for (String t : texts) {
			if (keyword == null || t.toLowerCase().contains(keyword.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	private static Integer num(String s) {
		try {
			return Integer.valueOf(s.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The file of a multipart upload (or the whole body), as text. */
	private static String uploaded(byte[] body, String contentType) {
		String s = new String(body, StandardCharsets.ISO_8859_1);
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b >= 0) {
			for (String part : s.split(Pattern.quote("--" + contentType.substring(b + 9).replace("\"", "")))) {
				int start = part.indexOf("\r\n\r\n");
				if (part.contains("filename=") && start >= 0) {
					s = part.substring(start + 4, Math.max(start + 4, part.lastIndexOf("\r\n")));
				}
			}
		}
		return new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	private static String tag(String xml, String name) {
		List<String> found = blocks(xml, name);
		return found.isEmpty() ? null : found.get(0).replaceAll("^<!\\[CDATA\\[(.*)\\]\\]>$", "$1").trim();
	}

	private static List<String> blocks(String xml, String name) {
		List<String> found = new ArrayList<String>();
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		while (m.find()) {
			found.add(m.group(1));
		}
		return found;
	}

	private static Reply xml(Xml x) {
		return new Reply(200, "text/xml; charset=utf-8", x.bytes());
	}

	private static Reply html(String title, String body) {
		String page = "<html><head><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
		return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Xml ok() {
		return new Xml().el("status", "success");
	}

	private static Xml error(String code, String message) {
		return new Xml().el("status", "fail").el("error_code", code).el("error_msg", message);
	}

	/** A reply under the root element mrs_api. */
	private static final class Xml {
		private final StringBuilder b = new StringBuilder();

		/** Adds an element, or nothing when value is null. */
		Xml el(String tag, Object value) {
			if (value != null) {
				b.append('<').append(tag).append('>').append(esc(String.valueOf(value))).append("</").append(tag).append('>');
			}
			return this;
		}

		Xml open(String tag) {
			b.append('<').append(tag).append('>');
			return this;
		}

		Xml close(String tag) {
			b.append("</").append(tag).append('>');
			return this;
		}

		byte[] bytes() {
			return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><mrs_api>" + b + "</mrs_api>").getBytes(StandardCharsets.UTF_8);
		}
	}
}
