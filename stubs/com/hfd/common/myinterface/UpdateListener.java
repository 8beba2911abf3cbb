/*
 * Stand-in for the maker's common library: the buttons of UpdateDialog.
 */
package com.hfd.common.myinterface;

public interface UpdateListener {

    void exit();

    void update();

    void dismiss();
}
