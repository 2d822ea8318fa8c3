package com.gt.musicholic.fragment.base.mysong;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.dortafen.musicholic.R;
import com.gt.musicholic.AppRunner;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.manager.FileDownloadManager;
import com.gt.musicholic.manager.MediaManager;
import com.gt.musicholic.pojo.api.common.Song;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The My Song tests' way in: a login to the tab screen with downloaded songs, and the pages the taps open. */
final class MySongRunner {
	final StubServer server;
	final MusicholicTabActivity tab;

	private MySongRunner(StubServer server, MusicholicTabActivity tab) {
		this.server = server;
		this.tab = tab;
	}

	/** Logs in (dismissing the first login's nickname dialog) and downloads the songs through FileDownloadManager. */
	static MySongRunner start(int... songIds) throws Exception {
		StubServer server = StubServer.start();
		MusicholicTabActivity tab = AppRunner.loginToTab("91230002", "nightbus");
		Dialog nickname = AppRunner.dialog();
		if (nickname != null) {
			nickname.findViewById(R.id.dialog_input_nickname_cancel).performClick();
		}
		for (int id : songIds) {
			Song song = new Song();
			song.setSongID(id);
			FileDownloadManager.getInstance().downloadSong(song);
			assertTrue("song " + id + " downloaded", AppRunner.waitFor(() -> MediaManager.getInstance().isSongExist(id), 30000));
		}
		AppRunner.settle(300);
		return new MySongRunner(server, tab);
	}

	void stop() {
		tab.requestDestroy();
		server.stop();
	}

	/** Taps the My Song tab. */
	MysongFragment openMySong() {
		tab.findViewById(R.id.tab_btn_mysong).performClick();
		AppRunner.settle(200);
		return page(MysongFragment.class);
	}

	/** The page shown now, as the given class. */
	<T extends Fragment> T page(Class<T> type) {
		Fragment f = tab.getSupportFragmentManager().findFragmentById(R.id.tab_content);
		assertTrue("page is " + f, type.isInstance(f));
		return type.cast(f);
	}

	ListView list() {
		return (ListView) page(Fragment.class).getView().findViewById(R.id.common_listview);
	}

	/** Taps the row at the position of the shown page's list and returns the page it opens. */
	<T extends Fragment> T tapRow(int position, Class<T> next) {
		ListView list = list();
		measure();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		AppRunner.settle(200);
		return page(next);
	}

	/** The texts of the rows of the shown page's list. */
	List<String> rows() {
		measure();
		ListView list = list();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(String.join(" | ", AppRunner.texts(list.getChildAt(i))));
		}
		return out;
	}

	private void measure() {
		AppRunner.settle(100);
		View root = tab.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 2000);
	}
}
