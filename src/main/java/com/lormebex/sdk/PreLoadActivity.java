/*
 * Acts as a launch step before MainActivity. It shows an empty vertical layout and, on Android 6.0
 * (API 23) and later, checks that location, account and external storage permissions are held. If
 * they are not, it asks for them through EasyPermissions with a localized rationale. Once the
 * permissions are present or the request has been answered, or on older platforms, it starts
 * MainActivity once and finishes itself.
 */
package com.lormebex.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.vending.expansion.downloader.Helpers;
import com.soldaren.sdk.MoleLog;

import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class PreLoadActivity extends Activity implements EasyPermissions.PermissionCallbacks {
    private static final int RC_PERMISSION_KEY = 123;
    private static final String TAG = "Unity";
    /**
     * Set on the first StartMainActivity call. Later calls, from the result callback and the
     * annotated rerun, then return without starting a second MainActivity.
     */
    private boolean isRunMain = false;
    private LinearLayout layout= null; // create layout to place your views

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MoleLog.i("[Unity]PreLoadActivity onCreate");
        // create layout to place your views
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            // Request the permission at runtime
            requireSomePermission();
        } else {
            StartMainActivity();
        }
    }

    /**
     * EasyPermissions runs this method again once every permission asked under RC_PERMISSION_KEY
     * is granted, so it can reach StartMainActivity twice for one request.
     */
    @AfterPermissionGranted(RC_PERMISSION_KEY)
    private void requireSomePermission() {
        MoleLog.i("[Unity]requireSomePermission");
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION
                , Manifest.permission.GET_ACCOUNTS
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        if (EasyPermissions.hasPermissions(this, permissions)) {
            MoleLog.i("[Unity]PreLoadActivity Already have permission");
            StartMainActivity();
        } else {

            Configuration config = getResources().getConfiguration();

            Locale locale = config.locale;
            String language = locale.getLanguage() + "-" + locale.getCountry();
            Log.d("MyDebug", "lang:" + language );


            String rationale = "rationale_something";
            // Traditional Chinese regions get a prefixed resource name. With locale zh_TW the
            // language string is zh-TW and the lookup uses tw_rationale_something; any other
            // locale keeps the plain name.
            if ( language.equals("zh-TW") || language.equals("zh-HK") ) {
                rationale = "tw_" + rationale;
            }


            // The resource is looked up by name at runtime, so both the plain and the prefixed
            // string resources must exist in the app.
            int idResource = Helpers.getStringResource( this, rationale );

            EasyPermissions.requestPermissions(this, getString(idResource), RC_PERMISSION_KEY, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MoleLog.i("[Unity]PreLoadActivity onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

        // Called whatever the user chose, so MainActivity starts even when permissions were
        // denied. The isRunMain flag keeps this from doubling with the annotated method.
        StartMainActivity();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        MoleLog.i("[Unity]PreLoadActivity onPermissionsGranted");
        // Some permissions have been granted
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        MoleLog.i("[Unity]PreLoadActivity onPermissionsDenied");
        // Some permissions have been denied
    }

    private void StartMainActivity() {
        MoleLog.i("[Unity]PreLoadActivity StartMainActivity:" + isRunMain);
        if ( isRunMain ) {
            return;
        }

        isRunMain = true;

        Intent intent = new Intent(PreLoadActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so Back from MainActivity does not
        // return to it.
        finish();
    }
}
