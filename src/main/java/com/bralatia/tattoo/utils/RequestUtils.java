/*
 * Builds JSON request bodies for sticker lists, user galleries, reports, login, session checks,
 * uploads and deletions, and posts each one through VolleyHelper to an endpoint from Constants.
 * Every method follows the same order: fill a fresh JSONObject, then post its string form. A
 * JSONException while filling therefore skips the request entirely, and the listener is never
 * called. One lazily created instance serves all callers and holds no request state.
 */
package com.bralatia.tattoo.utils;

import android.content.Context;
import android.util.Log;

import com.bralatia.tattoo.Constants;
import com.bralatia.tattoo.volley.VolleyHelper;
import com.bralatia.tattoo.volley.VolleyRequestListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds JSON request bodies and posts them through VolleyHelper; httpFlag is passed along
 * unchanged so the listener can tell replies apart.
 */
public class RequestUtils {
	private static RequestUtils mRequestUtis;

	private RequestUtils() {

	}
	/**
	 * Synchronized so concurrent first calls share one instance.
	 */
	public synchronized static RequestUtils getInstance() {
		if (null == mRequestUtis) {
			mRequestUtis = new RequestUtils();
		}
		return mRequestUtis;
	}

	//请求在线表情
	public void setmTattooRequest(Context context, VolleyRequestListener listener, int type, int minId, int httpFlag) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appId", 1101);
			jsonObject.put("classId", type);
			jsonObject.put("minId", minId);
			// Page size is fixed at 10; minId is sent back as given, and the parsers copy the
			// reply's minId into each result.
			jsonObject.put("count", 10);
			Log.e("setmTattooRequest", jsonObject.toString());
			VolleyHelper.Request_Post(context, listener, Constants.GETsTRING_DO, jsonObject.toString(), httpFlag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setAllUserImgList(Context context, VolleyRequestListener listener, int minid, int uid, String token, int type, int httpFlag) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appId", 16051);
			jsonObject.put("uid", uid);
			jsonObject.put("minId", minid);
			jsonObject.put("token", token);
			jsonObject.put("count", 10);
			jsonObject.put("type", type);
			VolleyHelper.Request_Post(context, listener, Constants.TATTOOALL_USERIME, jsonObject.toString(), httpFlag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends the reporter's uid and token together with the image owner's imgUid, the image id and
	 * pic.
	 */
	public void setReportImg(Context context, VolleyRequestListener listener, int uid,String token, int imgId, int imgUid,String pic, int httpFlag) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appId", 16051);
			jsonObject.put("uid", uid);
			jsonObject.put("imgId", imgId);
			jsonObject.put("token", token);
			jsonObject.put("imgUid", imgUid);
			jsonObject.put("pic", pic);
			VolleyHelper.Request_Post(context, listener, Constants.TATTOO_REPORTIMG, jsonObject.toString(), httpFlag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//登录
	public void setTattooLogin(Context context, VolleyRequestListener listener, List<String> useridList, String pushKey, int httpFlag, int type) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appId", 16051);
			// Language and country are fixed values, not taken from the device locale.
			jsonObject.put("lang", "zh");
			jsonObject.put("country", "CN");
			// useridList must hold at least five entries: index 0 is sent as name, 2 as pic, 3 as
			// tId and 4 as tToken, and index 1 is not read. A shorter list throws
			// IndexOutOfBoundsException, which the JSONException handler does not catch.
			jsonObject.put("tId", useridList.get(3));
			jsonObject.put("tToken", useridList.get(4));
			// The type parameter is sent as plat; in this signature httpFlag comes before it,
			// unlike the other methods.
			jsonObject.put("plat", type);
			jsonObject.put("name", useridList.get(0));
			jsonObject.put("pic", useridList.get(2));
			jsonObject.put("pushKey", pushKey);
			VolleyHelper.Request_Post(context, listener, Constants.TATTOOLOGIN, jsonObject.toString(), httpFlag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
//判断用户登录状态

	public void setLoginState(Context context, VolleyRequestListener listener, int uid , String token, int httpFlag) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appId", 16051);
			jsonObject.put("uid", uid);
			jsonObject.put("token", token);
			VolleyHelper.Request_Post(context, listener, Constants.TATTOO_USERSTATE, jsonObject.toString(), httpFlag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

// 获取上传纹身图的分页面

	public void setUploadImageListTattoo(Context context, VolleyRequestListener listener, int minid, int uid, int httpFlag) {

		// Unlike the gallery request, no token is sent here, only uid and paging.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appId", 16051);
			jsonObject.put("uid", uid);
			jsonObject.put("minId", minid);
			jsonObject.put("count", 10);
			VolleyHelper.Request_Post(context, listener, Constants.TATTOO_USERUPLOAD, jsonObject.toString(), httpFlag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	//删除图片
	public void setDeleteImg(Context context, VolleyRequestListener listener, int uid, String token, int imgId, int httpFlag) {

		// Needs both uid and token, like the report and session requests.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appId", 16051);
			jsonObject.put("uid", uid);
			jsonObject.put("token", token);
			jsonObject.put("imgId", imgId);
			VolleyHelper.Request_Post(context, listener, Constants.TATTOO_DELETEIMG, jsonObject.toString(), httpFlag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
