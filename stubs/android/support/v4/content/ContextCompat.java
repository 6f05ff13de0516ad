// Stand-in for the Android support library class of the same name, written for this project;
// it is not the real library.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    private ContextCompat() {
    }

    /**
     * Returns {@link android.content.pm.PackageManager#PERMISSION_GRANTED} or
     * {@link android.content.pm.PackageManager#PERMISSION_DENIED} for this process.
     */
    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
