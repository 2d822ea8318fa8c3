/*
 * Builds one list row from a StandardListItem. The constructor loads the default icon size and
 * text colours. init inflates a single- or multi-line layout, looks up the child views, applies
 * any sizes set beforehand, fills in text and icons, and wires click handlers to the listener.
 * Size setters and setStandardListListener must be called before init, because init reads them
 * only once; mode setters take effect only when updateDisplay runs again. For online songs,
 * setImageFromSongToViewForOnlineType works out an icon URL and cache file name, then reloads the
 * icon through setImageResource.
 */
package com.gt.musicholic.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.item.ItemImageView;
import com.gt.musicholic.manager.FileStoreManager;
import com.gt.musicholic.manager.MediaManager;
import com.gt.musicholic.pojo.SelectionInfo;
import com.gt.musicholic.pojo.StandardListItem;
import com.gt.musicholic.pojo.api.common.Song;

import lib.gt.util.TextUtil;

public class StandardListItemView extends LinearLayout {
    private static final String TAG = "StandardListItemView";

    /**
     * Each callback receives the view passed to init as listItemView, which need not be this view,
     * along with the bound item.
     */
    public static interface StandardListListener {
        void onClickDeleteIcon(View listItemView, StandardListItem item);

        void onClickOperationIcon(View listItemView, StandardListItem item);

        void onClickTitle(View listItemView, StandardListItem item);

        /**
         * 
         * @param item
         * @param isSelected
         *            if view selected is invoked, isSelected is true.
         */
        void onSelectionChanged(View listItemView, StandardListItem item, boolean isSelected);
    }

    /**
     * Set only when the constructing context is a MusicholicTabActivity. When it stays null, the
     * fallback album URL lookup by song id is skipped.
     */
    private MusicholicTabActivity mtActivity = null;

    private StandardListItem item = null;
    private SelectionInfo selectionInfo = null;

    protected ItemImageView iconImageView = null;
    protected TextView titleTextView = null;
    protected TextView subtitleTextView = null;
    protected ImageView subtitleIcon = null;
    protected ImageView operationIcon = null;
    protected ImageView deleteIcon = null;
    protected ImageView selectionIcon = null;
    protected View playingIcon = null;

    /**
     * These start at the common icon size resource; init resizes the icon only when both values
     * are positive.
     */
    private int mIconWidth;
    private int mIconHeight;

    /**
     * Operation and delete icon sizes start at zero, so their layout sizes are kept unless a
     * setter gives two positive values before init.
     */
    private int mOperationIconWidth;
    private int mOperationIconHeight;

    private int mDeleteIconWidth;
    private int mDeleteIconHeight;

    private boolean isSelectionMode;
    private boolean isEditMode;
    private boolean isSongDownloadedTemp;

    private ColorStateList textColorNormal1 = null;
    private ColorStateList textColorNormal2 = null;
    private ColorStateList textColorHighlight = null;

    private StandardListListener mListener;

    public StandardListItemView(Context context) {
        super(context);
        if (context instanceof MusicholicTabActivity) {
            mtActivity = (MusicholicTabActivity) context;
        }
        mIconWidth = mIconHeight = context.getResources().getDimensionPixelSize(R.dimen.common_icon_size);

        // init color constants
        textColorNormal1 = context.getResources().getColorStateList(R.color.white);
        textColorNormal2 = context.getResources().getColorStateList(R.color.gray);
        textColorHighlight = context.getResources().getColorStateList(R.color.highlight);

    }

    /**
     * Child view fields stay null until this runs, so methods that touch them need init first.
     * listItem must be non-null. listItemView is the view reported to the listener. Each call adds
     * another inflated row to this layout.
     */
    public void init(StandardListItemView listItemView, StandardListItem listItem) {
        item = listItem;

        LayoutInflater factory = (LayoutInflater) super.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        // Only a null subtitle picks the single-line layout; an empty string still gets the
        // multi-line one. The subtitle and playing views are null-checked from here on.
        if (item.subtitle == null) {
            view = factory.inflate(R.layout.item_single_line_list_item, null);
        } else {
            view = factory.inflate(R.layout.item_multi_line_list_item, null);
        }

        iconImageView = (ItemImageView) view.findViewById(R.id.item_standard_list_item_icon);
        titleTextView = (TextView) view.findViewById(R.id.item_standard_list_item_title);
        subtitleTextView = (TextView) view.findViewById(R.id.item_standard_list_item_sub_title);
        subtitleIcon = (ImageView) view.findViewById(R.id.item_standard_list_item_sub_title_icon);
        operationIcon = (ImageView) view.findViewById(R.id.item_standard_list_item_operation_button);
        deleteIcon = (ImageView) view.findViewById(R.id.item_standard_list_item_delete_button);
        selectionIcon = (ImageView) view.findViewById(R.id.item_standard_list_item_selection_button);
        playingIcon = view.findViewById(R.id.item_standard_list_item_isPlaying_icon);
        // The playing indicator starts hidden until showPlayingIcon(true) is called.
        if (playingIcon != null) {
            playingIcon.setVisibility(View.GONE);
        }

        if ((mIconWidth > 0) && (mIconHeight > 0)) {
            // These casts require the icon's parent to be a LinearLayout and the two buttons'
            // parents to be FrameLayouts in the inflated layout; any other parent throws
            // ClassCastException.
            LinearLayout.LayoutParams params = (LayoutParams) iconImageView.getLayoutParams();
            params.width = mIconWidth;
            params.height = mIconHeight;
            iconImageView.setLayoutParams(params);
        }

        if ((mOperationIconWidth > 0) && (mOperationIconHeight > 0)) {
            FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) operationIcon
                            .getLayoutParams();
            params.width = mOperationIconWidth;
            params.height = mOperationIconHeight;
            operationIcon.setLayoutParams(params);
        }

