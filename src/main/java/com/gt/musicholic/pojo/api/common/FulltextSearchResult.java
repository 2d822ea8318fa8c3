/*
 * Holds the result of a full-text search: the subject, the language, paging numbers, the found
 * items, and four flags for the download, random play, sequential play and subscribe buttons.
 * Items of any type are appended one at a time into a list that is created on first use. Each flag
 * defaults to true and has a String setter that turns it off only for the exact text "false".
 */
package com.gt.musicholic.pojo.api.common;

import com.gt.musicholic.pojo.api.MusicholicError;

import java.util.Vector;

public class FulltextSearchResult extends MusicholicError {

    private String fulltextSearchSubject = null;
    private String language = null;
    /**
     * offset, size and totalSize are stored as given; nothing here checks them against the number
     * of items.
     */
    private int offset = 0;
    private int size = 0;
    private int totalSize = 0;

    /**
     * A raw Vector, so items of different classes can be mixed; callers must check types when
     * reading.
     */
    private Vector resultItems = null;

    private boolean hasButtonDownloadAll = true;
    private boolean hasButtonRandomPlay = true;
    private boolean hasButtonSequentialPlay = true;

    private boolean canBeSubscribe = true;

    public String getFulltextSearchSubject() {
        return fulltextSearchSubject;
    }

    public void setFulltextSearchSubject(String fulltextSearchSubject) {
        this.fulltextSearchSubject = fulltextSearchSubject;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Creates the list on demand and returns it; getResultItems reads the field directly and so
     * returns null until the first addResultItem.
     */
    private Vector fetchResult() {
        if ( resultItems == null ) {
            resultItems = new Vector();
        }

        return resultItems;
    }

    public void addResultItem(Object resultItem) {
        fetchResult().addElement(resultItem);
    }

    public Vector getResultItems() {
        return resultItems;
    }

    public boolean isHasButtonDownloadAll() {
        return hasButtonDownloadAll;
    }

    public void setHasButtonDownloadAll(boolean hasButtonDownloadAll) {
        this.hasButtonDownloadAll = hasButtonDownloadAll;
    }

    public void setHasButtonDownloadAll(String hasButtonDownloadAll) {
        setHasButtonDownloadAll(isShow(hasButtonDownloadAll));
    }

    public boolean isHasButtonRandomPlay() {
        return hasButtonRandomPlay;
    }

    public void setHasButtonRandomPlay(boolean hasButtonRandomPlay) {
        this.hasButtonRandomPlay = hasButtonRandomPlay;
    }

    public void setHasButtonRandomPlay(String hasButtonRandomPlay) {
        setHasButtonRandomPlay(isShow(hasButtonRandomPlay));
    }

    public boolean isHasButtonSequentialPlay() {
        return hasButtonSequentialPlay;
    }

    public void setHasButtonSequentialPlay(boolean hasButtonSequentialPlay) {
        this.hasButtonSequentialPlay = hasButtonSequentialPlay;
    }

    public void setHasButtonSequentialPlay(String hasButtonSequentialPlay) {
        setHasButtonSequentialPlay(isShow(hasButtonSequentialPlay));
    }

    public void setCanBeSubscribe(boolean canBeSubscribe) {
        this.canBeSubscribe = canBeSubscribe;
    }

    public void setCanBeSubscribe(String canBeSubscribe) {
        setCanBeSubscribe(isShow(canBeSubscribe));
    }

    public boolean isCanBeSubscribe() {
        return canBeSubscribe;
    }

    /**
     * The check is case-sensitive: null, "true" and "FALSE" all give true, and only "false" gives
     * false.
     */
    private boolean isShow(String show) {
        if ( (show == null) || !(show.equals("false")) ) {
            return true;
        }

        return false;
    }
}
