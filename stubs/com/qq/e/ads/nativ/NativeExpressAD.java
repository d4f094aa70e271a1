package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Plain stand-in for the GDT ad SDK's native express ad loader: there is no ad service, so
 * loadAD always reports "no ad" to the listener.
 */
public class NativeExpressAD {
    private final NativeExpressADListener mListener;

    /**
     * Load and render events of native express ads; the views given are the ads concerned.
     */
    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        /** The ads loaded; each must be rendered before it shows. */
        void onADLoaded(List<NativeExpressADView> views);

        void onRenderSuccess(NativeExpressADView view);

        /** The user closed the ad. */
        void onADClosed(NativeExpressADView view);
    }

    public NativeExpressAD(Context context, String appId, String posId,
                           NativeExpressADListener listener) {
        mListener = listener;
    }

    public void loadAD(int count) {
        mListener.onNoAD(AdError.noAd());
    }
}
