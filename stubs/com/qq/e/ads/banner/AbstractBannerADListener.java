package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

/**
 * Plain stand-in for the GDT ad SDK's banner listener (onADReceiv is spelt as the callers spell
 * it).
 */
public abstract class AbstractBannerADListener {
    public abstract void onNoAD(AdError error);

    public abstract void onADReceiv();
}
