/*
 * Supplies the request queue and applies the shared settings every VolleyHelper request receives:
 * tag, no caching, retry policy.
 */
package com.bralatia.tattoo.volley;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bralatia.tattoo.MyApplication;

public class VolleyManager {

	public static boolean isShow = false;

	public static String REQUESTTAG = "insave";

	public static RequestQueue getRequestQueue(Context context) {
		RequestQueue queue = MyApplication.getRequestQueue();
		if (queue == null) {
			queue = Volley.newRequestQueue(context);
		}
		return queue;
	}

	public static void addRequest(RequestQueue queue, StringRequest request) {
		request.setTag(REQUESTTAG);
		request.setShouldCache(false);
		// 10 s timeout, one retry, no backoff growth
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1,
				1.0f));
		// DefaultRetryPolicy grows the timeout by timeout × multiplier on each retry, so the
		// single retry waits 10000 + 10000 × 1.0 = 20000 ms.
		queue.add(request);
	}

}
