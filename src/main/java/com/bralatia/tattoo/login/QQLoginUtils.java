/*
 * Wraps QQ login through the Tencent SDK in a process-wide singleton. register must run first: it
 * stores the context, opens the "score" preferences, creates the Tencent instance and builds two
 * SDK listeners. login hands mLoginIUi to Tencent.login. On success that listener saves the openid
 * and access token, then requests user info, and mUserMessager saves the nickname, gender and
 * avatar URL, sets logintype to 6, and reports these with the openid and token to the
 * QQLoginListener. On failure or cancellation, logintype is set to 0 and the same listener is
 * told, with the httpFlag passed to login.
 */
package com.bralatia.tattoo.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QQLoginUtils {
	private static QQLoginUtils mLogin;
	/**
	 * Static and replaced on each register call; login and reAuth cast it to Activity.
	 */
	private static Context mContext;
	private Tencent mTencent;
	private SharedPreferences mSharedPreferences;
	/**
	 * Replaced on each login; the SDK listeners report to whichever listener was set last.
	 */
	private QQLoginListener mListener;
	private IUiListener mLoginIUi;
	private IUiListener mUserMessager;
	private UserInfo userInfo;
	/**
	 * Stored by login and passed back unchanged in each QQLoginListener callback.
	 */
	private int mHttpFlag;
	private String scope;
	private static final String APP_ID = "YOUR_QQ_APP_ID";
	private Handler mQQHandler;

	public interface QQLoginListener {
		void onComplete(List<String> infos, int httpFlag, int flag);

		void onCancel(int httpFlag);

		void onError(int httpFlag);
	}

	private QQLoginUtils() {

	}

	/**
	 * Creates the single instance on first use; synchronized, so concurrent first calls create
	 * only one.
	 */
	public static final synchronized QQLoginUtils getInstence() {
		if (mLogin == null) {
			mLogin = new QQLoginUtils();
		}
		return mLogin;
	}

	public void register(Context context) {
		mContext = context;
		mSharedPreferences = context.getSharedPreferences("score",
				Activity.MODE_PRIVATE);

		initLogin();
	}
	/**
	 * Null until register has built the listeners.
	 */
	public IUiListener getLoginListener() {
		return mLoginIUi;
	}

	/**
	 * 初始化QQ登录的基本数据
	 */
	private void initLogin() {
		// The SDK instance is given the application context, not the context passed to register.
		mTencent = Tencent.createInstance(APP_ID, mContext.getApplicationContext());
		scope = "all";
		init();

	}

	/**
	 * 登录
	 */
	public void login(QQLoginListener listener, int httpFlag) {
		mListener = listener;
		mHttpFlag = httpFlag;

		// Casts the registered context to Activity, so register must be given an Activity.
		mTencent.login((Activity) mContext, scope, mLoginIUi);
	}

	/**
	 * 配置监听
	 */
	private void init() {
		mLoginIUi = new IUiListener() {
			// This editor is created once with the listener and reused by onError and onCancel;
			// onComplete makes its own.
			SharedPreferences.Editor edit = mSharedPreferences.edit();

			@Override
			public void onError(UiError error) {
				Toast.makeText(mContext, "登录失败",
						Toast.LENGTH_LONG).show();
				edit.putInt("logintype", 0);
				edit.commit();
				mListener.onError(mHttpFlag);

			}

			@Override
			public void onComplete(Object value) {
				SharedPreferences.Editor edit = mSharedPreferences.edit();
				// A null result ends the flow with no callback to mListener.
				if (value == null) {
					return;
				}
				// A missing key or non-JSON value reports an error to mListener.
				try {
					JSONObject jo = (JSONObject) value;
					String openID = jo.getString("openid");
					String accessToken = jo.getString("access_token");
					edit.putString("openId", openID);
					edit.putString("qqtoken", accessToken);
					edit.commit();

					Log.e("token", "access token received");
					userInfo = new UserInfo(mContext, mTencent.getQQToken());
					// From here the flow continues in mUserMessager; on success, this listener
					// sends nothing to mListener.
					userInfo.getUserInfo(mUserMessager);
				} catch (Exception e) {
					mListener.onError(mHttpFlag);
				}

			}

			@Override
			public void onCancel() {
				Toast.makeText(mContext, "登录取消",
						Toast.LENGTH_LONG).show();
                edit.putInt("logintype", 0);
				edit.commit();
				mListener.onCancel(mHttpFlag);
				
			}

		};

		mUserMessager = new IUiListener() {
			SharedPreferences.Editor edit = mSharedPreferences.edit();

			@Override
			public void onError(UiError error) {
				edit.putInt("logintype", 0);
				edit.commit();
				// The SDK session is also ended on a user-info failure, not only after success.
				logout();
				Toast.makeText(mContext, "登录失败",
						Toast.LENGTH_LONG).show();
				mListener.onError(mHttpFlag);

			}

			@Override
			public void onComplete(Object value) {
				// A null result ends the flow with no callback to mListener.
				if (value == null) {
					return;
				}
				try {
					JSONObject jo = (JSONObject) value;
					int ret = jo.getInt("ret");

					System.out.println("json=" + String.valueOf(jo));

					// Ret 100030 means reauthorization is needed; it runs on the UI thread and its
					// result goes on through mLoginIUi, as a login's does.
					if (ret == 100030) {
						// 需要重新授权
						Runnable r = new Runnable() {
							@Override
							public void run() {
								mTencent.reAuth((Activity) mContext, "all",
										new IUiListener() {
											@Override
											public void onComplete(Object result) {
												mLoginIUi.onComplete(result);
											}

											@Override
											public void onError(UiError error) {
												mLoginIUi.onError(error);
											}

											@Override
											public void onCancel() {
												mLoginIUi.onCancel();
											}
										});
							}
						};

						((Activity) mContext).runOnUiThread(r);

					} else {
						// Values reach the listener in a fixed order: nickname, gender, avatar
						// URL, then the openid and token saved by mLoginIUi, so index 3 is the
						// openid.
						String nickName = jo.getString("nickname");
						String gender = jo.getString("gender");
						String uri = jo.getString("figureurl_qq_2");

						List<String> strings = new ArrayList<String>();
						strings.add(nickName);
						strings.add(gender);
						strings.add(uri);

						// Only this success path stores 6; the failure and cancel paths store 0.
						edit.putInt("logintype", 6);
						edit.putString("nickname", nickName);
						edit.putString("gender", gender);
						edit.putString("usericon", uri);
						edit.commit();
						strings.add(mSharedPreferences.getString("openId", null));
						strings.add(mSharedPreferences.getString("qqtoken",
								null));
						mListener.onComplete(strings, mHttpFlag, 0);
						// Ends the SDK session once the details are saved and reported; the saved
						// token stays in preferences.
						logout();
					}
				} catch (Exception e) {
					// A missing field or a result that is not JSON is reported as an error.
					mListener.onError(mHttpFlag);
				}

			}

			@Override
			public void onCancel() {
				Toast.makeText(mContext, "登录取消",
						Toast.LENGTH_LONG).show();
				edit.putInt("logintype", 0);
				edit.commit();
				logout();
				mListener.onCancel(mHttpFlag);

			}

		};
	}

	public void logout() {
		// Ends the SDK session only; values saved in preferences are not cleared.
		mTencent.logout(mContext);
	}

}
