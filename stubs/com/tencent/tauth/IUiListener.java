package com.tencent.tauth;

/**
 * Plain stand-in for the QQ connect SDK's answer listener; onComplete gets a JSONObject.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
