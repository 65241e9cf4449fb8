/*
 * Lists the runtime permissions the app requests as one array, in a form that can be passed
 * straight to PermissionsChecker.lacksPermissions as its varargs.
 */
package com.branenia.utils;

import android.Manifest;

/** The runtime permissions the app asks for at start. */
public class XSTPermissions {

    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE
    };
}
