/*
 * Holds one int type value, fixed at construction.
 */
package com.bralatia.tattoo.utils;

public class EvenBusUtils {
	private int mType ;

	public EvenBusUtils(int type){
		this.mType = type;
	}
	public int getmType() {
		return mType;
	}
}
