/*
 * Posts a like request on a new background thread for each call, so the caller never blocks and
 * receives no result.
 */
package com.bralatia.tattoo.utils;

import android.content.Context;

import com.bralatia.moreapp.util.DoPost;
import com.bralatia.tattoo.Constants;

import org.json.JSONObject;

/**
 * 点赞
 */
public class UserLikeTask {
	public static void sendLike(final Context context, final int imgId , final int id, final String token, final int imgUid, final int likeType) {

		new Thread(){
			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("appId", 16051);
					jsonObject.put("imgId", imgId);
					jsonObject.put("uid", id);
					jsonObject.put("token", token);
					jsonObject.put("type", likeType);
					jsonObject.put("imgUid", imgUid);
					// Any failure, including one from the post itself, is only printed; the thread
					// then ends without notifying anyone.
					DoPost.doPost(Constants.EXPLORE_LIKE, jsonObject.toString());

				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}.start();

	}
}
