/*
 * Shows one sticker at full preview size under a banner ad, and hands it on to the photo picker
 * when "use" is tapped. onCreate reads the sticker and a photo id from the starting intent. It
 * loads the picture from the assets or from the network, chosen by the sign of the sticker id.
 * onClick forwards both values unchanged to LocalPhotoActivity. The activity adds itself to
 * MyApplication's activity list in onCreate and removes itself in onDestroy.
 */
package com.bralatia.tattoo.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralatia.tattoo.Constants;
import com.bralatia.tattoo.MyApplication;
import com.bralatia.tattoo.R;
import com.bralatia.tattoo.been.TattooSticker;
import com.bralatia.tattoo.task.GlideLoaderManager;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

/**
 * Shows one sticker large; "use" goes on to pick the photo it is put on.
 */
public class DetailsActivity extends BaseActivityAppCompat implements View.OnClickListener {
    private TattooSticker mSticker;
    private int mTattooId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        initToolBar(getString(R.string.app_name)).setNavigationIcon(R.drawable.details_back_selector);
        // The banner shows nothing until it is added to bannerContainer and loadAD is called
        // below. A failed load only logs its error code and leaves the container empty.
        BannerView bv = new BannerView(this, ADSize.BANNER, Constants.APPID, Constants.BannerPosID_Detail);
        bv.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.i("AD_DEMO", "Banner onNoAD " + error.getErrorCode());
            }

            @Override
            public void onADReceiv() {
            }
        });
        ((ViewGroup) findViewById(R.id.bannerContainer)).addView(bv);
        bv.loadAD();
        MyApplication.getInstance().addActivity(this);

        // The starter must put a TattooSticker under this exact key, since the id check below
        // dereferences it.
        mSticker = (TattooSticker) getIntent().getSerializableExtra("preview_iamges_bitmap");
        // Without this extra the id is 0, and that 0 is what onClick passes on to
        // LocalPhotoActivity.
        mTattooId = getIntent().getIntExtra(Constants.TATTOO_PHOTO_ID, 0);
        ImageView preview = (ImageView) findViewById(R.id.details_sticker);
        // A negative id is a built-in sticker, whose image lies in the assets.
        if (mSticker.getId() < 0) {
            GlideLoaderManager.getLoaderInstance().setStickerResIdBitmap(this, preview, mSticker.getPreviewOriginal());
        } else {
            GlideLoaderManager.getLoaderInstance().setStickerInternetBitmap(this, preview, mSticker.getPreviewOriginal());
        }
        findViewById(R.id.details_use).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the use button has this listener, so v is not checked.
        Intent intent = new Intent(this, LocalPhotoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.PREVIEW_STICKER, mSticker);
        bundle.putInt(Constants.TATTOO_PHOTO_ID, mTattooId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().removeActivity(this);
    }
}
