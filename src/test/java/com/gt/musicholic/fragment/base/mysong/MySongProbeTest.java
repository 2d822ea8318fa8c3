package com.gt.musicholic.fragment.base.mysong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MySongProbeTest {
	@Test
	public void probe() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		MySongRunner r = MySongRunner.start(101, 104);
		r.openMySong();
		System.out.println("ROWS " + r.rows());
		r.tapRow(0, DownloadedSongsFragment.class);
		System.out.println("ROWS " + r.rows());
		r.tapRow(0, SongFragment.class);
		System.out.println("ROWS " + r.rows());
		r.stop();
	}
}
