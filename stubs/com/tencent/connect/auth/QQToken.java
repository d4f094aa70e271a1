package com.tencent.connect.auth;

/**
 * Plain stand-in for the QQ connect SDK's session token: the app id, and the signed-in user's
 * openid and access token (null when signed out).
 */
public class QQToken {
    private final String mAppId;
    private String mOpenId;
    private String mAccessToken;

    public QQToken(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setSession(String openId, String accessToken) {
        mOpenId = openId;
        mAccessToken = accessToken;
    }
}
