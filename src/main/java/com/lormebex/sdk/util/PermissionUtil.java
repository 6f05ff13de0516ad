/*
 * Runtime permission helpers tied to one request code, 7788. requestPermissions asks only for
 * permissions not yet granted, and getDeniedFromResult picks out the ones still refused from the
 * activity's result callback. openAppSettings sends the user to the app's system details screen,
 * where refused permissions can be changed by hand.
 */
package com.lormebex.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    public static String[] getDeniedPermissions(Context context, String... permissions) {
        // Below Android 6.0 this returns null, not an empty array, because permissions there are
        // granted at install time; callers must handle both cases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void requestPermissions(Activity activity, String... permissions) {
        String[] denied = getDeniedPermissions(activity, permissions);
        // Nothing is requested when every permission is already granted or the device is below
        // Android 6.0.
        if (denied != null && denied.length > 0) {
            ActivityCompat.requestPermissions(activity, denied, 7788);
        }
    }

    public static String[] getDeniedFromResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes and an empty result, which a cancelled request can produce, return
        // null; an empty array means all were granted. permissions and grantResults are matched by
        // index.
        if (requestCode == 7788 && grantResults.length > 0) {
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            return denied.toArray(new String[0]);
        } else {
            return null;
        }
    }

    public static void openAppSettings(Activity activity, String packageName) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and later open the application details action with a package: URI. Older versions
        // start the InstalledAppDetails component, passing the package name as an extra. Between
        // them the two tests cover every SDK level.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", packageName, null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", packageName);
        }
        activity.startActivity(intent);
    }

}
