/*
 * Holds one running-text entry: an action string, a name, and a Banner whose owner is pointed back
 * at this entry when it is set.
 */
package com.gt.musicholic.pojo.api.common;

import com.common.tools.xml.XmlMapping;
import com.gt.musicholic.pojo.api.MusicholicError;
import com.gt.musicholic.pojo.api.browse.Banner;

public class BannerRunningText extends MusicholicError {
    @XmlMapping(tagPath = "action")
    private String action;
    @XmlMapping(genericType = "com.gt.musicholic.pojo.api.browse.Banner", tagPath = "banner")
    private Banner banner;
    @XmlMapping(tagPath = "banner_running_text_name")
    private String bannerRunningTextName;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Banner getBanner() {
        return banner;
    }

    /**
     * The owner link is set only for a non-null banner; passing null clears the field but does not
     * touch the owner of the banner that was held before.
     */
    public void setBanner(Banner banner) {
        this.banner = banner;
        if ( this.banner != null ) {
            this.banner.setOwner(this);
        }
    }

    public String getBannerRunningTextName() {
        return bannerRunningTextName;
    }

    public void setBannerRunningTextName(String bannerRunningTextName) {
        this.bannerRunningTextName = bannerRunningTextName;
    }
}
