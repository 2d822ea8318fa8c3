/*
 * The callback contract through which FileDownloadManager reports each song download's stage as
 * one of four status codes.
 */
package com.gt.musicholic.manager;

import lib.gt.download.DownloadTask;

public interface FileDownloadManagerListener {

    public static final int FDM_STATUS_ADD_TASK = 100;    //add task into download manager

    public static final int FDM_STATUS_START_DOWNLOADING = 200;

    public static final int FDM_STATUS_DOWNLOAD_SUCCESS = 300;

    public static final int FDM_STATUS_DOWNLOAD_FAIL = 400;

    /**
     * fdmStatus is one of the FDM_STATUS_ codes. The task's data holds the Song being downloaded.
     */
    public void onSongDownloadStatusChanged(FileDownloadManager fileDownloadManager, DownloadTask downloadTask, int fdmStatus);

}