        if ((mDeleteIconWidth > 0) && (mDeleteIconHeight > 0)) {
            FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) deleteIcon.getLayoutParams();
            params.width = mDeleteIconWidth;
            params.height = mDeleteIconHeight;
            deleteIcon.setLayoutParams(params);
        }

        // A non-positive resource id keeps the selection image defined by the layout.
        if (item.selectionIcon > 0) {
            selectionIcon.setImageResource(item.selectionIcon);
        }

        titleTextView.setText(item.title);

        if (subtitleTextView != null) {
            subtitleTextView.setText(item.subtitle);
        }
        // The subtitle icon is made visible only for a positive resource id; otherwise it keeps
        // the visibility the layout gives it.
        if ((subtitleIcon != null) && (item.subtitleIcon > 0)) {
            subtitleIcon.setBackgroundResource(item.subtitleIcon);
            subtitleIcon.setVisibility(View.VISIBLE);
        }

        // The image is always set here; whether the icon shows is decided by updateDisplay just
        // below.
        operationIcon.setImageResource(item.operationButtonRes);
        setImageResource();

        updateDisplay();

        final View clickTarget = listItemView;
        // Only a listener already set at this point gets operation, delete and title clicks. One
        // set later still receives selection changes, because that handler reads mListener at
        // click time.
        if (mListener != null) {
            operationIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickOperationIcon(clickTarget, item);
                }
            });

            deleteIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickDeleteIcon(clickTarget, item);
                }
            });

            // Title clicks are wired only when the item marks its title as clickable.
            if (item.isTitleClickable) {
                if (titleTextView != null) {
                    titleTextView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onClickTitle(clickTarget, item);
                        }
                    });
                }
            }
        }

        final View selectionTarget = listItemView;
        selectionIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // selected state only change here.
                boolean isSelected = !selectionIcon.isSelected();
                selectionIcon.setSelected(isSelected);

                if (mListener != null) {
                    mListener.onSelectionChanged(selectionTarget, item, isSelected);
                }
            }
        });

        // The row fills the parent's width and wraps its content's height.
        super.addView(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Always shows the static iconRes first. If both the URL and the file name are set, it passes
     * them to the ItemImageView with the value 100 and asks it to load from that file name.
     */
    public void setImageResource() {
        iconImageView.setImageResource(item.iconRes);

        Log.d(TAG, "setImageResource");

        if ((item.iconUrl != null) && (item.iconFileName != null)) {
            iconImageView.setFileName(item.iconUrl, item.iconFileName, 100);
            iconImageView.loadImageFromFileName();
        }
    }

    /**
     * Same as updateDisplay(true), so the delete icon may show in edit mode.
     */
    public void updateDisplay() {
        updateDisplay(true);
    }

    /**
     * Selection mode overrides edit mode and shows only the selection icon. Otherwise the
     * operation icon shows only outside edit mode when the item allows it, and the delete icon
     * shows only in edit mode when isAllowDelete is true. For example, edit mode with
     * isAllowDelete false hides both.
     */
    public void updateDisplay(boolean isAllowDelete) {
        if (isSelectionMode) {
            operationIcon.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);
            selectionIcon.setVisibility(View.VISIBLE);

        } else {
            operationIcon
                            .setVisibility(((isEditMode == false) && (item.showOperationButton)) ? View.VISIBLE
                                            : View.GONE);
            deleteIcon.setVisibility(((isEditMode == true) && (isAllowDelete)) ? View.VISIBLE : View.GONE);
            selectionIcon.setVisibility(View.GONE);
        }
    }

    public SelectionInfo getSelectionInfo() {
        return selectionInfo;
    }

    public void setSelectionInfo(SelectionInfo selectionInfo) {
        this.selectionInfo = selectionInfo;
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setSelectionMode(boolean isSelectionMode) {
        this.isSelectionMode = isSelectionMode;
    }

    public boolean isSelectionMode() {
        return isSelectionMode;
    }

    /**
     * Affects only an init that runs afterwards; a non-positive width or height keeps the layout's
     * icon size.
     */
    public void setIconSize(int newWidth, int newHeight) {
        mIconWidth = newWidth;
        mIconHeight = newHeight;
    }

    public void setOperationIconSize(int newWidth, int newHeight) {
        mOperationIconWidth = newWidth;
        mOperationIconHeight = newHeight;
    }

    public void setDeleteIconSize(int newWidth, int newHeight) {
        mDeleteIconWidth = newWidth;
        mDeleteIconHeight = newHeight;
    }

    /**
     * A null title becomes an empty string. Needs init first, because titleTextView is null before
     * it runs.
     */
    public void setTitle(String title) {
        if (title == null) {
            title = "";
        }
        titleTextView.setText(title);
    }

    public void setSubTitle(String subTitle) {
        if (subTitle == null) {
            subTitle = "";
        }
        if (subtitleTextView != null) {
            subtitleTextView.setText(subTitle);
        }
    }

    /**
     * Returns null when the layout has no subtitle view, which differs from an empty subtitle.
     */
    public String getSubTitle() {
        return (subtitleTextView != null) ? subtitleTextView.getText().toString() : null;
    }

    /**
     * When disabled, the title falls back to white and the subtitle to gray.
     */
    public void highlightBothTitle(boolean enable) {
        titleTextView.setTextColor(enable ? textColorHighlight : textColorNormal1);
        if (subtitleTextView != null) {
            subtitleTextView.setTextColor(enable ? textColorHighlight : textColorNormal2);
        }
    }

    /**
     * Forces the icon visible whatever the mode; a later updateDisplay can hide it again.
     */
    public void setOperationIcon(int res) {
        operationIcon.setVisibility(View.VISIBLE);
        operationIcon.setImageResource(res);
    }

    /**
     * Uses INVISIBLE, which keeps the icon's space, unlike the GONE that updateDisplay uses.
     */
    public void showOperationIcon(boolean isShow) {
        operationIcon.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    public void setStandardListListener(StandardListListener listener) {
        mListener = listener;
    }

    /**
     * Requires init to have bound an item. It overwrites item.iconUrl with the song's album
     * picture URL, then picks a cache file name for the icon.
     */
    protected void setImageFromSongToViewForOnlineType(Song song) {
        item.iconUrl = song.getAlbumPictureUrl();

        // Determine the file path with the file name of album picture
        // for caching usage.
        String folderName = null;
        String fileName = null;
        boolean isDownloadedSong = false;
        // A song found in MediaManager's map counts as downloaded, and its album id fills in a
        // missing one below.
        Song downloadedSong = MediaManager.getInstance().getSongFromMap(song.getSongID());
        if (downloadedSong != null) {
            isDownloadedSong = true;
        }
        if (song.getAlbumId() <= 0) {
            Log.i(TAG, "setData>>>try to apply the id of downloaded song.");
            if (downloadedSong != null) {
                song.setAlbumId(downloadedSong.getAlbumId());
            }
        }

        // With still no album id, the picture is cached per song. For example, song 42 gives
        // Album_Song/42.png. An empty URL is replaced through the API manager by song id, or stays
        // an empty string when there is no activity.
        if (song.getAlbumId() <= 0) {
            if (TextUtil.isStringEmpty(item.iconUrl)) {
                item.iconUrl = "";
                if (mtActivity != null) {
                    item.iconUrl = mtActivity.getMusicholicApplication().getMusicholicApiManager()
                                    .getAlbumImageUrlBySongId(String.valueOf(song.getSongID()));
                }
            }
            folderName = "Album_Song/";
            fileName = String.valueOf(song.getSongID());

        } else {
            // A null or empty URL is normalised to an empty string.
            if (TextUtil.isStringEmpty(item.iconUrl)) {
                item.iconUrl = "";
            }

            // For downloaded songs folderName stays null, so the .png name below is not built and
            // the stored path is kept.
            if (song.isAlreadyDownloaded() || isDownloadedSong) {
                // downloaded song: use the stored album picture
                item.iconFileName = FileStoreManager.getAlbumPicPath(String.valueOf(song.getAlbumId()));

            } else {
                // streaming song: cache the album picture by album id
                folderName = "Album/";
                // For example, album 7 gives Album/7.png.
                fileName = String.valueOf(song.getAlbumId());
            }
        }

        if ((folderName != null) && (fileName != null)) {
            // {folderName}{fileName}.png
            item.iconFileName = new StringBuffer(folderName).append(fileName)
                            .append(".png").toString();
        }

        // Reloads the icon from the values just computed.
        setImageResource();
    }

    /**
     * Does nothing when the inflated layout has no playing view.
     */
    public void showPlayingIcon(boolean isPlaying) {
        if (playingIcon != null) {
            playingIcon.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
        }
    }

}
