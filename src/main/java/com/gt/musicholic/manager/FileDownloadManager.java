/*
 * Downloads a song as a chain of steps run on one DownloadTask keyed by the song ID: song info
 * XML, audio data, album info XML, album picture, then lyrics. Each success callback picks the
 * next step from the prefix of the task's destination path and re-initializes the same task with
 * the next URL and path. The picture or lyrics step is skipped when the song has none. At the end
 * it checks the audio file's header, stores the song and adds it to the default playlist. Progress
 * and results go to one FileDownloadManagerListener, and an error status, failed step or unusable
 * parsed data deletes the task and reports failure.
 */
package com.gt.musicholic.manager;

import com.common.tools.log.Log;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.pojo.api.common.Album;
import com.gt.musicholic.pojo.api.common.Song;

import java.util.ArrayList;
import java.util.List;

import lib.gt.download.DownloadManager;
import lib.gt.download.DownloadManagerListener;
import lib.gt.download.DownloadTask;
import lib.gt.util.IOUtil;
import lib.gt.util.OrderHashtable;

public class FileDownloadManager implements DownloadManagerListener {

    private static final String TAG = "FileDownloadManager";

    private static FileDownloadManager instance = null;
    private MusicholicTabActivity activity = null;

    /**
     * This class registers itself as the manager's listener, so every task status change arrives
     * in onDownloadStatusChanged.
     */
    private DownloadManager downloadManager = null;

    private FileDownloadManagerListener listener = null;

    public static void init(MusicholicTabActivity activity) {
        if (instance == null) {
            instance = new FileDownloadManager(activity);
        }
    }

    public static FileDownloadManager getInstance() {
        return instance;
    }

    private FileDownloadManager(MusicholicTabActivity activity) {
        this.activity = activity;
        downloadManager = new DownloadManager();
        downloadManager.setDownloadListener(this);
    }


    public void setFileDownloadManagerListener(FileDownloadManagerListener fileDownloadManagerListener) {
        this.listener = fileDownloadManagerListener;
    }


    /**
     * Takes a URL template from the properties, replaces the placeholder with the ID (songId "42"
     * puts 42 where %%song_id%% stood), then lets the API manager add its parameters. The album
     * and lyrics builders below work the same way.
     */
    public String getDownloadSongInfoUrl(String songId) {
        String url = activity.getMusicholicApplication().getPropertyBean().getProperty("URL_API_downloadSong");
        url = url.replace("%%song_id%%", songId);
        return activity.getMusicholicApplication().getMusicholicApiManager().addAdornParamToUrl(url);
    }

    public String getDownloadAlbumInfoUrl(String albumId) {
        String url = activity.getMusicholicApplication().getPropertyBean().getProperty("URL_API_downloadAlbum");
        url = url.replace("%%album_id%%", albumId);
        return activity.getMusicholicApplication().getMusicholicApiManager().addAdornParamToUrl(url);
    }

    public String getSongLyricsUrlBySongId(String songId) {
        String url = activity.getMusicholicApplication().getPropertyBean().getProperty("URL_API_song_lrc");
        url = url.replace("%%song_id%%", songId);
        return activity.getMusicholicApplication().getMusicholicApiManager().addAdornParamToUrl(url);
    }

    /**
     * The task name is the song ID, which cancelDownloadSong and isSongInDownloadList use for
     * lookup. setRemoveManuallyWhenSuccess(true) keeps the task in the manager after each
     * successful step so the callback can reuse it. The task is deleted explicitly at the end of
     * the chain or on failure.
     */
    public synchronized void downloadSong(Song song) {
        String songId = String.valueOf(song.getSongID());
        DownloadTask dt = new DownloadTask(songId,
                getDownloadSongInfoUrl(songId),
                FileStoreManager.getSongInfoPath(songId));
        dt.setData(song);
        dt.setRemoveManuallyWhenSuccess(true);
        downloadManager.addDownloadTask(dt);
        fireSongDownloadStatusChanged(dt, FileDownloadManagerListener.FDM_STATUS_ADD_TASK);
    }

