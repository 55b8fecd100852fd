package com.brasaria.bigcamerapro.permissionhelper;

/**
 * The one answer to ActivityManagePermission.askCompactPermissions.
 */
public interface PermissionResult {
    void permissionGranted();

    void permissionDenied();

    void permissionForeverDenied();
}
