/*
 * Declares, as abstract methods with no shared state, the lifecycle hooks and game calls a
 * platform SDK must supply. Each lifecycle hook receives the activity. The game calls take no
 * activity, and only the local push calls take a Context.
 */
package com.soldaren.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The contract between the Unity activity and a platform SDK: the activity forwards its lifecycle
 * and the game's calls to one implementation of this class.
 */
public abstract class MoleSDKApi {

	/**
	 * Under Android's rules savedInstanceState is null on a fresh start.
	 */
	public abstract void onCreate(Activity activity, Bundle savedInstanceState);

	public abstract void onRestart(Activity activity);

	public abstract void onStart(Activity activity);

	public abstract void onStop(Activity activity);

	public abstract void onResume(Activity activity);

	public abstract void onPause(Activity activity);

	public abstract void onDestroy(Activity activity);

	public abstract void onNewIntent(Activity activity, Intent intent);

	public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

	public abstract void InitSDK();

	public abstract void Login();

	public abstract void Logout();

	public abstract void SwitchAccount();

	public abstract void SubmitGameData(String data);

	public abstract void ShowToolBar(boolean show);

	/**
	 * GetChannel and GetVersion are the only calls here that return a value to the game.
	 */
	public abstract String GetChannel();

	public abstract String GetVersion();

	public abstract void AddLocalPush(Context context, String data);

	public abstract void RemoveLocalPush(Context context, String localNotificationID);

	public abstract void RemoveAllLocalPush(Context context);

	public abstract void ExitGame();

	/**
	 * payInfo arrives as one string; parsing it is left to the implementation.
	 */
	public abstract void PayItem(String payInfo);
}
