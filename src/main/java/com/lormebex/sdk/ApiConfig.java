/*
 * Gathers the server endpoints, request parameter names and response codes that the SDK's
 * networking uses. getBaseUrl picks the host from the debug flag in the SDK settings, and the
 * relative paths below are appended to it. Callers compare the numeric code field of each JSON
 * reply against ResultCode. The hosts have no trailing slash, so each path constant here begins
 * with one.
 */
package com.lormebex.sdk;

public class ApiConfig {
    /**
     * getBaseUrl returns this host only when the GumpSDK settings report debug; otherwise it
     * returns API_BASE_URL.
     */
    public static final String DEBUG_BASE_URL = "http://devsdk.northwind.example";
    public static final String API_BASE_URL = "https://api.northwind.example";

    /* Registration and login */
    public final static String QUICK_REG_LOGIN_PATH = "/v5/quick/reg_login.do";
    public final static String GUMP_REG_PATH = "/v5/gump/reg.do";
    public final static String GUMP_LOGIN_PATH = "/v5/gump/login.do";
    public final static String CHECK_SESSION_KEY_PATH = "/v5/check/session_key.do";

    /*Facebook*/
    public final static String FACEBOOK_LOGIN_PATH = "/facebook/loginsdk.do";
    public final static String VK_LOGIN_PATH = "/v5/vk/login.do";
    public final static String FACEBOOK_PARAM_PATH = "/v1/facebookparam.do";

    public final static String INIT_SDK_PATH = "/v2/init/sdk.do";
    public final static String MOD_PASSWORD_PATH = "/v5/user/mod_passwd.do";
    public final static String RESET_PASSWORD_PATH = "/v5/user/reset_passwd.do";
    public final static String FACEBOOK_INIT_LOGIN_PATH = "/v5/facebook/init_login.do";
    public final static String FACEBOOK_CHECK_LOGIN_PATH = "/v5/facebook/checklogin.do";

    public final static String CONTENT_DISPLAY_SWITCH_PATH = "/content_display_switch.do";

    public final static String GOOGLE_INIT_LOGIN_PATH = "/v5/google/init_login.do";
    public final static String GOOGLE_CLIENT_LOGIN_PATH = "/v5/google/client_login.do";

    public final static String WECHAT_UPDATE_TOKEN_PATH = "/wechat/update/accesstoken.do";
    public final static String WECHAT_LOGIN_PATH = "/v5/check/wechat_login.do";

    public final static String LINE_INIT_LOGIN_PATH = "/v5/line/init_login.do";
    public final static String LINE_LOGIN_PATH = "/v5/check/line_login.do";

    /**
     * InitGoogleSubscriber puts this path in front of its logged response so the log line names
     * the call it came from.
     */
    public final static String INIT_GOOGLE_PATH = "/v1/init_google.do";
    public final static String ORDER_GENERATE_PATH = "/v1/order/generate.do";

    public final static String PAY_PATH = "/p/pay.do";

    public final static String PAY_BASE_DATA_PATH = "/v2/pay/baseData.do";
    public final static String MYCARD_BILLING_INFO_PATH = "/v1/pay/mycard_billing_info.do";
    public final static String GP_PAY_PATH = "/v1/pay/gp.do";
    public final static String APP_EXCHANGE_PATH = "/v1/pay/appExchange.do";


    /**
     * Reads the debug flag on each call, so a change made through SDKSettings.setDebug applies to
     * the next URL built. The result has no trailing slash, so callers append a path or a version
     * string directly.
     */
    public static String getBaseUrl() {
        String baseUrl = API_BASE_URL;
        if (GumpSDK.getSettings().isDebug()) {
            baseUrl = DEBUG_BASE_URL;
        }
        return baseUrl;
    }

    /**
     * These are values of the code field in server JSON. SUCCESS is what the subscribers in this
     * package check before they read data, url or the gateway list.
     */
    public static final class ResultCode {
        public static final int SUCCESS = 100000;
        public static final int WRONG_PASSWORD = 100010;

        public static final int USER_EXISTS = 100011;
        public static final int USER_UNKNOWN = 100012;
    }

    /**
     * Key names are shared between request parameters, intent bundle keys and JSON fields.
     * PaymentActivity reads the pay info bundle under PAY_INFO and its entries under PRODUCT,
     * SERVER_ID, ROLE_ID, EXTRA_INFO and AMOUNT, so whatever fills that bundle has to use the same
     * strings.
     */
    public static final class ParamKey {
        public static String ENCRYPT_PARAM = "encrypt";
        public static String DEVICE_ID_PARAM = "deviceId";
        public static String OLD_PWD_PARAM = "oldPwd";
        public static String NEW_PWD_PARAM = "newPwd";

        public static final String ORDER_ID = "orderId";
        public static String GP_KEY_PARAM = "gp_key";
        public static String GP_SKU_ID_PARAM = "gp_skuId";


        public static String CODE = "code";
        public static String MSG = "msg";

        public static final String APP_ID = "appId";
        public static final String APP_KEY = "appKey";
        public static final String FROM = "from";
        public static final String USER_ID = "userId";
        public static String SERIAL_NO = "serialNo";
        public static String PIN_NO = "pinNo";

        public static final String CHANNEL_ID = "channelId";
        public static String SUB_PAY_GATE_ID = "subPayGateId";
        public static String OID = "oid";
        public static String SERVICE_ID = "serviceId";

        public static final String SESSION_KEY = "sessionKey";
        public static String PAYMENT = "payment";
        public static String PAY_INFO = "payInfo";
        public static String AMOUNT = "amount";
        public static String PRODUCT = "product";
        public static String ROLE_ID = "roleId";
        public static String SERVER_ID = "serverId";
        public static String EXTRA_INFO = "extraInfo";
        public static String URL = "url";
        public static String URL_QUERY = "url_query";
        public static String EMAIL_PARAM = "email";
        public static String PASSWD_PARAM = "passwd";


        public static String PACKAGE_NAME_PARAM = "package_name";
        public static String GAME_VER = "game_ver";
        public static String OS = "os";
    }

    /**
     * A single static int shared across the process; it is zero until something assigns it.
     */
    public static final class SdkState {
        public static int state;
    }
}