    /**
     * If no task exists for the song, nothing happens.
     */
    public synchronized void cancelDownloadSong(Song song) {
        DownloadTask dt = downloadManager.getDownloadTask(String.valueOf(song.getSongID()));
        if (dt != null) {
            downloadManager.deleteDownloadTask(dt, true);
        }
    }

    public boolean isSongDownloading__pending(Song song) {
        String key = String.valueOf(song.getSongID());
        DownloadTask dt = downloadManager.getDownloadTask(key);
        // With no task for the song, the answer is false.
        return (dt != null) ? dt.isStatusDownloading() : false;
    }

    public boolean isSongInDownloadList(Song song) {
        String key = String.valueOf(song.getSongID());
        DownloadTask dt = downloadManager.getDownloadTask(key);
        return (dt != null);
    }

    public boolean isSongInDownloadList(String songId) {
        DownloadTask dt = downloadManager.getDownloadTask(songId);
        return (dt != null);
    }

    /**
     * The listener is detached before the manager shuts down, so no status callbacks reach this
     * object during or after shutdown.
     */
    public void shutdown() {
        downloadManager.setDownloadListener(null);
        downloadManager.shutdown();
        instance = null;
    }

    //--------------------for application listener
    private void fireSongDownloadStatusChanged(DownloadTask downloadTask, int fdmStatus) {
        // With no listener set, the event is dropped.
        if (listener != null) {
            listener.onSongDownloadStatusChanged(this, downloadTask, fdmStatus);
        }
    }

