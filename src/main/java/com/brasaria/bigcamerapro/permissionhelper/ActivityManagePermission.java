/*
 * A base activity for permission requests. askCompactPermissions keeps only the permissions not
 * yet granted; with none left it answers at once, otherwise it asks Android.
 * onRequestPermissionsResult turns the grant results into exactly one PermissionResult call. The
 * listener is kept in a field, so a newer request replaces the listener of an older one still
 * pending.
 */
package com.brasaria.bigcamerapro.permissionhelper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Asks Android for the permissions not yet granted and answers once through a PermissionResult.
 */
public class ActivityManagePermission extends AppCompatActivity {
    /**
     * Ties Android's answer to the request made here.
     */
    private static final int REQUEST_PERMISSIONS = 100;
    private PermissionResult permissionResult;

    public void askCompactPermissions(String[] permissions, PermissionResult result) {
        permissionResult = result;
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Nothing missing, including an empty array, answers permissionGranted synchronously with
        // no dialog.
        if (missing.isEmpty()) {
            result.permissionGranted();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers to other request codes, or with no listener set, are left alone.
        if (requestCode != REQUEST_PERMISSIONS || permissionResult == null) {
            return;
        }
        boolean denied = false;
        // Example: CAMERA refused with a rationale available and storage granted gives
        // permissionDenied; any refusal without a rationale answers permissionForeverDenied at
        // once, and the results after it go unchecked.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // A refused permission with no rationale to show can no longer be asked for.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    permissionResult.permissionForeverDenied();
                    return;
                }
                denied = true;
            }
        }
        if (denied) {
            permissionResult.permissionDenied();
        } else {
            permissionResult.permissionGranted();
        }
    }

    public void openSettingsApp(Context context) {
        // Opens this app's details page in Settings, where a permanently refused permission can
        // still be granted.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets the page start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
