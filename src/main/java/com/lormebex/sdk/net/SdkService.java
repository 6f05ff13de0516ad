/*
 * Retrofit interface for every backend endpoint the SDK calls; ApiClient obtains the
 * implementation and wraps each method. The paths begin with a slash, so Retrofit resolves them
 * against the host of the base URL and drops any path that the base URL itself carries. Methods
 * marked FormUrlEncoded send their Field or FieldMap values in a form body. The unmarked methods
 * send their QueryMap in the URL, even for POST, which then goes out with an empty body.
 * generateOrder is the only GET.
 */
package com.lormebex.sdk.net;

import com.lormebex.sdk.bean.PayGateway;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Endpoints returning PassportResponse, SimpleSdkResponse or ApiResponse are decoded by Gson,
 * while ResponseBody ones hand back the raw reply, which the reader must consume and close.
 */
public interface SdkService {

    /**
     * 退出登录
     */
    @FormUrlEncoded
    @POST("/v5/loginout/session_key.do")
    Observable<ResponseBody> logout(@Field("userId") String userId, @Field("sessionKey") String sessionKey);

    /**
     * 初始化
     */
    @FormUrlEncoded
    @POST("/v2/init/sdk.do")
    Observable<ResponseBody> initSdk(@Field("appId") String appId, @Field("appKey") String appKey, @Field("isAndroid") int isAndroid);

    /**
     * 获取支付信息
     */
    @POST("/pay/get_pay_info.do")
    Observable<ResponseBody> getPayInfo(@QueryMap Map<String, Object> params);

    /**
     * 是否显示游戏充值界面
     */
    @POST("/pay/is_show_pay_win.do")
    Observable<ResponseBody> isShowPayWindow(@QueryMap Map<String, Object> params);


    /**
     * 快速注册登录
     */
    @FormUrlEncoded
    @POST("/v5/quick/reg_login.do")
    Observable<PassportResponse> quickRegisterLogin(@FieldMap Map<String, Object> params);

    /**
     * 获取当前渠道包是否上线
     */
    @FormUrlEncoded
    @POST("/v2/package/is_online.do")
    Observable<ResponseBody> isPackageOnline(@FieldMap Map<String, Object> params);

    /**
     * 验证session
     */
    @FormUrlEncoded
    @POST("/v5/check/session_key.do")
    Observable<PassportResponse> checkSessionKey(@FieldMap Map<String, Object> params);

    /**
     * 使用Google账号登录
     */
    @FormUrlEncoded
    @POST("/v5/google/client_login.do")
    Observable<PassportResponse> googleLogin(@FieldMap Map<String, Object> params);

    /**
     * 获取各个内容显示开关
     */
    @FormUrlEncoded
    @POST("/content_display_switch.do")
    Observable<ResponseBody> getContentDisplaySwitch(@FieldMap Map<String, Object> params);

    /**
     * 检查Line登录
     */
    @FormUrlEncoded
    @POST("/v5/check/line_login.do")
    Observable<ResponseBody> checkLineLogin(@FieldMap Map<String, Object> params);

    /**
     * 初始化google
     */
    @FormUrlEncoded
    @POST("/v1/init_google.do")
    Observable<ResponseBody> initGoogle(@FieldMap Map<String, Object> params);

    /**
     * 使用Facebook账号登录
     */
    @FormUrlEncoded
    @POST("/v5/facebook/checklogin.do")
    Observable<PassportResponse> checkFacebookLogin(@FieldMap Map<String, Object> params);

    /**
     * 获取支付方式列表
     *
     * @return 支付方式列表
     */
    @POST("/pay/list_app_pay_gate.do")
    Observable<ApiResponse<List<PayGateway>>> listPayGates(@QueryMap Map<String, Object> params);

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("/v5/user/reset_passwd.do")
    Observable<SimpleSdkResponse> resetPassword(@FieldMap Map<String, Object> params);

    /**
     * 三星支付回调
     */
    @POST("/v1/pay/samsung.do")
    Observable<ResponseBody> paySamsung(@QueryMap Map<String, Object> params);

    /**
     * Gump账号登录
     */
    @FormUrlEncoded
    @POST("/v5/gump/login.do")
    Observable<PassportResponse> gumpLogin(@FieldMap Map<String, Object> params);

    /**
     * 生成订单
     */
    @GET("/v1/order/generate.do")
    Observable<ResponseBody> generateOrder(@QueryMap Map<String, Object> params);

    /**
     * 通知GOOGLEPLAY 支付成功
     */
    @FormUrlEncoded
    @POST("/v1/pay/gp.do")
    Observable<ResponseBody> payGooglePlay(@FieldMap Map<String, Object> params);

    /**
     * Registration posts its map as form fields to the v5 gump path; ApiClient.gumpRegister fills
     * it with the base parameters, the email key and encPwd.
     */
    @FormUrlEncoded
    @POST("/v5/gump/reg.do")
    Observable<PassportResponse> gumpRegister(@FieldMap Map<String, Object> params);

    /**
     * 生成订单接口
     */
    @POST("/v2/order/generate.do")
    Observable<ResponseBody> generateOrderV2(@QueryMap Map<String, Object> params);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("/v5/user/mod_passwd.do")
    Observable<SimpleSdkResponse> changePassword(@FieldMap Map<String, Object> params);
}
