/*
 * Stand-in for the maker's common library: the buttons of PublicTextDialog.
 */
package com.hfd.common.myinterface;

public interface PublicTextDialogInterface {

    void cancleClick();

    void enterClick();
}
