/*
 * Maps each permission kind to its Android permission string; the constant's ordinal doubles as
 * PermissionHelper's request code.
 */
package com.dorbetix.halloweenskins.model;

import android.Manifest;

public enum PermissionType {
    STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    public final String permission;

    PermissionType(String permission) {
        this.permission = permission;
    }
}
