/*
 * A LitePal row: save() writes these fields as columns, and other code filters them by column name
 * with string arguments, such as where("type = ?", "1") or where("isHistory = ?", "1").
 */
package com.welnelin.miafgequ.model;

import org.litepal.crud.LitePalSupport;

/**
 * A song. type 1 marks the bundled library; the flags are 1 when set.
 */
public class MusicDetailData extends LitePalSupport {

    private String name;
    private String mp3Url;
    private String mp3Time; // mm:ss
    /**
     * Has no getter, like isHistory and isDownload, so it is read only through LitePal queries on
     * its column.
     */
    private int type;
    /**
     * Set to 1 and saved when a song is tapped in the play list dialog.
     */
    private int isHistory;
    private int isDownload;
    /**
     * The only flag with a getter, so it is the only one code can read back from a loaded object.
     */
    private int isCollection;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMp3Url() {
        return mp3Url;
    }

    public void setMp3Url(String mp3Url) {
        this.mp3Url = mp3Url;
    }

    public String getMp3Time() {
        return mp3Time;
    }

    public void setMp3Time(String mp3Time) {
        this.mp3Time = mp3Time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIsHistory(int isHistory) {
        this.isHistory = isHistory;
    }

    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }
}
