/*
 * Static helpers that check and request the two external-storage permissions listed in
 * permissions. They also show dialogs for the cases where the user must act outside the normal
 * prompt. checkPermission and isPermission both return true only when every entry is granted. When
 * an entry is missing, both delegate to requestPermission, which asks only for the missing
 * entries. The answer arrives asynchronously in the calling activity's onRequestPermissionsResult.
 */
package com.gartatra.devs.duplicatephotoremover.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gartatra.devs.duplicatephotoremover.R;

import java.util.ArrayList;
import java.util.List;

public class Permission {

    /**
     * Checked in array order by every method here.
     */
    public static String[] permissions = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
    };


    /**
     * True only when every permission is granted. At the first missing one it requests all missing
     * ones under REQUEST_CODE and returns false.
     */
    public static boolean checkPermission(Activity act, int REQUEST_CODE) {
        // Starts false, so an empty permissions array makes the method return false.
        boolean result = false;

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(act, permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(act, REQUEST_CODE);
                return result;
            } else {
                result = true;
            }

        }
        return result;
    }

    public static void requestPermission(Activity act, int requestCode) {
        // Collects only the ungranted permissions, so nothing is asked again that is already
        // granted.
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(act, p) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // Results arrive in onRequestPermissionsResult with the given request code.
            ActivityCompat.requestPermissions(act, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), requestCode);
        }
    }

    public static void ShowPermissionDialog(final Activity act) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        // The dialog's only button sends the user to this app's system settings page, where
        // permissions can be granted by hand.
        AlertDialog dlg = builder.setMessage(act.getString(R.string.permission_message)).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent();

                intent.setAction(
                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" scheme with the app's own package name selects this app's details
                // screen.
                intent.setData(Uri.fromParts("package", act.getPackageName(), null));

                act.startActivity(intent);
            }
        }).create();
        dlg.show();
    }

    /**
     * Unlike checkPermission, this scans the whole list before deciding and always uses the fixed
     * request code 144.
     */
    public static boolean isPermission(Activity act) {
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : Permission.permissions) {
            if (ContextCompat.checkSelfPermission(act, p) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }

        if (!listPermissionsNeeded.isEmpty()) {
            requestPermission(act, 144);
            return false;
        }
        return true;
    }

    public static void ShowAllFileAccessPermissionDialog(final Activity act) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        // Both buttons only close the dialog; it triggers no further action.
        AlertDialog dlg = builder.setMessage(act.getString(R.string.all_files_access_permission_message)).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        dlg.show();
    }


}
