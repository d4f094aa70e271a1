/*
 * Callbacks that hand over a native express ad view when it loads and when its overlay closes.
 */
package com.bralatia.tattoo.ad;

import com.qq.e.ads.nativ.NativeExpressADView;

public interface NativeAdloadListener {
    void onADCloseOverlay(NativeExpressADView nativeExpressADView);

    void onADLoaded(NativeExpressADView nativeExpressADView);
}
