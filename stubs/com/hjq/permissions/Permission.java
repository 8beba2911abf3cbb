/*
 * Stand-in for XXPermissions (com.hjq.permissions), which no registry serves: Android's names of
 * the permissions the app asks for.
 */
package com.hjq.permissions;

public final class Permission {

    public static final String READ_MEDIA_AUDIO = "android.permission.READ_MEDIA_AUDIO";

    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
}
