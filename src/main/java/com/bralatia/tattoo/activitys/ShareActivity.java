/*
 * Final step after an image is saved: shows a thumbnail of the saved image and offers share
 * targets, while also loading a native ad into a container and an interstitial ad that shows as
 * soon as it arrives. The saved image's content Uri comes in the "saveUri" extra and is resolved
 * to a file path for decoding. Share buttons hand that Uri to WeChat or the system share sheet and
 * log analytics events. Helpers are also present for padding the image to a square on a white
 * background off the main thread, and for opening or searching for another app by package name.
 */
package com.bralatia.tattoo.activitys;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.bralatia.moreapp.util.STAppUtils;
import com.bralatia.moreapp.util.STImageUtils;
import com.bralatia.tattoo.MyApplication;
import com.bralatia.tattoo.R;
import com.bralatia.tattoo.ad.NativeAdUtils;
import com.bralatia.tattoo.ad.NativeAdloadListener;
import com.bralatia.tattoo.analytics.EventUtil;
import com.bralatia.tattoo.utils.ImageUtils;
import com.bralatia.tattoo.utils.IntentUtil;
import com.bralatia.tattoo.utils.WechatShare;
import com.bralatia.tattoo.views.RoundAngleImageView;

public class ShareActivity extends BaseActivityAppCompat implements View.OnClickListener, NativeAdloadListener {

    private Context mContext;
    private Toolbar mTb;
    private Uri mSaveUri;
    private Uri mInstagramUri;
    /**
     * Screen density, used to turn MAX_Z_DP into pixels for the elevation animation.
     */
    private float mDensity;
    private float MAX_Z_DP = 10f;
    public static final int TAG_INSTAGRAM = 0;//向ins分享
    /**
     * Overlay shown while background image work runs; it is clickable but onClick has no case for
     * it, so taps on it do nothing.
     */
    private View mProcessLayout;

