/*
 * Forwards game events to the Facebook App Events logger. onCreate must run first, since it
 * creates the logger that every other method writes through. SubmitGameData then parses a data
 * string into MoleSDKData.BaseData and routes it by data_type to logGameEvent, to logPurchase or
 * to a registration event. A single shared instance is created lazily by GetInst.
 */
package com.soldaren.sdk.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.soldaren.sdk.MoleLog;
import com.soldaren.sdk.MoleSDKData;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookAnalytics {
	private static FacebookAnalytics _inst;

	private AppEventsLogger _logger;

	public static FacebookAnalytics GetInst() {
		if (_inst == null) {
			_inst = new FacebookAnalytics();
		}
		return _inst;
	}

	public void onCreate(Activity activity, Bundle savedInstanceState) {
		
		FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS); // 打开应用事件日志
		
		_logger = AppEventsLogger.newLogger(activity);
	}

	
	public void SubmitGameData(String data) {

		MoleLog.i("Call SubmitGameData:" + data);
		MoleSDKData.BaseData moleData = new MoleSDKData.BaseData();
		moleData.StringToData(data);

		// data_type: 1 进入游戏, 2 创建角色, 3 升级, 5 支付, 101 注册
		int data_type = moleData.GetInt("data_type");
		// Types 1 to 3 all go to logGameEvent, though only 2 and 3 produce an event there; any
		// type not listed, such as 4, is ignored.
		if (data_type == 1 || data_type == 2
				|| data_type == 3 ) {
			logGameEvent(moleData, data_type);
			
		} else if (data_type == 5 ) {
			logPurchase(moleData);
			
		} else if (data_type == 101) {
			Bundle parameters = new Bundle();
			// The account_type field becomes the registration method parameter.
			parameters.putString("fb_registration_method",moleData.GetData("account_type"));
			_logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);

		}
	}
	
	
	public void logPurchase(MoleSDKData.BaseData moleData){
		// The price is always reported in USD whatever the game's currency, so a real_price of
		// 4.99 is logged as 4.99 USD.
		float price = moleData.GetFloat("real_price");

		// 为分析报表增加商品信息
		String fb_content_id = moleData.GetData("item_name");
		String fb_cp_order = moleData.GetData("bill_number");

		Bundle parameters = new Bundle();
		// The item and order fields are sent under the custom keys item_name and cp_order.
		parameters.putString("item_name", fb_content_id);
		parameters.putString("cp_order", fb_cp_order);

		_logger.logPurchase(BigDecimal.valueOf(price),Currency.getInstance("USD"), parameters);
	}
	
	public void logGameEvent(MoleSDKData.BaseData moleData, int enumtype) {
		
		MoleLog.i("Call Facebook logGameEvent");
		
		String user_id = moleData.GetData("user_id");
		String role_id = moleData.GetData("role_id");
		String role_name = moleData.GetData("role_name");
		String role_level = moleData.GetData("role_level");

		Bundle parameters = new Bundle();
		parameters.putString("user_id", user_id);
		parameters.putString("role_id", role_id);
		parameters.putString("role_name", role_name);
		parameters.putString("fb_level", role_level);

		// Enter-game (1) and unknown types log nothing, so the parameters built above are
		// discarded for them.
		switch (enumtype) {
		case 2:
			_logger.logEvent("fb_create_role", parameters);
			break;

		case 3:
			_logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, parameters);
			break;

		case 1:
			break;
			
		default:
			break;
		}
	}
	

}
