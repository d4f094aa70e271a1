/*
 * Shows one picture full screen with share and delete actions, and tells the caller through the
 * result whether it was deleted. Type 0 means a local file path, decoded at the view's measured
 * size; any other type loads the picture as a network image through ImageLoaderHelper. Delete asks
 * for confirmation, removes the picture through LocalImagesUtils by path and id, then returns
 * RESULT_OK with isDelete true and finishes.
 */
package com.bralatia.tattoo.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.bralatia.tattoo.R;
import com.bralatia.tattoo.task.ImageLoaderHelper;
import com.bralatia.tattoo.utils.ImageUtils;
import com.bralatia.tattoo.utils.IntentUtil;
import com.bralatia.tattoo.utils.LocalImagesUtils;

import java.io.File;

public class MineEditActivity extends BaseActivityAppCompat implements View.OnClickListener {
	/**
	 * Intent keys the caller uses to pass the id, the photo type and the picture's path or
	 * address.
	 */
	public static final String INTENT_ID = "local_id";
	public static final String PHOTO_TYPE = "photo_type";
	public static final String INTENT_TAG_KEY = "local_tag_key";
	private int mType;
	private ImageView mImgPreview;
	private String mImgUri;
	private boolean isDelete;
	private AlertDialog mCancelDialog;
	private int mId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_edit);
		initViews();
	}

	private void initViews() {
		initToolBar("").setNavigationIcon(R.drawable.details_back_selector);
		findViewById(R.id.id_edit_photo_delete).setOnClickListener(this);
		mImgPreview = (ImageView) findViewById(R.id.iv_mine);
		findViewById(R.id.id_edit_photo_share).setOnClickListener(this);
		mType = getIntent().getIntExtra(PHOTO_TYPE, 0);
		mImgUri = getIntent().getStringExtra(INTENT_TAG_KEY);
		mId = getIntent().getIntExtra(INTENT_ID, 0);
		// Posting defers the work until after layout, so the measured width and height used for
		// sampling are no longer zero.
		mImgPreview.post(new Runnable() {
			@Override
			public void run() {
				if (mType == 0) {
					// The file is decoded scaled to fit the view's measured size instead of at
					// full size.
					Bitmap bitmap = ImageUtils.getSampleSizeBitmap(mImgUri, mImgPreview.getMeasuredWidth(), mImgPreview.getMeasuredHeight());
					mImgPreview.setImageBitmap(bitmap);
				} else {
					ImageLoaderHelper.getInstance().displayNetworkImage(mImgUri, mImgPreview);
					
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 分享
		case R.id.id_edit_photo_share:
			// With no path or address passed in, sharing does nothing.
			if (mImgUri != null) {
				File file = new File(mImgUri);
				// A network picture is shared by its own address, as it is no file here.
				Uri saveUri = mType == 0 ? Uri.fromFile(file) : Uri.parse(mImgUri);
				Log.e("getRealPath", saveUri + "");
					IntentUtil.shareImage(this, saveUri, null, R.string.share_msg); // 跳转到其他APP
			}
			break;
		case R.id.id_edit_photo_delete:
			setBack();
			break;
		default:
			break;
		}
	}

	// 删除确认对话框
	public void setBack() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.edit_remove);// 提示信息
		builder.setPositiveButton(R.string.fancy4tech_custom_positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// mCancelDialog is assigned by builder.show() below, so it is set by the time a
				// button can be clicked.
				if (mCancelDialog != null) {
					mCancelDialog.dismiss();// 点击按钮消失对话框
				}
				if (mImgUri != null) {
					// The id from the intent is passed together with the path to the delete
					// helper.
					LocalImagesUtils.deleteLocalImagesFile(MineEditActivity.this, mImgUri, mId);
					isDelete = true;
					Intent intent = new Intent();
					intent.putExtra("isDelete", isDelete);
					// The caller reads isDelete from this result, here true.
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		builder.setNegativeButton(R.string.fancy4tech_custom_negitive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mCancelDialog != null) {
					mCancelDialog.dismiss();// 点击按钮消失对话框
				}
			}
		});
		// show() both displays the dialog and returns it, so the buttons can dismiss it later.
		mCancelDialog = builder.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		// ActionBar 中返回的itemId 号码
		if (item.getItemId() == android.R.id.home) {// 点击titlebar的返回的图标，结束activity
			// Leaving by the toolbar icon sets no result, so the caller receives Android's default
			// cancelled result.
			finish();
		} else {
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mType == 0 && mImgPreview != null && mImgPreview.getDrawable() instanceof BitmapDrawable) {
			// Only a preview this screen decoded is recycled, once it is shown; a network picture
			// belongs to the image loader's memory cache.
			BitmapDrawable drawable = (BitmapDrawable) mImgPreview.getDrawable();
			Bitmap bitmap = drawable.getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				Log.e("onDestroy", "onDestroyonDestroy");
				bitmap.recycle();
			}
		}

	}

	/* 未删除时也把结果返回给调用方 */
	@Override
	public void onBackPressed() {
		// When a delete has already happened, the result was set in the dialog handler and is left
		// as it is.
		if (!isDelete) {
			Intent intent = new Intent();
			intent.putExtra("isDelete", isDelete);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

}
