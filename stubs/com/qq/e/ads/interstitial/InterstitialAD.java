package com.qq.e.ads.interstitial;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

/**
 * Plain stand-in for the GDT ad SDK's interstitial: there is no ad service, so loadAD always
 * reports "no ad" and there is never an ad to show.
 */
public class InterstitialAD {
    private AbstractInterstitialADListener mListener;

    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        mListener = listener;
    }

    public void loadAD() {
        if (mListener != null) {
            mListener.onNoAD(AdError.noAd());
        }
    }

    /**
     * Shows the loaded ad; none is ever loaded, so nothing shows.
     */
    public void show() {
    }
}
