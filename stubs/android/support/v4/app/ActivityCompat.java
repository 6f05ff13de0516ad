// Stand-in for the Android support library class of the same name, written for this project;
// it is not the real library.
package android.support.v4.app;

import android.app.Activity;
import android.os.Build;

/**
 * Runtime permission calls; below Android 6.0 there are no runtime permissions, so these do
 * nothing there.
 */
public class ActivityCompat {

    private ActivityCompat() {
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
