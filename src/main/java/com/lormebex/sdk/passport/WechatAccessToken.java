package com.lormebex.sdk.passport;

import org.json.JSONObject;

/**
 * Placeholder token: setting it as current clears the stored token of its type.
 */

public class WechatAccessToken extends AccessToken {

  /**
   * The token text is a fixed marker and the key never expires. Only the origin matters.
   */
  public WechatAccessToken(TokenType origin) {
    super("wechat", null);
    this.origin = origin;
  }

  @Override
  public JSONObject toJSONObject() {
    // This is never persisted, because updateToken removes the cache entry for this type instead.
    return null;
  }
}
