/*
 * Shows, as a grid, the image paths of one folder passed in by the launching intent, and opens the
 * editor with the picture that is tapped. onCreate adds and loads a banner, then builds the grid
 * and its adapter. It then reads the sticker, tattoo id, path list and folder name from the
 * extras, and the path list travels through showImageDir and refreshImages into the adapter. A tap
 * starts EditActivity with the sticker, id and chosen path, then finishes this screen.
 */
package com.bralatia.tattoo.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.bralatia.tattoo.MyApplication;
import com.bralatia.tattoo.R;
import com.bralatia.tattoo.been.TattooSticker;
import com.bralatia.tattoo.task.GlideLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class LocalImagesPickActivity extends BaseActivityAppCompat {
	/**
	 * Keys also used by LocalPhotoActivity when it fills the extras, so the two screens must keep
	 * the same strings.
	 */
	public final static String LOCALIMAGES_KEY ="localiamges_key";
	public final static String LOCALIMAGES_TITLE_KEY ="localiamges_title_key";
	ViewGroup bannerContainer;
	BannerView bv;
	private  ImagesAdapter mAdapter;
	private TattooSticker mSticker;
	private int mTattooId;
	private Toolbar mTb;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_images_pick);
		// The container must be found first, because initBanner adds the banner view to it.
		bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);  
	    this.initBanner();  
	    // Loading can only follow initBanner, which is where bv is assigned.
	    bv.loadAD(); 
		MyApplication.getInstance().addActivity(this);
		initData();
		  // initViews creates mAdapter, and refreshImages below calls it, so this call has to come
		  // before showImageDir.
		  initViews();
		Bundle bundle=getIntent().getExtras();
		// These extra keys match the ones LocalPhotoActivity puts, and the same keys are passed on
		// to EditActivity.
		mSticker = (TattooSticker) bundle.getSerializable("preview_sticker");
		mTattooId=bundle.getInt("tattoo_photo_id");
		List<String> images=bundle.getStringArrayList(LOCALIMAGES_KEY);
		String dirName=bundle.getString(LOCALIMAGES_TITLE_KEY);
		// The folder name becomes the toolbar title.
		mTb=initToolBar(dirName);
		 mTb.setNavigationIcon(R.drawable.details_back_selector);
		  showImageDir(dirName, images);
	}

	private void initBanner() {
		this.bv = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID");
		this.bv.setRefresh(30);
		this.bv.setADListener(new AbstractBannerADListener() {

		  @Override
		  public void onNoAD(AdError error) {
		    Log.i("AD_DEMO", String.format("Banner onNoAD\uff0ceCode = %d, eMsg = %s", error.getErrorCode(), error.getErrorMsg()));
		  }

		  @Override
		  public void onADReceiv() {
		    Log.i("AD_DEMO", "ONBannerReceive");
		  }
		});
		bannerContainer.addView(this.bv);
	}

	private void initData() {

		
	}

	private void initViews() {
		
		GridView gridView =  (GridView) findViewById(R.id.gv_localimages);
	
		// The adapter is built only once, so a repeated initViews keeps the paths it already
		// holds.
		if (mAdapter == null) {
			mAdapter = new ImagesAdapter(this);
		}
		
		gridView.setFadingEdgeLength(0);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is the file path at the tapped cell, taken from the adapter's own copy
				// of the list.
				String path= mAdapter.getItem(position);
				Intent intent=new Intent(LocalImagesPickActivity.this,EditActivity.class);
				intent.putExtra("preview_sticker", mSticker);
				intent.putExtra("tattoo_photo_id", mTattooId);
				intent.putExtra("imagePath", path);
				
				startActivity(intent);
				// Finishing removes the picker from the back stack, so leaving the editor skips
				// this grid.
				LocalImagesPickActivity.this.finish();
			}
		});
	}	
	 @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	    // No items are inflated; returning true still lets the menu be shown.
	    return true;
	  }

	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	    // The toolbar's back icon arrives as android.R.id.home and closes the screen.
	    if (item.getItemId() == android.R.id.home) {
	      finish();
	    }
	    return super.onOptionsItemSelected(item);
	  }
	  public void showImageDir(String dirName, List<String> paths) {
		  refreshImages(paths);
	  }
	/**
	 * 刷新图片
	 * @param paths
	 */
	public void refreshImages(List<String> paths) {
		mAdapter.setImages(paths);
	}
	/**
	 * imageAdapter
	 */
	private class ImagesAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * The adapter owns this list; setImages copies the caller's paths into it rather than
		 * keeping the caller's list.
		 */
		private List<String > paths = new ArrayList<>();
		private LayoutInflater mInflater;

		public ImagesAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);// 获取layoutInflater
		}

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public String getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflating with the parent but without attaching gives the cell the grid's layout
				// params, and a recycled cell skips inflation.
				convertView = mInflater.inflate(R.layout.preview_gridview_images, parent, false);// 复用view
			}
			ImageView ivImage = (ImageView) convertView.findViewById(R.id.iv_griditem_images);// 拿到imageview对象
			loadImage(ivImage, position);// 加载视图的图片
			return convertView;
		}

		private void loadImage(ImageView ivImage, int position) {// 根据位置加载图片
			String path;
			// A position past the end of the list falls back to the placeholder name, which shows
			// the launcher icon.
			if (paths != null && paths.size() > position) {
				 path = paths.get(position);// 拿到该位置的图片路径
			} else {
				path = "camera_default";
			}
			// Only the placeholder path shows the launcher icon in place of a photo.
			if (path.equals("camera_default")) {
				ivImage.setImageResource(R.drawable.ic_launcher);// 加载默认图片
			} else {
				
				GlideLoaderManager.getLoaderInstance().setLocalPhotoBitmap(mContext,ivImage,path);
			}
		}

		public int getImageWidth() {// 最后获取图片的宽度

			DisplayMetrics dm = new DisplayMetrics();// 获取屏幕数据
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Half the screen width in pixels, e.g. 1080 wide gives 540.
			return dm.widthPixels / 2;
		}

		/**
		 * {设置图片如适配器里}
		 * 
		 * @param paths
		 */
		public void setImages(List<String> paths) {
			// Clearing first makes this a full replacement, not an append, before the grid is told
			// to redraw.
			this.paths.clear();
			this.paths.addAll(paths);
			notifyDataSetChanged();
		}

	}
	@Override
    protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().removeActivity(this);
		// The banner created in onCreate is released along with the screen.
		bv.destroy();
		
		Log.e("onDestroy", "onDestroyonDestroyonDestroy+''''''''''''");
    };
}
