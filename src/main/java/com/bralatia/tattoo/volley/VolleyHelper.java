/*
 * Sends GET, POST and DELETE requests through Volley for a VolleyRequestListener. Each method
 * builds a StringRequest and hands it to VolleyManager.addRequest. A non-empty body goes to
 * onSuccess, an empty one to onFail, and any Volley error to onError, always with the caller's
 * httpFlag. Two static fields link calls: mRawCookies carries a cookie from one cookie-handling
 * form POST to the next, and mQueue lets stopRequest cancel pending work.
 */
package com.bralatia.tattoo.volley;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class VolleyHelper {
	/**
	 * Assigned only by the JSON post, so it stays null, and stopRequest does nothing, until that
	 * method has run once.
	 */
	private static RequestQueue mQueue = null;
	private static String REQUESTTAG = "myTag";

	
	/**
	 * Holds the last Set-Cookie value seen by Request_Post_Instagram and is shared by every later
	 * call of it. A response with no such header sets it to null.
	 */
	private static String mRawCookies = "";

	/**
	 * httpFlag is passed back unchanged so one listener can tell several outstanding requests
	 * apart.
	 */
	public static void Request_Get(Context context, final VolleyRequestListener listener, String url, final int httpFlag) {
		RequestQueue queue = VolleyManager.getRequestQueue(context);
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// An empty success body goes to onFail, so onFail means the server answered but
				// sent nothing.
				if (!TextUtils.isEmpty(response)) {
					listener.onSuccess(response,httpFlag);
				}
				else {
					listener.onFail(response,httpFlag);
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError(error,httpFlag);;
			}
		});
		VolleyManager.addRequest(queue, request);
	}

	
	public static void Request_Post_Instagram(Context context, final VolleyRequestListener listener,final String url, final Map<String, String> params,final int httpFlag) {
		RequestQueue queue = VolleyManager.getRequestQueue(context);
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					listener.onSuccess(response,httpFlag);
				}
				else {
					listener.onFail(response,httpFlag);
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError(error,httpFlag);;
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// A null map becomes an empty one, and Volley sends no body for an empty parameter
				// map.
				return params == null ? new HashMap<String, String>() : params;
			}

            // Overrides parsing to capture cookies. The raw Set-Cookie header is kept in
            // mRawCookies and also written to the WebView CookieManager for this url. The body is
            // then decoded as UTF-8 whatever charset the headers declare.
            @Override
            protected Response<String> parseNetworkResponse(
            		NetworkResponse response) {
                Response<String> superResponse = null;

                try {
                    String rawCookies = response.headers.get("Set-Cookie");
                    mRawCookies = rawCookies;
                    CookieSyncManager.createInstance(context);
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setCookie(url, rawCookies);

                    String parsedString = new String(response.data, "UTF-8");
                    superResponse = Response.success(parsedString,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    // This ParseError is delivered to the error listener, so the caller sees
                    // onError.
                    superResponse = Response.error(new ParseError(e));
                }
                
                return superResponse;
            }
            
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
            	// Built fresh for each send, so the Cookie header reflects whatever mRawCookies
            	// holds at that moment, possibly taken from another request's response.
            	Map<String,String> headers = new HashMap<String, String>();
                // Sends the stored cookie back under the request header name "Cookie".
                if (!TextUtils.isEmpty(mRawCookies)) {
                    headers.put("Cookie", mRawCookies);
                }
                headers.put("User-Agent", "Instagram 6.9.1 Android (15/4.4.4; 160dpi; 320x480; Sony; iphone6.1; mango; semc; en_Us)");
                return headers; 
            }
		};
        
		VolleyManager.addRequest(queue, request);
	}
	
	/**
	 * Form POST: params are sent form-encoded with Volley's default headers, and no cookies are
	 * read or stored.
	 */
	public static void Request_Post(Context context, final VolleyRequestListener listener,final String url, final Map<String, String> params,final int httpFlag) {
		RequestQueue queue = VolleyManager.getRequestQueue(context);
		StringRequest request = new StringRequest(Request.Method.POST, url,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					listener.onSuccess(response,httpFlag);
				}
				else {
					listener.onFail(response,httpFlag);
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError(error,httpFlag);;
			}
		}) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params == null?new HashMap<String, String>():params;
            }
        };
		VolleyManager.addRequest(queue, request);
	}
	
	/**
	 * JSON POST: the string is sent as the raw body with a JSON Content-Type. A null literal as
	 * the fourth argument would be ambiguous between this overload and the Map one.
	 */
	public static void Request_Post(Context context, final VolleyRequestListener listener,final String url, final String json,final int httpFlag) {
		mQueue = VolleyManager.getRequestQueue(context);
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							listener.onSuccess(response,httpFlag);
						}
						else {
							listener.onFail(response,httpFlag);
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.onError(error,httpFlag);;
					}
				}) {

			@Override
			public byte[] getBody() throws AuthFailureError {
			    // A null or empty json sends a zero-length body. Otherwise the bytes come from
			    // String.getBytes with the platform default charset.
			    return TextUtils.isEmpty(json) ? new byte[0] : json.getBytes();
			}
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
            	Map<String,String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json;charset=UTF-8");
                return headers; 
            }
        };
        // addRequest sets the tag again, so this request ends up tagged with
        // VolleyManager.REQUESTTAG, the tag stopRequest cancels by.
        request.setTag("REQUESTTAG");
		VolleyManager.addRequest(mQueue, request);
	}

	 
	
	/**
	 * DELETE carries no body or extra headers, and its results are routed the same way as for GET.
	 */
	public static void Request_Delete(Context context, final VolleyRequestListener listener, String url,final int httpFlag) {
		RequestQueue queue = VolleyManager.getRequestQueue(context);
		StringRequest request = new StringRequest(Request.Method.DELETE, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					listener.onSuccess(response,httpFlag);
				}
				else {
					listener.onFail(response,httpFlag);
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError(error,httpFlag);;
			}
		});
		VolleyManager.addRequest(queue, request);
	}
	
	/**
	 * Cancels by the tag "insave" that addRequest gives every request, so every pending request of
	 * the queue used by the JSON post goes.
	 */
	public static void stopRequest()
	{
		if(mQueue != null)
		{
			mQueue.cancelAll(VolleyManager.REQUESTTAG);
		}
	}
}
