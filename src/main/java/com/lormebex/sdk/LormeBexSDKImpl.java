/*
 * Connects the Unity game layer to the GumpSDK platform. Lifecycle calls from the host activity
 * and Unity commands such as InitSDK, Login, Logout and PayItem become platform calls. The
 * platform's later callbacks are answered with named Unity events (NotifyInitFinish, NotifyLogin,
 * NotifyLogout, NotifyPayResult), each carrying a serialized BaseData payload sent through
 * MoleUtil.SendUnityEvent. onCreate must run first: it stores the activity that every
 * runOnUiThread call uses, and it reads gameSetting.json into platform, which later supplies the
 * app id, key, channel and currency. initData keeps the init outcome so that a later InitSDK can
 * replay it.
 */
package com.lormebex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evvodor.campaignsdk.CampaignAgent;
import com.lormebex.sdk.bean.GumpUser;
import com.lormebex.sdk.bean.PurchaseResult;
import com.lormebex.sdk.callback.InitializeCallback;
import com.lormebex.sdk.callback.LoginStateListener;
import com.lormebex.sdk.callback.PurchaseCallback;
import com.lormebex.sdk.callback.ResultCallback;
import com.soldaren.sdk.MoleLog;
import com.soldaren.sdk.MoleSDKApi;
import com.soldaren.sdk.MoleSDKData.BaseData;
import com.soldaren.sdk.MoleSDKData.PayInfoData;
import com.soldaren.sdk.MoleSDKData.PayResultData;
import com.soldaren.sdk.MoleUtil;
import com.soldaren.sdk.analytics.FacebookAnalytics;
import com.soldaren.sdk.analytics.UMengAnalytics;

public class LormeBexSDKImpl extends MoleSDKApi
{
	/**
	 * Single shared instance, created on the first GetInst call and returned on every later one.
	 */
	private static LormeBexSDKImpl _inst;

	public static LormeBexSDKImpl GetInst()
	{
		if (_inst == null)
		{
			_inst = new LormeBexSDKImpl();
		}
		return _inst;
	}

	// 成员变量
	private Activity		appActivity	= null;

	/**
	 * Values of pay_type in the PayItem JSON: 1 and 2 go through the platform purchase flow, and 3
	 * and 4 open a campaign through OpenWebActivity.
	 */
	private final int		PAYTYPE_IAP			= 1;
	private final int		PAYTYPE_THIRDPAY	= 2;
	private final int		PAYTYPE_ACTIVITY	= 3;
	private final int		PAYTYPE_ACTIVITY2	= 4;

	/**
	 * Set by InitSDK when it starts an init, so that only a Unity-requested init reports
	 * NotifyInitFinish from mInitObsv; the init started by onCreate only records its result.
	 */
	private boolean			hasCallInit			= false;

	/**
	 * Marks a logout started by this code after a -2 or -3 login failure, so that onLogout
	 * restarts Login instead of reporting a logout to Unity.
	 */
	private static boolean	hasLogout			= false;

	/**
	 * Filled from gameSetting.json by Init; initData is filled by mInitObsv and SetInitDataEx.
	 */
	private BaseData		platform			= new BaseData();		// 平台特殊参数
	private BaseData		initData			= new BaseData();		// 初始化返回数据

	private String			sessionKey;
	private String			uid;
	private int				accountType;
	private String			channelID;
	public String			accountTypeName;

	/**
	 * 初始化时平台的回调
	 */
	private InitializeCallback	mInitObsv		= new InitializeCallback()
												{
													@Override
													public void initComplete(int code)
													{
														// Platform code OK is recorded as result 100 and any
														// other code as 101; InitSDK uses the stored value
														// to decide whether to replay or retry.
														switch (code)
														{
															case GumpSDK.CODE.OK:
																MoleLog.i("初始化回调:初始化成功");
																initData.SetData("result_code", String.valueOf(100));
																break;
															default:
																MoleLog.i("初始化回调:初始化失败");
																initData.SetData("result_code", String.valueOf(101));
																break;
														}
														// The flag is cleared before reporting, so one
														// InitSDK request yields one NotifyInitFinish.
														if (hasCallInit == true)
														{
															hasCallInit = false;
															SetInitDataEx();
															MoleUtil.SendUnityEvent("NotifyInitFinish", initData.DataToString());
														}
													}
												};

