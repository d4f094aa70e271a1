/*
 * Shows six fixed category tiles in a two-column grid and, on a tap, opens the details screen for
 * that category after making sure its bundled stickers are stored in the database. initViews wires
 * the grid, routes the adapter's click callback back to this fragment, registers a connectivity
 * receiver and reads the shop type from the arguments. OnItemClick maps the tile position to a
 * category type, seeds that type once through setPackageInfo, then starts TattooDetailsActivity
 * and logs the choice. The receiver registered in initViews is released in onDestroyView.
 */
package com.bralatia.tattoo.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.bralatia.tattoo.R;
import com.bralatia.tattoo.activitys.TattooDetailsActivity;
import com.bralatia.tattoo.analytics.EventUtil;
import com.bralatia.tattoo.been.CategortesStickers;
import com.bralatia.tattoo.been.TattooSticker;
import com.bralatia.tattoo.db.TattooDatabase;
import com.bralatia.tattoo.fragments.inf.MyItemClickListener;
import com.bralatia.tattoo.receive.JudgeNetIsConnectedReceiver;
import com.bralatia.tattoo.task.ImageLoaderHelper;
import com.bralatia.tattoo.utils.AssetsUtils;
import com.bralatia.tattoo.utils.DensityUtil;
import com.bralatia.tattoo.volley.VolleyRequestListener;

import java.util.ArrayList;
import java.util.List;

