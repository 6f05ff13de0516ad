/*
 * Static helpers for reading an asset file into a string, passing events to Unity and looking up
 * the app's display label.
 */
package com.soldaren.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class MoleUtil {

	public static String getFromAssets(Context context, String fileName){ 
		String Result = ""; 
		// Lines are joined without separators, so an asset holding "a" and "b" on two lines comes
		// back as "ab"; any failure to open or read yields an empty string.
		try (BufferedReader bufReader = new BufferedReader(new InputStreamReader( context.getResources().getAssets().open(fileName) ))) {
			String line = "";
			while((line = bufReader.readLine()) != null)
				Result += line;
		} catch (Exception e) { 
			e.printStackTrace(); 
			return "";
		}
		return Result; 
	}

	//Send event to unity
	public static void SendUnityEvent(String event_name, String sendData) {
		MoleLog.i("event_name"+":"+event_name+"sendData"+":"+sendData);
		// Delivered to the method named event_name on the Unity GameObject named sdk_receiver,
		// with sendData as its single string argument.
		UnityPlayer.UnitySendMessage("sdk_receiver", event_name, sendData);
	}

	public static String getAppName(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			// Resolves the label resource id declared for the application; null is returned only
			// when the app's own package cannot be found.
			return context.getResources().getString(labelRes);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
