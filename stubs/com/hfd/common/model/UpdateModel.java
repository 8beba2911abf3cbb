/*
 * Stand-in for the maker's common library: an answer of the app's API, a code (200 for success),
 * a message and its data.
 */
package com.hfd.common.model;

public class UpdateModel {

    private int code;
    private String msg;
    private UpdateData data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UpdateData getData() {
        return data;
    }
}