	/**
	 * 登录时平台的回调
	 */
	private LoginStateListener	mUserObsv		= new LoginStateListener()
												{

													@Override
													public void onLoginSuccess(GumpUser user)
													{
														BaseData data = new BaseData();
														data.SetData("result_code", String.valueOf(100));
														// The session fields stay on the instance after they
														// are sent; accountTypeName is the readable label
														// from GetAccountTypeName.
														uid = user.getUid();
														sessionKey = user.getSessionKey().getToken();
														accountType = user.getAccountType();
														accountTypeName = GetAccountTypeName(accountType);

														data.SetData("user_id", uid);
														data.SetData("session_id", sessionKey);
														data.SetData("account_type", accountTypeName);

														MoleLog.i("登录回调成功:uid=" + uid + "\n accountType=" + accountTypeName);
														MoleUtil.SendUnityEvent("NotifyLogin", data.DataToString());

														// data_type 101 is added only after the Unity event,
														// so NotifyLogin never carries it; the tagged
														// payload goes to the analytics wrappers.
														data.SetData("data_type", String.valueOf(101));
														SubmitGameData(data.DataToString());
													}

													@Override
													public void onLoginFailed(int code, String message)
													{
														MoleLog.i("登录回调失败:code=" + code + ", message=" + message);
														// Codes -2 and -3 trigger a logout with hasLogout
														// set, so onLogout logs in again; every other code
														// is reported to Unity as 202.
														if (code == -2 || code == -3)
														{
															Logout();
															hasLogout = true;
														}
														else
														{
															BaseData data = new BaseData();
															data.SetData("result_code", String.valueOf(202));
															MoleUtil.SendUnityEvent("NotifyLogin", data.DataToString());
														}
													}

													@Override
													public void onLoginCanceled()
													{
														MoleLog.i("登录回调取消");
														BaseData data = new BaseData();
														data.SetData("result_code", String.valueOf(201));
														MoleUtil.SendUnityEvent("NotifyLogin", data.DataToString());
													}

													@Override
													public void onLogout()
													{
														MoleLog.i("登出回调");
														// This flag is consumed here, so the next ordinary
														// logout is reported to Unity with result 100.
														if (hasLogout == true)
														{
															hasLogout = false;
															Login();
														}
														else
														{
															BaseData data = new BaseData();
															data.SetData("result_code", String.valueOf(100));
															MoleUtil.SendUnityEvent("NotifyLogout", data.DataToString());
														}
													}

													@Override
													public void onPermissionDenied(String[] permission)
													{
														// Denied permissions are reported as a login result
														// with code 203.
														MoleLog.i("用户拒绝授予权限");
														BaseData data = new BaseData();
														data.SetData("result_code", String.valueOf(203));
														MoleUtil.SendUnityEvent("NotifyLogin", data.DataToString());
													}

												};

