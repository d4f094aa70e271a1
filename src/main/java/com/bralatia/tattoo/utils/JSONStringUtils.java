/*
 * Turns server JSON replies into sticker, user-picture and image-set model objects, behind one
 * lazily created shared instance. Each parse method reads a top-level "stat" code and fills models
 * only on 10000; other codes may yield a single marker object that carries just the code. A
 * JSONException stops parsing, and the method returns whatever it had built so far instead of
 * throwing. The instance also keeps a sticker list that callers read and clear through it.
 */
package com.bralatia.tattoo.utils;

import android.util.Log;

import com.bralatia.tattoo.been.TattooImageList;
import com.bralatia.tattoo.been.TattooImg;
import com.bralatia.tattoo.been.TattooSticker;
import com.bralatia.tattoo.been.UserPicList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONStringUtils {
	/**
	 * Shared across every caller of the singleton; the getter hands out this list itself, so
	 * clearing it affects all holders.
	 */
	private List<TattooSticker> mList = new ArrayList<>();
	private List<Integer> mStickers = new ArrayList<>();
	private static JSONStringUtils mInstance;

	private JSONStringUtils() {
	}

	/**
	 * Synchronized so two threads cannot each create an instance on first use.
	 */
	public synchronized static JSONStringUtils getInstance() {
		if (null == mInstance) {
			mInstance = new JSONStringUtils();
		}
		return mInstance;
	}

	/**
	 * 在线的表情
	 * @param json 表情包的String字符串
	 * @return List<TattooSticker>
	 */
	public List<TattooSticker> getTattooSticker(String json, int type) {
		List<TattooSticker> list = new ArrayList<>();
		try {
			Log.e("OnItemClick", json);
			JSONObject js = new JSONObject(json);
			int stat=js.getInt("stat");
			Log.e("sticker", "stat" + stat);
			// Only 10000 fills real stickers; minId is copied from the top level into each one,
			// e.g. minId 30 with three items gives three stickers all holding 30.
			if (stat==10000){
				JSONArray list1 = js.getJSONArray( "list");
				for (int i = 0; i < list1.length(); i++) {
					TattooSticker tattooSticker = new TattooSticker();
					JSONObject object = list1.getJSONObject(i);
					tattooSticker.setPreview(object.getString("preview"));
					tattooSticker.setId(object.getInt("id"));
					tattooSticker.setPreviewOriginal(object.getString("previewOriginal"));
					tattooSticker.setMinId(js.getInt("minId"));
					tattooSticker.setIsLock(object.getInt("isLock"));
					tattooSticker.setResourceSize(object.getInt("resourceSize"));
					tattooSticker.setResourceMd5(object.getString("resourceMd5"));
					tattooSticker.setTitle(object.getString("title"));
					tattooSticker.setType(type);
					tattooSticker.setStat(stat);
					list.add(tattooSticker);
				}

			}else if (stat == 10004){
				// For 10004 and every other code the result is one sticker holding only stat and
				// minId; if minId is absent, the exception leaves the list empty.
				TattooSticker tattooSticker = new TattooSticker();
				tattooSticker.setStat(stat);
				tattooSticker.setMinId(js.getInt("minId"));
				list.add(tattooSticker);
			}else {
				TattooSticker tattooSticker = new TattooSticker();
				tattooSticker.setStat(stat);
				tattooSticker.setMinId(js.getInt("minId"));
				list.add(tattooSticker);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("sticker","" + list.size());
		return list;

	}

	public List<TattooSticker> getCateStcikers() {
		return mList;
	}

	public void clearStickers() {
		mList.clear();
	}


	public List<UserPicList> getAllUserPic(String jsonMessage,int type) {
		List<UserPicList> list = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(jsonMessage);
			int stat=jsonObject.getInt("stat");
			if (stat==10000){
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				for (int i = 0; i <jsonArray.length();i++){
					UserPicList pic = new UserPicList();
					JSONObject js = jsonArray.getJSONObject(i);
					pic.setMinId(jsonObject.getInt("minId"));
					pic.setImgId(js.getInt("imgId"));
					pic.setImgUrl(js.getString("imgUrl"));
					pic.setUid(js.getInt("uid"));
					pic.setName(js.getString("name"));
					// Type 0 reads pic, likeCount and likeState; type 1 reads imgCount, takes pic
					// from picUrl and stores the pushKey value through setPicUrl. Any other type
					// gets only the common fields.
					if (type==0){
						pic.setPic(js.getString("pic"));
						pic.setLikeCount(js.getInt("likeCount"));
						pic.setLikeState(js.getBoolean("likeState"));
					}else if (type==1){
						pic.setImgCount(js.getInt("imgCount"));
						pic.setPic(js.getString("picUrl"));
						pic.setPicUrl(js.getString("pushKey"));
					}
					list.add(pic);
				}

			}else if (type== 1){
				// Outside 10000, only type 1 with 10004 yields a marker item carrying the stat;
				// every other case returns an empty list.
				if (stat==10004){
					UserPicList pic = new UserPicList();
					pic.setStat(stat);
					list.add(pic);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("OnSuccess","list===" + list.toString());
		return list;
	}


	public TattooImg getTattooImages(String json) {
		Log.e("getTattooImages",json);
		List<TattooImageList> imageLists;
		TattooImg image = new TattooImg();
		try {
			JSONObject jsonObject = new JSONObject(json);
			image.setLikedCount(jsonObject.getInt("likedCount"));
			image.setImgCount(jsonObject.getInt("imgCount"));
			image.setImgId(jsonObject.getInt("imgId"));
			image.setMinId(jsonObject.getInt("minId"));
			JSONArray list1 = jsonObject.getJSONArray( "list");
			imageLists = new ArrayList<>();
			for (int i = 0; i < list1.length(); i++) {
				TattooImageList imageList = new TattooImageList();
				JSONObject js = list1.getJSONObject(i);
				imageList.setId(js.getInt("id"));
				// Marks the entry whose id matches the top-level imgId, e.g. imgId 7 over ids 5
				// and 7 flags false, then true.
				if (js.getInt("id") == jsonObject.getInt("imgId")) {
					imageList.setType(true);
				} else {
					imageList.setType(false);
				}
				imageList.setImg_url(js.getString("imgUrl"));
				imageLists.add(imageList);
			}
			// Only reached when every entry parses; on an exception the returned image keeps the
			// counts set so far but has no list.
			image.setImageLists(imageLists);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return image;
	}
}
