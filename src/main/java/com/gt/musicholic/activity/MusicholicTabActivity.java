/*
 * Runs the app's main tabbed screen. onCreate starts the media, download, player, backend,
 * Facebook and song-log managers and registers two broadcast receivers; requestDestroy shuts them
 * down again when the activity is destroyed. Tab selections, header buttons, widget intents and
 * back keys are turned into SelectionInfo requests that showPageBySelectionInfo hands to a
 * PageManager, which keeps a separate page history per tab. Download, playlist, banner and player
 * callbacks are passed on to whichever fragment is on top, and the bursty ones are first coalesced
 * through a main-thread Handler. Facebook login and logout report back through a second Handler
 * that closes a shared wait dialog and notifies registered listeners.
 */
package com.gt.musicholic.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.facebook.FacebookManager;
import com.gt.musicholic.Constants;
import com.gt.musicholic.activity.login.LoginWithOptionActivity;
import com.gt.musicholic.broadcast.WidgetCommandReceiver;
import com.gt.musicholic.db.DBHelper;
import com.gt.musicholic.factory.UIFactory;
import com.gt.musicholic.fragment.base.NormalListFragment;
import com.gt.musicholic.fragment.base.OfflineModeFragment;
import com.gt.musicholic.fragment.base.TabContentFragment;
import com.gt.musicholic.fragment.base.library.FindAlbumsByArtistFragment;
import com.gt.musicholic.fragment.base.library.FindSongsByAlbumFragment;
import com.gt.musicholic.fragment.base.library.LibraryFragment;
import com.gt.musicholic.fragment.base.library.SongListFragment;
import com.gt.musicholic.fragment.base.mysong.MyDownloadingFragment;
import com.gt.musicholic.fragment.base.mysong.MyPlaylistFragment;
import com.gt.musicholic.fragment.base.mysong.MysongFragment;
import com.gt.musicholic.fragment.base.np.NowplayingFragment;
import com.gt.musicholic.fragment.base.np.NpPlaylistFragment;
import com.gt.musicholic.fragment.base.playtoo.PlayTooFragment;
import com.gt.musicholic.fragment.base.search.SearchFragment;
import com.gt.musicholic.fragment.base.search.SearchSongFragment;
import com.gt.musicholic.fragment.base.setting.SettingFragment;
import com.gt.musicholic.item.CDRotateAnimationImageView;
import com.gt.musicholic.item.ItemHeader;
import com.gt.musicholic.item.ItemInputNicknameDialog;
import com.gt.musicholic.manager.BackendManager;
import com.gt.musicholic.manager.FileDownloadManager;
import com.gt.musicholic.manager.FileDownloadManagerListener;
import com.gt.musicholic.manager.FileStoreManager;
import com.gt.musicholic.manager.MediaManager;
import com.gt.musicholic.manager.PlayerManager;
import com.gt.musicholic.manager.PlaylistAndBannerManager;
import com.gt.musicholic.manager.PlaylistManagerListener;
import com.gt.musicholic.manager.SettingManager;
import com.gt.musicholic.manager.SongLogManager;
import com.gt.musicholic.player.DecryptionPlayer;
import com.gt.musicholic.player.DecryptionPlayerListener;
import com.gt.musicholic.pojo.SelectionInfo;
import com.gt.musicholic.pojo.api.browse.Item;
import com.gt.musicholic.pojo.api.common.Song;
import com.gt.musicholic.service.MusicholicService;
import com.gt.musicholic.util.DebugUtil;
import com.gt.musicholic.util.Utility;
import com.gt.musicholic.view.TabBarView;
import com.gt.musicholic.view.TabButtonView;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import lib.gt.download.DownloadTask;
import lib.gt.pagefragment.PageFragment;
import lib.gt.pagefragment.PageInfo;
import lib.gt.pagefragment.PageManager;

/**
 * Implements the tab bar, header button, download, player and playlist listener interfaces, so
 * every one of those callbacks ends up in this one activity and is resolved against the page
 * currently on top of the PageManager.
 */
