/*
 * Shows a two-column sticker grid with load-more paging, filled first from stickers bundled in
 * assets and then from network pages cached in the database. onCreateView binds the views, seeds
 * the database once through setPackageInfo, then initViews shows the stored stickers in shuffled
 * order. Reaching the end of the list calls onLoadMore, which asks RequestUtils for the page after
 * mMinId. The reply arrives in onSuccess, which moves mMinId, stores the rows and reloads the
 * adapter from the database. onFail and onError only stop the spinners.
 */
package com.bralatia.tattoo.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bralatia.tattoo.R;
import com.bralatia.tattoo.activitys.DetailsActivity;
import com.bralatia.tattoo.activitys.SplashActivity;
import com.bralatia.tattoo.adapters.MyTattooDetailsAdapter;
import com.bralatia.tattoo.analytics.EventUtil;
import com.bralatia.tattoo.been.TattooSticker;
import com.bralatia.tattoo.db.TattooDatabase;
import com.bralatia.tattoo.fragments.inf.MyItemClickListener;
import com.bralatia.tattoo.utils.AssetsUtils;
import com.bralatia.tattoo.utils.JSONStringUtils;
import com.bralatia.tattoo.utils.RequestUtils;
import com.bralatia.tattoo.volley.VolleyRequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 推荐
 * 
 */
