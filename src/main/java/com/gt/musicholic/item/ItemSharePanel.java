/*
 * A panel, invisible until show is called, with two buttons: share the currently playing song to
 * Facebook, or open a DedicateToFriendDialog. A click records the button id in mCurrentClickId. If
 * Facebook is not logged in, the panel asks the host MusicholicTabActivity to log in, and the
 * action resumes in onFacebookLogin once onReceiveFacebookMessage gets the login message. The
 * panel registers itself as the activity's Facebook listener when constructed. release unregisters
 * it, dismisses any dedicate dialog and clears the pending click. Friend lists that arrive later
 * are pushed into the open dedicate dialog from the same message callback.
 */
package com.gt.musicholic.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.facebook.FacebookManager;
import com.gt.musicholic.MusicholicApplication;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.manager.PlayerManager;
import com.gt.musicholic.manager.SettingManager;
import com.gt.musicholic.pojo.api.common.Song;

public class ItemSharePanel extends LinearLayout implements View.OnClickListener,
        MusicholicTabActivity.FaceBookListener {
    private static final String TAG = "ItemSharePanel";

    private View mShareToFacebookBtn;
    private View mDedicateToFriendsBtn;

    private DedicateToFriendDialog mDedicateToFriendDialog;

    /**
     * Holds the id of the last clicked button so the action can run after an asynchronous login.
     * -1 means no click and matches neither button.
     */
    private int mCurrentClickId = -1;

    public ItemSharePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initComponent();
    }

    private void initComponent() {
        this.setVisibility(View.INVISIBLE);
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_share_panel, this);

        this.mShareToFacebookBtn = this.findViewById(R.id.item_share_panel_share_to_fb);
        this.mDedicateToFriendsBtn = this.findViewById(R.id.item_share_panel_dedicate_to_friend);
        this.mShareToFacebookBtn.setOnClickListener(this);
        this.mDedicateToFriendsBtn.setOnClickListener(this);

        Context context = this.getContext();
        // The panel registers only when hosted by MusicholicTabActivity; under any other host,
        // Facebook messages never reach it.
        if (context instanceof MusicholicTabActivity) {
            MusicholicTabActivity musicholcActivity = (MusicholicTabActivity) context;
            musicholcActivity.registerFacebookListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Stored before the login check, so the direct path and the later login callback both act
        // on the same button.
        this.mCurrentClickId = v.getId();

        if (!FacebookManager.getInstance().isLogin()) {
            Context context = this.getContext();
            if (context instanceof MusicholicTabActivity) {
                MusicholicTabActivity musicholcActivity = (MusicholicTabActivity) context;
                musicholcActivity.facebookLogin();
            }
        } else {
            this.onFacebookLogin();
        }
    }

    /**
     * Reached both directly and from the message callback. With mCurrentClickId at -1 it does
     * nothing.
     */
    public void onFacebookLogin() {
        if (this.mCurrentClickId == R.id.item_share_panel_share_to_fb) {
            shareToFacebook();
        } else if (this.mCurrentClickId == R.id.item_share_panel_dedicate_to_friend) {
            // Any earlier dedicate dialog is dismissed before a new one is made, so only one is
            // tracked at a time. The cast requires a MusicholicTabActivity context.
            if (this.mDedicateToFriendDialog != null) {
                this.mDedicateToFriendDialog.dismiss();
                this.mDedicateToFriendDialog = null;
            }
            this.mDedicateToFriendDialog = new DedicateToFriendDialog(
                    (MusicholicTabActivity) this.getContext());
            this.mDedicateToFriendDialog.show();
        }
    }

    private void shareToFacebook() {
        Song song = PlayerManager.getInstance().getCurrentFullSong();
        // Nothing is shared when no song is current.
        if (song != null) {
            FacebookManager facebookManager = FacebookManager.getInstance();
            String name = this.getContext().getString(R.string.app_name);

            MusicholicApplication ma = ((MusicholicTabActivity) getContext()).getMusicholicApplication();
            String link = ma.getPropertyBean().getProperty("URL_Facebook_Share_Song");
            // The link is a configured template whose placeholders are replaced with the song and
            // album ids; for example, song id 42 fills %%song_id%% with 42. A missing property is
            // logged, and the null link is still passed to the share call.
            if (link == null) {
                Log.e(TAG, "shareToFacebook>>>link of URL_Facebook_Share_Song is null");
            } else {
                Log.i(TAG, "shareToFacebook>>>song.getAlbumId()=" + song.getAlbumId()) ;
                link = link.replace("%%song_id%%", String.valueOf(song.getSongID()));
                link = link.replace("%%album_id%%", String.valueOf(song.getAlbumId()));
            }

            String picture = ma.getMusicholicApiManager().getAlbumImageUrlBySongId(String.valueOf(song.getSongID()));
            // Artist names come from the English field when the current language is EN, and from
            // the B5 field otherwise.
            boolean isEnglish = SettingManager.getInstance().getCurrentLanguage() == SettingManager.LANGUAGE_TYPE.EN ;
            String artistNames = isEnglish ? song.getDisplayArtistNameTextMlEn() : song.getDisplayArtistNameTextMlB5() ;
            String facebookUserName = FacebookManager.getInstance().getUserName();
            // A missing user name becomes empty, so the caption does not start with "null".
            if (facebookUserName == null) {
                facebookUserName = "";
            }
            String caption = (new StringBuffer()).append(facebookUserName).append("透過Musicholic收聽了 ").append(song.getSongName()).append(" - ")
                    .append(artistNames).toString();

            String description = "Musicholic™為你搜羅全城最多本地及國際熱門歌曲及MV，日日更新！仲唔立即申請?" ;
            facebookManager.shareActionWithDialog(this.getContext(), link, picture, name, caption, description);
        }
    }

    @Override
    public void onReceiveFacebookMessage(int msgWhat) {
        Log.i(TAG, "onReceiveFacebookMessage>>>msgWhat=" + msgWhat);
        // Each of these five codes shows the activity's network exception dialog. 204 resumes the
        // pending click, 521 loads friends into an open dedicate dialog, and 522 and 904 show
        // toasts. Any other code is only logged.
        if (msgWhat == 205
                || msgWhat == 905
                || msgWhat == 203
                || msgWhat == 909
                || msgWhat == 902) {
            Context context = this.getContext();
            if (context instanceof MusicholicTabActivity) {
                MusicholicTabActivity musicholcActivity = (MusicholicTabActivity) context;
                musicholcActivity.showConnectNetWorkExceptionDialog(null);
            }
        } else if (msgWhat == 204) {
            this.onFacebookLogin();
        } else if (msgWhat == 521) {
            if (this.mDedicateToFriendDialog != null) {
                this.mDedicateToFriendDialog.setListData(FacebookManager.getInstance().getUserFriends());
            }
        } else if (msgWhat == 522) {
            Toast.makeText(this.getContext(),
                    R.string.tip_facebook_get_friends_error,
                    Toast.LENGTH_LONG).show();
        } else if (msgWhat == 904) {
            Toast.makeText(this.getContext(), R.string.tip_facebook_share_successful,
                    Toast.LENGTH_LONG).show();
        }
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Clears the reference without dismissing the dialog; release is the method that dismisses
        // it.
        this.mDedicateToFriendDialog = null;
        this.setVisibility(View.INVISIBLE);
    }

    public void release() {
        if (this.mDedicateToFriendDialog != null) {
            this.mDedicateToFriendDialog.dismiss();
        }
        this.mDedicateToFriendDialog = null;

        Context context = this.getContext();
        if (context instanceof MusicholicTabActivity) {
            MusicholicTabActivity musicholcActivity = (MusicholicTabActivity) context;
            musicholcActivity.unregisterFacebookListener(this);
        }

        // After this, onFacebookLogin does nothing until the next button click.
        this.mCurrentClickId = -1;
    }
}
