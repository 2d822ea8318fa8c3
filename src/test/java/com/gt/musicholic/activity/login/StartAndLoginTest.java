/*
 * Runs the start and login flows from SplashLoginActivity against StubServer, with a fresh process
 * and server for each test. Every screen the app asks for is opened through a Robolectric
 * controller kept in screens. quit can then destroy them in reverse and start a new process, so a
 * test can log in, quit and launch again as a second start. next opens each intent AppRunner
 * reports as started until a screen of the wanted class appears, passing through the ones between.
 * Dialogs are read by their message view, once an AlertDialog that is not a ProgressDialog shows.
 */
package com.gt.musicholic.activity.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortafen.musicholic.R;
import com.gt.musicholic.AppRunner;
import com.gt.musicholic.MusicholicApplication;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.activity.TCActivity;
import com.gt.musicholic.db.DBHelper;
import com.gt.musicholic.item.SongListItemView;
import com.gt.musicholic.manager.FileStoreManager;
import com.gt.musicholic.manager.MediaManager;
import com.gt.musicholic.manager.SettingManager;
import com.gt.musicholic.pojo.api.login.Login;
import com.gt.musicholic.util.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/** The start and login jobs, each from the launcher as a user meets it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

	private StubServer server;
	private MusicholicApplication app;
	/**
	 * Controllers in the order opened; quit walks them backwards, so the newest screen ends first.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		AppRunner.newProcess();
		app = (MusicholicApplication) RuntimeEnvironment.getApplication();
		server = StubServer.start();
	}

	@After
	public void tearDown() {
		quit();
		// A test that stops the server itself sets it to null, so it is not stopped twice.
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void firstStartOpensTheLoginOptionsWhoseLanguageButtonSwitchesEnglishAndChinese() {
		LoginWithOptionActivity option = launchTo(LoginWithOptionActivity.class);
		TextView login = (TextView) option.findViewById(R.id.login_btn_login);
		// The first start is in Chinese, and each tap of the language button flips the same view's
		// text between the two.
		assertEquals("登入", login.getText().toString());
		option.findViewById(R.id.page_login_with_option_change_lang).performClick();
		assertEquals("Login", login.getText().toString());
		assertEquals("[Free Trial, Login, 中文, Terms and Conditions]", AppRunner.texts(option.getWindow().getDecorView()).toString());
		option.findViewById(R.id.page_login_with_option_change_lang).performClick();
		assertEquals("登入", login.getText().toString());
	}

	@Test
	public void accountLoginPromptsForEmptyFieldsShowsTheServersRefusalAndOpensTheTabs() {
		LoginWithAccountActivity login = toAccountLogin();
		// Empty fields are refused on the device: a prompt shows and no screen starts. A wrong
		// password goes to the server and shows its refusal.
		assertEquals(app.getString(R.string.login_username_require), tapLogin(login, "", "x"));
		assertEquals(app.getString(R.string.login_password_require), tapLogin(login, "91230001", ""));
		assertNull(AppRunner.nextStarted());
		assertEquals("Wrong mobile number or password", tapLogin(login, "91230001", "wrong"));

		tapLogin(login, "91230001", "tide2012");
		assertNotNull(next(MusicholicTabActivity.class));
		// The stored account and the database name carry the prefixed number, not the 8 digits
		// typed; the database key has 16 characters and equals the application's.
		assertEquals("85291230001", app.getLastAccount()[0]);
		assertEquals("85291230001.db", app.getLastLoginDbName());
		assertEquals(16, DBHelper.getInstance().getEncryptedKey().length());
		assertEquals(app.getEncryptedKey(), DBHelper.getInstance().getEncryptedKey());
	}

	@Test
	public void theNextStartLogsInWithTheSavedAccountByItself() {
		loginWithAccount();
		quit();
		// After quit, the launcher goes straight to the tabs: the saved account logs in with no
		// login screen.
		launchTo(MusicholicTabActivity.class);
		assertEquals("85291230001", app.getLoginResult().getMsisdn());
		assertEquals("85291230001.db", app.getLastLoginDbName());
	}

	@Test
	public void aFreeTrialIsRegisteredAndTheSplashLogsInOnIt() {
		registerTrial().findViewById(R.id.page_free_trial_regist_btn_login).performClick();
		// Login from the trial page passes through SplashLoginActivity again before the tabs open.
		next(SplashLoginActivity.class);
		next(MusicholicTabActivity.class);
		assertEquals("0", app.getLoginResult().getUserType());
		assertEquals("freeTrial.db", app.getLastLoginDbName());
	}

	@Test
	public void aStartWithoutTheServerShowsTheNetworkError() {
		// With the server stopped and nulled, the splash cannot reach it, and tearDown skips
		// stopping it.
		server.stop();
		server = null;
		open(new Intent(app, SplashLoginActivity.class));
		assertEquals(app.getString(R.string.tips_network_error), message(waitDialog()));
	}

	@Test
	public void anExpiredTrialOffersSignUpWhichReturnsToLoginAndExit() throws Exception {
		AlertDialog expired = expiredTrialDialog(true);
		// The dialog's message carries the device's IMEI, and its positive button opens sign-up.
		assertTrue(message(expired).contains(CommonUtil.getIMEI(app)));
		expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SignUpActivity signUp = next(SignUpActivity.class);
		WebView web = (WebView) signUp.findViewById(R.id.page_sign_up_webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// The sign-up URL carries the IMEI and the b5 language of the current setting.
		assertTrue(url, url.contains("clientSubscribe.do?method=index&udid=" + CommonUtil.getIMEI(app) + "&language=b5"));
		// the page as the web view gets it; the user taps its link back
		Matcher link = Pattern.compile("href=\"(http://close[^\"]*)\"").matcher(fetch(url));
		assertTrue(link.find());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
		next(LoginWithOptionActivity.class);

		assertEquals(app.getString(R.string.common_exit), expired.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The exit button calls System.exit. This manager allows every permission but refuses
		// exit, which turns that call into a SecurityException the test can catch while the JVM
		// keeps running.
		SecurityManager host = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			expired.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			AppRunner.settle(100);
			// Reached only if no exit was asked for.
			fail("Exit did not end the app");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The host's manager is put back even when an assertion fails.
			System.setSecurityManager(host);
		}
	}

	@Test
	public void anExpiredTrialLogsInAsLiteWhichRefusesFullPlayAndDownloads() {
		// on the trial, the user downloads a song of a list
		registerTrial().findViewById(R.id.page_free_trial_regist_btn_login).performClick();
		MusicholicTabActivity tab = next(MusicholicTabActivity.class);
		SongListItemView row = (SongListItemView) topHits(tab).getChildAt(0);
		// The row's operation button starts a download; the song counts as stored once
		// MediaManager reports it, within 20000 ms.
		row.findViewById(R.id.item_standard_list_item_operation_button).performClick();
		int song = row.getData().getSongID();
		assertTrue(AppRunner.waitFor(() -> MediaManager.getInstance().isSongExist(song), 20000));
		// Quitting leaves the downloaded song in storage for the lite login that follows.
		quit();

		// The trial is aged without registering again, and the neutral button takes the lite
		// login.
		expiredTrialDialog(false).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		tab = next(MusicholicTabActivity.class);
		assertTrue(app.isLiteVersion());
		ListView list = topHits(tab);
		// On lite, even the first row of the list is refused a full play, and Download All is
		// refused the same way.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(app.getString(R.string.prompt_lite_version_alert), message(waitDialog()));
		AppRunner.dialog().dismiss();
		visible(tab, R.id.btn_download_all).performClick();
		assertEquals(app.getString(R.string.prompt_lite_version_alert), message(waitDialog()));
	}

	@Test
	public void anOfflineStartOpensTheTabsWithoutTheNetworkUntilItsTimeIsUsedUp() {
		MusicholicTabActivity tab = loginWithAccount();
		tab.findViewById(R.id.tab_btn_setting).performClick();
		AppRunner.settle(500);
		// The switch is flipped by a touch down and up on its inner view, as a finger would, and
		// online mode goes off.
		touch(tab.findViewById(R.id.page_settings_mode_switch).findViewById(R.id.item_switcher_switch));
		assertFalse(SettingManager.getInstance().isOnlineMode());
		quit();
		server.stop();
		server = null;

		launchTo(MusicholicTabActivity.class);
		// With the server gone, the start goes through offline mode, still with a 16-character
		// key.
		assertTrue(app.isLaunchByOfflineMode());
		assertEquals(16, app.getEncryptedKey().length());
		// 7*24*60 - 1 = 10079 minutes, one under the full seven days.
		assertEquals(7 * 24 * 60 - 1, DBHelper.getInstance().getOfflineRemainingMinutes());
		// seven days go by
		DBHelper.getInstance().setOfflineBeginTime(System.currentTimeMillis() - 7 * 24 * 3600 * 1000L);
		quit();
		open(new Intent(app, SplashLoginActivity.class));
		assertEquals(app.getString(R.string.tips_offline_time_exceed), message(waitDialog()));
	}

	@Test
	public void roamingAtStartOffersOfflineWhichRestartsTheSplashOffline() {
		loginWithAccount();
		quit();
		// The server reports roaming; the splash asks, and its positive button restarts the splash
		// in offline mode.
		server.setRoaming(true);
		open(new Intent(app, SplashLoginActivity.class));
		AlertDialog roaming = waitDialog();
		assertEquals(app.getString(R.string.tips_under_roaming_when_app_running), message(roaming));
		roaming.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(SplashLoginActivity.class);
		next(MusicholicTabActivity.class);
		assertTrue(app.isLaunchByOfflineMode());
	}

	@Test
	public void roamingWithNoUserEverLoggedInOffersOnlyExit() {
		server.setRoaming(true);
		open(new Intent(app, SplashLoginActivity.class));
		// With no user ever logged in, choosing offline leads only to the never-logged-in dialog.
		waitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.settle(200);
		assertEquals(app.getString(R.string.tip_offline_mode_user_never_login), message(AppRunner.dialog()));
	}

	@Test
	public void termsShowTheAssetOfTheCurrentLanguageAndTheFreePeriodTermsCloseFromTheirHeader() throws Exception {
		LoginWithOptionActivity first = launchTo(LoginWithOptionActivity.class);
		first.findViewById(R.id.page_login_with_option_tc).performClick();
		// Both texts are trimmed, so surrounding whitespace does not count.
		assertEquals(asset("TC1_b5.txt"), ((TextView) next(TCActivity.class).findViewById(R.id.page_tc_content)).getText().toString().trim());
		first.findViewById(R.id.login_btn_free_period).performClick();
		FreeTrialCheckingActivity checking = next(FreeTrialCheckingActivity.class);
		checking.findViewById(R.id.free_trial_checking_btn_tandc).performClick();
		assertEquals(asset("TC1_b5.txt"), ((TextView) next(TCActivity.class).findViewById(R.id.page_tc_content)).getText().toString().trim());
		checking.findViewById(R.id.free_trial_checking_btn_cancel).performClick();
		LoginWithOptionActivity option = next(LoginWithOptionActivity.class);
		// After the language switch, the terms come from the _en asset instead of _b5.
		option.findViewById(R.id.page_login_with_option_change_lang).performClick();
		option.findViewById(R.id.login_btn_login).performClick();
		next(LoginWithAccountActivity.class).findViewById(R.id.page_login_with_account_tc).performClick();
		assertEquals(asset("TC1_en.txt"), ((TextView) next(TCActivity.class).findViewById(R.id.page_tc_content)).getText().toString().trim());

		// Opened directly, since the flows above never reach it; its header Back finishes it.
		FreePeriodTandCActivity terms = (FreePeriodTandCActivity) open(new Intent(app, FreePeriodTandCActivity.class));
		assertTrue(AppRunner.texts(terms.getWindow().getDecorView()).contains(app.getString(R.string.free_trial_checking_description)));
		terms.findViewById(R.id.btn_back).performClick();
		assertTrue(terms.isFinishing());
	}

	@Test
	public void theSplashMovesTheOldStorageFolderThenGoesOn() throws Exception {
		// oldFolder puts a 3-byte file under the old storage path; the splash asks to move it, and
		// assertMoved checks that it arrived at the new path.
		File old = oldFolder();
		open(new Intent(app, SplashLoginActivity.class));
		AlertDialog ask = waitDialog();
		assertEquals(app.getString(R.string.mv_file_from_nomedia_floder), message(ask));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(LoginWithOptionActivity.class);
		assertMoved(old);
	}

	@Test
	public void theFileCopySplashMovesTheOldStorageFolderThenOpensTheSplash() throws Exception {
		File old = oldFolder();
		// The same move started from SplashFileCopyActivity, which then hands over to
		// SplashLoginActivity.
		open(new Intent(app, SplashFileCopyActivity.class));
		waitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(SplashLoginActivity.class);
		assertMoved(old);
		next(LoginWithOptionActivity.class);
	}

	@Test
	public void backLeavesTheSplashOnlyAfterFiveSeconds() throws Exception {
		// the checks are still under way: the looper has not run their results
		SplashLoginActivity splash = (SplashLoginActivity) open(new Intent(app, SplashLoginActivity.class));
		// A BACK in the first five seconds is ignored; after 5100 ms of real sleep, the same BACK
		// finishes the splash.
		back(splash);
		assertFalse(splash.isFinishing());
		Thread.sleep(5100);
		back(splash);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aLoginWithoutOfflineTimeGetsTheSevenDayDefault() {
		// A login with no offline time set: fireLoginSuccess falls back to 7*24 = 168 hours, and
		// that time is not yet exceeded.
		Login login = new Login();
		login.setMsisdn("85291230001");
		login.setUserType("1");
		login.setEncryptedKeyParity("abcd");
		app.fireLoginSuccess(login);
		assertEquals(7 * 24, DBHelper.getInstance().getOfflineMaxAllowHours());
		assertFalse(app.isOfflineTimeExceed());
	}

	@Test
	public void aTrialLoginWithoutANumberUsesTheTrialDatabase() {
		// No MSISDN and user type "0" give the trial database name.
		Login login = new Login();
		login.setUserType("0");
		login.setEncryptedKeyParity("abcd");
		app.fireLoginSuccess(login);
		assertEquals("freeTrial.db", app.getLastLoginDbName());
	}

	// ---- the host's part: screens kept with their controllers, so that quitting destroys them

	private Activity open(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
			screens.add(c);
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the launcher and follows the screens it opens to the given one. */
	private <T extends Activity> T launchTo(Class<T> type) {
		open(new Intent(app, SplashLoginActivity.class));
		return next(type);
	}

	/** Follows the screens the app opens until the given one opens. */
	private <T extends Activity> T next(Class<T> type) {
		Activity a = null;
		// a starts null, so the loop runs at least once. Each pass waits up to 15000 ms for a
		// started intent and opens it, whatever its class, until one opens the wanted type.
		while (!type.isInstance(a)) {
			// A one-slot array lets the lambda pass the intent out, since captured locals must be
			// effectively final.
			Intent[] started = new Intent[1];
			assertTrue("no " + type.getSimpleName() + " opened after " + a,
					AppRunner.waitFor(() -> (started[0] = AppRunner.nextStarted()) != null, 15000));
			a = open(started[0]);
		}
		// 300 ms of settling lets the reached screen run what it started before it is returned.
		AppRunner.settle(300);
		return type.cast(a);
	}

	/** Ends the app's process: its screens are destroyed and its static state cleared. */
	private void quit() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			// Each screen goes through pause, stop and destroy, the newest first.
			screens.get(i).pause().stop().destroy();
		}
		screens.clear();
		AppRunner.settle(200);
		// Intents that the ended screens asked for are drained and dropped, so a later next()
		// never opens them in the new process.
		while (AppRunner.nextStarted() != null) {
			// what the ended process asked for is not opened
		}
		AppRunner.newProcess();
	}

	private LoginWithAccountActivity toAccountLogin() {
		launchTo(LoginWithOptionActivity.class).findViewById(R.id.login_btn_login).performClick();
		return next(LoginWithAccountActivity.class);
	}

	/** Types the account, taps Login and returns the message of the dialog that comes, if any. */
	private String tapLogin(LoginWithAccountActivity login, String name, String password) {
		// A dialog left from the last try is dismissed first, so the wait below sees only the new
		// one.
		if (AppRunner.dialog() != null) {
			AppRunner.dialog().dismiss();
		}
		((EditText) login.findViewById(R.id.page_login_with_account_input_username)).setText(name);
		((EditText) login.findViewById(R.id.page_login_with_account_input_password)).setText(password);
		login.findViewById(R.id.page_login_with_account_btn_login).performClick();
		// Ends when the screen finishes (login passed, null returned) or an AlertDialog shows (its
		// message returned). ProgressDialog extends AlertDialog, so it is excluded to skip the
		// wait spinner.
		AppRunner.waitFor(() -> login.isFinishing() || AppRunner.dialog() instanceof AlertDialog
				&& !(AppRunner.dialog() instanceof ProgressDialog), 15000);
		return login.isFinishing() ? null : message(AppRunner.dialog());
	}

	private MusicholicTabActivity loginWithAccount() {
		tapLogin(toAccountLogin(), "91230001", "tide2012");
		return next(MusicholicTabActivity.class);
	}

	private FreeTrialRegistSuccessActivity registerTrial() {
		launchTo(LoginWithOptionActivity.class).findViewById(R.id.login_btn_free_period).performClick();
		next(FreeTrialCheckingActivity.class).findViewById(R.id.free_trial_checking_btn_confirm).performClick();
		return next(FreeTrialRegistSuccessActivity.class);
	}

	/**
	 * Lets the days of the device's trial go by (the server's knob), registering it first if asked,
	 * and starts the splash again.
	 */
	private AlertDialog expiredTrialDialog(boolean register) {
		if (register) {
			registerTrial();
			quit();
		}
		// StubServer.TRIAL_DAYS + 1 puts the device's trial, keyed by its IMEI, one day past its
		// length.
		server.ageTrial(CommonUtil.getIMEI(app), StubServer.TRIAL_DAYS + 1);
		open(new Intent(app, SplashLoginActivity.class));
		return waitDialog();
	}

	/** Opens the library's Top Hits list from the tab bar. */
	private static ListView topHits(MusicholicTabActivity tab) {
		tab.findViewById(R.id.tab_btn_library).performClick();
		// Waits for the store list to show more than 2 rows, then finds the row holding Top Hits
		// and taps it.
		AppRunner.waitFor(() -> visible(tab, R.id.common_listview) != null && ((ListView) visible(tab, R.id.common_listview)).getChildCount() > 2, 10000);
		ListView store = (ListView) visible(tab, R.id.common_listview);
		int row = 0;
		while (!AppRunner.texts(store.getChildAt(row)).contains("Top Hits")) {
			row++;
		}
		// Position and id are both given as the child index, which matches only while the store
		// list is not scrolled.
		store.performItemClick(store.getChildAt(row), row, row);
		// Waits for a shown list other than the store's, with rows, which is the opened Top Hits
		// list.
		AppRunner.waitFor(() -> visible(tab, R.id.common_listview) != store && ((ListView) visible(tab, R.id.common_listview)).getChildCount() > 0, 10000);
		return (ListView) visible(tab, R.id.common_listview);
	}

	/** The shown view of the given id (pages left behind stay in the hierarchy, hidden). */
	private static View visible(Activity a, int id) {
		return find(a.getWindow().getDecorView(), id);
	}

	private static View find(View v, int id) {
		// Depth-first search for the first view that has the id and is shown, so a hidden earlier
		// page with the same id is passed over.
		if (v.getId() == id && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), id);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private File oldFolder() throws Exception {
		File old = new File(FileStoreManager.oldFetchUsingDiskPath());
		new File(old, "songData/1").mkdirs();
		// Three known bytes under songData/1, read back at the new path by assertMoved.
		Files.write(new File(old, "songData/1/1.dat").toPath(), new byte[] { 1, 2, 3 });
		return old;
	}

	private static void assertMoved(File old) throws Exception {
		// The old folder must be gone, and the same bytes must be found at the new path.
		assertFalse(old.exists());
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(FileStoreManager.fetchUsingDiskPath(), "songData/1/1.dat").toPath()));
	}

	private static AlertDialog waitDialog() {
		assertTrue("no dialog", AppRunner.waitFor(() -> AppRunner.dialog() instanceof AlertDialog
				&& !(AppRunner.dialog() instanceof ProgressDialog), 15000));
		return (AlertDialog) AppRunner.dialog();
	}

	private static void touch(View v) {
		// A down and an up at (1,1), so the view sees a complete tap.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		AppRunner.settle(200);
	}

	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private String asset(String name) throws Exception {
		try (InputStream in = app.getAssets().open(name)) {
			// Read as UTF-8 and trimmed, to match the trimmed text on the screen.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}

	/** A page as a web view would get it (the JVM's proxy is the stand-in server). */
	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String message(android.app.Dialog d) {
		// Reads android.R.id.message, the view in which AlertDialog shows its message.
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}
}
