package com.evvodor.campaignsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds the campaign page URL from the host and the caller's values and opens it in
 * CampaignActivity under the "cu" extra.
 */
public class CampaignAgent {

    private static final String API_HOST = "https://api.campaign.example";
    private static final String DEV_HOST = "https://dev.campaign.example";

    /**
     * Static and process-wide, so enableDev must be called before kickingOff to pick the dev host.
     */
    private static boolean isDev;

    public static void enableDev(boolean dev) {
        isDev = dev;
    }

    /**
     * 活动调用
     *
     * @param activity     Context
     * @param appId        游戏ID
     * @param appKey       app密钥
     * @param userId       上报用户id
     * @param serverId     上报服务器id
     * @param serverName   上报的区服名
     * @param roleId       上报的角色ID
     * @param roleName     上报的角色名
     * @param diamond      上报的货币
     * @param campaignType 活动类型
     */
    public static void kickingOff(Activity activity, String appId, String appKey, String userId, String serverId,
                                  String serverName, String roleId, String roleName, int diamond, String campaignType) {
        Intent intent = new Intent(activity, CampaignActivity.class);
        // The host is chosen on each call, so switching isDev affects later launches only.
        StringBuilder openUrl = new StringBuilder(isDev ? DEV_HOST : API_HOST);
        // Values are URL-encoded, so a serverName or roleName holding '&', '=' or spaces stays one
        // value; diamond is appended as its decimal int value.
        openUrl.append("/activity/show.do?").append("appId=").append(Uri.encode(appId)).append("&appKey=").append(Uri.encode(appKey)).append("&userId=")
                .append(Uri.encode(userId)).append("&serverId=").append(Uri.encode(serverId)).append("&serverName=").append(Uri.encode(serverName)).append
                        ("&roleId=").append(Uri.encode(roleId)).append("&roleName=").append(Uri.encode(roleName)).append("&diamond=").append(diamond)
                .append("&campaignType=").append(Uri.encode(campaignType));
        intent.putExtra("cu", openUrl.toString());
        activity.startActivity(intent);
    }

}
