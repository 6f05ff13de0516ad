/*
 * Process-wide gateway to the SDK's HTTP backend. A lazily created singleton builds one OkHttp
 * client and one Retrofit instance, and each public method turns its arguments into a parameter
 * map and returns the matching SdkService call as an Observable. Most methods start from
 * baseParams(), so those requests carry the app id and key, channel, device id and platform before
 * adding their own keys. Every method except logout subscribes on the Rx io scheduler and delivers
 * on the Android main thread, so callers can touch views in onNext. Nothing is sent until the
 * returned Observable is subscribed.
 */
package com.lormebex.sdk.net;

import android.widget.Toast;

import com.lormebex.sdk.ApiConfig;
import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.bean.PayGateway;
import com.lormebex.sdk.util.DeviceUtil;
import com.lormebex.sdk.util.ResourceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApiClient {

    /**
     * Created on the first getInstance() call and kept after that; ApiConfig.getBaseUrl() is read
     * only while this object is built, so later changes to it do not reach this client.
     */
    private static ApiClient instance;
    /**
     * Applied separately to connect, read and write, so a single slow request can wait longer than
     * 60 seconds in total.
     */
    private static final long TIMEOUT_SECONDS = 60;
    /**
     * Retrofit-generated implementation of SdkService; every request method below delegates to it.
     */
    private SdkService service;

    /**
     * 构造方法
     */
    private ApiClient() {
        // Log lines go through HttpLogger to LogUtil; BASIC level records only the request line
        // and the response status, size and timing, not headers or bodies.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLogger(this));
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        //定制client
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS).build();
        // Methods declared with ResponseBody get the raw reply untouched, while typed replies such
        // as PassportResponse are decoded from JSON by Gson; the RxJava adapter lets SdkService
        // methods return rx Observables.
        Retrofit retro = new Retrofit.Builder()
                .client(client)
                .baseUrl(ApiConfig.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        service = retro.create(SdkService.class);
    }

    /**
     * 获取实例
     */
    public static ApiClient getInstance() {
        // The first call builds the whole OkHttp and Retrofit stack; each later call returns that
        // same object.
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * 检查网络
     */
    private boolean checkNetwork() {
        // When DeviceUtil reports no connection, shows a short toast with the string resource
        // named net_error and returns false.
        if (!DeviceUtil.isNetworkConnected()) {
            Toast.makeText(
                    GumpSDK.getApplicationContext(),
                    ResourceUtil.getString(GumpSDK.getApplicationContext(), "net_error"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * A new HashMap on each call, so keys added for one request never reach another, and a later
     * put with the same key replaces the base value. Retrofit rejects a null value in a FieldMap
     * or QueryMap, so the request fails if any value here or added by a caller is null.
     */
    public Map<String, Object> baseParams() {
        Map<String, Object> data = new HashMap<>();
        data.put("appId", GumpSDK.appId);
        data.put("appKey", GumpSDK.appKey);
        data.put("channelId", GumpSDK.serverId);
        data.put(ApiConfig.ParamKey.DEVICE_ID_PARAM,
                DeviceUtil.getDeviceId());
        data.put("from", "android");
        return data;
    }

    /**
     * 获取各种内容是否继续显示
     */
    public Observable<ResponseBody> getContentSwitch(String packageName,
                                                     String gameVer, String
                                                             category) {
        Map<String, Object> params = baseParams();
        params.put(ApiConfig.ParamKey.PACKAGE_NAME_PARAM, packageName);
        params.put(ApiConfig.ParamKey.GAME_VER, gameVer);
        // The category argument is sent under the OS parameter key.
        params.put(ApiConfig.ParamKey.OS, category);
        return service.getContentDisplaySwitch(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 初始化SDK
     */
    public Observable<ResponseBody> initSdk() {
        // Sends appId and appKey as separate form fields instead of the base map, with isAndroid
        // fixed at 1.
        return service.initSdk(GumpSDK.appId,
                GumpSDK.appKey,
                1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 快速注册
     */
    public Observable<PassportResponse> quickRegister() {
        // Sends the base parameters and nothing else.
        Map<String, Object> params = baseParams();
        return service.quickRegisterLogin(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 重置密码
     *
     * @param email       邮件地址
     * @param newPassword 新密码
     */
    public Observable<SimpleSdkResponse> resetPassword(String email,
                                                       String newPassword) {
        Map<String, Object> params = baseParams();
        params.put(ApiConfig.ParamKey.EMAIL_PARAM, email);
        params.put(ApiConfig.ParamKey.NEW_PWD_PARAM, newPassword);
        return service.resetPassword(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 验证session
     *
     * @param data 参数
     */
    public Observable<PassportResponse> checkSessionKey(Map<String, Object> data) {
        // The caller builds the whole map, so none of the baseParams keys are added here.
        return service.checkSessionKey(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * gump登录
     *
     * @param data 登录数据
     */
    public Observable<PassportResponse> gumpLogin(Map<String, Object> data) {
        // Like checkSessionKey, posts the caller's map as it is.
        return service.gumpLogin(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 三星支付回调
     */
    public Observable<ResponseBody> paySamsung(String orderId, String purchaseId) {
        // The keys are spelled orderId and purchaseID; SdkService.paySamsung sends them in the URL
        // query string, not in a form body.
        Map<String, Object> params = baseParams();
        params.put("orderId", orderId);
        params.put("purchaseID", purchaseId);
        return service.paySamsung(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 修改密码
     *
     * @param email       邮件
     * @param oldPassword 老密码
     * @param newPassword 新密码
     */
    public Observable<SimpleSdkResponse> changePassword(String email,
                                                        String oldPassword,
                                                        String newPassword) {
        Map<String, Object> params = baseParams();
        params.put(ApiConfig.ParamKey.EMAIL_PARAM, email);
        params.put(ApiConfig.ParamKey.OLD_PWD_PARAM, oldPassword);
        params.put(ApiConfig.ParamKey.NEW_PWD_PARAM, newPassword);
        return service.changePassword(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * gump注册
     */
    public Observable<PassportResponse> gumpRegister(String userName, String encPwd) {
        // encPwd is sent unchanged under ENCRYPT_PARAM, and userName goes under the email key.
        Map<String, Object> params = baseParams();
        params.put(ApiConfig.ParamKey.EMAIL_PARAM, userName);
        params.put(ApiConfig.ParamKey.ENCRYPT_PARAM, encPwd);
        return service.gumpRegister(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No base parameters are added; generateOrder is a GET, so every entry of data ends up in the
     * URL query string.
     */
    public Observable<ResponseBody> generateOrder(Map<String, Object> data) {
        return service.generateOrder(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResponseBody> logout(String userId,
                                           String sessionKey) {
        // Unlike the other methods, applies no schedulers: with RxJavaCallAdapterFactory.create()
        // the call runs on the thread that subscribes, and results arrive on that thread.
        return service.logout(userId, sessionKey);
    }

    /**
     * 获取支付方式列表
     *
     * @param packageName 包名
     * @return 支付方式列表
     */
    public Observable<ApiResponse<List<PayGateway>>> listPayGates(String userId,
                                                                  String packageName,
                                                                  String product) {
        // Sent as query parameters; Gson decodes the reply into an ApiResponse that wraps a list
        // of the same PayGateway type PaymentListDialog shows.
        Map<String, Object> data = baseParams();
        data.put("userId", userId);
        data.put("packageName", packageName);
        data.put("product", product);
        return service.listPayGates(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    public Observable<PassportResponse> checkFacebookLogin(String token) {
        Map<String, Object> params = baseParams();
        params.put("token", token);
        return service.checkFacebookLogin(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 初始化google
     */
    public Observable<ResponseBody> initGoogle() {
        Map<String, Object> params = baseParams();
        return service.initGoogle(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResponseBody> payGooglePlay(String purchase,
                                                  String sig) {
        // purchase and sig are added to the base map and posted as form fields.
        Map<String, Object> params = baseParams();
        params.put("purchase", purchase);
        params.put("sig", sig);
        return service.payGooglePlay(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResponseBody> checkLineLogin(String accessToken, String refreshToken, String lineUserId) {
        Map<String, Object> params = baseParams();
        params.put("accessToken", accessToken);
        params.put("refreshToken", refreshToken);
        params.put("lineUserId", lineUserId);
        return service.checkLineLogin(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<PassportResponse> googleLogin(String token) {
        Map<String, Object> params = baseParams();
        params.put("token", token);
        return service.googleLogin(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResponseBody> generateOrderV2(Map<String, Object> data) {
        // Same shape as generateOrder but on the v2 path, declared as POST with query parameters.
        return service.generateOrderV2(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResponseBody> isPackageOnline(Map<String, Object> data) {
        // Posts the caller's map as form fields without the base parameters.
        return service.isPackageOnline(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResponseBody> isShowPayWindow(String userId,
                                                    String serverId,
                                                    String roleId,
                                                    String packageName) {
        // All four ids travel in the URL query string, not a form body.
        Map<String, Object> params = baseParams();
        params.put("userId", userId);
        params.put("serverId", serverId);
        params.put("roleId", roleId);
        params.put("packageName", packageName);
        return service.isShowPayWindow(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResponseBody> getPayInfo(String userId,
                                               String subPayGateId,
                                               String extraInfo,
                                               String product,
                                               String serverId,
                                               String roleId) {
        // Six caller values on top of the base map, all sent as query parameters, so each must be
        // non-null.
        Map<String, Object> params = baseParams();
        params.put("userId", userId);
        params.put("subPayGateId", subPayGateId);
        params.put("extraInfo", extraInfo);
        params.put("product", product);
        params.put("serverId", serverId);
        params.put("roleId", roleId);
        return service.getPayInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
