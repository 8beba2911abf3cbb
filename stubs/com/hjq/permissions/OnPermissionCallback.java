/*
 * Stand-in for XXPermissions (com.hjq.permissions), which no registry serves: the answer to a
 * request. never tells that Android will not ask the user again.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
