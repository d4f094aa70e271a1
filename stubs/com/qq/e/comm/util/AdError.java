package com.qq.e.comm.util;

/**
 * Plain stand-in for the GDT ad SDK's error: the stand-in ads always fail with {@link #noAd()}.
 */
public class AdError {
    private final int mErrorCode;
    private final String mErrorMsg;

    public AdError(int errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    /**
     * The error every stand-in ad reports: there is no ad service, so there is no ad.
     */
    public static AdError noAd() {
        return new AdError(1, "no ad (ad SDK stand-in)");
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
