/*
 * Shows a two-column grid of stickers for one category id, first from the local TattooDatabase and
 * then from paged network requests. onRefresh asks from minid 0 and onLoadMore asks from the
 * mMoreMinid cursor. onSuccess stores each new batch and re-reads every record for the id, so the
 * grid reflects the database contents. A click either hands the sticker back to the caller (type
 * 1000) or opens DetailsActivity, and a banner ad is loaded into bannerContainer.
 */
package com.bralatia.tattoo.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.bralatia.tattoo.MyApplication;
import com.bralatia.tattoo.R;
import com.bralatia.tattoo.adapters.MyTattooDetailsAdapter;
import com.bralatia.tattoo.analytics.EventUtil;
import com.bralatia.tattoo.been.TattooSticker;
import com.bralatia.tattoo.db.TattooDatabase;
import com.bralatia.tattoo.fragments.inf.MyItemClickListener;
import com.bralatia.tattoo.utils.JSONStringUtils;
import com.bralatia.tattoo.utils.RequestUtils;
import com.bralatia.tattoo.volley.VolleyRequestListener;

import java.util.List;

/**
 * 主要是图片的预览以及显示
 */
public class TattooDetailsActivity extends BaseActivityAppCompat implements
        VolleyRequestListener, MyItemClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Assigned by the generated ViewBinder during ButterKnife.bind in onCreate and null before
     * that call.
     */
    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSpLoadLayout;
    @Bind(R.id.swipe_target)
    RecyclerView mRv;
    private MyTattooDetailsAdapter mAdapter;
    private int mType;
    private int mId;
    /**
     * Sent with each request and checked in onSuccess, so responses carrying another flag are
     * ignored.
     */
    private static final int HTTP_FLAG = 1000;
    private static final String TATTOO = "Tattoo";
    private int mSucceedCount = 0;
    /**
     * Paging cursor taken from the first sticker of a batch; it stays 0 until a non-empty response
     * arrives. For example, a refresh returning minId 500 sets it to 500, and a load-more
     * returning 480 sets 480. A later refresh returning 500 leaves it at 480, because refresh only
     * fills it while it is 0.
     */
    private int mMoreMinid;
    ViewGroup bannerContainer;
    BannerView bv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tattoo_details);
        // Must be found before initBanner, which adds the banner view to this container.
        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
        initBanner();
        bv.loadAD();
        // Must run before initViews, which uses mRv and mSpLoadLayout.
        ButterKnife.bind(this);
        // Registered with the application here and removed again in onDestroy.
        MyApplication.getInstance().addActivity(this);
        initViews();
    }

    //初始化banner广告
    private void initBanner() {
        bv = new BannerView(this, ADSize.BANNER, "YOUR_AD_APP_ID", "YOUR_BANNER_POS_ID");
        bv.setRefresh(30);
        bv.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.i(
                        "AD_DEMO",
                        String.format("Banner onNoAD，eCode = %d, eMsg = %s",
                                error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
            }
        });
        bannerContainer.addView(bv);
    }

    /**
     * 初始化数据
     */
    private void initData(int minid) {
        // A minid of 0 asks for the first page, and any other value continues from that cursor.
        RequestUtils.getInstance().setmTattooRequest(this, this, mId, minid, HTTP_FLAG);
    }

    private void initViews() {
        // Defaults to 0 when the extra is missing, and the same id is used for both database reads
        // and requests.
        mId = getIntent().getIntExtra("preview_picid", 0);
        // The value 1000 switches item clicks to returning the sticker; any other value opens the
        // details screen.
        mType = getIntent().getIntExtra("sticker_shop_type", 0);
        getResources();
        String cateName = getIntent().getStringExtra("cate_name");
        initToolBar(cateName).setNavigationIcon(R.drawable.details_back_selector);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(TattooDetailsActivity.this, 2);
        mRv.setLayoutManager(gridLayoutManager);
        mAdapter = new MyTattooDetailsAdapter(TattooDetailsActivity.this);
        mRv.setAdapter(mAdapter);
        //设置item监听
        mAdapter.setItemClickListener(this);
        mSpLoadLayout.setOnRefreshListener(this);
        mSpLoadLayout.setOnLoadMoreListener(this);
        // Posted so the refresh indicator is set after the layout is attached.
        mSpLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                mSpLoadLayout.setRefreshing(true);
            }
        });

        // Cached stickers are shown at once while the network loads; an empty cache leaves the
        // adapter untouched.
        List<TattooSticker> records = TattooDatabase.getInstance(this).getRecordStickers(mId);
        if (records.size() > 0) {
            mAdapter.OnRefreshData(records);
        }
    }

    @Override
    public void onSuccess(String response, int httpFlag) {
        // Spinners stop on every response, including ones that are ignored below.
        setRefreshed();
        if (response != null && httpFlag == HTTP_FLAG) { // 请求返回的数据不空而且标示是使用的之前设置的标示符的时候
            List<TattooSticker> tattooStickers = JSONStringUtils.getInstance().getTattooSticker(response, mId);
            if (tattooStickers.size() > 0) {
                if (isRefresh) {
                    if (mMoreMinid == 0) {
                        //第一次获取数据
                        mMoreMinid = tattooStickers.get(0).getMinId();
                    }
                } else {
                    //加载更多
                    mMoreMinid = tattooStickers.get(0).getMinId();
                }
                if (tattooStickers.size() > 0) {
                    // A first element with stat 10004 is treated as the end of the data: the user
                    // sees the no-more message and nothing is stored.
                    if (tattooStickers.get(0).getStat() == 10004) {
                        Toast.makeText(this, getResources().getString(R.string.no_more), Toast.LENGTH_SHORT).show();
                    } else {
                        mSucceedCount++;
                        isLocalStickers = true;
                        // Inserts the batch and then re-reads all records for mId, so the adapter
                        // gets the cached and new stickers together.
                        TattooDatabase.getInstance(this).insertRecordStickers(tattooStickers);
                        List<TattooSticker> records = TattooDatabase.getInstance(this).getRecordStickers(mId);
                        mAdapter.OnRefreshData(records);
                    }
                }
            }
        }
    }

    @Override
    public void onFail(String response, int httpFlag) {
        setRefreshed();
    }

    @Override
    public void onError(VolleyError error, int httpFlag) {
        setRefreshed();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else
            handled = super.onOptionsItemSelected(item);
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().removeActivity(this);
        // Releases the banner together with the activity.
        bv.destroy();
    }

    @Override
    public void OnItemClick(View view, int position) {
        //获取类别图片
        TattooSticker tattooSticker = mAdapter.getItemWallPaper(position);

        //跳转到详细,并返回数据
        if (mType == 1000) {
            Intent intent = new Intent();
            intent.putExtra("preview_sticker", tattooSticker);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Opens the preview with the click position, the sticker, type 2 and whether any batch
            // has been stored locally.
            Intent intent = new Intent(TattooDetailsActivity.this, DetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("preview_iamges_bitmap", tattooSticker.getPreview());
            bundle.putInt("tattoo_photo_id", position);
            bundle.putSerializable("preview_iamges_bitmap", tattooSticker);
            bundle.putInt("type", 2);
            bundle.putBoolean("isLocalStickers", isLocalStickers);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        // The analytics event is logged on both branches, including after finish().
        EventUtil.ChooseTemplate.typeMaterialClick(TattooDetailsActivity.this, mId, tattooSticker.getId());
    }

    /**
     * Each indicator is reset only if it is active, which covers both refresh and load-more.
     */
    private void setRefreshed() {
        if (mSpLoadLayout.isRefreshing()) {
            mSpLoadLayout.setRefreshing(false);
        }
        if (mSpLoadLayout.isLoadingMore()) {
            mSpLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * isRefresh tells onSuccess whether a response answers a refresh or a load-more.
     * isLocalStickers stays false until a batch is stored.
     */
    private boolean isRefresh;
    private boolean isLocalStickers;

    @Override
    public void onRefresh() {
        isRefresh = true;
        initData(0);
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // If no data has arrived yet, mMoreMinid is still 0, so load-more then requests the first
        // page again.
        initData(mMoreMinid);
    }


}
