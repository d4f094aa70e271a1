/*
 * Shows another user's image in full, together with their avatar, name and like count, with a
 * banner ad above. The image arrives as the "imageType" intent extra, so initData must run before
 * initView reads it. Tapping the like button flips the like state and count locally, then sends
 * the change to the server, stores it in the local database and posts an EventBus event. The event
 * type comes from the "eventType" extra. A report menu item sends a report request, and its reply
 * is checked in onSuccess.
 */
package com.bralatia.tattoo.activitys;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.bralatia.tattoo.R;
import com.bralatia.tattoo.been.UserPicList;
import com.bralatia.tattoo.db.TattooDatabase;
import com.bralatia.tattoo.task.ImageLoaderHelper;
import com.bralatia.tattoo.utils.EvenBusUtils;
import com.bralatia.tattoo.utils.RequestUtils;
import com.bralatia.tattoo.utils.UserLikeTask;
import com.bralatia.tattoo.views.CircleImageViewItem;
import com.bralatia.tattoo.volley.VolleyRequestListener;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class PreViewActivity extends BaseActivityAppCompat implements View.OnClickListener, VolleyRequestListener {
    private UserPicList mUserImage;//Explore首页头像图片信息
    private int logintype;
    private int id;
    private String token;
    private ImageLoaderHelper mImageLoader;
    private ImageView mUserLikes;
    private TextView userLikesNumber;
    private TattooDatabase mDatabase;
    private int mEventBusType;
    private Toolbar mTb;
    private SharedPreferences mSharedPreferences;
    /**
     * Tag for the report request, matched in onSuccess so that only report replies are inspected.
     */
    private static final int HTTP_FLAG = 10014;
    BannerView bv;
    ViewGroup bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_view);
        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
        initBanner();
        // The banner is created and added to its container before the ad load starts; onNoAD and
        // onADReceiv only log the result.
        bv.loadAD();
//读取数据
        initData();
        initView();
    }

    private void initBanner() {
        // setRefresh(30) asks the banner SDK to rotate ads on an interval of 30.
        bv = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_BANNER_POS_ID");
        bv.setRefresh(30);
        bv.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError error) {
                Log.i(
                        "AD_DEMO",
                        String.format("Banner onNoAD，eCode = %d, eMsg = %s", error.getErrorCode(),
                                error.getErrorMsg()));
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
            }
        });
        bannerContainer.addView(bv);
    }

    private void initView() {
        initToolBar("").setNavigationIcon(R.drawable.return_back);
        mDatabase = TattooDatabase.getInstance(this);
        mImageLoader = ImageLoaderHelper.getInstance();
        ImageView preview = (ImageView) findViewById(R.id.sv_preveiw);
        CircleImageViewItem previewIcon = (CircleImageViewItem) findViewById(R.id.preview_user_icon);
        mImageLoader.displayNetWorkImageSelect(mUserImage.getImgUrl(), preview);
        mImageLoader.displayNetWorkImageSelect(mUserImage.getPic(), previewIcon);
        TextView userName = (TextView) findViewById(R.id.preview_user_name);
        userName.setText(mUserImage.getName());
        userLikesNumber = (TextView) findViewById(R.id.tv_preview_likenumber);
        mUserLikes = (ImageView) findViewById(R.id.preview_user_like);
        mUserLikes.setOnClickListener(this);
        // Called with the image before setupLikeInfo reads its like state and count, so the first
        // render reflects what the database returns.
        mDatabase.getExploreLikeInfo(mUserImage);
        setupLikeInfo();
        mSharedPreferences = getSharedPreferences("score", MODE_PRIVATE);
        logintype = mSharedPreferences.getInt("logintype", 0);
        // Only login type 6 supplies a real id and token; any other type sends id 0 and an empty
        // token with like and report requests.
        if (logintype == 6) {
            id = mSharedPreferences.getInt("id", 0);
            token = mSharedPreferences.getString("token", "");
        } else {
            id = 0;
            token = "";
        }

    }

    /**
     * 更新Likes界面信息
     */
    private void setupLikeInfo() {
        // Picks the pressed or normal heart drawable and writes the count as text; it is called
        // both on open and after every toggle.
        boolean likeStatus = mUserImage.isLikeState();
        if (likeStatus) {
            mUserLikes.setImageResource(R.drawable.preview_userlike_pressed);
        } else {
            mUserLikes.setImageResource(R.drawable.preview_userlikenormal);
        }
        userLikesNumber.setText(mUserImage.getLikeCount() + "");
    }

    /**
     * 点击后将数据存入数据库中
     */
    private void setLikesType() {
        // Toggle example: a liked image with count 5 becomes unliked with count 4 and sends flag
        // 1. An unliked image with count 5 becomes liked with count 6 and sends flag 0.
        boolean likeStatus = mUserImage.isLikeState();
        if (likeStatus) {
            mUserImage.setLikeState(false);
            mUserImage.setLikeCount(mUserImage.getLikeCount() - 1);
            UserLikeTask.sendLike(this, mUserImage.getImgId(), id, token, mUserImage.getUid(), 1);
        } else {
            mUserImage.setLikeState(true);
            mUserImage.setLikeCount(mUserImage.getLikeCount() + 1);
            UserLikeTask.sendLike(this, mUserImage.getImgId(), id, token, mUserImage.getUid(), 0);
        }
        // UI, database and EventBus are updated right after sendLike returns, without waiting for
        // any server reply.
        setupLikeInfo();
        mDatabase.updateExploreLikeInfo(mUserImage);
        EventBus.getDefault().post(new EvenBusUtils(mEventBusType));
    }

    /**
     * 接受数据
     */
    private void initData() {
        // Fails later in initView if "imageType" is missing, since its fields are read without a
        // null check. "eventType" defaults to 0.
        mUserImage = (UserPicList) getIntent().getSerializableExtra("imageType");
        mEventBusType = getIntent().getIntExtra("eventType", 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_preview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;
        // This local id holds the menu item id and shadows the user id field, which is why the
        // report call uses this.id.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            res = true;
        } else {
            if (item.getItemId() == R.id.mian_report) {
                // The report request is sent and the item still goes to super, so the return value
                // comes from the base class.
                RequestUtils.getInstance().setReportImg(this, this, this.id, token, mUserImage.getImgId(), mUserImage.getUid(), mUserImage.getImgUrl(), HTTP_FLAG);
            }
            res = super.onOptionsItemSelected(item);
        }

        return res;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preview_user_like:
                setLikesType();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String response, int httpFlag) {
        // The success toast shows only for a reply whose "stat" is 10000.
        int stat = 0;
        if (response != null && httpFlag == HTTP_FLAG) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // If the body is not JSON or has no "stat", stat stays 0 and no toast appears.
                stat = jsonObject.getInt("stat");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (stat == 10000) {
                Toast.makeText(this, "举报成功", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onFail(String response, int httpFlag) {

    }

    @Override
    public void onError(VolleyError error, int httpFlag) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner view created in initBanner; bv is always set in onCreate, so it is
        // non-null here.
        bv.destroy();
    }
}
