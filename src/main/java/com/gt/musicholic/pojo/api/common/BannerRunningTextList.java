/*
 * Holds a list of running-text entries together with a language, plus a separate list of image
 * urls that callers fill one at a time through addImageUrl. Nothing here derives the url list from
 * the entries.
 */
package com.gt.musicholic.pojo.api.common;

import com.common.tools.xml.XmlMapping;
import com.gt.musicholic.pojo.api.MusicholicError;

import java.util.List;
import java.util.Vector;

public class BannerRunningTextList extends MusicholicError {
    @XmlMapping(genericType = "com.gt.musicholic.pojo.api.common.BannerRunningText", type = 2, tagPath = "banner_running_text")
    private List<BannerRunningText> bannerRunningTexts;
    @XmlMapping(tagPath = "language")
    private String language;

    /**
     * Null until the first addImageUrl, so getAllImageUrls can return null.
     */
    private Vector<String> allImageUrls = null;

    public List<BannerRunningText> getBannerRunningTexts() {
        return bannerRunningTexts;
    }

    public void setBannerRunningTexts(List<BannerRunningText> bannerRunningTexts) {
        this.bannerRunningTexts = bannerRunningTexts;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Vector<String> getAllImageUrls() {
        return allImageUrls;
    }

    /**
     * Appends even when the url is already present, so repeated calls keep duplicates.
     */
    public void addImageUrl(String imageUrl) {
        if ( this.allImageUrls == null ) {
            this.allImageUrls = new Vector<String>();
        }
        this.allImageUrls.addElement(imageUrl);
    }
}
