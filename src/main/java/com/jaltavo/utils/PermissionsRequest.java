/*
 * Returns true only when write-external-storage is already granted. Otherwise it starts an
 * asynchronous request using key as the request code and returns false. The user's answer arrives
 * later through the activity's permission result callback, so callers must not treat false as a
 * denial.
 */
package com.jaltavo.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionsRequest {

  public static boolean requestPermissionStorage(Activity activity, Context context, int key) {
    try {
      int permissionCheck = ContextCompat.checkSelfPermission(context,
          Manifest.permission.WRITE_EXTERNAL_STORAGE);

      if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
        return true;
      } else {
        ActivityCompat.requestPermissions(activity,
            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
            key);
      }
    } catch (Exception e) {
      e.printStackTrace();
      // On any exception the user sees a short error toast and the method returns false.
      Toast.makeText(context, "ERROR CODE 0008 - Manifest Request", Toast.LENGTH_SHORT).show();
    }

    return false;
  }
}
