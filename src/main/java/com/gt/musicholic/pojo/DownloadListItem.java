/*
 * A StandardListItem that carries a download URL and state, and shows the download drawable as its
 * operation button from construction.
 */
package com.gt.musicholic.pojo;

import com.dortafen.musicholic.R;

public class DownloadListItem extends StandardListItem {
	public String downloadUrl;
	public int downloadState;

	public DownloadListItem() {
		this.operationButtonRes = R.drawable.sl_btn_download;
		this.showOperationButton = true;
	}
}
