/*
 * Turns server JSON replies into login objects and holds the result codes they carry. Both static
 * parsers build a result only when the reply's code equals CODE_SUCCESS, and return null for a
 * null object or any other code, so callers must handle null. Missing string keys become empty
 * strings through optString, not null.
 */
package com.lormebex.sdk.net;

import android.content.Context;

import com.lormebex.sdk.bean.LoginCredentials;
import com.lormebex.sdk.passport.AccessToken;
import com.lormebex.sdk.passport.line.LineAccessToken;

import java.util.Date;

import org.json.JSONObject;

public class ResponseParser {

    /**
     * Only this value makes the parsers build a result; optInt gives 0 for a missing code, which
     * never matches.
     */
    public static final int CODE_SUCCESS = 100000;
    public static final int CODE_WRONG_PASSWORD = 100010;
    public static final int CODE_USER_EXISTS = 100011;
    public static final int CODE_USER_UNKNOWN = 100012;
    public static final int CODE_SESSION_UNKNOWN = 100016;
    public static final int CODE_SESSION_EXPIRED = 100015;
    private Context context;

    public ResponseParser(Context context) {
        this.context = context;
    }

    public static LoginCredentials parseUserInfo(JSONObject rootObject) {
        if (rootObject == null) {
            return null;
        }
        if (rootObject.optInt("code") == CODE_SUCCESS) {
            LoginCredentials credentials = new LoginCredentials();
            credentials.nick = rootObject.optString("nick");
            credentials.passwd = rootObject.optString("passwd");
            credentials.userId = rootObject.optString("userId");
            credentials.sessionKey = rootObject.optString("sessionKey");
            return credentials;
        }
        return null;
    }

    /**
     * 解析LINE json
     */
    public static LineAccessToken parseLineToken(JSONObject rootObject) {
        if (rootObject == null) {
            return null;
        }
        if (rootObject.optInt("code") == CODE_SUCCESS) {
            String lineUserId = rootObject.optString("line_user_id");
            String accessToken = rootObject.optString("access_token");
            String refreshToken = rootObject.optString("refresh_token");
            // expires_in is read as text and passed with a new Date of the current time to
            // AccessToken.getStringAsDate, whose result is stored as the token's expiry.
            Date expiresDate = AccessToken.getStringAsDate(rootObject
                    .optString("expires_in"), new Date());
            return new LineAccessToken(lineUserId, accessToken,
                    refreshToken, expiresDate);
        }
        return null;
    }

}