    private boolean isCrop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initViews();
        loadTxAD();
    }

    private NativeAdUtils mNativeAdUtils;
    private ViewGroup container;

    /**
     * Calls initAdLayout before the interstitial starts; the native ad result arrives in
     * onADLoaded or onADCloseOverlay through the NativeAdloadListener this class implements.
     */
    private void initAdLayout() {
        container = (ViewGroup) findViewById(R.id.container);
        mNativeAdUtils = new NativeAdUtils();
        mNativeAdUtils.setNativeAdUtilsListener(this);
        mNativeAdUtils.refreshAd(this, "YOUR_NATIVE_POS_ID", 0);
    }

    private void loadTxAD() {
        // The interstitial is shown from its own receive callback, so it appears whenever loading
        // finishes; a failure is only logged.
        final InterstitialAD iad = new InterstitialAD(this, "YOUR_GDT_APP_ID", "YOUR_INTERSTITIAL_POS_ID");
        iad.setADListener(new AbstractInterstitialADListener() {

            @Override
            public void onADReceive() {
                iad.show();
            }

            @Override
            public void onNoAD(AdError error) {
                Log.i(
                        "AD_DEMO",
                        String.format("LoadInterstitialAd Fail, error code: %d, error msg: %s",
                                error.getErrorCode(), error.getErrorMsg()));
            }
        });
        iad.loadAD();
    }

    private void initViews() {
        initAdLayout();//初始化广告

        mDensity = getResources().getDisplayMetrics().density;
        mContext = this;
        mTb = initToolBar(getResources().getString(R.string.share_name));
        mTb.setNavigationIcon(R.drawable.details_back_selector);
        RoundAngleImageView iv = (RoundAngleImageView) findViewById(R.id.iv_share);
        // "saveUri" must be present and resolvable by STImageUtils.getRealPath, since both the
        // thumbnail here and addWhiteBg decode from that path.
        mSaveUri = getIntent().getParcelableExtra("saveUri");
        isCrop = getIntent().getBooleanExtra("isCrop", false);

        Log.e("getRealPath", mSaveUri + "");
        Log.e("initViews", STImageUtils.getRealPath(this, mSaveUri));
        Bitmap bitmap = createImageThumbnail(STImageUtils.getRealPath(this, mSaveUri), 500, 500);

        iv.setImageBitmap(bitmap);
        findViewById(R.id.share_feedback).setOnClickListener(this);
        findViewById(R.id.share_instagram).setOnClickListener(this);
        LinearLayout line = (LinearLayout) findViewById(R.id.linear_share);
        // Raises the share bar's translationZ to MAX_Z_DP times density over 10 ms, e.g. 10 × 3.0
        // = 30 px on a density-3 screen.
        ObjectAnimator upAnim = ObjectAnimator.ofFloat(line, "translationZ", MAX_Z_DP * mDensity);
        upAnim.setDuration(10);
        upAnim.setInterpolator(new DecelerateInterpolator());
        upAnim.start();
        findViewById(R.id.share_system).setOnClickListener(this);
        mProcessLayout = findViewById(R.id.process_layout);
        mProcessLayout.setOnClickListener(this);
        Toast.makeText(this, getResources().getString(R.string.save_suff), Toast.LENGTH_SHORT).show();

    }

    /**
     * Decodes twice: first only the bounds, then a downsampled bitmap. The arguments are height
     * first, then width. The sample size is the smaller of the two integer ratios. Example: a
     * 2000-high, 1200-wide file gives 2000/500 = 4 and 1200/500 = 2, so inSampleSize is 2 and the
     * decode is about 1000 × 600. For images smaller than 500 the ratio is 0.
     */
    private Bitmap createImageThumbnail(String filePath, int newHeight, int newWidth) {
        // 位图配置参数
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        //设为 true 时，android 系统不会为位图分配内存空间。
        // 但是，你仍然可以取回位图的尺寸（如宽度等）。这是一个很有用的技术。
        // 你可以在不消耗内存的情况下检查图片的尺寸。
        BitmapFactory.decodeFile(filePath, options);
// 返回高度和宽度
        int oldHeight = options.outHeight;
        int oldWidth = options.outWidth;
// 计算压缩比

        int ratioHeight = oldHeight / newHeight;
        int ratioWidth = oldWidth / newWidth;
        if (ratioHeight <= ratioWidth) {
            ratioWidth = ratioHeight;
        }
// 设定目标图缩小的大小
// 参数表示缩小的比例
// 比如值为4的时候就是长宽各缩小到原来的1/4，也就是1/16。
        options.inSampleSize = ratioWidth;
// 设定位图配置参数，解码时有用
        options.inJustDecodeBounds = false;
// 解码出位图
        return BitmapFactory.decodeFile(filePath, options);
    }

    public void showProcessLayout() {
        mProcessLayout.setVisibility(View.VISIBLE);
    }

    public void hideProcessLayout() {
        mProcessLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home only finishes this screen; the action_share_home item first calls the application's
        // exit and logs a back-home event. Either way the result of super is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_share_home) {
            MyApplication.getInstance().exit();
            EventUtil.Share.backHome(mContext);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_feedback:
                // share_feedback shares through WeChat, and share_instagram shares through
                // WechatShare.shareWechatFriend while logging an Instagram analytics event.
                // share_system opens the generic chooser via IntentUtil.
                WechatShare.shareWechat(this, mSaveUri, getString(R.string.share_msg));
                break;
            case R.id.share_instagram:

                WechatShare.shareWechatFriend(this, mSaveUri, getString(R.string.share_msg));
                EventUtil.Share.shareInstagram(mContext);
                break;
            case R.id.share_system:
                IntentUtil.shareImage(mContext, mSaveUri, null, R.string.share_msg);
                EventUtil.Share.shareOther(mContext);
                break;
        }
    }

    /**
     * Reuses mInstagramUri when set. Otherwise it shows the overlay, builds a square image in the
     * background, hides the overlay, and posts the result as a TAG_INSTAGRAM message to mHandler.
     */
    private void share2Instagram() {
        if (mInstagramUri != null) {
            Message msg = Message.obtain();
            msg.what = TAG_INSTAGRAM;
            msg.obj = mInstagramUri;
            mHandler.sendMessage(msg);
        } else {
            AsyncTask<Void, Void, Uri> task = new AsyncTask<Void, Void, Uri>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showProcessLayout();
                }

                @Override
                protected Uri doInBackground(Void... params) {
                    return addWhiteBg();
                }

                @Override
                protected void onPostExecute(Uri result) {
                    super.onPostExecute(result);
                    hideProcessLayout();
                    Message msg = Message.obtain();
                    msg.what = TAG_INSTAGRAM;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            task.execute();
        }
    }

    /**
     * Pads the image to a square only when width and height differ by more than 10 px or the width
     * is 0. Example: 800 × 600 gives size 800 and top = (800 − 600) / 2 = 100, so the image sits
     * centred vertically on white. The padded copy is saved to the album and that new Uri is
     * returned. Near-square images return the original Uri.
     */
    protected Uri addWhiteBg() {
        Uri uri;
        Bitmap bitmap = BitmapFactory.decodeFile(STImageUtils.getRealPath(mContext, mSaveUri));
        int oriWidth = bitmap.getWidth();
        int oriHeight = bitmap.getHeight();
        int abs = Math.abs(oriHeight - oriWidth);
        if ((oriWidth != oriHeight && abs > 10) || oriWidth == 0) {
            int size = Math.max(oriWidth, oriHeight);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            Bitmap createBitmap = Bitmap.createBitmap(size, size,
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(createBitmap);
            c.drawColor(Color.WHITE);
            boolean isHor = oriWidth > oriHeight;
            int left = 0, top = 0;
            if (isHor) {
                top = (size - oriHeight) / 2;
            } else {
                left = (size - oriWidth) / 2;
            }
            c.drawBitmap(bitmap, left, top, paint);
            uri = ImageUtils.saveBitmap2Album(mContext, createBitmap);
        } else {
            uri = mSaveUri;
        }
        return uri;
    }

    /**
     * A null PackageInfo means the target package is not installed, so the store search is tried
     * instead. Any exception from that search shows the no_appstore toast; an installed package is
     * launched directly.
     */
    private void loadWallpaper() {
        Intent cameraIntent = new Intent(Intent.ACTION_MAIN);
        cameraIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo("com.fancy4tech.wallpaper", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            try {
                STAppUtils.searchAppInGooglePlay(this, "com.fancy4tech.wallpaper");
            } catch (Exception e) {
                Toast.makeText(this, R.string.no_appstore, Toast.LENGTH_SHORT).show();
            }
        } else {

            STAppUtils.startApplication(this, "com.fancy4tech.wallpaper", "");
        }
    }

    /**
     * handleMessage only defers to Handler's default, so TAG_INSTAGRAM messages posted by
     * share2Instagram get no further handling here.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Makes the container visible and replaces any earlier ad view, so at most one native ad is
     * shown at a time.
     */
    @Override
    public void onADLoaded(NativeExpressADView nativeExpressADView) {
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        container.addView(nativeExpressADView);
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

        // Removes the ad and hides the container only when something is in it; an empty or missing
        // container is left as is.
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }
}