    //--------------------implement interface
    @Override
    public void onDownloadStatusChanged(DownloadManager downloadManager, DownloadTask downloadTask, int oldStatus, int newStatus) {
        Log.i(TAG, "onDownloadStatusChanged>>>newStatus=" + newStatus);
        if (newStatus == DownloadTask.STATUS_PREPARE) {
            //start to download
            String destPath = downloadTask.getDestPath();
            // Only the first step writes under the song info dir, so START_DOWNLOADING fires once
            // per song, not once for each later step.
            if (destPath.startsWith(FileStoreManager.getSongInfoDir())) {
                fireSongDownloadStatusChanged(downloadTask, FileDownloadManagerListener.FDM_STATUS_START_DOWNLOADING);
            }
        }
        else if (newStatus == DownloadTask.STATUS_ERROR) {
            downloadManager.deleteDownloadTask(downloadTask, false);
            fireSongDownloadStatusChanged(downloadTask, FileDownloadManagerListener.FDM_STATUS_DOWNLOAD_FAIL);
        }
        else if (newStatus == DownloadTask.STATUS_FAIL) {
            downloadManager.deleteDownloadTask(downloadTask, false);    //isRemoveManually is always set as true
            fireSongDownloadStatusChanged(downloadTask, FileDownloadManagerListener.FDM_STATUS_DOWNLOAD_FAIL);
        }
        else if (newStatus == DownloadTask.STATUS_SUCCESS) {
            //download success
            boolean isDownloadSongComplete = false;
            String destPath = downloadTask.getDestPath();
            if (destPath.startsWith(FileStoreManager.getSongInfoDir())) {
                // The song info XML just written is parsed. The chain continues to the audio data
                // only with an ID above -1 and a download URL.
                Song song = (Song) activity.getMusicholicApplication().getMusicholicApiManager().parseXmlFile(downloadTask.getDestPath(),
                        Song.class);
                Log.i(TAG, "onDownloadStatusChanged>>>2222");
                if (song != null && song.getSongID() > -1 && song.getDownloadUrl() != null) {
                    //download data-aac file
                    String songId = String.valueOf(song.getSongID());
                    // The status is reset before re-initializing, so the task starts the audio
                    // step fresh. The parsed Song replaces the task's data from here on.
                    downloadTask.resetStatus();
                    downloadTask.init(downloadTask.getTaskName(), song.getDownloadUrl(), FileStoreManager.getSongDataPathAac(songId));
                    downloadTask.setData(song);
                } else {
                    Log.e(TAG, "onDownloadStatusChanged>>>song is not correct. destPath=" + destPath);
                    downloadManager.deleteDownloadTask(downloadTask, false);
                    fireSongDownloadStatusChanged(downloadTask, FileDownloadManagerListener.FDM_STATUS_DOWNLOAD_FAIL);
                }
            }
            else if (destPath.startsWith(FileStoreManager.getSongDataDir())) {
                //download album.
                Song song = (Song) downloadTask.getData();
                if (song != null) {
                    if (song.getAlbumId() > -1) {
                        String albumId = String.valueOf(song.getAlbumId());
                        downloadTask.init(downloadTask.getTaskName(), getDownloadAlbumInfoUrl(albumId), FileStoreManager.getAlbumPath(albumId));
                    } else {
                        Log.e(TAG, "onDownloadStatusChanged>>>song.getAlbumId()=" + song.getAlbumId()
                                + ",song.getSongName()=" + song.getSongName());
                        downloadManager.deleteDownloadTask(downloadTask, false);
                        fireSongDownloadStatusChanged(downloadTask, FileDownloadManagerListener.FDM_STATUS_DOWNLOAD_FAIL);
                    }
                } else {
                    Log.e(TAG, "onDownloadStatusChanged>>>song is null.");
                    downloadManager.deleteDownloadTask(downloadTask, false);
                    fireSongDownloadStatusChanged(downloadTask, FileDownloadManagerListener.FDM_STATUS_DOWNLOAD_FAIL);
                }
            }
            else if (destPath.startsWith(FileStoreManager.getAlbumDir())) {
                //download album-picture url. then lyrics. then fire success

                Song song = (Song) downloadTask.getData();
                String sSongId = String.valueOf(song.getSongID());
                String albumId = String.valueOf(song.getAlbumId());
                String albumPath = FileStoreManager.getAlbumPath(albumId);
                Album album = (Album) activity.getMusicholicApplication().getMusicholicApiManager().parseXmlFile(albumPath, Album.class);
                if (album != null) {
                    String albumPictureUrl = album.getAlbumPictureUrl();
                    if (albumPictureUrl == null || albumPictureUrl.trim().equals("")) {
                        albumPictureUrl = song.getAlbumPictureUrl();
                    }

                    if (albumPictureUrl != null && !albumPictureUrl.trim().equals("")) {
                        //download album picture data
                        albumPictureUrl = activity.getMusicholicApplication()
                                .getMusicholicApiManager().changeAlbumImageUrl(albumPictureUrl);
                        Log.e(TAG, "onDownloadStatusChanged>>>albumPictureUrl=" + albumPictureUrl);

                        // The picture file's name takes its suffix from the URL after
                        // changeAlbumImageUrl has rewritten it.
                        String albumPicPath = FileStoreManager.getAlbumPicPath(String.valueOf(song.getAlbumId()),
                                FileStoreManager.getSuffixOfUrl(albumPictureUrl));
                        downloadTask.init(downloadTask.getTaskName(), albumPictureUrl, albumPicPath);
                    } else {
                        Log.w(TAG, "onDownloadStatusChanged>>>albumPictureUrl is wrong=" + albumPictureUrl
                                + ";song.getSongName()=" + song.getSongName());
                        // With no usable picture URL, the chain goes straight to lyrics, or
                        // finishes if the song has none.
                        if (song.isHasLyrics()) {
                            downloadTask.init(downloadTask.getTaskName(), getSongLyricsUrlBySongId(sSongId), FileStoreManager.getSongLyricsPath(sSongId));
                        }
                        else {
                            isDownloadSongComplete = true;
                        }
                    }
                } else {
                    Log.e(TAG, "onDownloadStatusChanged>>>album is null. albumPath=" + albumPath);
                    downloadManager.deleteDownloadTask(downloadTask, false);
                    fireSongDownloadStatusChanged(downloadTask, FileDownloadManagerListener.FDM_STATUS_DOWNLOAD_FAIL);
                }
            } else if (destPath.startsWith(FileStoreManager.getAlbumPicDir())) {
                // After the picture, lyrics follow only when the song has them; otherwise the
                // download is complete.
                Song song = (Song) downloadTask.getData();
                String sSongId = String.valueOf(song.getSongID());

                if (song.isHasLyrics()) {
                    downloadTask.init(downloadTask.getTaskName(), getSongLyricsUrlBySongId(sSongId), FileStoreManager.getSongLyricsPath(sSongId));
                } else {
                    isDownloadSongComplete = true;
                }
            }
            else if (destPath.startsWith(FileStoreManager.getSongLyricsDir())) {
                // Lyrics are the last step of the chain.
                isDownloadSongComplete = true;
            }

            // The task is deleted before validation, so an invalid audio file is reported as
            // failed with no task left behind.
            if (isDownloadSongComplete) {
                //Song is ready for play. release download task, and fire download success
                downloadManager.deleteDownloadTask(downloadTask, false);

                Song song = (Song) downloadTask.getData();
                String songId = String.valueOf(song.getSongID());
                String dataPath = FileStoreManager.getSongDataPathAac(songId);

                if (isValidSongData(dataPath)) {
                    Log.i(TAG, "onDownloadStatusChanged>>>download complete, to save. songId=" + song.getSongID()
                            + ";songName=" + song.getSongName());
                    //save downloaded song
                    MediaManager.getInstance().storeDownloadedSongNow(song);

                    // checkAndAddDefaultPlaylist runs first so that the default playlist exists to
                    // receive the song.
                    PlaylistAndBannerManager.getInstance().checkAndAddDefaultPlaylist();
                    PlaylistAndBannerManager.getInstance().addSongToDefaultPlaylist(song);

                    fireSongDownloadStatusChanged(downloadTask, FileDownloadManagerListener.FDM_STATUS_DOWNLOAD_SUCCESS);
                } else {
                    Log.i(TAG, "onDownloadStatusChanged>>>downloaded data file is wrong. dataPath=" + dataPath);
                    fireSongDownloadStatusChanged(downloadTask, FileDownloadManagerListener.FDM_STATUS_DOWNLOAD_FAIL);
                }
            }
        }
    }

