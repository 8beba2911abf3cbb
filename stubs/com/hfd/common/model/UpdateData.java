/*
 * Stand-in for the maker's common library: what the update check answers with.
 */
package com.hfd.common.model;

public class UpdateData {

    private Integer isForce;
    private String url;
    private String content;

    public Integer getIsForce() {
        return isForce;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