public class MainFeaturedFragment extends Fragment implements
		MyItemClickListener, OnRefreshListener, OnLoadMoreListener ,VolleyRequestListener {
	/**
	 * Package-private so the generated view binder can assign it directly; both fields are null
	 * before bind and after unbind.
	 */
	@Bind(R.id.swipeToLoadLayout)
	SwipeToLoadLayout mSpLoadLayout;// 上拉下刷
	@Bind(R.id.swipe_target)
	RecyclerView mRv;
	/**
	 * 是否刷新或者加载更多，true为刷新.
	 */
	private boolean isRefresh;
	/**
	 * 是否正在获取的更多数据.
	 */
	private boolean isLoadingMore;

	private Context mContext;

	private MyTattooDetailsAdapter mAdapter;

	private LinearLayoutManager mLayoutManager;
	/**
	 * Passed unchanged to the request, the JSON parser and the database read; it equals the type
	 * that setPackageInfo gives every seeded row.
	 */
	private int mId = 1;
	/**
	 * Paging cursor taken from the first record of a reply; 0 until a reply sets it.
	 */
	private int mMinId;
	private static final int HANDLER_WHT_SUCCEED = 1000;
	private static final int HTTP_FLAG = 10001;
	private static final String TATTOO = "Tattoo";

	public static MainFeaturedFragment newInstance() {

		MainFeaturedFragment fragment = new MainFeaturedFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_feture, container,
				false);
		// Must run before initViews, which dereferences mRv and mSpLoadLayout.
		ButterKnife.bind(this, view);
		// Set before setPackageInfo, which reads preferences and writes the database through
		// mContext.
		mContext = getActivity();
		// 设置包信息
		setPackageInfo();
		initViews();
		return view;
	}

	/**
	 * 获取数据.
	 * 
	 * @param minId
	 *            .
	 */
	private void initData(int minId) {
		// The reply comes back to this fragment's onSuccess, onFail or onError, tagged with
		// HTTP_FLAG.
		RequestUtils.getInstance().setmTattooRequest(getActivity(), this, mId, minId, HTTP_FLAG);
	}

	/**
	 * 初始化控件.
	 */
	private void initViews() {
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
		mRv.setLayoutManager(layoutManager);
		mAdapter = new MyTattooDetailsAdapter(getActivity());
		mRv.setAdapter(mAdapter);
		mAdapter.setItemClickListener(this);
		// 关闭下拉刷新
		mSpLoadLayout.setRefreshEnabled(false);
		mSpLoadLayout.setOnLoadMoreListener(this);
		//从数据库加载
		List<TattooSticker> stickers =TattooDatabase.getInstance(mContext).getRecordStickers(1);
		
		Log.e("TattooSticker", stickers.toString());
		if(stickers.size()>0){
			// 数据库里有数据
			Collections.shuffle(stickers);
			mAdapter.OnRefreshData(stickers);
		}
	}

	/*
	 * 点击跳转到详情
	 */
	@Override
	public void OnItemClick(View v, int postion) {

		JSONStringUtils.getInstance().clearStickers();
		TattooSticker sticker = mAdapter.getItemWallPaper(postion);
		Intent intent = new Intent(mContext, DetailsActivity.class);
		Bundle bundle = new Bundle();
		// The sticker travels as a Serializable extra, so TattooSticker must implement
		// Serializable.
		bundle.putSerializable("preview_iamges_bitmap", sticker);
		intent.putExtras(bundle);
		startActivity(intent);
		EventUtil.ChooseTemplate.typeMaterialClick(getActivity(),sticker.getType(),sticker.getId());
		
	}

	/**
	 * 刷新精选.
	 */
	@Override
	public void onRefresh() {
		// Read in onSuccess to decide whether mMinId may move.
		isRefresh = true;
		initData(0);
	}

	/**
	 * 加载精选更多.
	 */
	@Override
	public void onLoadMore() {
		isRefresh = false;
		initData(mMinId);
	}
	// 拷贝数据
	private void setPackageInfo() {
		//保存version
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		int versionId = preferences.getInt("VERSION_KEY", 0);
		
		// Runs only on the first creation ever; storing 1 afterwards stops both reseeding and the
		// shortcut broadcast.
		if (versionId == 0) {
			addShortcut(getActivity());
			AssetsUtils assetsUtils = AssetsUtils.getmAssets();
			List<TattooSticker> tattooStickers = new ArrayList<TattooSticker>();
			//进行拷贝
			for (int i = 0; i < 60; i++) {
				TattooSticker ts = new TattooSticker();
				//6,每组 10 个
				int row = i / 10;
				int j=i%10;
					switch (row) {
					case 0:
						// In row 0, i is below 10, so i+1 equals j+1 and the indices run from 1 to
						// 10 as in the other rows.
						ts.setPreview(assetsUtils.getAssetsPreviewStickers("basic", i+1));
						ts.setPreviewOriginal(assetsUtils.getAssetsStickers("basic", i+1));
					break;
					case 1:
						ts.setPreview(assetsUtils.getAssetsPreviewStickers("animal", j+1));
						ts.setPreviewOriginal(assetsUtils.getAssetsStickers("animal", j+1));
						break;
					case 2:
						ts.setPreview(assetsUtils.getAssetsPreviewStickers("dragon", j+1));
						ts.setPreviewOriginal(assetsUtils.getAssetsStickers("dragon", j+1));
						break;
					case 3:
						ts.setPreview(assetsUtils.getAssetsPreviewStickers("japan", j+1));
						ts.setPreviewOriginal(assetsUtils.getAssetsStickers("japan", j+1));
						break;
					case 4:
						ts.setPreview(assetsUtils.getAssetsPreviewStickers("boy", j+1));
						ts.setPreviewOriginal(assetsUtils.getAssetsStickers("boy", j+1));
						break;
					case 5:
						ts.setPreview(assetsUtils.getAssetsPreviewStickers("girls", j+1));
						ts.setPreviewOriginal(assetsUtils.getAssetsStickers("girls", j+1));
						break;
					default:
						break;
					}		
				// Every one of the 60 seeded rows gets type 1, whatever its asset folder.
				ts.setType(1);
				// 本地贴纸使用负数 id
				ts.setpId(-i - 1);
				ts.setId(-i - 1);
				tattooStickers.add(ts);
			}
			TattooDatabase.getInstance(mContext).insertRecordStickers(tattooStickers);
			versionId = versionId + 1;
			preferences.edit().putInt("VERSION_KEY", versionId).commit();

		}

	}
	/**
	 * Asks the launcher, through a broadcast, to add a home-screen shortcut that opens
	 * SplashActivity; the duplicate extra is set to false. Called only from first-run seeding.
	 */
	private static void addShortcut(Activity activity) {  
        Intent shortcut = new Intent(  
                "com.android.launcher.action.INSTALL_SHORTCUT");  
  
        // 快捷方式名称  
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,  
        		activity.getString(R.string.app_name));  
        shortcut.putExtra("duplicate", false); // 不允许重复创建  
  
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(  
        		activity, R.mipmap.icon);  
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);  
  
        // 快捷方式执行的动作  
        Intent doWhatIntent = new Intent(Intent.ACTION_MAIN);  
        doWhatIntent.setClass(activity, SplashActivity.class);  
        doWhatIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
  
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, doWhatIntent);  
        activity.sendBroadcast(shortcut);  
    }

	/**
	 * Called first in every callback so the spinner stops on failures and empty replies too.
	 */
	private void setRefreshed() {
		if (mSpLoadLayout.isRefreshing()) {
			mSpLoadLayout.setRefreshing(false);
		}
		if (mSpLoadLayout.isLoadingMore()) {
			mSpLoadLayout.setLoadingMore(false);
		}
	}
	@Override
	public void onSuccess(String response, int httpFlag) {
        Log.e("onSuccess", response);
		setRefreshed();
		// Replies carrying any other flag are ignored apart from stopping the spinners.
		if (response != null && httpFlag == HTTP_FLAG) {
			List<TattooSticker> recordStickers = JSONStringUtils.getInstance().getTattooSticker(response,mId);
			if (recordStickers.size() > 0) {
				// A refresh sets the cursor only while it is still 0, and a load-more always
				// replaces it. For example, a load-more reply whose first record has minId 40
				// makes the next onLoadMore send 40.
				if (isRefresh) {
					//刚开始进行加载
					if (mMinId == 0) {
						mMinId = recordStickers.get(0).getMinId();
					}
				} else {
					mMinId = recordStickers.get(0).getMinId();
				}
			}
			if(recordStickers.size()>0){
				// The first record's stat decides for the whole reply: 10004 shows the no_more
				// toast and leaves the list as it is, 10000 stores the rows, and any other value
				// does nothing.
				if(recordStickers.get(0).getStat()==10004){
				Toast.makeText(mContext, getResources().getString(R.string.no_more), Toast.LENGTH_SHORT).show();
				}else if(recordStickers.get(0).getStat()==10000){
					//在线获取
					TattooDatabase.getInstance(mContext).insertRecordStickers(recordStickers);
					// Reloads everything stored under mId rather than appending the reply, so the
					// list holds the seeded rows and all cached pages, unshuffled.
					List<TattooSticker> stickers =TattooDatabase.getInstance(mContext).getRecordStickers(mId);
					mAdapter.OnRefreshData(stickers);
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
	
}