public class MainCategoriesFragment extends Fragment implements
		MyItemClickListener ,VolleyRequestListener{
	private int mType;
	private Context mContext;
	private RecyclerView mRecyclerView;
	private MyCategoriesAdapter myAdapter;
	private Integer[] mId = new Integer[6];
	/**
	 * Tile images in display order; index n here must match case n in OnItemClick, e.g. index 4 is
	 * the japan image and case 4 picks type 5, whose assets are loaded from "japan".
	 */
	private Integer[] mId_us = new Integer[] { R.drawable.boys, R.drawable.girls,
			R.drawable.basic, R.drawable.animal, R.drawable.japan, R.drawable.drogon };
	private List<CategortesStickers> mStikcers = new ArrayList<CategortesStickers>();

	/**
	 * Category type of the last tap, shared by the intent extras, setPackageInfo and the analytics
	 * call.
	 */
	private int midType;
	private View mView;
	private JudgeNetIsConnectedReceiver judgeNetIsConnectedReceiver;

	public static MainCategoriesFragment newInstance(Bundle bundle) {
		MainCategoriesFragment findFragment = new MainCategoriesFragment();
		findFragment.setArguments(bundle);
		return findFragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		mView = inflater.inflate(R.layout.fragment_main_categories, container,
				false);
		// 初始化控件
		initViews();
		return mView;
	}

	private void initViews() {
		mContext = getActivity();
		// Registered on the activity context here and unregistered in onDestroyView; both calls
		// must stay paired or the receiver leaks or unregister throws.
		judgeNetIsConnectedReceiver = new JudgeNetIsConnectedReceiver();
		IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		mContext.registerReceiver(judgeNetIsConnectedReceiver, intentFilter);
		mRecyclerView = (RecyclerView) mView.findViewById(R.id.main_recycler_view);
		mId=mId_us;
		// 分类的item
		GridLayoutManager cateManger = new GridLayoutManager(mContext, 2);
		mRecyclerView.setLayoutManager(cateManger);
		// The adapter keeps this same six-entry array, so the grid always has six tiles.
		myAdapter = new MyCategoriesAdapter(mContext, mId);
		
		mRecyclerView.setAdapter(myAdapter);
		// 点击后选择当前的分类类型的
		myAdapter.setItemClickListener(this);
		// Bundle.getInt gives 0 when the key is absent; the value is only forwarded to the details
		// screen. newInstance must be given a non-null bundle because getArguments() is
		// dereferenced here.
		mType = getArguments().getInt("sticker_shop_type");
	}

	/*
	 * 点击跳转到分类详情
	 */
	@Override
	public void OnItemClick(View v, int position) {
		Resources resources = getResources();
		Intent intent = new Intent(mContext, TattooDetailsActivity.class);
		intent.putExtra("sticker_shop_type", mType);
		// Position-to-type table: 0→6, 1→7, 2→2, 3→3, 4→5, 5→4; the type selects the asset folder
		// in setPackageInfo and becomes the preview_picid extra.
		switch (position) {
		case 0:
			intent.putExtra("preview_picid", 6);
			midType=6;
			intent.putExtra("cate_name", resources.getString(R.string.cate_boys));
			break;
		case 1:
			intent.putExtra("preview_picid", 7);
			midType=7;
			intent.putExtra("cate_name", resources.getString(R.string.cate_firls));
			break;
		case 2:
			intent.putExtra("preview_picid", 2);
			midType=2;
			intent.putExtra("cate_name", resources.getString(R.string.cate_basic));
			break;
		case 3:
			intent.putExtra("preview_picid", 3);
			midType=3;
			intent.putExtra("cate_name", resources.getString(R.string.cate_animal));
			break;
		case 4:
			intent.putExtra("preview_picid", 5);
			midType=5;
			intent.putExtra("cate_name", resources.getString(R.string.cate_japan));
			break;
		case 5:
			intent.putExtra("preview_picid", 4);
			midType=4;
			intent.putExtra("cate_name", resources.getString(R.string.cate_dragon));
			break;
		default:
			break;
		}
		// Seeding runs synchronously on the click, before the details activity is started.
		setPackageInfo(midType);
		intent.putExtra("key", position);
		// Started through the activity, so the result for request 1011 is delivered to the
		// activity's onActivityResult, not to this fragment's.
		getActivity().startActivityForResult(intent, 1011);
		EventUtil.ChooseTemplate.typeClick(mContext,midType);
	}


	@Override
	public void onSuccess(String response, int httpFlag) {

	}

	@Override
	public void onFail(String response, int httpFlag) {
		Log.e("onFail", response);
	}

	@Override
	public void onError(VolleyError error, int httpFlag) {
		Log.e("onError", "失败");
	}
	/**
	 * 设置包信息
	 */
	private void setPackageInfo(int type) {
		//保存version
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Per-type flag key, e.g. type 6 reads "VERSION_KEY6"; 0 means this category has not been
		// seeded yet.
		int versionId = preferences.getInt("VERSION_KEY"+type, 0);
		
		if (versionId == 0) {
			AssetsUtils assetsUtils = AssetsUtils.getmAssets();
			List<TattooSticker> tattooStickers = new ArrayList<TattooSticker>();
			//进行拷贝
			for (int j = 0; j < 10; j++) {
				TattooSticker ts = new TattooSticker();
				// Ten stickers per category; j+1 gives asset indices 1 to 10, e.g. type 3 with j =
				// 0 loads animal sticker 1. Types outside 2 to 7 leave both images unset.
				switch (type) {
				case 2:
					ts.setPreview(assetsUtils.getAssetsPreviewStickers("basic",j+1));
					ts.setPreviewOriginal(assetsUtils.getAssetsStickers("basic",j+1));
				break;
				case 3:
					ts.setPreview(assetsUtils.getAssetsPreviewStickers("animal", j+1));
					ts.setPreviewOriginal(assetsUtils.getAssetsStickers("animal", j+1));
					break;
				case 4:
					ts.setPreview(assetsUtils.getAssetsPreviewStickers("dragon", j+1));
					ts.setPreviewOriginal(assetsUtils.getAssetsStickers("dragon", j+1));
					break;
				case 5:
					ts.setPreview(assetsUtils.getAssetsPreviewStickers("japan", j+1));
					ts.setPreviewOriginal(assetsUtils.getAssetsStickers("japan", j+1));
					break;
				case 6:
					ts.setPreview(assetsUtils.getAssetsPreviewStickers("boy", j+1));
					ts.setPreviewOriginal(assetsUtils.getAssetsStickers("boy", j+1));
					break;
				case 7:
					ts.setPreview(assetsUtils.getAssetsPreviewStickers("girls", j+1));
					ts.setPreviewOriginal(assetsUtils.getAssetsStickers("girls", j+1));
					break;
				default:
					break;
				}
				ts.setType(type);
				// 本地贴纸使用负数 id
				ts.setpId(-j - 1);
				// Ids run from -1 to -10 for every category, so the seeded rows of different
				// categories share id values and differ only by type.
				ts.setId(-j - 1);
				tattooStickers.add(ts);
			}
			TattooDatabase.getInstance(mContext).insertRecordStickers(
					tattooStickers);
			versionId = versionId + 1;
			// commit() writes synchronously; once the stored value is 1, later taps skip seeding
			// for this type.
			preferences.edit().putInt("VERSION_KEY" + type, versionId)
					.commit();

		}

	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Null only if initViews never ran; unregistering a receiver that was never registered
		// throws IllegalArgumentException.
		if(judgeNetIsConnectedReceiver!=null){
			mContext.unregisterReceiver(judgeNetIsConnectedReceiver);
		}
	}

	// 分类的适配器
	private class MyCategoriesAdapter extends
			RecyclerView.Adapter<MyCategoriesAdapter.MyViewHolder> {
		private LayoutInflater mInflater;
		private ImageLoaderHelper mLoader;
		private MyItemClickListener clickListener;
		private Integer[] mCates = new Integer[mId.length];

		public MyCategoriesAdapter(Context context, Integer[] list) {
			super();
			mInflater = LayoutInflater.from(context);
			mLoader = ImageLoaderHelper.getInstance();
			mCates = list;
		}

		class MyViewHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener {
			private MyItemClickListener clickListener;
			private ImageView iv;

			public MyViewHolder(View view, MyItemClickListener listener) {
				super(view);
				
				iv = (ImageView) view.findViewById(R.id.categories_item_iv);
				view.setOnClickListener(this);
				this.clickListener = listener;
			}

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					// Reports the holder's current adapter position, so the index lines up with
					// mId_us even after the holder is reused.
					clickListener.OnItemClick(v, getPosition());
				}
			}
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View contaner = mInflater.inflate(R.layout.listview_categories_item,
					parent, false);
			return new MyViewHolder(contaner, clickListener);
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, int position) {
			int id = mCates[position];
			// 偶数位置加右边距
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv.getLayoutParams();
			// Only the left column of the two gets a right margin to form the gap; a reused holder
			// in the right column has it reset.
			if (position % 2 == 0) {
				params.rightMargin =(int) mContext.getResources().getDimension(R.dimen.photo_interval);
			} else {
				params.rightMargin = 0;
			}
			 // Height equals the column width, which makes each tile square.
			 params.height = getWidth();
			 holder.iv.setLayoutParams(params);
			 holder.iv.setImageResource(id);
		}

		/**
		 * 返回控件显示的宽
		 * 
		 * @return
		 */
		private int getWidth() {
			// Half the screen width minus one gap, e.g. a 1080 px screen with a 20 px interval
			// gives (1080 - 20) / 2 = 530.
			int width = DensityUtil.getScreenWidth(mContext);
			 return (width - (int)mContext.getResources().getDimension(R.dimen.photo_interval))/2;

		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemCount() {
			return mCates.length;
		}

		public void setItemClickListener(MyItemClickListener itemClickListener) {
			this.clickListener = itemClickListener;
		}

	
	}

	

}
