/*
 * Receives each VolleyHelper request's result (non-empty body, empty body or Volley failure)
 * together with the caller's flag.
 */
package com.bralatia.tattoo.volley;

import com.android.volley.VolleyError;

/**
 * 网络请求的监听器
 * 
 */
public interface VolleyRequestListener {
	int EVENT_BASE = 0x200;// 512

	int EVENT_GET_DATA_FAIL = EVENT_BASE + 1;

	int EVENT_GET_DATA_SUCCESS = EVENT_BASE + 2;

	void onSuccess(String result, int flag);

	void onFail(String result, int flag);

	void onError(VolleyError error, int flag);

}
