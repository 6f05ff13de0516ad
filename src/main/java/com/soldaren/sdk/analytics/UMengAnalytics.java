/*
 * Connects the game to UMeng game analytics. onCreate configures and initializes the SDK with a
 * caller-supplied app key, onResume and onPause report session state, and onExitGame reports
 * process exit through onKillProcess. SubmitGameData parses an event string and either records a
 * profile sign-in for entering the game or updates the player level. onCreate has to come before
 * onExitGame, since that call uses the application context stored there.
 */
package com.soldaren.sdk.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lormebex.sdk.LormeBexSDKImpl;
import com.soldaren.sdk.MoleLog;
import com.soldaren.sdk.MoleSDKData;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

public class UMengAnalytics {
    private Context _applicationContext;

    private static UMengAnalytics _inst;

    private static final String APP_CHANNEL = "Umeng";
    
    public static UMengAnalytics GetInst() {
        if (_inst == null) {
            _inst = new UMengAnalytics();
        }
        return _inst;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState, String umeng_app_key) {
        // Holds the application context, not the Activity, for the life of the singleton.
        _applicationContext = activity.getApplicationContext();

        // SDK logging is switched on unconditionally, independent of MoleLog.showLog.
        UMConfigure.setLogEnabled(true);
        
        // 设置统计场景为游戏
        UMGameAgent.setScenarioType(_applicationContext, MobclickAgent.EScenarioType.E_UM_GAME);

        // Goes through android.util.Log directly, so the key is logged even when MoleLog.showLog
        // is false.
        Log.i("UMengAnalytics", "umengkey is " + umeng_app_key);
        
        // The channel reported to UMeng is always the constant "Umeng", whichever store or channel
        // the build targets.
        UMConfigure.init(_applicationContext, umeng_app_key, APP_CHANNEL, 1, null);
        
        
    }

    public void onResume(Activity activity) {
    	MoleLog.i("Call Umeng onResume");
        UMGameAgent.onResume(activity);
    }

    public void onPause(Activity activity) {
    	MoleLog.i("Call Umeng onPause");
        UMGameAgent.onPause(activity);
    }

    public void onExitGame() {
    	MoleLog.i("Call Umeng onExitGame");
        UMGameAgent.onKillProcess(_applicationContext);
    }

    public void SubmitGameData(String data) {
    	MoleLog.i("Call SubmitGameData:" + data);
	
		MoleSDKData.BaseData moleData = new MoleSDKData.BaseData();
		moleData.StringToData(data);
		int data_type = moleData.GetInt("data_type");
	
		// data_type: 1 进入游戏, 2 创建角色, 3 升级
		if (data_type == 1) {
			logLoginGameEvent(moleData);
	
		} else if (data_type == 2 || data_type == 3 ) {
			// Role creation and level-up both only update the player level from role_level; no
			// separate event is sent for either.
			UMGameAgent.setPlayerLevel(moleData.GetInt("role_level"));
		}
    }

    public void logLoginGameEvent(MoleSDKData.BaseData data) {
    	MoleLog.i("Call UMeng logLoginGameEvent" );
        String uid = data.GetData("user_id");
        data.GetData("role_id");
        data.GetData("role_name");
        data.GetData("role_level");
           
        // With an account type from the LormeBex implementation the sign-in records that provider,
        // otherwise only the user id.
        String account_type = LormeBexSDKImpl.GetInst().accountTypeName;
        if(account_type != null)
        	UMGameAgent.onProfileSignIn(account_type, uid);
        else
        	UMGameAgent.onProfileSignIn(uid);
    }
    
   
}
