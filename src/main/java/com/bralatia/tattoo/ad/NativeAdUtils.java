package com.bralatia.tattoo.ad;

import android.app.Activity;
import android.util.Log;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Loads native express ads and hands each rendered ad view, and each closed one, to its
 * NativeAdloadListener.
 */
public class NativeAdUtils implements NativeExpressAD.NativeExpressADListener {
    private static final String APP_ID = "YOUR_GDT_APP_ID";
    private NativeAdloadListener mListener;

    public void setNativeAdUtilsListener(NativeAdloadListener listener) {
        mListener = listener;
    }

    /**
     * Loads n ads for the ad position posId; n below one loads one.
     */
    public void refreshAd(Activity activity, String posId, int n) {
        new NativeExpressAD(activity, APP_ID, posId, this).loadAD(Math.max(n, 1));
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i("AD_DEMO", String.format("NativeExpressAD onNoAD, eCode = %d, eMsg = %s",
                error.getErrorCode(), error.getErrorMsg()));
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> views) {
        // A view shows only once rendered; onRenderSuccess hands it on.
        for (NativeExpressADView view : views) {
            view.render();
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView view) {
        if (mListener != null) {
            mListener.onADLoaded(view);
        }
    }

    @Override
    public void onADClosed(NativeExpressADView view) {
        if (mListener != null) {
            mListener.onADCloseOverlay(view);
        }
    }
}
