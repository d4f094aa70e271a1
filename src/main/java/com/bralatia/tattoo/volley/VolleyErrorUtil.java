/*
 * Reads a failed Volley response. checkExpiration and getErrorMessage decode a status-400 body as
 * JSON with a top-level meta object, which is mapped onto Expiration and Meta. checkExpiration
 * tests meta against token-failure markers, and getErrorMessage returns meta's error_message.
 * checkLimit only tests for status 429. Each method catches any exception, prints it and falls
 * back to false or an empty string.
 */
package com.bralatia.tattoo.volley;

import android.text.TextUtils;

import com.android.volley.VolleyError;

import java.io.Serializable;

public class VolleyErrorUtil {
 
	public class Meta implements Serializable{
		private static final long serialVersionUID = 1L;
		
		private String error_type;
		private String code;
		private String error_message;
		public String getError_type() {
			return error_type;
		}
		public void setError_type(String error_type) {
			this.error_type = error_type;
		}
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public String getError_message() {
			return error_message;
		}
		public void setError_message(String error_message) {
			this.error_message = error_message;
		} 
	}
	
	public class Expiration implements Serializable{
		private static final long serialVersionUID = 1L;
		
		private Meta meta;

		public Meta getMeta() {
			return meta;
		}

		public void setMeta(Meta meta) {
			this.meta = meta;
		} 
		
	}
	
	/**
	 * Returns true only when a null-checked chain reaches a parsed meta whose error_type is one of
	 * two exception names, or whose error_message is the exact invalid-token sentence. If any step
	 * of the chain is missing, the result stays false.
	 */
	public static boolean checkExpiration(VolleyError error)
	{
		boolean isExpiration = false;
		try {
			if(error != null)
			{
				if(error.networkResponse != null)
				{
					if(error.networkResponse.statusCode == 400)
					{
						byte[] result = error.networkResponse.data;
						
						if(result != null)
						{
							// Decodes with the platform default charset.
							String data = new String(result);
							
							if(!TextUtils.isEmpty(data)) 
							{ 
								Expiration expiration = (Expiration) GsonUtil.jsonToBean(data, Expiration.class);
								
								if(expiration != null)
								{
									Meta meta = expiration.getMeta();
									
									if(meta != null )
									{
										String error_type = meta.getError_type();
										
										String error_message = meta.getError_message();
										
										// The three tests are independent: any one match sets the
										// flag, and none of them clears it.
										if(!TextUtils.isEmpty(error_type) && "OAuthAccessTokenException".equals(error_type))
										{
											isExpiration = true;
										}
										
										if(!TextUtils.isEmpty(error_type) && "OAuthParameterException".equals(error_type))
										{
											isExpiration = true;
										}
										
										if(!TextUtils.isEmpty(error_message) && "The access_token provided is invalid.".equals(error_message))
										{
											isExpiration = true;
										}
										
									}
								} 
							} 
						}
						
					}
				}
			} 
		} catch (Exception e) {
			
			// Exceptions are logged and swallowed, so callers get a boolean instead of a throw.
			e.printStackTrace();
		}
		
		return isExpiration;
	}
	
	/**
	 * True exactly when the response carries HTTP status 429. A null error, or an error with no
	 * network response, gives false.
	 */
	public static boolean checkLimit(VolleyError error)
	{
		boolean isOverLimit = false;
		try {
			if(error != null)
			{
				if(error.networkResponse != null)
				{
					if(error.networkResponse.statusCode == 429)
					{ 
						isOverLimit = true;
						
					}
				}
			} 
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return isOverLimit;
	}
	
	/**
	 * Runs the same 400-body parse as checkExpiration but returns meta.error_message. Any other
	 * status, a missing meta or an empty message yields "", so callers can't tell an absent
	 * message from an empty one.
	 */
	public static String getErrorMessage(VolleyError error)
	{
		String errorMsg = "";
		try {
			if(error != null)
			{
				if(error.networkResponse != null)
				{
					if(error.networkResponse.statusCode == 400)
					{
						byte[] result = error.networkResponse.data;
						
						if(result != null)
						{
							String data = new String(result);
							
							if(!TextUtils.isEmpty(data)) 
							{ 
								Expiration expiration = (Expiration) GsonUtil.jsonToBean(data, Expiration.class);
								
								if(expiration != null)
								{
									Meta meta = expiration.getMeta();
									
									if(meta != null )
									{
										String error_message = meta.getError_message();
										
										if(!TextUtils.isEmpty(error_message))
										{
											errorMsg = error_message;
										}
										
										
									}
								} 
							} 
						}
						
					}
				}
			} 
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return errorMsg;
	}

}
