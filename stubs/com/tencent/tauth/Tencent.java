package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Plain stand-in for the QQ connect SDK's sign-in: no QQ app or server is asked. login signs in
 * one fixed local user at once, with an openid derived from the app id (the same on every
 * login) and a fresh access token.
 */
public class Tencent {
    private static final String LOCAL_USER = "local-user";
    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        String openId = UUID.nameUUIDFromBytes((mToken.getAppId() + "/" + LOCAL_USER).getBytes())
                .toString().replace("-", "").toUpperCase();
        String accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        mToken.setSession(openId, accessToken);
        JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
            answer.put("openid", openId);
            answer.put("access_token", accessToken);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
            return;
        }
        listener.onComplete(answer);
    }

    /**
     * Authorizes again; the local user is signed in again at once.
     */
    public void reAuth(Activity activity, String scope, IUiListener listener) {
        login(activity, scope, listener);
    }

    public void logout(Context context) {
        mToken.setSession(null, null);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    /**
     * Passes on the result of the QQ sign-in activity; the stand-in starts none, so there is
     * never one to pass on.
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
