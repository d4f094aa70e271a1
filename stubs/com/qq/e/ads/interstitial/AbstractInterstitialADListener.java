package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

/**
 * Plain stand-in for the GDT ad SDK's interstitial listener.
 */
public abstract class AbstractInterstitialADListener {
    public abstract void onADReceive();

    public abstract void onNoAD(AdError error);
}
