/*
 * Static helpers that read device, network and telephony data through the context returned by
 * GumpSDK.getApplicationContext(); isValidEmail, getUserAgent and md5 don't use it. getDeviceId
 * builds a composite identifier once and caches it, along with its MAC and install id parts, in
 * GumpPreference.
 */
package com.lormebex.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lormebex.sdk.GumpPreference;
import com.lormebex.sdk.GumpSDK;

import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtil {

   public  static boolean isValidEmail(String email){
        String str="^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";//正则表达
        Pattern emailRegex = Pattern.compile(str);
        Matcher matcher = emailRegex.matcher(email);
        return matcher.matches();
   }

   public static String getNetworkTypeName(){
       ConnectivityManager cm =
               (ConnectivityManager)GumpSDK.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
       NetworkInfo networkInfo = cm.getActiveNetworkInfo();
       if(networkInfo != null){
          return networkInfo.getTypeName();
       }
       // With no active network this returns an empty string rather than null.
       return "";
   }

    public static String getAndroidId(){
       return Settings.Secure.getString(GumpSDK.getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceId(){
       Context context = GumpSDK.getApplicationContext();
       String deviceId ="";
       String did =  GumpPreference.getInstance(context).getDid();
       LogUtil.debug("read did:",""+did);
       // A cached id returns at once and skips everything below, so the value stays the same
       // across calls once it is stored.
       if (did != null && did.length() != 0){
           return did;}

       StringBuffer buf = new StringBuffer();
       String mac = GumpPreference.getInstance(context).getMac();
       // The wlan0 hardware address is read as lowercase hex with no separators and then stored. A
       // null address stores an empty string, and any exception, such as a missing wlan0
       // interface, leaves mac null for this call.
       if (mac ==null) {try {
            NetworkInterface byName = NetworkInterface.getByName("wlan0");
            byte[] hardwareAddress = byName.getHardwareAddress();
            if (hardwareAddress != null) {
                for (int i = 0; i < hardwareAddress.length; i++) {
                    buf.append(String.format("%02x", hardwareAddress[i]));
                }
            }
            mac = buf.toString();
            GumpPreference.getInstance(context).setMac(buf.toString());
            } catch (Exception e) {
               e.printStackTrace();
            }
        }

       String androidId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);

       String installId = GumpPreference.getInstance(context).getInstallId();
       // A random UUID is created once and persisted, so later rebuilds of the id reuse it.
       if (installId==null){
           installId = UUID.randomUUID().toString();
           GumpPreference.getInstance(context).setInstallId(installId);
       }
       // Joins five parts with |||: serial, MAC, Android ID, build time and install id. A null
       // part appears as the text null.
       deviceId = android.os.Build.SERIAL+"|||"+mac+"|||"+androidId+"|||"+android.os.Build.TIME+"|||"+installId;
       LogUtil.debug("deviceId",deviceId);
       GumpPreference.getInstance(context).setDid(deviceId);
       return deviceId;
   }

    public static String getOperatorName(){
        TelephonyManager tm = (TelephonyManager)GumpSDK.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperatorName();
    }

    public static String getEncodedOperatorInfo(){
        String operator = getOperatorName()+"_"+getNetworkTypeName();
        LogUtil.debug("Utils","operator="+operator);
        // The one-argument URLEncoder.encode uses the platform default charset and turns spaces
        // into plus signs; for example, My Net_WIFI becomes My+Net_WIFI.
        return URLEncoder.encode(operator);
    }

    public static String getUserAgent(){
        StringBuffer userAgent = new StringBuffer();
        // Builds a mobile Chrome-style user agent, filling in only the Android release, the device
        // model and the build id.
        userAgent.append("Mozilla/5.0 (Linux; Android ").append(Build.VERSION.RELEASE).append("; ").append(Build.MODEL)
            .append(" Build/").append(Build.ID).append(") AppleWebKit/537.36 (KHTML, like Gecko) ")
            .append("Chrome/57.0.2987.132 Mobile Safari/537.36");
        return userAgent.toString();
    }

    public static boolean isGooglePlayInstalled(){
       PackageManager pm = GumpSDK.getApplicationContext().getPackageManager();
       try {
           PackageInfo info = pm.getPackageInfo("com.android.vending", 0);

           // A package that is found but has no name also counts as not installed.
           if (info == null || info.packageName == null) {
               return false;
           }
       } catch (PackageManager.NameNotFoundException e) {
           return false;
       }
       return true;
    }

    public static boolean isNetworkConnected(){
        ConnectivityManager mg = (ConnectivityManager)GumpSDK.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = mg.getActiveNetworkInfo();
       if(activeInfo!=null){
           return activeInfo.isConnected();
       }
       return false;
    }

   public static String md5 (String content){

       MessageDigest md5 = null;
       try {
           md5 = MessageDigest.getInstance("MD5");
       } catch (NoSuchAlgorithmException e) {
           e.printStackTrace();
       }
       byte[] bytes = content.getBytes();
       md5.update(bytes,0,bytes.length);
       byte[] mdbyte = md5.digest();
       String str = new String();
       for (int i = 0; i < mdbyte.length; i++) {
           int tmp = (mdbyte[i] & 0xff);
           String x = Integer.toHexString(tmp);
           // Bytes below 0x10 get a leading zero so each byte yields exactly two hex digits, 32 in
           // all; for example, 0x0a becomes 0A after upper-casing.
           if (tmp <=0xf){
               str += "0";
           }
           str += x;
       }
       return str.toUpperCase();
   }

}