	/**
	 * 支付时平台的回调
	 */
	private PurchaseCallback	mPayObsv		= new PurchaseCallback()
												{
													@Override
													public void onPurchaseCompleted(PurchaseResult result)
													{
														// Unity gets 100 on success, 501 on error and 502 on
														// cancel; nothing from PurchaseResult is forwarded.
														MoleLog.i("支付回调:购买成功");
														PayResultData data = new PayResultData();
														data.SetData("result_code", String.valueOf(100));
														MoleUtil.SendUnityEvent("NotifyPayResult", data.DataToString());
													}

													@Override
													public void onPurchaseError(int code, String message)
													{
														MoleLog.i("支付回调:错误 code=" + code + ", message=" + message);
														PayResultData data = new PayResultData();
														data.SetData("result_code", String.valueOf(501));
														MoleUtil.SendUnityEvent("NotifyPayResult", data.DataToString());
													}

													@Override
													public void onPurchaseCanceled()
													{
														MoleLog.i("支付回调:用户取消");
														PayResultData data = new PayResultData();
														data.SetData("result_code", String.valueOf(502));
														MoleUtil.SendUnityEvent("NotifyPayResult", data.DataToString());
													}
												};

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState)
	{
		// Must be stored before Init, which reads assets through this activity and posts work to
		// its UI thread.
		appActivity = activity;

		// init lormebex sdk
		Init();

		// we use 4.0 pay version
		GumpSDK.getSettings().setPaymentVersion(PaymentVersion.V4);

		// Only the login listener is registered globally; the init listener goes to GumpSDK.init
		// and the purchase listener to each iap or pay call.
		GumpSDK.setUserStateListener(mUserObsv);

		// facebook
		FacebookAnalytics.GetInst().onCreate(activity, savedInstanceState);

		// umeng
		UMengAnalytics.GetInst().onCreate(activity, savedInstanceState, platform.GetData("umeng_app_key"));
	}

	@Override
	public void onRestart(Activity activity)
	{
		MoleLog.i("onRestart");
	}

	@Override
	public void onStart(Activity activity)
	{
		MoleLog.i("onStart");
	}

	@Override
	public void onStop(Activity activity)
	{
		MoleLog.i("onStop");
	}

	@Override
	public void onResume(Activity activity)
	{
		MoleLog.i("onResume");
		UMengAnalytics.GetInst().onResume(activity);
	}

	@Override
	public void onPause(Activity activity)
	{
		MoleLog.i("onPause");
		UMengAnalytics.GetInst().onPause(activity);
	}

	@Override
	public void onDestroy(Activity activity)
	{
		MoleLog.i("onDestroy");
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent)
	{
		MoleLog.i("onNewIntent");
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		MoleLog.i("onActivityResult");
	}

	@Override
	public void onConfigurationChanged(Activity activity, Configuration newConfig)
	{
		MoleLog.i("onConfigurationChanged");
	}

	@Override
	public void InitSDK()
	{
		MoleLog.i("Call InitSDK");
		boolean should_init = false;
		// Example: before any callback the code is 0 and an init starts; after a success (100) the
		// stored result is only replayed; after a failure (101) it is replayed and a new init is
		// also started.
		int resultCode = initData.GetInt("result_code");
		if (resultCode == 0)
		{
			should_init = true;
		}
		else
		{
			SetInitDataEx();
			MoleUtil.SendUnityEvent("NotifyInitFinish", initData.DataToString());
			if (resultCode == 101)
				should_init = true;
		}
		if (should_init == true)
		{
			// Set before Init so that mInitObsv sends this attempt's outcome to Unity.
			hasCallInit = true;
			Init();
		}
	}

	private void Init()
	{
		// The file is re-read on each Init. An empty read leaves platform as it was and starts no
		// platform init, so no init callback follows.
		String settings = MoleUtil.getFromAssets(appActivity, "gameSetting.json");
		if (settings.length() > 0)
		{
			platform.StringToData(settings);
			// debug_mode 1 turns on MoleLog output here and, in InternalInit, platform debug
			// logging and CampaignAgent dev mode.
			if (platform.GetInt("debug_mode") == 1)
			{
				MoleLog.showLog = true;
			}
			else
			{
				MoleLog.showLog = false;
			}
			this.channelID = this.platform.GetData("channel_id");
			MoleLog.i("Read gameSetting:" + settings);
			this.InternalInit();
		}
		else
		{
			MoleLog.e("Read gameSetting.json error!");
		}
	}

	private void InternalInit()
	{
		// Platform init runs on the UI thread, and its outcome arrives later through mInitObsv.
		this.appActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				boolean debugKey = platform.GetInt("debug_mode") == 1;
				GumpSDK.getSettings().enableDebugLogging(debugKey);
				CampaignAgent.enableDev(debugKey);
				GumpSDK.init(appActivity, platform.GetData("app_id"), platform.GetData("app_key"), channelID, mInitObsv);
			}
		});
	}

	/**
	 * Copies three settings into initData, so every NotifyInitFinish carries them next to
	 * result_code.
	 */
	private void SetInitDataEx()
	{
		initData.SetData("app_id", platform.GetData("app_id"));
		initData.SetData("channel_id", platform.GetData("channel_id"));
		initData.SetData("extra_params", platform.GetData("extra_params"));
	}

	@Override
	public void Login()
	{
		MoleLog.i("Call Login");
		// The login outcome arrives through mUserObsv, which onCreate registers.
		this.appActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				GumpSDK.start(appActivity);
			}
		});
	}

	@Override
	public void Logout()
	{
		MoleLog.i("Call Logout");
		this.appActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				GumpSDK.logout(appActivity);
			}
		});
	}

	@Override
	public void SwitchAccount()
	{
		MoleLog.i("Call SwitchAccount");
	}

	@Override
	public void SubmitGameData(String data)
	{
		// Login success also sends its payload down this path.
		FacebookAnalytics.GetInst().SubmitGameData(data);
		UMengAnalytics.GetInst().SubmitGameData(data);
	}

	@Override
	public void ShowToolBar(boolean show)
	{
		MoleLog.i("Call ShowToolBar:" + show);
	}

	@Override
	public String GetChannel()
	{
		return "";
	}

	@Override
	public String GetVersion()
	{
		return GumpSDK.getVersion();
	}

	@Override
	public void AddLocalPush(Context context, String data)
	{
		MoleLog.i("Call AddLocalPush:" + data);
	}

	@Override
	public void RemoveLocalPush(Context context, String localNotificationID)
	{
		MoleLog.i("Call RemoveLocalPush:" + localNotificationID);
	}

	@Override
	public void RemoveAllLocalPush(Context context)
	{
		MoleLog.i("Call RemoveAllLocalPush");
	}

	@Override
	public void ExitGame()
	{
		MoleLog.i("Call ExitGame");
		UMengAnalytics.GetInst().onExitGame();
	}

	@Override
	public void PayItem(String payInfo)
	{
		MoleLog.i("Call PayItem:" + payInfo);
		final PayInfoData payData = new PayInfoData();
		payData.StringToData(payInfo);
		// Routing: 3 or 4 go to OpenWebActivity, 1 or 2 go on to the platform purchase, and any
		// other value is answered at once with NotifyPayResult 501.
		int payType = payData.GetInt("pay_type");

		if (payType == PAYTYPE_ACTIVITY || payType == PAYTYPE_ACTIVITY2)
		{
			OpenWebActivity(payData);

			return;
		}
		else if (payType != PAYTYPE_IAP && payType != PAYTYPE_THIRDPAY)
		{
			MoleLog.e("unknown pay type:" + payType);
			PayResultData data = new PayResultData();
			data.SetData("result_code", String.valueOf(501));
			MoleUtil.SendUnityEvent("NotifyPayResult", data.DataToString());
			return;
		}

		this.appActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				final String serverId = payData.GetData("server_id");
				final String roleId = payData.GetData("role_id");
				// The platform decides per server and role which flow applies: true sends the
				// bundle to GumpSDK.iap, false sends it to GumpSDK.pay, and both report to
				// mPayObsv.
				GumpSDK.shouldUseCoPay(appActivity, serverId, roleId, new ResultCallback()
				{
					@Override
					public void onResult(final boolean result)
					{
						MoleLog.i("result:" + result);
						// Bundle keys map to order fields: product from item_id, amount from
						// real_price, extraInfo from bill_number, and currency from the settings
						// file.
						Bundle info = new Bundle();
						info.putString("product", payData.GetData("item_id"));
						info.putFloat("amount", payData.GetFloat("real_price"));
						info.putString("extraInfo", payData.GetData("bill_number"));
						info.putString("serverId", serverId);
						info.putString("roleId", roleId);
						info.putString("currency", platform.GetData("currency"));
						if (result)
						{
							GumpSDK.iap(appActivity, info, mPayObsv);
						}
						else
						{
							GumpSDK.pay(appActivity, info, mPayObsv);
						}
					}
				});
			}
		});
	}

	private void OpenWebActivity(final PayInfoData payData)
	{
		this.appActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// pay_type 3 gives campaign type "1"; pay_type 4 keeps "10".
				String campaignType = "10";	// default
				if (payData.GetInt("pay_type") == PAYTYPE_ACTIVITY)
					campaignType = "1";

				// This path sends no NotifyPayResult to Unity.
				CampaignAgent
						.kickingOff(appActivity, platform.GetData("app_id"), platform.GetData("app_key"), payData.GetData("user_id"),
								payData.GetData("server_id"), payData.GetData("server_name"), payData.GetData("role_id"),
								payData.GetData("role_name"), payData.GetInt("saved_balance"), campaignType);
			}
		});
	}

	private String GetAccountTypeName(int aType)
	{
		// Any type not matched below yields "Unknown"; Unity receives this label as account_type.
		String ret = "Unknown";
		switch (aType)
		{
			case GumpPreference.ACCOUNT_TYPE_REG:
				ret = "Lormebex";
				break;
			case GumpPreference.ACCOUNT_TYPE_QUICK_REG:
				ret = "QuickRegist";
				break;
			case GumpPreference.ACCOUNT_TYPE_FB:
				ret = "Facebook";
				break;
			case GumpPreference.ACCOUNT_TYPE_GOOGLE:
				ret = "google";
				break;
			case GumpPreference.ACCOUNT_TYPE_LINE:
				ret = "Line";
				break;
		}
		return ret;
	}
}
