/*
 * Checks XMLParser.parseXmlToBean, which reads the XML file at a path and fills a given bean
 * through its setters. Most tests write a reply body, wrapped in the mrs_api root, into a
 * temporary folder through reply(), parse it into a new bean and check the getters. They cover
 * padded values, number and boolean conversion, skipped unknown elements, repeated configuration
 * properties, inherited fields, lists of nested beans with their owner links, and a round trip
 * through the file format that Playlist itself writes.
 */
package com.common.tools.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gt.musicholic.pojo.api.MusicholicError;
import com.gt.musicholic.pojo.api.common.BannerRunningText;
import com.gt.musicholic.pojo.api.common.BannerRunningTextList;
import com.gt.musicholic.pojo.api.common.Playlist;
import com.gt.musicholic.pojo.api.common.Song;
import com.gt.musicholic.pojo.api.login.Login;

import java.io.File;
import java.util.Arrays;

import lib.gt.util.IOUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own parser and
	 * folder.
	 */
	private final XMLParser parser = new XMLParser();

	private String reply(String body) throws Exception {
		String path = new File(folder.getRoot(), "reply.xml").getPath();
		// Every body goes inside the same declaration and root element, so tests give only the
		// children; each call overwrites reply.xml.
		IOUtil.writeStringToFile("<?xml version=\"1.0\" encoding=\"utf-8\"?><mrs_api>" + body + "</mrs_api>", path);
		return path;
	}

	@Test
	public void fillsLoginThroughItsSettersWithItsConfiguration() throws Exception {
		Login login = new Login();
		// The status nested in the unknown element must not overwrite the top-level one, and the
		// padded " Success " and " 2 " must still be read, as the assertions below check.
		parser.parseXmlToBean(reply("<status> Success </status><sid>s1</sid><user_type> 2 </user_type>"
				+ "<offline_mode_time_in_hour>12</offline_mode_time_in_hour><is_csl_user>false</is_csl_user>"
				+ "<unknown><status>fail</status></unknown>"
				+ "<configuration><property>URL_A:http://a.example/x?b=1</property><property>URL_B:http://b.example/</property></configuration>"),
				login);

		assertTrue(login.isSuccess());
		assertEquals("s1", login.getSid());
		assertTrue(login.isUserTypeLiteVersion());
		assertEquals(12, login.getOfflineModeTimeInHour());
		assertFalse(login.isCslUser());
		// No error_code element is present, so the error code stays null.
		assertNull(login.getErrorCode());
		// Each property keeps its whole text, including the colons of its URL, and the list keeps
		// document order.
		assertEquals(Arrays.asList("URL_A:http://a.example/x?b=1", "URL_B:http://b.example/"), login.getProperties());
	}

	@Test
	public void fillsSuperclassFieldsThroughSetters() throws Exception {
		MusicholicError error = new MusicholicError();
		parser.parseXmlToBean(reply("<status>fail</status><error_code>11</error_code><error_msg>expired</error_msg>"), error);

		assertEquals("fail", error.getStatus());
		// The text "11" becomes the int 11. Status, error code and message are all reached through
		// setters, including the ones the bean inherits.
		assertEquals(11, error.getErrorCodeInt());
		assertEquals("expired", error.getErrorMessage());
	}

	@Test
	public void fillsAListOfNestedBeans() throws Exception {
		BannerRunningTextList list = new BannerRunningTextList();
		parser.parseXmlToBean(reply("<status>success</status>"
				+ "<banner_running_text><action>a1</action><banner><image>http://i/1.png</image><url>http://u/1</url></banner></banner_running_text>"
				+ "<banner_running_text><action>a2</action><banner_running_text_name>n2</banner_running_text_name></banner_running_text>"),
				list);

		assertEquals(2, list.getBannerRunningTexts().size());
		BannerRunningText first = list.getBannerRunningTexts().get(0);
		assertEquals("a1", first.getAction());
		assertEquals("http://u/1", first.getBanner().getUrl());
		// The nested banner links back to the BannerRunningText it was parsed into.
		assertSame(first, first.getBanner().getOwner());
		// The second entry has no banner element, so its banner stays null while its other fields
		// are still filled.
		assertNull(list.getBannerRunningTexts().get(1).getBanner());
		assertEquals("n2", list.getBannerRunningTexts().get(1).getBannerRunningTextName());
	}

	@Test
	public void readsBackAPlaylistFileThatPlaylistWrites() throws Exception {
		Playlist written = new Playlist();
		written.setPlaylistId("7");
		// The name holds an ampersand and angle brackets, so it reads back equal only if the
		// writer escapes them and the parser unescapes them.
		written.setPlaylistName("Rock & <Roll>");
		written.setPlaylistType("3");
		Song song = new Song();
		song.setSongID(42);
		song.setSongName("One");
		song.setHasPreview(true);
		written.addSong(song);
		String path = new File(folder.getRoot(), "playlist.xml").getPath();
		IOUtil.writeStringToFile(written.toWritableStringForPlaylistWithSongs(), path);

		Playlist read = new Playlist();
		parser.parseXmlToBean(path, read);

		// The status is never set on the written playlist, so this value must come from the file
		// that Playlist writes.
		assertEquals("success", read.getStatus());
		// The name given through setPlaylistName is read back through getPlaylistShowName.
		assertEquals("Rock & <Roll>", read.getPlaylistShowName());
		assertEquals("3", read.getPlaylistType());
		assertEquals(1, read.getSongs().size());
		assertEquals(42, read.getSongs().get(0).getSongID());
		assertEquals("One", read.getSongs().get(0).getSongName());
		assertTrue(read.getSongs().get(0).isHasPreview());
	}
}