    /**
     * Reads the first eight bytes of the file and compares them with the bytes of the literal
     * marker, which has eight single-byte characters, so the lengths match. A null path gives
     * false.
     */
    private boolean isValidSongData(String path) {
        boolean result = false;
        if (path == null) {
            result = false;
        } else {
            byte[] fileHeader = new byte[8];
            IOUtil.readSomeDataFromFile(path, fileHeader);
            String str = "[MRS-DT]";
            byte[] target = str.getBytes();
            if (fileHeader.length == target.length) {
                result = true;
                for (int i = 0; i < fileHeader.length; i++) {
                    if (fileHeader[i] != target[i]) {
                        result = false;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Maps each task's data to a Song, in the table's order. A missing table, a missing order list
     * or any exception gives null.
     */
    public List<Song> fetchDownloadingList__DELETE() {
        List<Song> downloadingList = null;
        try {
            OrderHashtable<String, DownloadTask> map = downloadManager.getListAllDownloadTasks();

            if (map == null) {
                downloadingList = null;
            } else {
                List<DownloadTask> list = map.getOrderList();
                if (list == null) {
                    downloadingList = null;
                } else {
                    downloadingList = new ArrayList<Song>();
                    for (DownloadTask dt : list) {
                        Song song = (Song) dt.getData();
                        downloadingList.add(song);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                downloadingList = null;
            } catch (Exception exx) {
                ex.printStackTrace();
            }
        }
        return downloadingList;
    }

    /**
     * Returns the download manager's task table as its ordered list of tasks.
     */
    public List<DownloadTask> getDownloadingTaskList() {
        OrderHashtable<String, DownloadTask> map = downloadManager.getListAllDownloadTasks();
        return map.getOrderList();
    }

}
