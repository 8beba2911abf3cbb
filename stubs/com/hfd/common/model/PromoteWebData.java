/*
 * Stand-in for the maker's common library: the promotion (web ad) settings. Ads are not rebuilt,
 * so CApplication never hands one out.
 */
package com.hfd.common.model;

public class PromoteWebData {

    private int entranceSwitch;
    private int mediaSwitch;
    private String photo;
    private String putLink;

    public int getEntranceSwitch() {
        return entranceSwitch;
    }

    public int getMediaSwitch() {
        return mediaSwitch;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPutLink() {
        return putLink;
    }
}
