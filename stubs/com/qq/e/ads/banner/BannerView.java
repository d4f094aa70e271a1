package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

/**
 * Plain stand-in for the GDT ad SDK's banner: a grey strip reading "AD"; there is no ad service,
 * so loadAD always reports "no ad" to the listener.
 */
public class BannerView extends FrameLayout {
    private AbstractBannerADListener mListener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        TextView placeholder = new TextView(activity);
        placeholder.setText("AD");
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setBackgroundColor(Color.LTGRAY);
        placeholder.setGravity(Gravity.CENTER);
        int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    /**
     * Seconds between ad refreshes; with no ads there is nothing to refresh.
     */
    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        mListener = listener;
    }

    public void loadAD() {
        if (mListener != null) {
            mListener.onNoAD(AdError.noAd());
        }
    }

    /**
     * Added for the screens that release their banner when destroyed, as the SDK's banner has it:
     * there it stops the refresh and lets go of the listener; here only the listener is held.
     */
    public void destroy() {
        mListener = null;
    }
}
