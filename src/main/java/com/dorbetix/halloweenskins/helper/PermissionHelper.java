/*
 * Checks one runtime permission and calls back once it is held: at once when already granted,
 * otherwise after the system dialog answers. The caller keeps the returned helper and must forward
 * the activity's onRequestPermissionsResult to it, which matches the request by code and consumes
 * it.
 */
package com.dorbetix.halloweenskins.helper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dorbetix.halloweenskins.model.PermissionType;

public class PermissionHelper {

    private final PermissionAffirmativeCallback callback;
    private int requestCode = -1;

    private PermissionHelper(PermissionAffirmativeCallback callback) {
        this.callback = callback;
    }

    public static PermissionHelper permissionHelper(PermissionType permissionType, Activity activity, PermissionAffirmativeCallback callback) {
        PermissionHelper helper = new PermissionHelper(callback);
        if (ContextCompat.checkSelfPermission(activity, permissionType.permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionConfirmed();
        } else {
            // The request code is the enum ordinal, e.g. 0 for STORAGE, so reordering
            // PermissionType changes the codes.
            helper.requestCode = permissionType.ordinal();
            ActivityCompat.requestPermissions(activity, new String[]{permissionType.permission}, helper.requestCode);
        }
        return helper;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == this.requestCode) {
            // Reset to -1 so a repeated result with the same code is ignored; when granted up
            // front the code stays -1, which no ordinal matches.
            this.requestCode = -1;
            // Only the first result is checked, as one permission is requested; a denial or an
            // empty array from a cancelled dialog calls nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onPermissionConfirmed();
            }
        }
    }

    public interface PermissionAffirmativeCallback {
        void onPermissionConfirmed();
    }
}
