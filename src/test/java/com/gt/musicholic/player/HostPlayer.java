/*
 * Registers itself with Robolectric so that each data source the app sets on a MediaPlayer is
 * fetched, logged in urls and served, and given a MediaInfo. That MediaInfo takes its duration
 * from the WAV header and reports full buffering 1 ms into playback.
 */
package com.gt.musicholic.player;

import android.media.MediaPlayer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's player in place of the phone's: Robolectric's MediaPlayer, told about each data
 * source the app hands it by reading that URL (the app's local MediaServer) as the phone's player
 * would. The length is the WAV audio's; the source is reported fully buffered at once.
 */
public final class HostPlayer {
	/** The URLs the app handed the player, in order, and what each served. */
	public final List<String> urls = new ArrayList<String>();
	public final List<byte[]> served = new ArrayList<byte[]>();

	public static HostPlayer install() {
		HostPlayer player = new HostPlayer();
		ShadowMediaPlayer.setMediaInfoProvider(player::info);
		return player;
	}

	private MediaInfo info(DataSource source) {
		String url = ReflectionHelpers.getField(source, "dataSource");
		byte[] audio = fetch(url);
		urls.add(url);
		served.add(audio);
		// Some inputs yield no media info, but url and bytes are recorded anyway. These are
		// anything shorter than the 44 bytes of a canonical WAV header, such as the empty array
		// any failed fetch gives, and anything without the leading 'R' of RIFF.
		if (audio.length < 44 || audio[0] != 'R') {
			return null;
		}
		ByteBuffer wav = ByteBuffer.wrap(audio).order(ByteOrder.LITTLE_ENDIAN);
		// In the canonical header, the data size sits at byte 40 and the byte rate at byte 28, so
		// 176400 bytes at 176400 per second gives 1000 ms. The long product keeps size times 1000
		// from overflowing.
		MediaInfo info = new MediaInfo((int) (wav.getInt(40) * 1000L / wav.getInt(28)), 0);
		info.scheduleEventAtOffset(1, (mp, shadow) -> ((MediaPlayer.OnBufferingUpdateListener) ReflectionHelpers.getField(mp,
				"mOnBufferingUpdateListener")).onBufferingUpdate(mp, 100));
		return info;
	}

	/** GETs url directly (not through the JVM's proxy, which is the stand-in server). */
	public static byte[] fetch(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
			connection.setReadTimeout(20000);
			try (InputStream in = connection.getInputStream()) {
				return in.readAllBytes();
			}
		} catch (Exception e) {
			return new byte[0];
		}
	}
}
