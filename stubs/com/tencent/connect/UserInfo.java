package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain stand-in for the QQ connect SDK's profile request: it answers at once with the fixed
 * local user's profile (its avatar is the platform's gallery icon, as an image loader
 * "drawable://" URL), or an error when the token holds no signed-in user.
 */
public class UserInfo {
    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (mToken == null || mToken.getAccessToken() == null) {
            listener.onError(new UiError(-1, "not signed in", null));
            return;
        }
        JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
            answer.put("nickname", "QQ user " + mToken.getOpenId().substring(0, 6));
            answer.put("gender", "男");
            answer.put("figureurl_qq_2", "drawable://" + android.R.drawable.ic_menu_gallery);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
            return;
        }
        listener.onComplete(answer);
    }
}
