/*
 * Unity's host activity, which first checks the bundled Unity settings for OBB use. If expansion
 * files are needed but absent, it starts the downloader instead of setting up the SDK layer.
 * Otherwise it hands itself to the LormeBexSDKImpl singleton's onCreate. From then on it forwards
 * each lifecycle event and each Unity-called method to that instance through GetImplInst.
 * CallAnyFunction reaches any public method of that instance by name through reflection.
 */
package com.lormebex.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;

import com.soldaren.sdk.MoleLog;
import com.soldaren.sdk.MoleSDKApi;
import com.soldaren.sdk.MoleUtil;
import com.unity3d.player.UnityPlayerActivity;
import com.unity3d.plugin.downloader.UnityDownloaderActivity;
import com.unity3d.plugin.downloader.UnityDownloaderService;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MainActivity extends UnityPlayerActivity
{
	/**
	 * Filled lazily by GetImplInst; every forwarder uses that getter, so even calls on paths that
	 * skipped SDK setup reach the singleton.
	 */
	public MoleSDKApi	_impl_inst;
	/**
	 * Set only on the path that sets up the SDK; the local push methods and CallAnyFunction pass
	 * it on.
	 */
	protected Context	_in_context;

	public MoleSDKApi GetImplInst()
	{
		if (_impl_inst == null)
			_impl_inst = LormeBexSDKImpl.GetInst();
		return _impl_inst;
	}

	// obb download system
	private String				obb_package;
	/**
	 * Set from the package versionCode in populateOBBData; together with obb_package it forms the
	 * OBB file names.
	 */
	private int					obb_version					= 0;
	/**
	 * Passed to UnityDownloaderService in populateOBBData.
	 */
	private final String		BASE64_PUBLIC_KEY			= "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlX2ub+P06yf4fAJKMnWt8CqVHyxNZdnP+TBqu4R/s3yR/o6cJvwCt76ekPpRo8oYLx8MHaPWhi7NX2ltJNsFXmlMqX2JJoRyJX5EU/CkQdij9p7aVbS9sthv2O+GQAgLoZvINNiNlIht4oLt8tEi0H0/5P6Y/tBNWmDUGmX87rUIEruyP50dJfJCOg1lI8ojKLFdK/2Q94f2l13+DA3qzHP8kvt4JXEdKHXEkZyBy3eEO87whiiZBmmwNEG9mvd2MlaruK5rO09vPPlu2JnqrmwkA0toFbgYbwmv6i/Ipqo82UZekMDEMR11O5by9v6dEdjwK7CQbi8o7N1qkERQVwIDAQAB";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		MoleLog.i("[Unity]MainActivity onCreate");

		// check OBB
		String configSetting = MoleUtil.getFromAssets(this, "bin/Data/settings.xml");
		// A plain substring match on Unity's settings.xml; any other spelling of the useObb entry
		// counts as no OBB.
		if (configSetting.contains("<bool name=\"useObb\">True</bool>"))
		{
			// read OBB properties
			populateOBBData();

			// check external storage
			String exp_path;
			if ((exp_path = getExpansionFilePath()) == null)
			{
				new AlertDialog.Builder(this).setMessage("No external storage found").setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{}
				}).create().show();
				MoleLog.e("No external storage found");
				// The activity is still created, but the SDK is not initialised after the dialog.
				super.onCreate(savedInstanceState);
				return;
			}

			// download OBB files
			if (!expansionFilesDelivered(exp_path))
			{
				// invoke downloader system
				fetchOBB();
				// Also skips the SDK init; the downloader activity is handed this class name through
				// the unityplayer.Activity extra.
				super.onCreate(savedInstanceState);
				return;
			}

		}

		// Reached when OBB is off or already present; the SDK layer is set up before
		// super.onCreate.
		_in_context = this;
		GetImplInst().onCreate(this, savedInstanceState);

		super.onCreate(savedInstanceState);
	}

	// //////////////////////////////obb download
	// system///////////////////////////////////

	private void populateOBBData()
	{
		try
		{
			obb_package = getPackageName();
			// A failure here is only logged, leaving obb_version at 0 and the downloader key
			// unset.
			obb_version = this.getPackageManager().getPackageInfo(obb_package, 0).versionCode;
			MoleLog.i("APK OBB 包名:" + obb_package + " 版本:" + obb_version);
			UnityDownloaderService.setPublicKey(BASE64_PUBLIC_KEY);
		}
		catch (Exception e)
		{
			MoleLog.e("populateOBBData ERROR", e);
		}
	}

	private String getExpansionFilePath()
	{
		String state = android.os.Environment.getExternalStorageState();
		if (!state.equals(android.os.Environment.MEDIA_MOUNTED))
			return null;
		// Example: package a.b gives <external storage>/Android/obb/a.b.
		String path = android.os.Environment.getExternalStorageDirectory().getPath() + "/Android/obb/" + obb_package;
		MoleLog.i("getExpansionFilePath:" + path);
		return path;
	}

	private String getMainOBBPath(String exp_path)
	{
		if (exp_path == null)
			return null;
		// Example: version 12 of a.b gives main.12.a.b.obb; a missing file yields null.
		String path = exp_path + "/" + "main." + obb_version + "." + obb_package + ".obb";
		MoleLog.i("getMainOBBPath:" + path);
		File main_obb = new File(path);
		if (!main_obb.exists())
		{
			MoleLog.i("main OBB do not exist");
			return null;
		}
		return path;
	}

	private String getPatchOBBPath(String exp_path)
	{
		if (exp_path == null)
			return null;
		String path = exp_path + "/" + "patch." + obb_version + "." + obb_package + ".obb";
		MoleLog.i("getPatchOBBPath:" + path);
		File patch_obb = new File(path);
		if (!patch_obb.exists())
		{
			MoleLog.i("patch OBB do not exist");
			return null;
		}
		return path;
	}

	private boolean expansionFilesDelivered(String exp_path)
	{
		// Both paths are resolved first, so both are logged; either file alone counts as
		// delivered.
		String main_path = getMainOBBPath(exp_path);
		String patch_path = getPatchOBBPath(exp_path);
		if (main_path != null)
			return true;
		if (patch_path != null)
			return true;
		return false;
	}

	private void fetchOBB()
	{
		try
		{
			// start the downloader activity
			Intent notifierIntent = new Intent(this, UnityDownloaderActivity.class);
			notifierIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// Tells the downloader which activity class to return to, which is this object's
			// runtime class.
			notifierIntent.putExtra("unityplayer.Activity", this.getClass().getName());

			startActivity(notifierIntent);
			MoleLog.i("开始获取OBB包");
		}
		catch (Exception e)
		{
			MoleLog.e("fetchOBB ERROR", e);
		}
	}

	// //////////////////////////////obb download
	// system///////////////////////////////////

	@Override
	protected void onDestroy()
	{
		// Each forwarder runs the Unity activity's own handler first and then notifies the SDK
		// layer.
		super.onDestroy();
		GetImplInst().onDestroy(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		GetImplInst().onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		GetImplInst().onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		GetImplInst().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		GetImplInst().onNewIntent(this, intent);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		GetImplInst().onRestart(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		GetImplInst().onStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		GetImplInst().onStop(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		GetImplInst().onConfigurationChanged(this, newConfig);
	}

	// 以下是unity调用部分
	public void InitSDK()
	{
		GetImplInst().InitSDK();
	}

	public void Login()
	{
		GetImplInst().Login();
	}

	public void Logout()
	{
		GetImplInst().Logout();
	}

	public void ShowToolBar(boolean show)
	{
		GetImplInst().ShowToolBar(show);
	}

	public String GetChannel()
	{
		return GetImplInst().GetChannel();
	}

	public String GetVersion()
	{
		return GetImplInst().GetVersion();
	}

	public void SwitchAccount()
	{
		GetImplInst().SwitchAccount();
	}

	public void SubmitGameData(String data)
	{
		GetImplInst().SubmitGameData(data);
	}

	public void PayItem(String payInfo)
	{
		GetImplInst().PayItem(payInfo);
	}

	public void ExitGame()
	{
		GetImplInst().ExitGame();
	}

	public void AddLocalPush(String data)
	{
		GetImplInst().AddLocalPush(_in_context, data);
	}

	public void RemoveLocalPush(String localNotificationID)
	{
		GetImplInst().RemoveLocalPush(_in_context, localNotificationID);
	}

	public void RemoveAllLocalPush()
	{
		GetImplInst().RemoveAllLocalPush(_in_context);
	}

	/**
	 * invokes the SDK implementation's method of the given name with the
	 * context and the parameter
	 * 
	 * @param funcName
	 *            function name
	 * @param param
	 *            parameter for the function
	 */
	public String CallAnyFunction(String funcName, String param)
	{
		// getMethods lists public methods, including inherited ones. The first method with a
		// matching name whose two-argument invocation succeeds returns its value cast to String,
		// and a void method gives null. Caught exceptions are printed and the scan moves to the
		// next method of that name. If none succeeds, the result is "error".
		Method[] ms = GetImplInst().getClass().getMethods();
		for (int i = 0; i < ms.length; i++)
		{
			if (!ms[i].getName().equals(funcName))
				continue;
			try
			{
				return (String) (ms[i].invoke(GetImplInst(), _in_context, param));
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (InvocationTargetException e)
			{
				e.printStackTrace();
			}
		}
		return "error";
	}
}
