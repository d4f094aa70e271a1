/*
 * Lists the device's image folders as a grid, and lets the user open one to pick a picture. Each
 * cell shows the folder's first image, its name and its image count, over a title strip tinted
 * from that image's colours. initData groups the device images by folder on a background thread
 * and hands the map to the adapter on the UI thread. Tapping a folder collects its image paths and
 * starts LocalImagesPickActivity with them, the folder name, and the sticker and tattoo id
 * received from the launching intent. The adapter caches each path's background and text colours,
 * so a repeated image needs no new Palette run.
 */
package com.bralatia.tattoo.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v7.graphics.Palette;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.bralatia.apps.bean.MediaData;
import com.bralatia.moreapp.util.ContentResolverUtils;
import com.bralatia.tattoo.MyApplication;
import com.bralatia.tattoo.R;
import com.bralatia.tattoo.been.TattooSticker;
import com.bralatia.tattoo.task.ImageLoaderHelper;
import com.bralatia.tattoo.utils.MaterialUtil;
import com.bralatia.tattoo.utils.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalPhotoActivity extends BaseActivityAppCompat implements AdapterView.OnItemClickListener {

	private Activity mActivity;
	private Toolbar mTb;
	private GridView mGv;
	private LocalPhotoAdapter mAdapter;
	private TattooSticker mSticker;
	private int mTattooId;
	
	/**
	 * Holds the banner; it has to be looked up before initBanner adds bv to it.
	 */
	ViewGroup bannerContainer;
	BannerView bv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_photo);
		bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);  
	     this.initBanner();  
	    bv.loadAD(); 
		MyApplication.getInstance().addActivity(this);
		// initViews sets mActivity and mAdapter, which initData's background thread and its UI
		// callback use, so this order is required.
		initViews();
		initData();
	}

	private void initBanner() {
		this.bv = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID");  
	     this.bv.setRefresh(30);    
	     this.bv.setADListener(new AbstractBannerADListener() {  
	  
	      @Override  
	      public void onNoAD(AdError error) {  
	        Log.i(  
	        "AD_DEMO",  
	            String.format("Banner onNoAD\uff0ceCode = %d, eMsg = %s", error.getErrorCode(),  
	                error.getErrorMsg()));  
	      }  
	  
	     @Override  
	     public void onADReceiv() {  
	       Log.i("AD_DEMO", "ONBannerReceive");  
	      }  
	   });  
	     bannerContainer.addView(this.bv);  
		
	}

	private void initViews() {
		// Must be set before the adapter is built, since its field initialisers and constructor
		// read mActivity.
		mActivity = this;

		mTb = initToolBar(getResources().getString(R.string.dir_photo_file_selector));
		mTb.setNavigationIcon(R.drawable.details_back_selector);
		mGv = (GridView) findViewById(R.id.gv_recently_photo);
		mAdapter = new LocalPhotoAdapter();
		mGv.setAdapter(mAdapter);
		mGv.setOnItemClickListener(this);
		//接收传递过来的贴纸和纹身id
		Bundle bundle=getIntent().getExtras();
		mSticker = (TattooSticker) bundle.getSerializable("preview_sticker");
		// Both values are only carried through, and are passed on unchanged to the folder picker.
		mTattooId=bundle.getInt("tattoo_photo_id");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private void initData() {
		Log.e("LOCAL", "initDATA");
		new Thread(new Runnable() {
			@Override
			public void run() {
			 	// The query runs off the UI thread; the result maps each folder to the media
			 	// entries inside it.
			 	final Map<File, List<MediaData>> images = ContentResolverUtils.getImageGroupByDir(mActivity);// 根据目录分组图片
				// The adapter's lists and notifyDataSetChanged have to be touched on the UI
				// thread, so the map is handed back here.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mAdapter.addImages(images);
					}
				});
			}
		}).start();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// 获得选中的目录,并从中拿到选中文件夹的图片存放到list中并通过intent传送到下一个activity
		List<MediaData>  datas=mAdapter.getItem(position);
		ArrayList<String> imageFiles = new ArrayList<String>();
		// Only paths cross to the next screen, as a string list that fits in a Bundle.
		for (MediaData mediaData : datas) {
			imageFiles.add(mediaData.getPath());
		}
		Intent intent = new Intent(this, LocalImagesPickActivity.class);// 指定LocalPhotoActivity的上下文，传到的为LocalImagesPickActivity类
		Bundle bundler=new Bundle();
		bundler.putStringArrayList(LocalImagesPickActivity.LOCALIMAGES_KEY, imageFiles);
		bundler.putInt("tattoo_photo_id", mTattooId);
		bundler.putSerializable("preview_sticker", mSticker);
		// The folder's name becomes the next screen's toolbar title.
		bundler.putString(LocalImagesPickActivity.LOCALIMAGES_TITLE_KEY, mAdapter.getDir(position).getName());
		intent.putExtras(bundler);	
		Log.e("LocalPhotoActivity", mTattooId+"");
		// This screen stays open, so after the picker finishes itself on a pick, going back from
		// the editor lands here.
		startActivity(intent);
	}

	/**
	 * 图片显示适配器
	 */
	private  class LocalPhotoAdapter extends BaseAdapter {
		/**
		 * Background colours keyed by image path, filled only when a Palette result was applied to
		 * a matching cell.
		 */
		private HashMap<String, Integer> mBgs = new HashMap<>();
		/**
		 * Text colours with the same keys; a path counts as cached only when both maps hold it.
		 */
		private HashMap<String, Integer> mTitleColors = new HashMap<>();
		private Map<File, List<MediaData>> mImages = new HashMap<>();
		/**
		 * The map's keys in its iteration order; a grid position indexes this list, and the folder
		 * found there is the key into mImages.
		 */
		private List<File> mDirNames = new ArrayList<>();
		private LayoutInflater mInflater = LayoutInflater.from(mActivity);
		private ImageLoaderHelper loaderHelper=ImageLoaderHelper.getInstance();
		private	int mSize;
		public  LocalPhotoAdapter() {

			int column=mActivity.getResources().getInteger(R.integer.grid_imgaes_column_num);
			int screenWidth = SystemUtil.getScreenWidth(mActivity);
			// Cell width is the screen width split across the column count from resources, e.g.
			// 1080 px over 3 columns gives 360.
			mSize=screenWidth/column;
		}
		@Override
		public int getCount() {
			return mDirNames.size();
		}

		@Override
		public List<MediaData> getItem(int position) {
			return mImages.get(getDir(position));
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		public File getDir(int position) {
			return mDirNames.get(position);
		}
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			int totalSize;
			if (convertView == null) {
				// Inflated with no parent, so the image size is set explicitly just below.
				convertView = mInflater.inflate(R.layout.image_dir_grid_item, null);// 加载layout文件
				//设置相应大小的view
				totalSize = (int)(mSize*1.4f);
				convertView.findViewById(R.id.iv_image_dir_item).setLayoutParams(new RelativeLayout.LayoutParams(mSize, totalSize));
			}
			final File dir = mDirNames.get(position);
			final List<MediaData> dirImages = mImages.get(dir);
			ImageView ivDir = (ImageView) convertView.findViewById(R.id.iv_image_dir_item);
			final View imageLayout = convertView.findViewById(R.id.tv_iamge_layout);
			final	TextView tvDirName = (TextView) convertView.findViewById(R.id.tv_image_dir_name);
			final TextView tvCount = (TextView) convertView.findViewById(R.id.dir_image_num);
			// The row's folder, so that colours worked out later go only to a row still showing it.
			imageLayout.setTag(dir);
			// 默认的样式
			imageLayout.setBackgroundResource(R.color.album_dir_title_default_bg);
			tvDirName.setTextColor(getResources().getColor(R.color.album_dir_title_default_color));
			tvCount.setTextColor(getResources().getColor(R.color.album_dir_title_default_color));
			
			//填充图片
			ImageLoaderHelper.getInstance().displayLocalImage(dirImages.get(0).getPath(), ivDir, new ImageSize(getImageWidth(),getImageWidth()), R.drawable.ic_launcher, R.drawable.ic_launcher, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String path, View view) {
					System.out.println("onLoadingStarted");
				}

				@Override
				public void onLoadingFailed(String path, View view, FailReason failReason) {
					System.out.println("onLoadingFailed");
				}

				@Override
				public void onLoadingComplete(final String path, View view, Bitmap bitmap) {
					
					System.out.println("onLoadingComplete");
					if(bitmap == null){
						System.out.println("but bitmap == null");
					}else{
					// A cache hit applies both colours at once, with no fade.
					Integer bg = mBgs.get(path);  //取得內存中背景色緩存
					Integer title = mTitleColors.get(path); //取得內存中文字色緩存
					if (bg != null && title != null) { //如果緩存中兩個都有值，則直接用
						tvDirName.setTextColor(title);
						tvCount.setTextColor(title);
						imageLayout.setBackgroundColor(bg);  //直接設繪圖背景
					} else {
							// Palette works asynchronously, so by the time it finishes the cell
							// may already show another folder.
							Palette.generateAsync(bitmap, new Palette.PaletteAsyncListener(){
								
								@Override
								public void onGenerated(Palette palette) {
									try {
										Palette.Swatch swatch = MaterialUtil.getSwatch(palette);
										// The tag check drops the result when the cell has been
										// recycled for another folder since loading began.
										if (swatch != null && dir.equals(imageLayout.getTag())) {
											int bodyTextColor = swatch.getBodyTextColor();
											int bgColor = swatch.getRgb();
											tvDirName.setTextColor(bodyTextColor);
											tvCount.setTextColor(bodyTextColor);
											// Colours are cached only here, after a match, so the
											// next bind of this path uses the quick branch.
											mBgs.put(path, bgColor);
											mTitleColors.put(path, bodyTextColor);
											
											// Fades from the current default background to the
											// swatch colour over 400 ms.
											TransitionDrawable td = new TransitionDrawable(new Drawable[] {imageLayout.getBackground(), new ColorDrawable(bgColor)});  
							                imageLayout.setBackgroundDrawable(td);  
							                td.startTransition(400);  
										}
									
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
				}
				}
				
				@Override
				public void onLoadingCancelled(String path, View view) {
					
				}
				
			});
			tvDirName.setText(dir.getName()); //文件夹名稱
			tvCount.setText("("+dirImages.size() + " )");//文件夹數目
			return convertView;
		}

		public int getImageWidth() {
			DisplayMetrics dm = new DisplayMetrics();// 获取屏幕数据
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int w = dm.widthPixels;
			
			// Half the width minus a twelfth, in integer steps, e.g. 1080: 540 - 1080/4/3 = 540 -
			// 90 = 450.
			return w / 2-w/4/3;
		}

		private void addImages(Map<File, List<MediaData>> images) {
			// Both collections are cleared and refilled together, so positions and map keys stay
			// in step.
			mImages.clear();
			mDirNames.clear();
			mImages.putAll(images);
			mDirNames.addAll(images.keySet());
			notifyDataSetChanged();
		}
	}
	@Override
    protected void onDestroy() { 
		super.onDestroy();
		MyApplication.getInstance().removeActivity(this);		
		bv.destroy();
    };
}