public class MusicholicTabActivity extends MusicholicActivity implements TabBarView.TabBarListener,
        ItemHeader.OnClickHeaderButtonListener, FileDownloadManagerListener, DecryptionPlayerListener,
        PlaylistManagerListener {
    private static final String TAG = "MusicholicTabActivity";
    private TabBarView tabBarView = null;
    private ItemHeader itemHeader = null;
    private ItemHeader itemHeaderSpaceHolder = null;
    private PageManager pageManager = null;
    private CDRotateAnimationImageView cdRotateAnimationImageView = null;
    private Bitmap maskBitmap = null;
    private WidgetCommandReceiver wcReceiver = null;
    /**
     * Set true only as the final step of onCreate and cleared at the start of onDestroy, so other
     * code can read it statically to learn whether a fully built instance of this screen exists.
     */
    public static boolean isCreated = false;
    /**
     * Message codes for the refresh handler below. Each sender removes any pending message with
     * the same code before sending a new one, so a burst of identical events produces a single
     * refresh.
     */
    private static final int WHAT_REFRESH_LIST = 100;
    private static final int WHAT_LIST_PLAYLIST_UPDATED = 200;
    private static final int WHAT_LIST_BANNERS_UPDATED = 300;
    /**
     * Delay in milliseconds that sendEmptyMessageDelayed waits before delivering a coalesced
     * refresh message.
     */
    private static final int TIME_DELAY = 200;
    /**
     * Created lazily by showWaitDialog and set back to null when the dialog is dismissed or
     * cancelled, so null means no wait dialog is being shown.
     */
    private ProgressDialog pDialog;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * activity, which is the main thread, so these refreshes may safely touch fragments and views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case WHAT_REFRESH_LIST:
                handleSongDownloadStatusChanged();
                break;
            case WHAT_LIST_PLAYLIST_UPDATED:
                handlePlaylistUpdated();
                break;
            case WHAT_LIST_BANNERS_UPDATED:
                handleBannerListUpdated();
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session-expire receiver is registered before the layout is built. It is unregistered
        // in requestDestroy, unless it has already unregistered itself after its first broadcast.
        sessionExpireReceive = new SessionExpireReceive();
        registerReceiver(sessionExpireReceive, new IntentFilter("com.gt.musicholic.session_expire"));

        super.setContentView(R.layout.page_main_tab);

        // Sets the fallback container ID that showPageBySelectionInfo uses when a SelectionInfo
        // has no container of its own. If this ID were still 0 there, every page request would be
        // silently dropped.
        SelectionInfo.setDefaultReplaceContainerViewID(R.id.tab_content);
        pageManager = new PageManager(this, R.id.tab_content);
        tabBarView = (TabBarView) super.findViewById(R.id.tab_bar);
        tabBarView.setTabBarListener(this);
        itemHeader = (ItemHeader) super.findViewById(R.id.header);
        itemHeaderSpaceHolder = (ItemHeader) super.findViewById(R.id.headerSpaceHolder);
        itemHeader.setSpaceHodlerView(itemHeaderSpaceHolder);

        cdRotateAnimationImageView = (CDRotateAnimationImageView) super.findViewById(R.id.cd_cover_image);
        // MediaManager must be initialised before initDataFromDB loads stored media, because the
        // track-change and song-status callbacks later look songs up in its map.
        MediaManager.init(this);

        MediaManager.initDataFromDB();

        // The download manager reports status changes back to this activity, which debounces them
        // through the handler before refreshing the visible list.
        FileDownloadManager.init(this);
        FileDownloadManager.getInstance().setFileDownloadManagerListener(this);

        // The player reports track, status, play-mode, buffering and playlist-empty events to this
        // activity. checkStatusOfSong is also asked here to validate each song before it plays.
        PlayerManager.init(getMusicholicApplication());
        PlayerManager.getInstance().setDecryptionPlayerListener(this);

        // The backend worker thread started here is stopped again in requestDestroy.
        BackendManager.init(this);
        BackendManager.getInstance().startThread();

        // The Facebook manager is set up with the application's app ID and this activity's
        // handler. The instance is cached in a field that facebookLogin and facebookLogout both
        // rely on.
        String appId = getMusicholicApplication().getFacebookAppID();
        FacebookManager.init(this, appId);
        FacebookManager.setResIdTextLoading(R.string.tip_waiting_string);
        facebookManager = FacebookManager.getInstance();
        facebookManager.setHandler(facebookHandler);
        SongLogManager.init(getMusicholicApplication());
        // On the first login the user is asked for a nickname before doing anything else.
        if (getMusicholicApplication().isFirstLogin()) {
            new ItemInputNicknameDialog(this).show();

        }
        // The screen opens on the tab at index 1. The header listener and the widget receiver are
        // attached only after this selection.
        tabBarView.setSelectedTabIndex(1);
        itemHeader.setOnClickHeaderButtonListener(this);
        // The widget receiver supplies its own intent filter and is unregistered in requestDestroy
        // only if it is non-null.
        wcReceiver = new WidgetCommandReceiver(this);
        super.registerReceiver(wcReceiver, wcReceiver.getIntentFilter());

        isCreated = true;
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume>>>");
        // The music service is started on every resume. Calling startService on a service that is
        // already running only delivers another start command to it.
        Intent intent = new Intent(this, MusicholicService.class);
        super.startService(intent);
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent>>");
        super.onNewIntent(intent);
        if (intent != null) {
            // Only an intent carrying "goto_playlist" set to true triggers navigation; a missing
            // extra counts as false.
            boolean is_go_to_playlist = intent.getBooleanExtra("goto_playlist", false);
            if (is_go_to_playlist) {
                // Posting through the tab bar runs the playlist navigation on the UI thread about
                // 500 ms later, instead of inside onNewIntent itself.
                tabBarView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickPlaylistButtonByWidget();
                    }
                }, 500);

            }
        }
    }

    /**
     * Tears everything down in a fixed order. The player shutdown broadcast and the service stop
     * come first, then the widget receiver and the CD animation, then each manager whose
     * getInstance is non-null, then the static media, database and UI factories, and last the
     * session receiver.
     */
    @Override
    public void requestDestroy() {
        Log.i(TAG, "requestDestroy>>>");
        broadcastPlayerAction("com.gt.musicholic.ACTION_PLAYER_SHUTDOWN");
        Intent intent = new Intent(this, MusicholicService.class);
        super.stopService(intent);
        if (wcReceiver != null) {
            super.unregisterReceiver(wcReceiver);
        }

        if (cdRotateAnimationImageView != null) {
            cdRotateAnimationImageView.destory();
        }
        if (FileDownloadManager.getInstance() != null) {
            FileDownloadManager.getInstance().shutdown();
        }
        if (PlayerManager.getInstance() != null) {
            PlayerManager.getInstance().shutdown();
        }
        if (BackendManager.getInstance() != null) {
            BackendManager.getInstance().shutdown();
        }
        if (SongLogManager.getInstance() != null) {
            SongLogManager.getInstance().shutdown();
        }
        MediaManager.shutdown();
        DBHelper.shutdown();
        UIFactory.shutdown();
        // The receiver unregisters itself once the session has expired
        if (!isSessionExpire) {
            unregisterReceiver(sessionExpireReceive);
        }
        // Clearing the field lets the receiver instance be garbage-collected once it is no longer
        // registered.
        sessionExpireReceive = null;
    }

    @Override
    protected void onDestroy() {
        Log.w(TAG, "onDestroy");
        // The flag is cleared before teardown begins, so any code that checks it during shutdown
        // already sees the activity as gone.
        isCreated = false;
        requestDestroy();
        super.onDestroy();
    }

    private void killProcess() {
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    public ItemHeader getItemHeader() {
        return itemHeader;
    }

    public CDRotateAnimationImageView getCDCover() {
        return cdRotateAnimationImageView;
    }

    /**
     * Returns true only when online mode is off, after it has replaced the tab's content with the
     * offline page; in online mode it returns false and changes nothing. For example, selecting
     * Library while offline shows PAGENAME_OFFLINE_MODE, and the caller skips building the library
     * page.
     */
    private boolean handleOfflineModeForFragment(String tabID) {
        boolean handled = false;

        if (!SettingManager.getInstance().isOnlineMode()) {
            showTabContent(tabID, "PAGENAME_OFFLINE_MODE", OfflineModeFragment.class, null, true, false);
            handled = true;
        }

        return handled;
    }

    @Override
    public void onTabSelected(TabBarView tabBarView, TabButtonView tabButton, int tabIndex) {
        String tabID = tabButton.getTabID();

        // My Song and Settings open even when offline, because their SelectionInfo does not
        // request network access and they skip the offline check.
        if (tabID.equals(Constants.TAB_ID_MYSONG)) {
            getItemHeader().showSwitchMVButton(false);

            // Show home page of the tab
            SelectionInfo selectionInfo = createSelectionInfoForGeneralTabButton("PAGENAME_MYSONG", MysongFragment.class);
            showTabContent(tabID, selectionInfo);

        } else if (tabID.equals(Constants.TAB_ID_LIBRARY)) {
            if (!handleOfflineModeForFragment(tabID)) {
                // The library's first page is opened in music mode, not MV mode. Its history is
                // cleared on each tab click, and the network flag is false because the offline
                // case was already handled above.
                Hashtable<String, Object> requestParameter = new Hashtable<String, Object>();
                requestParameter.put("KEY_LIBRARY_FIRST_PAGE", true);
                requestParameter.put("KEY_LIBRARY_IS_MV", false);
                showTabContent(tabID, "PAGENAME_LIBRARY", LibraryFragment.class, requestParameter, true, false);
            }
        } else if (tabID.equals(Constants.TAB_ID_PLAYTOO)) {
            if (!handleOfflineModeForFragment(tabID)) {
                getItemHeader().showSwitchMVButton(false);
                showTabContent(tabID, "PAGENAME_PLAYTOO", PlayTooFragment.class);
            }

        } else if (tabID.equals(Constants.TAB_ID_SEARCH)) {
            if (!handleOfflineModeForFragment(tabID)) {
                getItemHeader().showSwitchMVButton(false);
                showTabContent(tabID, "PAGENAME_SEARCH", SearchFragment.class);
            }
        } else if (tabID.equals(Constants.TAB_ID_SETTING)) {
            getItemHeader().showSwitchMVButton(false);
            SelectionInfo selectionInfo = createSelectionInfoForGeneralTabButton("PAGENAME_SETTINGS",
                    SettingFragment.class);
            // Turning off the right button makes updateItemHeaderButtons hide the now-playing
            // button on the settings page, unless the page info forces it to show.
            selectionInfo.setAllowRightButton(false);

            showTabContent(tabID, selectionInfo);
        }
    }

    @Override
    public void onTabUnselected(TabBarView tabBarView, TabButtonView tabButton, int tabIndex) {
    }

    /**
     * Only the PlayToo tab reacts to a repeated tap. It reloads the PlayToo page when that page is
     * on top and not already refreshing, so a second tap during a refresh does not start another
     * load.
     */
    @Override
    public void onTabReselected(TabBarView tabBarView, TabButtonView tabButton, int tabIndex) {
        String tabID = tabButton.getTabID();

        if (tabID.equals(Constants.TAB_ID_PLAYTOO)) {
            PageFragment lastDisplayedPageFragment = pageManager.getLastDisplayedPageFragment();

            if (lastDisplayedPageFragment instanceof PlayTooFragment) {
                PlayTooFragment playTooFragment = (PlayTooFragment) lastDisplayedPageFragment;

                if (playTooFragment.isRefreshingData() == false) {
                    showTabContent(tabID, "PAGENAME_PLAYTOO", PlayTooFragment.class);
                }
            }
        }
    }

    /**
     * Shorthand that clears earlier pages in the same tab and requests no network access.
     */
    private synchronized void showTabContent(String tabID, String pageName,
            Class<? extends TabContentFragment> cls) {
        showTabContent(tabID, pageName, cls, null, true, false);
    }

    /**
     * All showTabContent overloads end in showPageBySelectionInfo. Pages built here carry the
     * history flag together with the tab-click marker, so that flag's branch never looks up
     * history for them and always pushes a new page.
     */
    private synchronized void showTabContent(String tabID, String pageName,
            Class<? extends TabContentFragment> cls, Hashtable<String, Object> requestParameter,
            boolean isClearPagesInSameTab, boolean isNeedNetworkAccess) {
        SelectionInfo selectionInfo = createSelectionInfoForTabButton(pageName, cls, requestParameter,
                isClearPagesInSameTab, isNeedNetworkAccess);
        showTabContent(tabID, selectionInfo);

    }

    private synchronized void showTabContent(String tabID, SelectionInfo selectionInfo) {
        showPageBySelectionInfo(tabID, selectionInfo);
    }

    /**
     * Builds the request for tab-button pages. The caller chooses whether earlier pages in the tab
     * are cleared and whether the page needs the network; the flag is always
     * PAGEFLAG_SHOW_TAB_IF_IN_HISTORY and the page is always marked as entered by a tab click.
     */
    private SelectionInfo createSelectionInfoForTabButton(String pageName,
            Class<? extends TabContentFragment> cls, Hashtable<String, Object> requestParameter,
            boolean isClearPagesInSameTab, boolean isNeedNetworkAccess) {
        SelectionInfo selectionInfo = new SelectionInfo();

        selectionInfo.setPageName(pageName);
        selectionInfo.setDestFragment(cls);
        selectionInfo.setRequestParameter(requestParameter);
        selectionInfo.setClearPagesInSameTab(isClearPagesInSameTab);
        selectionInfo.setPageFlag(SelectionInfo.PAGEFLAG_SHOW_TAB_IF_IN_HISTORY);
        selectionInfo.setClickTabEnterPage(true);
        selectionInfo.setNeedNetworkAccess(isNeedNetworkAccess);

        return selectionInfo;
    }

    /**
     * Builds the request for tabs that should come back where the user left them.
     * PAGEFLAG_SHOW_TAB_IF_ANY, combined with the tab-click marker, makes showPageBySelectionInfo
     * reopen the tab's last page instead of its home page. History is kept and no network is
     * needed.
     */
    private SelectionInfo createSelectionInfoForGeneralTabButton(String pageName,
            Class<? extends TabContentFragment> cls) {
        SelectionInfo selectionInfo = new SelectionInfo();

        selectionInfo.setPageName(pageName);
        selectionInfo.setDestFragment(cls);
        selectionInfo.setClearPagesInSameTab(false);
        selectionInfo.setPageFlag(SelectionInfo.PAGEFLAG_SHOW_TAB_IF_ANY);
        selectionInfo.setClickTabEnterPage(true);
        selectionInfo.setNeedNetworkAccess(false);

        return selectionInfo;
    }

    /**
     * Resolves a request into a page push or a history revisit in the PageManager and then
     * refreshes the header buttons. A null request, a null destination fragment or a container ID
     * that resolves to 0 does nothing at all.
     */
    public synchronized void showPageBySelectionInfo(String tabID, SelectionInfo selectionInfo) {
        PageInfo pageInfo;
        PageInfo pageInfoInHistory;
        int replaceContainerViewID;
        String switchAnotherTabID;

        if (selectionInfo != null) {
            Class<? extends TabContentFragment> destFragment = selectionInfo.getDestFragment();

            if (destFragment != null) {
                // A page that needs the network is redirected to the offline page when online mode
                // is off. This rewrites the caller's own SelectionInfo object rather than a copy.
                if ((selectionInfo.isNeedNetworkAccess() == true)
                        && (SettingManager.getInstance().isOnlineMode() == false)) {
                    selectionInfo.setDestFragment(OfflineModeFragment.class);
                }

                replaceContainerViewID = selectionInfo.getReplaceContainerViewID();

                // A container ID of 0 means the request did not set one, so the default set in
                // onCreate is used instead.
                if (replaceContainerViewID == 0) {
                    replaceContainerViewID = SelectionInfo.getDefaultReplaceContainerViewID();
                }

                if (replaceContainerViewID != 0) {
                    switchAnotherTabID = selectionInfo.getSwitchAnotherTabID();

                    // When a request names another tab, the tab bar is moved to that tab and the
                    // page is recorded in that tab's history instead of the tab passed in.
                    if (switchAnotherTabID != null) {
                        tabBarView.setSelectedTabIndex(tabBarView.getIndexOfTabID(switchAnotherTabID), false);
                        tabID = switchAnotherTabID;
                    }

                    int pageFlag = selectionInfo.getPageFlag();

                    // Browse items are themselves SelectionInfo objects. The item is stored in the
                    // page's request parameters under KEY_BROWSE_ITEM so the destination fragment
                    // can read the tapped item.
                    pageInfo = selectionInfo.makePageInfo();
                    if (selectionInfo instanceof Item) {
                        pageInfo.initRequestParameter().put("KEY_BROWSE_ITEM", selectionInfo);
                    }

                    // In this method PAGEFLAG_NEW and PAGEFLAG_CLEAR_TAB take the same path. Any
                    // unknown flag changes no page, but the header buttons below are still
                    // refreshed.
                    switch (pageFlag) {
                    case SelectionInfo.PAGEFLAG_NEW:
                        pageManager.handleAccessNextPage(tabID, pageInfo);
                        break;

                    case SelectionInfo.PAGEFLAG_CLEAR_TAB:
                        pageManager.handleAccessNextPage(tabID, pageInfo);
                        break;

                    // Flag 300 reuses history only when the page was not entered by a tab click
                    // and the page name is already in the tab; then the latest page with that
                    // name is revisited. Otherwise a new page is pushed.
                    case SelectionInfo.PAGEFLAG_SHOW_TAB_IF_IN_HISTORY:
                        pageInfoInHistory = null;

                        if (selectionInfo.isClickTabEnterPage() == false) {
                            // normal handling
                            if (pageManager.containsPageInfoByPageName(tabID, pageInfo.getPageName()) == true) {
                                pageInfoInHistory = pageManager.getPageInfoByPageName(tabID, pageInfo.getPageName());
                            }
                        }

                        if (pageInfoInHistory != null) {
                            pageManager.handleAccessHistoryPage(tabID, pageInfoInHistory);
                        } else {
                            pageManager.handleAccessNextPage(tabID, pageInfo);
                        }
                        break;

                    // Tab clicks reopen the tab's last page, but a stale offline page is thrown
                    // away. For example, after going back online, tapping My Song whose last page
                    // was the offline page builds MysongFragment again instead of restoring the
                    // offline page.
                    case SelectionInfo.PAGEFLAG_SHOW_TAB_IF_ANY:
                        PageInfo anyPageInfo = null;

                        if (selectionInfo.isClickTabEnterPage() == true) {
                            anyPageInfo = pageManager.getLastPageInfo(tabID);

                            if ((anyPageInfo != null) && (anyPageInfo.getDestFragment() == OfflineModeFragment.class)) {
                                anyPageInfo = null;
                            }
                        }

                        if (anyPageInfo != null) {
                            // pageInfo is replaced by the restored page so the header update below
                            // reflects the page that is actually on screen.
                            pageInfo = anyPageInfo;
                            pageManager.handleAccessHistoryPage(tabID, anyPageInfo);
                        } else {
                            pageManager.handleAccessNextPage(tabID, pageInfo);
                        }
                        break;

                    default:
                        break;
                    }

                    // Runs for every accepted request, whichever branch handled it.
                    updateItemHeaderButtons(tabID, pageInfo);
                }
            }
        }
    }

    /**
     * Refreshes the header for the selected tab's top page. It does nothing when no tab is
     * selected or the tab has no pages yet.
     */
    private synchronized void updateItemHeaderButtons() {
        String tabID = tabBarView.getSelectedTabID();

        if (tabID != null) {
            PageInfo pageInfo = pageManager.getLastPageInfo(tabID);

            if (pageInfo != null) {
                updateItemHeaderButtons(tabID, pageInfo);
            }
        }
    }

    /**
     * Back-button validity is changed only for pages that allow back; the now-playing playlist
     * page always disables it. The now-playing button is decided in priority order: forced on,
     * else hidden if the page forbids it, else shown while the player's playlist is not empty. An
     * exception from the player is printed, and the button keeps its previous state.
     */
    private synchronized void updateItemHeaderButtons(String tabID, PageInfo pageInfo) {
        boolean isBackable = pageManager.hasPreviousPage(tabID);

        if (pageInfo.isAllowBack() == true) {
            if (pageInfo.getDestFragment() == NpPlaylistFragment.class) {
                itemHeader.setBackButtonValid(false);
            } else {
                itemHeader.setBackButtonValid(isBackable);
            }
        }

        {
            if (pageInfo.isForceShowRightButton()) {
                itemHeader.showNowPlayingButton(true);
            } else if (pageInfo.isAllowRightButton() == false) {
                itemHeader.showNowPlayingButton(false);
            } else if (PlayerManager.getInstance() != null) {
                try {
                    boolean bPlaylistEmpty = PlayerManager.getInstance().isPlaylistEmpty();
                    itemHeader.showNowPlayingButton(!bPlaylistEmpty);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens a page in whatever tab is currently selected, which is how fragments and header
     * actions go deeper without naming a tab.
     */
    public synchronized void showNextPageBySelectionInfo(SelectionInfo selectionInfo) {
        if (selectionInfo != null) {
            String selectedTabID = tabBarView.getSelectedTabID();

            showPageBySelectionInfo(selectedTabID, selectionInfo);
        }
    }

    public synchronized void backPreviousPage() {
        backPreviousPage(1);
    }

    /**
     * Pops backNumber pages from the selected tab and then enables the back button only if older
     * pages remain. Tab-bar visibility is left alone here; clickBackButton handles that.
     */
    public synchronized void backPreviousPage(int backNumber) {
        String selectedTabID = tabBarView.getSelectedTabID();

        pageManager.handleBackPreviousPage(selectedTabID, backNumber);

        boolean isBackable = pageManager.hasPreviousPage(selectedTabID);

        itemHeader.setBackButtonValid(isBackable);
    }

    /**
     * Gives the top page's info the first chance to handle a header button. This expects the
     * selected tab to have at least one page, because pageInfo is used without a null check.
     */
    private boolean handleClickButton(int viewIndicator) {
        String selectedTabID = tabBarView.getSelectedTabID();
        PageInfo pageInfo = pageManager.getLastPageInfo(selectedTabID);
        PageFragment fragment = pageManager.getLastDisplayedPageFragment();
        boolean handled = pageInfo.handleClickButton(fragment, null, viewIndicator);

        return handled;
    }

    /**
     * When the top page does not handle the button, now-playing navigation prefers going back over
     * stacking pages. From the NP playlist it pops one page. From an album page opened via now
     * playing it pops one page, and from one reached through an artist page it pops two, for
     * example now playing, then artist, then album, with back 2 landing on now playing. Otherwise
     * a now-playing page is opened.
     */
    public synchronized void clickNowPlayingButton() {
        boolean handled;

        handled = handleClickButton(Constants.VIEW_INDICATOR_NOW_PLAYING);

        if (handled == false) {
            PageFragment lastDisplayedPageFragment = pageManager.getLastDisplayedPageFragment();

            if (lastDisplayedPageFragment instanceof NpPlaylistFragment) {
                clickBackButton(1);
            } else {
                if (lastDisplayedPageFragment instanceof FindSongsByAlbumFragment) {
                    if (((FindSongsByAlbumFragment) lastDisplayedPageFragment).isFromNowPlaying() == true) {
                        clickBackButton(1);
                        return;
                    } else if (((FindSongsByAlbumFragment) lastDisplayedPageFragment).isFromNowPlayingViaAritst()) {
                        clickBackButton(2);
                        return;
                    }
                } else if (lastDisplayedPageFragment instanceof FindAlbumsByArtistFragment) {
                    if (((FindAlbumsByArtistFragment) lastDisplayedPageFragment).isFromNowPlaying() == true) {
                        clickBackButton(1);
                        return;
                    }
                }

                // The tab bar stays hidden while now playing is on top; clickBackButton shows it
                // again when another page becomes the top page.
                tabBarView.hideTabBar();

                SelectionInfo selectionInfo = SelectionInfo.newInstance("PAGENAME_NOW_PLAYING",
                        NowplayingFragment.class);

                // With this flag, and a request not marked as a tab click, an existing now-playing
                // page in the tab is revisited instead of pushing a second one.
                selectionInfo.setPageFlag(SelectionInfo.PAGEFLAG_SHOW_TAB_IF_IN_HISTORY);
                showNextPageBySelectionInfo(selectionInfo);
                itemHeader.showNowPlayingButton(false);
            }
        }
    }

    /**
     * Opens the now-playing playlist with whatever page flag newInstance sets. The header then
     * shows the now-playing button and disables back, so the user leaves through the now-playing
     * button.
     */
    private synchronized void clickPlaylistButton() {
        tabBarView.showTabBar();

        SelectionInfo selectionInfo = SelectionInfo.newInstance("PAGENAME_NP_PLAYLIST", NpPlaylistFragment.class);

        showNextPageBySelectionInfo(selectionInfo);
        itemHeader.showNowPlayingButton(true);
        itemHeader.setBackButtonValid(false);
    }

    /**
     * Same as the header's playlist action, except that the flag lets a playlist page already in
     * the tab's history be revisited, so repeated widget intents do not stack playlist pages.
     */
    private synchronized void clickPlaylistButtonByWidget() {
        tabBarView.showTabBar();

        SelectionInfo selectionInfo = SelectionInfo.newInstance("PAGENAME_NP_PLAYLIST", NpPlaylistFragment.class);

        selectionInfo.setPageFlag(SelectionInfo.PAGEFLAG_SHOW_TAB_IF_IN_HISTORY);
        showNextPageBySelectionInfo(selectionInfo);
        itemHeader.showNowPlayingButton(true);
        itemHeader.setBackButtonValid(false);
    }

    /**
     * The album ID and the from-now-playing marker travel as request parameters. The marker is
     * what later makes clickNowPlayingButton go back one page instead of opening a new now-playing
     * page.
     */
    public synchronized void clickAlbumButtonInNp(int albumId) {
        tabBarView.showTabBar();

        SelectionInfo selectionInfo = SelectionInfo.newInstance("PAGENAME_NOW_PLAYING_ALBUM",
                FindSongsByAlbumFragment.class);

        selectionInfo.putRequestParameter("id_album", albumId);
        selectionInfo.putRequestParameter("KEY_IS_FROM_NOW_PLAYING", true);
        showNextPageBySelectionInfo(selectionInfo);
        itemHeader.showNowPlayingButton(true);
        itemHeader.setBackButtonValid(false);
    }

    /**
     * The artist page carries the same from-now-playing marker, so the now-playing button can
     * return from it with a single back step.
     */
    public synchronized void clickArtistButtonInNp(int artistId) {
        tabBarView.showTabBar();

        SelectionInfo selectionInfo = SelectionInfo.newInstance("PAGENAME_NOW_PLAYING_ARTIST",
                FindAlbumsByArtistFragment.class);

        selectionInfo.putRequestParameter("id_artist", artistId);
        selectionInfo.putRequestParameter("KEY_IS_FROM_NOW_PLAYING", true);
        showNextPageBySelectionInfo(selectionInfo);
        itemHeader.showNowPlayingButton(true);
        itemHeader.setBackButtonValid(false);
    }

    /**
     * After popping pages, the tab bar is hidden again if now playing is once more on top.
     * Otherwise the tab bar is shown and the header is rebuilt from the new top page.
     */
    public synchronized void clickBackButton(int backNumber) {
        backPreviousPage(backNumber);

        PageFragment lastDisplayedPageFragment = pageManager.getLastDisplayedPageFragment();

        if (lastDisplayedPageFragment instanceof NowplayingFragment) {
            tabBarView.hideTabBar();
            itemHeader.showNowPlayingButton(false);
        } else {
            tabBarView.showTabBar();
            updateItemHeaderButtons();
        }
    }

    /**
     * The MV switch only acts on the library's first page: a selected button view reloads MV data
     * and an unselected one reloads music data. Any other page ignores it.
     */
    @Override
    public void onClickButton(ItemHeader.HeaderButton whichButton, View v) {
        if (whichButton == ItemHeader.HeaderButton.Nowplaying) {
            clickNowPlayingButton();
        } else if (whichButton == ItemHeader.HeaderButton.Back) {
            clickBackButton(1);
        } else if (whichButton == ItemHeader.HeaderButton.SwitchMV) {
            PageFragment lastDisplayedPageFragment = pageManager.getLastDisplayedPageFragment();

            if (lastDisplayedPageFragment instanceof LibraryFragment) {
                LibraryFragment libraryFragment = (LibraryFragment) lastDisplayedPageFragment;

                if (libraryFragment.isFirstPage()) {
                    if (v.isSelected()) {
                        libraryFragment.refreshDataForMv();
                    } else {
                        libraryFragment.refreshDataForMusic();
                    }
                }
            }
        } else if (whichButton == ItemHeader.HeaderButton.Playlist) {
            clickPlaylistButton();
        }
    }

    /**
     * Add-task events are ignored. Every other status restarts a 200 ms timer, so, for example,
     * ten progress updates arriving 50 ms apart cause a single list refresh 200 ms after the last
     * one.
     */
    @Override
    public void onSongDownloadStatusChanged(FileDownloadManager fileDownloadManager, DownloadTask downloadTask,
            int fdmStatus) {
        Log.i(TAG, "onSongDownloadStatusChanged>>>fdmStatus=" + fdmStatus);

        if (fdmStatus != FDM_STATUS_ADD_TASK) {
            handler.removeMessages(WHAT_REFRESH_LIST);
            handler.sendEmptyMessageDelayed(WHAT_REFRESH_LIST, TIME_DELAY);
        }
    }

    /**
     * Playlist updates are coalesced the same way, each one resetting the 200 ms timer.
     */
    @Override
    public void onListOfPlaylistUpdated(PlaylistAndBannerManager playlistManager) {
        Log.i(TAG, "onListOfPlaylistUpdated>>>");
        handler.removeMessages(WHAT_LIST_PLAYLIST_UPDATED);
        handler.sendEmptyMessageDelayed(WHAT_LIST_PLAYLIST_UPDATED, TIME_DELAY);
    }

    /**
     * Banner updates are coalesced the same way and refresh only a library page on top.
     */
    @Override
    public void onListOfBannersUpdated(PlaylistAndBannerManager playlistManager) {
        Log.i(TAG, "onListOfBannersUpdated>>>");
        handler.removeMessages(WHAT_LIST_BANNERS_UPDATED);
        handler.sendEmptyMessageDelayed(WHAT_LIST_BANNERS_UPDATED, TIME_DELAY);
    }

    /**
     * Only the top fragment is refreshed, and only the first matching type in this chain runs, so
     * the order of the checks decides which notify method a fragment receives.
     */
    private void handleSongDownloadStatusChanged() {
        PageFragment lastDisplayedPageFragment = pageManager.getLastDisplayedPageFragment();

        if (lastDisplayedPageFragment != null) {
            if (lastDisplayedPageFragment instanceof SongListFragment) {
                SongListFragment songListFragment = (SongListFragment) lastDisplayedPageFragment;

                songListFragment.notifyListChanged();
            } else if (lastDisplayedPageFragment instanceof NormalListFragment) {
                NormalListFragment normalListFragment = (NormalListFragment) lastDisplayedPageFragment;

                normalListFragment.notifyDataUpdated();
            } else if (lastDisplayedPageFragment instanceof FindSongsByAlbumFragment) {
                FindSongsByAlbumFragment findSongsByAlbumFragment = (FindSongsByAlbumFragment) lastDisplayedPageFragment;

                findSongsByAlbumFragment.notifyListChanged();
            } else if (lastDisplayedPageFragment instanceof PlayTooFragment) {
                PlayTooFragment playTooFragment = (PlayTooFragment) lastDisplayedPageFragment;

                playTooFragment.notifyListChanged();
            } else if (lastDisplayedPageFragment instanceof SearchSongFragment) {
                SearchSongFragment searchSongFragment = (SearchSongFragment) lastDisplayedPageFragment;

                searchSongFragment.notifyListChanged();
            } else if (lastDisplayedPageFragment instanceof MyDownloadingFragment) {
                MyDownloadingFragment myDownloadingFragment = (MyDownloadingFragment) lastDisplayedPageFragment;

                myDownloadingFragment.notifyDataUpdated();
            }
        }
    }

    /**
     * Only a My Playlist page on top is refreshed; playlist changes on any other page are not
     * shown until it reloads.
     */
    private void handlePlaylistUpdated() {
        PageFragment lastDisplayedPageFragment = pageManager.getLastDisplayedPageFragment();

        if (lastDisplayedPageFragment != null) {
            if (lastDisplayedPageFragment instanceof MyPlaylistFragment) {
                MyPlaylistFragment myPlaylistFragment = (MyPlaylistFragment) lastDisplayedPageFragment;

                myPlaylistFragment.notifyDataUpdated();
            }
        }
    }

    /**
     * Only a library page on top is told that the banner list changed.
     */
    private void handleBannerListUpdated() {
        PageFragment lastDisplayedPageFragment = pageManager.getLastDisplayedPageFragment();

        if (lastDisplayedPageFragment != null) {
            if (lastDisplayedPageFragment instanceof LibraryFragment) {
                LibraryFragment libraryFragment = (LibraryFragment) lastDisplayedPageFragment;

                Log.i(TAG, "handleBannerListUpdated>>>");
                libraryFragment.notifyBannerListUpdated();
            }
        }
    }

    /**
     * The now-playing header button follows the player's playlist: hidden when it is empty, shown
     * otherwise. Only the empty case is logged.
     */
    @Override
    public void onPlaylistEmptyOrNot(DecryptionPlayer decPlayer, boolean isEmpty) {
        if (isEmpty != false) {
            Log.i(TAG, "onPlaylistEmptyOrNot>>>isEmpty=" + isEmpty);
        }
        itemHeader.showNowPlayingButton(!isEmpty);
    }

    /**
     * A song is playable only when the media manager already holds its ID. Its playing path is
     * then built with the application's encryption key; otherwise it is flagged invalid and no
     * path is set.
     */
    @Override
    public void checkStatusOfSong(DecryptionPlayer decPlayer, Song song) {
        if (MediaManager.getInstance().isSongExist(song.getSongID()) == true) {
            song.setSongStatusValid(true);
            FileStoreManager.setupPathForSongPlaying(song, getMusicholicApplication().getEncryptedKey());
        } else {
            song.setSongStatusValid(false);
        }
    }

    /**
     * All of this work, including the song log and the broadcast, runs only while some fragment is
     * displayed. A known song has its downloaded details applied and its album name taken from the
     * stored copy.
     */
    @Override
    public void onMediaTrackChanged(DecryptionPlayer decPlayer, Song lastSong, Song newSong, int lastPlayedTimeMilliSeconds) {
        Log.i(TAG, "onMediaTrackChanged>>>");
        PageFragment lastDisplayedPageFragment = pageManager.getLastDisplayedPageFragment();
        if (lastDisplayedPageFragment != null) {
            if (newSong != null) {
                Song existSong = MediaManager.getInstance().getSongFromMap(newSong.getSongID());
                if (existSong != null) {
                    Utility.modifyDownloadedSong(newSong, getMusicholicApplication());
                    newSong.setAlbumName(existSong.getAlbumName());
                }
            }

            // The previous song and the time played on it are logged against the player's current
            // song, read directly from the player rather than taken from newSong.
            SongLogManager.getInstance().logSongWhenTrackChanged(lastSong, decPlayer.getCurrentSong(),
                    lastPlayedTimeMilliSeconds);

            // The disc image is refreshed before the rotation state, so the artwork for a new
            // track appears as spinning resumes.
            updateCDDiscImage(newSong);
            updateCDCoverRotate();

            if (lastDisplayedPageFragment instanceof NowplayingFragment) {
                NowplayingFragment nowplayingFragment = (NowplayingFragment) lastDisplayedPageFragment;

                nowplayingFragment.notifyOnMediaTrackChanged(newSong);
            }

            broadcastPlayerAction("com.gt.musicholic.ACTION_PLAYER_TRACK_CHANGED");
        }
    }

    /**
     * The now-playing page is told about mode changes only when it is on top; the broadcast is
     * sent in every case, so widgets stay in sync.
     */
    @Override
    public void onPlayerPlayModeChanged(DecryptionPlayer decPlayer, int oldMode, int newMode, boolean isShuffleNow) {
        PageFragment lastDisplayedPageFragment = pageManager.getLastDisplayedPageFragment();

        if (lastDisplayedPageFragment instanceof NowplayingFragment) {
            NowplayingFragment nowplayingFragment = (NowplayingFragment) lastDisplayedPageFragment;

            nowplayingFragment.notifyOnPlayModeChanged();
        }

        broadcastPlayerAction("com.gt.musicholic.ACTION_PLAYER_PLAYMODE_CHANGED");
    }

    @Override
    public void onPlayerStatusChanged(DecryptionPlayer decPlayer, int status) {
        Song curSong;
        Log.i(TAG, "onPlayerStatusChanged>>>status=" + status);
        if (status == DecryptionPlayer.STATUS_PREPARING) {
            updateCDCoverRotate();
        } else {
            updateCDCoverRotate();
        }

        // A completed track gets an end-of-play record keyed by its song ID as a string. No record
        // is written if the player has no current song.
        if (status == DecryptionPlayer.STATUS_PLAY_COMPLETE) {
            curSong = decPlayer.getCurrentSong();
            if (curSong != null) {
                SongLogManager.getInstance().logPlayLogRecordWhenEnd(String.valueOf(curSong.getSongID()));
            }

        }
        // Every status change is broadcast to outside listeners such as the widget receiver, after
        // the CD rotation has been updated.
        broadcastPlayerAction("com.gt.musicholic.ACTION_PLAYER_STATUS_UPDATED");
    }

    @Override
    public void onMediaTrackBufferingStatusChanged(DecryptionPlayer decPlayer, boolean isCompleted) {
        broadcastPlayerAction("com.gt.musicholic.ACTION_PLAYER_BUFFERING_STATUS_UPDATED");
    }

    /**
     * The CD spins only when the spinning setting is on and the player is playing; in every other
     * case rotation is stopped.
     */
    public void updateCDCoverRotate() {
        if (SettingManager.getInstance().getCDSpining() && DecryptionPlayer.getInstance().isPlaying()) {
            getCDCover().startRotate();
        } else {
            getCDCover().stopRotate();
        }
    }

    /**
     * Loads the album picture for the song's album ID from the file store and sets it as the disc
     * image. If the file cannot be decoded, BitmapFactory returns null, the size log throws, the
     * catch logs the error, and the previous disc image stays in place.
     */
    private void updateCDDiscImage(Song song) {
        if (song == null) {
            Log.e(TAG, "onPlayerStatusChanged>>>curSong is null");
        } else {
            String albumPicPath = FileStoreManager.getAlbumPicPath(String.valueOf(song.getAlbumId()));
            Bitmap discImage = null;

            try {
                discImage = BitmapFactory.decodeFile(albumPicPath);
                Log.i(TAG, "updateCDDiscImage>>>discImage size is " + discImage.getWidth() + ","
                        + discImage.getHeight());
                getCDCover().setupDiscImage(discImage);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "onPlayerStatusChanged>>>e=" + e.toString());
            }
        }
    }

    /**
     * Asks the tab bar to redraw its buttons and does nothing before the view exists.
     */
    public void updateTabBar() {
        if (tabBarView != null) {
            tabBarView.reRenderTabbar();
        }
    }

    private void broadcastPlayerAction(String action) {
        broadcastPlayerAction(action, false);
    }

    /**
     * Every call in this class uses the non-sticky form, so a receiver registered later does not
     * receive past player events.
     */
    private void broadcastPlayerAction(String action, boolean isSticky) {
        Intent intent = new Intent(action);

        if (isSticky) {
            super.sendStickyBroadcast(intent);
        } else {
            super.sendBroadcast(intent);
        }
    }

    private FacebookManager facebookManager;
    private SessionExpireReceive sessionExpireReceive;
    private boolean isSessionExpire;

    /**
     * Does nothing when already logged in. Before starting, it re-attaches this activity's handler
     * and loading text so the login result reaches facebookHandler.
     */
    public void facebookLogin()
    {
        if (!facebookManager.isLogin())
        {
            FacebookManager.getInstance().setHandler(facebookHandler);
            FacebookManager.setResIdTextLoading(R.string.tip_waiting_string);
            FacebookManager.getInstance().login(this);
        }
    }

    /**
     * Shows the wait dialog before logging out; one of the response codes in facebookHandler later
     * closes it.
     */
    public void facebookLogout()
    {
        if (facebookManager.isLogin())
        {
            showWaitDialog(R.string.tip_logout_string);
            FacebookManager.getInstance().setHandler(facebookHandler);
            FacebookManager.getInstance().logout();
        }
    }

    /**
     * Only the listed response codes close the wait dialog and are forwarded to every registered
     * listener; all other messages are logged and ignored.
     */
    private Handler facebookHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            int what = msg.what;
            Log.d(TAG, "onHandler facebook msg >> " + what);
            switch (msg.what)
            {
                // Facebook response codes that end the wait dialog and are forwarded to listeners
                case 101 :
                case 202 :
                case 203 :
                case 204 :
                case 205 :
                case 404 :
                case 407 :
                case 504 :
                case 521 :
                case 522 :
                case 902 :
                case 904 :
                case 905 :
                case 909 :
                    hideWaitDialog();
                    // Listeners must not register or unregister from inside
                    // onReceiveFacebookMessage, because changing a HashSet while iterating over it
                    // throws ConcurrentModificationException.
                    for (FaceBookListener l : mFaceBookListeners){
                        if(l!=null){
                            l.onReceiveFacebookMessage(what);
                        }
                    }
                    break;
                default :
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Registering the same listener twice keeps one entry, and a null entry is skipped when
     * messages are dispatched.
     */
    private final Set<FaceBookListener> mFaceBookListeners = new HashSet<FaceBookListener>();

    /**
     * Receives the raw Facebook response code that facebookHandler matched, or 101 when the user
     * cancels the wait dialog.
     */
    public interface FaceBookListener {
        void onReceiveFacebookMessage(int response_code);
    }

    public void registerFacebookListener(FaceBookListener l){
        mFaceBookListeners.add(l);
    }

    public void unregisterFacebookListener(FaceBookListener l){
        mFaceBookListeners.remove(l);
    }

    /**
     * 顯示Wait dialog.
     */
    public void showWaitDialog(int messageResorucesId)
    {
        // An existing dialog is reused, so its message stays the one from the first call until the
        // dialog is dismissed or cancelled. Cancelling sends code 101 to every listener and drops
        // the dialog, so the next call builds a new one.
        if (pDialog == null)
        {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(getResources().getString(messageResorucesId));

            pDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    for (FaceBookListener l : mFaceBookListeners){
                        if(l!=null){
                            l.onReceiveFacebookMessage(101);
                        }
                    }
                    pDialog = null;
                }
            });
        }
        // The show call is posted with runOnUiThread, so it runs on the UI thread even when
        // showWaitDialog is called from elsewhere.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                pDialog.show();
            }
        });
    }

    /**
     * 隱藏Wait dialog.
     */
    public void hideWaitDialog()
    {
        // Calling this with no dialog open does nothing; after dismissing, the field is cleared so
        // the next showWaitDialog builds a fresh dialog.
        if (pDialog != null)
        {
            pDialog.dismiss();
            pDialog = null;
        }
    }
    /**
     * Both notifications only log and delegate to UIFactory, which builds the dialog against this
     * activity.
     */
    public void notifyOfflineTimeExceed(){
        Log.w(TAG, "notifyOfflineTimeExceed>>>");
        UIFactory.showDialogOfflineTimeExceed(this);
    }
    
    public void notifyRoaming(){
        Log.w(TAG, "notifyRoaming>>>");
        UIFactory.showDialogRoaming(this);
    }
    
    /**
     * Only the Library, PlayToo and Search tabs are switched to the offline page, and only if
     * online mode is actually off. My Song and Settings stay as they are.
     */
    public void notifyGoToOfflineMode(){
        Log.w(TAG, "notifyGoToOfflineMode>>>");
        String tabID = tabBarView.getSelectedTabID();

        if (tabID.equals(Constants.TAB_ID_LIBRARY) || tabID.equals(Constants.TAB_ID_PLAYTOO) || tabID.equals(Constants.TAB_ID_SEARCH)) {
            handleOfflineModeForFragment(tabID);
        }
    }

    /**
     * The negative button, labelled login, opens the login screen and finishes this activity,
     * which triggers the full teardown in onDestroy. The positive button, labelled cancel, only
     * closes the dialog.
     */
    public void showDialogForLiteVersion(){
    	AlertDialog.Builder dialog = new AlertDialog.Builder(this)
    	.setMessage(R.string.prompt_lite_version_alert)    	
    	.setNegativeButton(R.string.btn_login, new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(MusicholicTabActivity.this,
								LoginWithOptionActivity.class);
						startActivity(intent);
						finish();
						
					}
				}).setPositiveButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {					
		    	@Override
		    		public void onClick(DialogInterface dialog, int which) {
		    			dialog.dismiss();
		    			
		    		}
		    	});
		    	dialog.show();
    	
    }

    /**
     * A back key with history in the selected tab acts like the header back button and consumes
     * the event. Otherwise back opens the exit dialog. Other keys only pass through the database
     * debug hook, and every path except the consumed back returns false.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        DebugUtil.debugDatabases(this, keyCode, event);
        PageFragment lastDisplayedPageFragment = pageManager.getLastDisplayedPageFragment();
        SettingFragment fragmnet = null;

        if (lastDisplayedPageFragment instanceof SettingFragment) {
            fragmnet = (SettingFragment) lastDisplayedPageFragment;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((tabBarView != null) && (pageManager != null)) {
                String selectedTabID = tabBarView.getSelectedTabID();
                boolean isBackable = pageManager.hasPreviousPage(selectedTabID);

                if (isBackable == true) {
                    onClickButton(ItemHeader.HeaderButton.Back, null);
                    return true;
                }
            }
            UIFactory.showDialogExitApp(this);
        }
        return false;
    }
    /**
     * Acts on the first session-expire broadcast only: it sets the flag, unregisters itself and
     * shows a cancellable notice. Because the flag is set, later broadcasts and requestDestroy
     * will not unregister it again.
     */
    private class SessionExpireReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isSessionExpire) {
                isSessionExpire=true;
                unregisterReceiver(this);
                UIFactory.showCommonDialog(context, R.string.common_session_expire_tips, 0,
                        R.string.OK, true);

            }

        }

    }
    /**
     * Posts to the main looper so it can be called from any thread. The dialog cannot be
     * cancelled, so the user has to press OK, which runs onOkClick.
     */
    public void showConnectNetWorkExceptionDialog(final DialogInterface.OnClickListener onOkClick) {
    	final MusicholicTabActivity activity=this;
        new Handler(getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                new AlertDialog.Builder(activity).setCancelable(false)
                        .setTitle(R.string.tip_network_error_title)
                        .setMessage(R.string.tip_network_exception_content)
                        .setPositiveButton(R.string.OK, onOkClick)
                        .create().show();
            }
        });
    }
}
