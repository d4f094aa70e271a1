/*
 * Lays a tattoo sticker over a photo, lets the user edit the sticker and the photo, and saves the
 * merged result. onCreate reads the photo source from the intent and shows the photo. After the
 * first layout it checks the tattoo button. From then on, each radio button goes through
 * onCheckedChanged, showLayout and showFragment, which swap one tool fragment into frame_content.
 * The fragments call back through the listener methods, which re-render the first sticker's bitmap
 * (saturation, contrast, blur, brightness, opacity, eraser, move/scale/rotate) or the photo itself
 * (filter, crop). Each sticker tool keeps a base bitmap in an mAtwork/mAtworkNew pair, and
 * saveStickerState carries the last tool's setting into the other bases before every tool switch.
 * Saving draws the sticker layer onto a copy of the photo, stamps a watermark, writes it to the
 * album and opens ShareActivity.
 */
package com.bralatia.tattoo.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.bralatia.moreapp.util.BitmapDecoder;
import com.bralatia.moreapp.util.STImageUtils;
import com.bralatia.tattoo.MyApplication;
import com.bralatia.tattoo.R;
import com.bralatia.tattoo.analytics.EventUtil;
import com.bralatia.tattoo.been.TattooSticker;
import com.bralatia.tattoo.cropper.CropImageView;
import com.bralatia.tattoo.db.TattooDatabase;
import com.bralatia.tattoo.filter.TattooFilter;
import com.bralatia.tattoo.fragments.AdjustFragment;
import com.bralatia.tattoo.fragments.BaseFragment;
import com.bralatia.tattoo.fragments.BlurFragment;
import com.bralatia.tattoo.fragments.ContrastseeKFragment;
import com.bralatia.tattoo.fragments.CropFragment;
import com.bralatia.tattoo.fragments.Eraserfragment;
import com.bralatia.tattoo.fragments.FadeFragment;
import com.bralatia.tattoo.fragments.FilterFragment;
import com.bralatia.tattoo.fragments.LightFragment;
import com.bralatia.tattoo.fragments.OpacityFragment;
import com.bralatia.tattoo.fragments.TattooFragment;
import com.bralatia.tattoo.sticker.ctrl.StickerManager;
import com.bralatia.tattoo.sticker.widget.StickerView;
import com.bralatia.tattoo.task.GlideLoaderManager;
import com.bralatia.tattoo.utils.Blur;
import com.bralatia.tattoo.utils.ImageUtils;
import com.bralatia.tattoo.utils.SystemUtil;
import com.bralatia.tattoo.utils.ToastUtil;
import com.bralatia.tattoo.utils.ToneLayer;
import com.bralatia.tattoo.views.CenteredRadioImageButton;
import com.bralatia.tattoo.views.CustomActionBar;
import com.bralatia.tattoo.views.EditImageView;
import com.bralatia.tattoo.views.EraserView;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each tool fragment reports its slider, button and menu events straight to this activity through
 * one of these listener interfaces, so all edit state lives in the fields below and not in the
 * fragments.
 */
public class EditActivity extends BaseActivityAppCompat implements View.OnClickListener,
        ContrastseeKFragment.ContrastseeKClickListener, FilterFragment.FilterListListener, FadeFragment.SaturationClickListener, EditImageView.setFinishListener, Eraserfragment.EraserClickListener,
        AdjustFragment.AdjustClickListener, OpacityFragment.OpacityClickListener, LightFragment.LightClickListener,
        BlurFragment.BlurClickListener, StickerView.OnStickerClickListener,
        RadioGroup.OnCheckedChangeListener, TattooFragment.StickerListener, CropFragment.CropToolsListener {

    private static final String TAG = "EditActivity";

    /**
     * Keys for findFragmentByTag, so reopening a tool reuses the fragment the manager already
     * holds instead of building a new one.
     */
    public static final String TAG_TATTOO_FRAGMENT = "tag_tattoo_fragment";
    public static final String TAG_RESHAPE_FRAGMENT = "tag_reshape_fragment";
    public static final String TAG_BLUR_FRAGMENT = "tag_blur_fragment";
    public static final String TAG_LIGHT_FRAGMENT = "tag_light_fragment";
    public static final String TAG_OPACITY_FRAGMENT = "tag_opacity_fragment";
    public static final String TAG_RGB_FRAGMENT = "tag_rgb_fragment";
    public static final String TAG_ADJUST_FRAGMENT = "tag_adiust_fragment";
    public static final String TAG_FILTER_FRAGMENT = "tag_filter_fragment";
    public static final String TAG_SATURATION_FRAGMENT = "tag_saturation_fragment";
    public static final String TAG_CROP_FRAGMENT = "tag_crop_fragment";
    public static final String TAG_CONTRASTSEEK_FRAGMENT = "tag_contrastseek_fragment";
    /**
     * Sent to TattooFragment as "isSelector"; it is true until any other tool is opened, because
     * every other case in showLayout sets it to false and nothing sets it back.
     */
    private boolean isFragmentSelector = true;
    /**
     * Gates showLayout in onCheckedChanged; once it is false it stays false until mRBClickListener
     * sees a click on one of the buttons.
     */
    private boolean isRadioButtonClick = true;
    /**
     * Static and true only while the eraser tool is shown; showLayout clears it on every tool
     * switch, and the touch listener installed by setEraserBitmap records strokes only while it is
     * set.
     */
    public static boolean ERASE = false;
    private Context mContext;
    private RadioGroup mActionGroup;
    private CenteredRadioImageButton mBlurRb;
    private CenteredRadioImageButton mTattooRb;
    private CenteredRadioImageButton mCropRb;
    private CenteredRadioImageButton mReshapeRb;
    private CenteredRadioImageButton mOpacityRb;
    private CenteredRadioImageButton mAdjustRb;
    private CenteredRadioImageButton mLightRb;
    private FragmentManager mFragmentManager;
    private AlertDialog mCancelDialog;
    private EditImageView mEditImage;
    private String mImagePath;
    private BitmapDecoder mBitmapDecoder;
    private ImageView mSave;
    private String mLastTag = null;
    private CropImageView mCropImageView;
    private CustomActionBar mCustomActionBar;
    /**
     * List position of the chosen sticker, passed back to TattooFragment as "tattoo_photo_id" when
     * the tattoo tool is reopened.
     */
    private int mTattooId;
    private TattooDatabase mDatabase;
    private TattooSticker mSticker;
    private Uri mImageUri;
    private FrameLayout mImageContainer;
    private Bitmap mOutBitmap;
    private StickerView mStickerView;
    private StickerView.ViewImage mSelectedImage;
    private StickerManager mStickerManager;
    private float mViewScale;
    private EraserView mEraser;
    private boolean isCropSelector;
    private Matrix mMatrix;
    private Bitmap mLocalBitmap;
    private RelativeLayout mEditMenu;
    /**
     * Message codes handed to BitmapDecoder for its load results; mHandler acts only on
     * HANDLER_WHAT_SAVE and on what == 2.
     */
    public static final int CODE_LOAD_IMAGE_SUCCESS = 255;
    public static final int CODE_LOAD_IMAGE_FAILED = 256;
    /**
     * Which sticker adjustment was used last: 0 saturation, 1 blur, 2 brightness, 3 eraser, -1
     * none. saveStickerState reads it, and showFragment resets it to -1 after that.
     */
    private int mBitmapType = -1;
    public static final int REQUEST_SHARE = 300;
    /**
     * Runs on the main thread. A HANDLER_WHAT_SAVE message carries the saved image Uri and opens
     * ShareActivity, and what == 2 re-checks the tattoo button, which reopens the tattoo tool
     * through onCheckedChanged.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_WHAT_SAVE) {
                Uri uri = (Uri) msg.obj;
                Intent i = new Intent(mContext, ShareActivity.class);
                i.putExtra("saveUri", uri);
                startActivityForResult(i, REQUEST_SHARE);
                overridePendingTransition(R.anim.slide_up, R.anim.slidie_down);
            } else if (msg.what == 2) {
                mTattooRb.setChecked(true);
            }
        }
    };

    /**
     * Set as soon as save is pressed, whether or not the save succeeds; onBackPressed then
     * finishes without asking.
     */
    private boolean isSave = false;
    /**
     * True when the photo came in through EXTRA_STREAM. initImage then deletes the file, and the
     * first loaded sticker is placed from the intent's Tx/Ty/Sx/Rt extras, after which the flag is
     * cleared.
     */
    private boolean mIsCamera = false;

    public static final int HANDLER_WHAT_SAVE = 1000;
    private View mStickerViewLayout;
    ViewGroup bannerContainer;
    /**
     * Per-tool bitmap pairs for the sticker. mAtworkX is the base that tool renders from, and
     * mAtworkNewX is the bitmap that was the base when the tool was first used. They start out as
     * the same object, and setRecycled only frees a base that has since been replaced.
     */
    private Bitmap mAtworkSaturation;
    private Bitmap mAtworkNewSaturation;
    private Bitmap mSaturation;
    private Bitmap mAtworkBlur;
    private Bitmap mAtworkNewBlur;
    private Bitmap mAtworkLight;
    private Bitmap mAtworkNewLight;
    private Bitmap mAtworkErase;
    private Bitmap mAtworkNewErase;
    private Bitmap mInitializeLight;
    BannerView bv;
    private boolean isInitialize = true;

    /**
     * Every tool button shares this listener, so any real tap re-arms showLayout before the group
     * reports the checked change.
     */
    private View.OnClickListener mRBClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            isRadioButtonClick = true;
        }
    };
    private Bitmap mStickerBitmap;
    /**
     * Last slider values. They are handed back to the fragments as arguments when a tool reopens
     * and reused by saveStickerState. mBlurProgress starts at 1, the lowest radius setBlurBitmap
     * accepts.
     */
    private int mSaturationProgress;
    private int mLightProgress;
    private int mBlurProgress = 1;
    PointF prev = new PointF();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView and initImage, because initImage needs the mImagePath
        // set there and the mEditImage found by initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
        initBanner();
        bv.loadAD();
        MyApplication.getInstance().addActivity(this);
        initData();
        initView();
        initImage();
    }
    /**
     * The banner is added to bannerContainer right away and loaded by onCreate. Its listener only
     * logs whether an ad arrived, so a failed ad leaves the editor working.
     */
    private void initBanner() {
        this.bv = new BannerView(this, ADSize.BANNER, "YOUR_APP_ID", "YOUR_BANNER_POS_ID");
        bv.setRefresh(30);
        bv.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError error) {
                Log.i(
                        "AD_DEMO",
                        String.format("Banner onNoAD\uff0ceCode = %d, eMsg = %s",
                                error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
            }
        });
        bannerContainer.addView(bv);
    }
    private void initImage() {
        // An empty or null path skips loading altogether. A camera photo is deleted right after
        // its path is handed to mEditImage, so nothing later in this class can read that file
        // again.
        if (!TextUtils.isEmpty(mImagePath)) {
            mEditImage.setImagePath(mImagePath);
            if (mIsCamera) {
                File file = new File(mImagePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    private void initView() {
        // mContext is first set here, so none of the callbacks that use it may run before
        // initView.
        mFragmentManager = getSupportFragmentManager();
        mDatabase = TattooDatabase.getInstance(this);
        mToneLayer = new ToneLayer(this);
        mBitmapDecoder = new BitmapDecoder(this, mHandler, CODE_LOAD_IMAGE_SUCCESS, CODE_LOAD_IMAGE_FAILED);
        mContext = this;
        mEditMenu = (RelativeLayout) findViewById(R.id.customactionbar);

        ImageView back = (ImageView) findViewById(R.id.edit_back);
        back.setOnClickListener(this);
        mSave = (ImageView) findViewById(R.id.edit_save);
        mSave.setOnClickListener(this);

        mActionGroup = (RadioGroup) findViewById(R.id.mRadioGroup);
        mActionGroup.setOnCheckedChangeListener(this);

        mTattooRb = (CenteredRadioImageButton) findViewById(R.id.tattoo);
        mTattooRb.setOnClickListener(mRBClickListener);

        mReshapeRb = (CenteredRadioImageButton) findViewById(R.id.reshape);
        mReshapeRb.setOnClickListener(mRBClickListener);

        mBlurRb = (CenteredRadioImageButton) findViewById(R.id.blur);
        mBlurRb.setOnClickListener(mRBClickListener);

        mLightRb = (CenteredRadioImageButton) findViewById(R.id.light);
        mLightRb.setOnClickListener(mRBClickListener);

        mOpacityRb = (CenteredRadioImageButton) findViewById(R.id.opacity);
        mOpacityRb.setOnClickListener(mRBClickListener);

        mCropRb = (CenteredRadioImageButton) findViewById(R.id.crop);
        mCropRb.setOnClickListener(mRBClickListener);

        mAdjustRb = (CenteredRadioImageButton) findViewById(R.id.adjust);
        mAdjustRb.setOnClickListener(mRBClickListener);

        findViewById(R.id.filter).setOnClickListener(mRBClickListener);
        findViewById(R.id.saturation).setOnClickListener(mRBClickListener);
        mImageContainer = (FrameLayout) findViewById(R.id.jigsawviewContainer);
        findViewById(R.id.contrastseek).setOnClickListener(mRBClickListener);

        mEraser = (EraserView) findViewById(R.id.eraserview);

        mEditImage = (EditImageView) findViewById(R.id.jv);

        mCropImageView = (CropImageView) findViewById(R.id.cropImageView);
        mCropImageView.setEdgeKeep(true);

        mStickerViewLayout = findViewById(R.id.stickerViewlayout);
        mStickerView = (StickerView) findViewById(R.id.stickerView);
        mStickerManager = new StickerManager(mStickerView);
        mStickerView.setOnStickerClickListener(this);
        mStickerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // Runs once, after the container has been measured. initFragment checks the tattoo button,
        // and the tattoo case of showLayout calls resetStickerViewSize, which needs the measured
        // container size. Running earlier would see zero sizes. The listener is removed so later
        // layouts do not reopen the tattoo tool.
        mImageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                initFragment();
                mEditMenu.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                turnOffHardwareAccelerated();
            }
        });
    }

    /**
     * Puts the sticker layer and its parent on software layers whenever the window reports
     * hardware acceleration; each view is switched on its own.
     */
    private void turnOffHardwareAccelerated() {
        if (mStickerViewLayout.isHardwareAccelerated()) {
            mStickerViewLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            System.out.println("\u786c\u4ef6\u52a0\u901f\u5173\u95ed");
        }
        if (mStickerView.isHardwareAccelerated()) {
            mStickerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            System.out.println("\u786c\u4ef6\u52a0\u901f\u5173\u95ed");
        }
    }

    private void initFragment() {
        // Checking the button fires onCheckedChanged, which opens the tattoo tool.
        mTattooRb.setChecked(true);
    }

    private void showLayout(int id) {
        // Every tool starts from the same view state: eraser cursor hidden, crop view hidden,
        // photo and sticker layer visible, save shown, ERASE off. The cases below change only what
        // their tool needs.
        if (mEraser != null) {
            mEraser.setVisibility(View.GONE);
        }
        isCropSelector = false;

        mEditImage.setVisibility(View.VISIBLE);
        mCropImageView.setVisibility(View.GONE);

        mStickerViewLayout.setVisibility(View.VISIBLE);
        mStickerView.setVisibility(View.VISIBLE);

        mSave.setVisibility(View.VISIBLE);
        ERASE = false;
        Bundle bundle = new Bundle();
        // Each case picks the fragment and fills the bundle with the value that tool should start
        // from, such as the last slider position or the selected filter.
        switch (id) {
            case R.id.tattoo:
                bundle.putBoolean("isSelector", isFragmentSelector);
                bundle.putSerializable("preview_sticker", mSticker);
                bundle.putInt("tattoo_photo_id", mTattooId);
                // The sticker layer is sized to the photo before the tattoo list appears, so a
                // sticker picked from it is placed in photo proportions.
                resetStickerViewSize();
                showFragment(TattooFragment.class, bundle);
                break;
            case R.id.contrastseek:
                isFragmentSelector = false;
                showFragment(ContrastseeKFragment.class);
                break;
            case R.id.saturation:
                isFragmentSelector = false;
                bundle.putInt("Saturation",mSaturationProgress);
                showFragment(FadeFragment.class,bundle);
                break;

            case R.id.adjust:
                isFragmentSelector = false;
                showFragment(AdjustFragment.class);
                EventUtil.TattooEdit.editPosition(mContext);
                break;

            case R.id.crop:
                isCropSelector = true;
                isFragmentSelector = false;
                mEditImage.setVisibility(View.GONE);
                mCropImageView.setVisibility(View.VISIBLE);
                // The crop view gets the photo with the sticker already drawn in, so cropping
                // bakes the sticker into the photo, and the live sticker layer is hidden.
                onCropMenuClick(saveSticker(true));
                showFragment(CropFragment.class);
                mStickerViewLayout.setVisibility(View.GONE);
                mStickerView.setVisibility(View.GONE);
                EventUtil.TattooEdit.editCrop(mContext);

                break;
            case R.id.reshape:
                if(mEraser !=null){
                    mEraser.setVisibility(View.VISIBLE);
                }
                isFragmentSelector = false;
                // Set only after the reset at the top, so stroke capture is live only while this
                // tool is open.
                ERASE = true;
                showFragment(Eraserfragment.class);
                EventUtil.TattooEdit.editEraser(mContext);
                break;
            case R.id.filter:
                isFragmentSelector = false;
                bundle.putInt("filter", mPosition);
                showFragment(FilterFragment.class, bundle);
                EventUtil.TattooEdit.editFilter(mContext);
                break;
            case R.id.light:
                bundle.putInt("lightprogress", mLightProgress);
                isFragmentSelector = false;
                showFragment(LightFragment.class,bundle);
                EventUtil.TattooEdit.editBrightness(mContext);
                break;
            case R.id.blur:
                bundle.putInt("blurprogress", mBlurProgress);
                isFragmentSelector = false;
                showFragment(BlurFragment.class,bundle);
                EventUtil.TattooEdit.editBlur(mContext);
                break;
            case R.id.opacity:
                isFragmentSelector = false;
                // A fresh mTouchPath is started, and the stored opacity is passed to the fragment
                // only when a sticker exists. Without a sticker the bundle stays empty.
                if (mStickerView != null) {
                    mTouchPath = new Path();
                    if (getViewImage() != null) {
                        mSelectedImage = getViewImage();
                        bundle.putFloat("opacity", mOpacity);
                    }
                } else {
                    bundle.putFloat("opacity", mOpacity);
                }
                showFragment(OpacityFragment.class, bundle);
                EventUtil.TattooEdit.editTransparency(mContext);
                break;
        }
    }

    private void initData() {

        Intent intent = getIntent();
        // EXTRA_STREAM wins over the "imagePath" extra. Its Uri is resolved to a file path and the
        // photo is marked as coming from the camera.
        mSticker = (TattooSticker) intent.getSerializableExtra("preview_sticker");
        mImageUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        if (mImageUri != null) {
            mIsCamera = true;
            this.mImagePath = STImageUtils.getRealPath(this, mImageUri);
        } else {
            this.mImagePath = intent.getStringExtra("imagePath");
        }
        // The screen width is the reference size for new stickers in onStickerChecked and for the
        // sticker view's custom scale in resetStickerViewSize.
        mScreenWidth = SystemUtil.getScreenWidth(this);
    }

    public void onCropMenuClick(Bitmap bitmap) {
        // A null bitmap leaves whatever the crop view showed before.
        if (bitmap != null) {
            mCropImageView.setImageBitmap(bitmap);
            mCropImageView.invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_back:
                onBackPressed();
                break;
            case R.id.edit_save:
                // In crop mode the crop is applied first. That removes the stickers and replaces
                // the photo, so the saved image is the cropped composite.
                if (isCropSelector) {
                    onCropOk();
                }
                isSave = true;
                saveImage();
                EventUtil.Share.savePhoto(mContext);
                break;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        int childCount = mActionGroup.getChildCount();
        // Only the checked child is marked selected, so just that button draws its selected state.
        if (isRadioButtonClick) {

            showLayout(checkedId);

            for (int j = 0; j < childCount; j++) {
                View child = mActionGroup.getChildAt(j);
                if (checkedId == child.getId()) {
                    child.setSelected(true);
                } else {
                    child.setSelected(false);
                }
            }
        } else {
            // Reached only when the flag is already false, so this assignment does not change it.
            isRadioButtonClick = false;
        }

    }

    /**
     * Public entry for tools that need no starting arguments.
     */
    public void showFragment(Class<? extends BaseFragment> clazz) {
        showFragment(clazz, null);
    }

    private void showFragment(Class<? extends BaseFragment> clazz, Bundle ext) {
        // Before the old tool goes, its edit is baked into the sticker's tag and into the other
        // tools' bases. The next tool then starts from what is on screen.
        if (mSelectedImage != null) {
            saveStickerState();
        }
        // Cleared after saveStickerState has read it. The eraser branch below sets it straight
        // back to 3 through setEraserBitmap, so the eraser is the only tool typed as soon as it
        // opens.
        mBitmapType = -1;
        Fragment f = null;
        String tag = null;
        if (TattooFragment.class == clazz) {
            tag = TAG_TATTOO_FRAGMENT;
            f = mFragmentManager.findFragmentByTag(tag);
            if (f == null) {
                f = new TattooFragment();
            }
        } else if (clazz == Eraserfragment.class) {
            // Builds the erase canvas from the sticker before the eraser fragment shows. The
            // argument 4 is not read by setEraserBitmap.
            setEraserBitmap(4);
            tag = TAG_RESHAPE_FRAGMENT;
            f = mFragmentManager.findFragmentByTag(tag);
            if (f == null) {
                f = new Eraserfragment();
            }
        } else if (clazz == BlurFragment.class) {
            tag = TAG_BLUR_FRAGMENT;
            f = mFragmentManager.findFragmentByTag(tag);
            if (f == null) {
                f = new BlurFragment();
            }
        } else if (clazz == LightFragment.class) {
            tag = TAG_LIGHT_FRAGMENT;
            f = mFragmentManager.findFragmentByTag(tag);
            if (f == null) {
                f = new LightFragment();
            }
        } else if (clazz == OpacityFragment.class) {
            tag = TAG_OPACITY_FRAGMENT;
            f = mFragmentManager.findFragmentByTag(tag);
            if (f == null) {
                f = new OpacityFragment();
            }
        } else if (clazz == CropFragment.class) {
            tag = TAG_CROP_FRAGMENT;
            f = mFragmentManager.findFragmentByTag(tag);
            if (f == null) {
                f = new CropFragment();
            }
        } else if (AdjustFragment.class == clazz) {
            tag = TAG_ADJUST_FRAGMENT;
            f = mFragmentManager.findFragmentByTag(tag);
            if (f == null) {
                f = new AdjustFragment();
            }
        } else if (FilterFragment.class == clazz) {
            tag = TAG_FILTER_FRAGMENT;
            f = mFragmentManager.findFragmentByTag(tag);
            if (f == null) {
                f = new FilterFragment();
            }
        } else if (FadeFragment.class == clazz) {
            tag = TAG_SATURATION_FRAGMENT;
            f = mFragmentManager.findFragmentByTag(tag);
            if (f == null) {
                f = new FadeFragment();
            }
        } else if (ContrastseeKFragment.class == clazz) {
            tag = TAG_CONTRASTSEEK_FRAGMENT;
            f = mFragmentManager.findFragmentByTag(tag);
            if (f == null) {
                f = new ContrastseeKFragment();
            }
        }
        // A class not listed above leaves f null, and nothing is shown.
        if (f != null) {

            if (ext != null) {
                f.setArguments(ext);
            }
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            // replace removes the previous tool fragment. commitAllowingStateLoss lets the switch
            // go through even after the activity's state has been saved.
            if (TextUtils.isEmpty(tag)) {
                transaction.replace(R.id.frame_content, f);
            } else {
                transaction.replace(R.id.frame_content, f, tag);
            }
            mLastTag = tag;
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Display width in pixels from the default display's metrics, not the width of this window.
     */
    public int getImageWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


    @Override
    public void onStickerChecked(TattooSticker sticker, boolean checked, int position) {

        showWaitingDialog();
        mTattooId = position;
        mSticker = sticker;
        final StickerView.ViewImage viewImage = getViewImage();
        mErasePaths.clear();

        final ImageView iv = new ImageView(this);
        SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onStop() {
                super.onStop();

            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                dismissWaitingDialog();
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // The tool bases are dropped so each tool captures the new sticker image the next
                // time it is used. The old bitmaps are not recycled here.
                mAtworkSaturation = null;
                mAtworkBlur = null;
                mAtworkErase = null;
                mAtworkLight = null;

                // The unmodified bitmap goes into the view's tag, and every tool reads its source
                // from that tag. A new sticker starts at alpha 0.7.
                iv.setImageBitmap(resource);
                iv.setTag(resource);
                iv.setAlpha(0.7f);
                // An existing sticker only has its image swapped, so it keeps its position, scale
                // and rotation. Otherwise a new sticker view is added, sized from the screen width
                // and the container height.
                if (viewImage != null) {
                    ImageView ivView = (ImageView) viewImage.getView();

                    ivView.setImageBitmap(resource);
                    ivView.setTag(resource);

                } else {
                    mStickerView.addSticker(iv, mScreenWidth, mImageContainer.getMeasuredHeight());
                }
                final StickerView.ViewImage viewImage1 = getViewImage();
                if (mIsCamera) {
                    // Restore the sticker placement handed over by the camera screen
                    Bundle extras = getIntent().getExtras();
                    // Missing extras read as 0.0f, which would give no rotation or translation.
                    float tx = extras.getFloat("Tx");
                    float ty = extras.getFloat("Ty");
                    float sx = extras.getFloat("Sx");
                    float sy = extras.getFloat("Sy");
                    float rt = extras.getFloat("Rt");
                    viewImage1.rotate(rt);
                    int bitmapWidth = mEditImage.getBitmapWidth();
                    // The sticker is first scaled by the sticker_scale dimension plus the camera's
                    // Sx, then by the photo-to-view width ratio. A photo 2000 px wide in a view
                    // 1000 px wide gives 2.0, because the sticker layer is laid out at photo
                    // resolution.
                    viewImage1.scale(getResources().getDimension(R.dimen.sticker_scale) + sx);
                    Log.e("extras", "=====" + sx + "====" + sy);

                    float stickersize = (float) bitmapWidth / mEditImage.getWidth();
                    viewImage1.scale(stickersize);

                    viewImage1.translate(tx, ty);
                    // Cleared so that choosing another sticker later does not apply the camera
                    // placement again.
                    mIsCamera = false;
                }
                dismissWaitingDialog();
                Log.e("onStickerChecked==", "\u7f16\u8f91\u56fe\u7247\u7684\u5bbd\u5ea6==" + mImageContainer.getMeasuredHeight() + "sx==" + mEditImage.getHeight());

            }
        };
        // Loads the sticker's full preview image, not a thumbnail, into the target above.
        GlideLoaderManager.getLoaderInstance().setStickerInternetBitmap(this, simpleTarget, sticker.getPreviewOriginal());

    }

    public void removeAllSticker() {
        // Deletes every sticker from the view's list, passing true to deleteSticker, which the
        // confirm-delete path does not pass.
        List<StickerView.ViewImage> stickerViewImage = mStickerView.getStickerViewImage();
        if (stickerViewImage != null) {
            for (StickerView.ViewImage v : stickerViewImage) {
                mStickerView.deleteSticker(v, true);
            }
        }
    }

    @Override
    public void onStickerSelected(final StickerView.ViewImage sticker) {

        // The sticker the user touched last becomes the one that saveStickerState writes back
        // into.
        mSelectedImage = sticker;
    }

    @Override
    public void onStickerDeletePressed(final StickerView.ViewImage sticker) {
        // Only the positive button deletes. The negative button has no listener and just closes
        // the dialog.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    mStickerView.deleteSticker(sticker);
                }
            }
        };
        new AlertDialog.Builder(this).setMessage(R.string.confirm_remove).setPositiveButton(R.string.tattoo_confirm, listener).setNegativeButton(R.string.tattoo_cancel, null).create().show();
    }

    @Override
    public void onStickerEditPressed(final StickerView.ViewImage sticker) {

    }


    @Override
    public void onStickerSwapPressed(final StickerView.ViewImage sticker) {

    }


    @Override
    public void onTextDoubleClick(final TextView tv) {

    }


    private void saveImage() {
        // saveSticker returns a mutable copy of the photo with the sticker layer drawn in, so the
        // watermark can be drawn on it without changing the photo on screen.
        Bitmap result = saveSticker(true);
        if (result == null) {
            ToastUtil.showToast(mContext, R.string.m_save_faild);
            return;
        } else {
            Canvas canvas = new Canvas(result);
            Bitmap watermark = BitmapFactory.decodeResource(this.getResources(), R.mipmap.watermark);
            // Scaling to the watermark's own width and height keeps it at its native pixel size.
            watermark = Bitmap.createScaledBitmap(watermark, watermark.getWidth(), watermark.getHeight(), true);
            watermarkBitmap(canvas, watermark);

            // The composite is recycled straight after it is written, whether the write worked or
            // not. A null Uri means the album write failed.
            Uri uri = ImageUtils.saveBitmap2Album(EditActivity.this, result);
            if (result != null && !result.isRecycled()) {
                result.recycle();
            }

            if (uri == null) {
                ToastUtil.showToast(mContext, R.string.m_save_faild);
                return;
            }
            Intent i = new Intent(mContext, ShareActivity.class);
            i.putExtra("isCrop", isCropSelector);
            i.putExtra("saveUri", uri);
            startActivityForResult(i, REQUEST_SHARE);

            overridePendingTransition(R.anim.slide_up, R.anim.slidie_down);

            // After a crop the editor closes as soon as the share screen is launched, and only
            // ShareActivity stays.
            if (isCropSelector) {
                finish();
            }
        }
    }

    public static void watermarkBitmap(Canvas canvas, Bitmap watermark) {
        // A null or recycled watermark leaves the canvas untouched.
        if (watermark == null || watermark.isRecycled()) {
            return;
        }

        int ww = watermark.getWidth();
        int wh = watermark.getHeight();

        // The watermark is pinned to the bottom-right corner. On a 1080x1920 canvas a 200x60 mark
        // is drawn at (880, 1860). It is recycled afterwards, so callers must not reuse the bitmap
        // they passed in.
        canvas.drawBitmap(watermark, canvas.getWidth() - ww, canvas.getHeight() - wh, null);
        watermark.recycle();
    }

    @Override
    public void onBackPressed() {
        // Once save has been pressed, back leaves at once. Otherwise a dialog asks first, and only
        // its positive button leaves, through showAlbum.
        if (isSave) {
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(R.string.fancy4tech_pictures_are_not_saved);
            builder.setPositiveButton(R.string.fancy4tech_custom_positive_edit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mCancelDialog != null) {
                        mCancelDialog.dismiss();
                    }
                    showAlbum();
                }
            });
            builder.setNegativeButton(R.string.fancy4tech_custom_negitive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mCancelDialog != null) {
                        mCancelDialog.dismiss();
                    }
                }
            });
            mCancelDialog = builder.show();
        }
    }

    private void showAlbum() {
        finish();
    }

    @Override
    public void changeRatio(int x, int y) {
        if (x == 0 && y == 0) {
            mCropImageView.setFixedAspectRatio(false);
        } else {
            mCropImageView.setFixedAspectRatio(true);
            mCropImageView.setAspectRatio(x, y);
        }
    }


    @Override
    public void onMenuOk() {
        onCropOk();
    }


    public void onCropOk() {

        // The crop view's image already has the stickers drawn in, so the live stickers are
        // removed to keep them from showing twice.
        if (mStickerView != null) {
            removeAllSticker();
        }
        Bitmap bitmap = null;
        try {
            // Any exception from cropping is swallowed and treated as a failed crop.
            bitmap = mCropImageView.getCroppedImage();

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            mEditImage.setImageBitmap(bitmap);
        }

        // The views go back to normal editing first, and only then does a failed crop show its
        // toast and keep the old photo.
        mEditImage.setVisibility(View.VISIBLE);
        mCropImageView.setImageBitmap(null);
        mCropImageView.setVisibility(View.GONE);

        if (bitmap == null) {
            ToastUtil.showToast(mContext, R.string.fancy4tech_operation_fail);
            return;
        }
    }

    public void resetStickerViewSize() {
        // Lays the sticker view out at the photo's pixel size, or at the container's size when the
        // photo is smaller, then shrinks it with setScaleX/Y to fit the container. Sticker
        // coordinates therefore map straight onto photo pixels when saving.
        Log.e("setImageBitmap", mEditImage.getMeasuredHeight() + " ===" + mEditImage.getHeight() + "===" + mEditImage.getWidth() + "==" +mEditImage.getMeasuredWidth());

        int bitmapWidth = mEditImage.getBitmapWidth();
        int bitmapHeight = mEditImage.getBitmapHeight();

        // A photo whose size is not known yet leaves the sticker view as it is.
        if (bitmapWidth <= 0 || bitmapHeight == 0) {
            return;
        }
        int containerWidth = mImageContainer.getMeasuredWidth();
        int containerHeight = mImageContainer.getMeasuredHeight();

        float bitmapWHScale = (float) bitmapHeight / bitmapWidth;
        float containerWHScale = (float) containerHeight / containerWidth;

        int absoluteWidth = 0;
        int absoluteHeight = 0;
        boolean isVer = false;
        float scale = 0;
        float viewScale = 0;

        // Fit by height only when the photo is portrait and relatively taller than the container.
        // A 1000x3000 photo in a 1080x1500 container has 3.0 >= 1.39, so it is fitted by height. A
        // 3000x4000 photo has 1.33 < 1.39, so it is fitted by width.
        if ((bitmapHeight > bitmapWidth) && (bitmapWHScale >= containerWHScale)) {
            isVer = true;
        }

        // Size the sticker layer to the bitmap, then scale it down to fit the container
        if (isVer) {
            scale = (float) bitmapWidth / bitmapHeight;
            // Height-fit example for 1000x3000 in 1080x1500: absoluteHeight = max(3000, 1500) =
            // 3000, absoluteWidth = 1000 and viewScale = 1500/3000 = 0.5, so it shows 500x1500.
            absoluteHeight = (bitmapHeight > containerHeight) ? bitmapHeight : containerHeight;
            absoluteWidth = (int) (absoluteHeight * scale);
            viewScale = (float) containerHeight / absoluteHeight;
        } else {
            scale = (float) bitmapHeight / bitmapWidth;
            // Width-fit example for 3000x4000 in 1080x1500: absoluteWidth = 3000, absoluteHeight =
            // 4000 and viewScale = 0.36, so it shows 1080x1440. A 500x400 photo gets 1080x864 at
            // scale 1, never smaller than the container.
            absoluteWidth = (bitmapWidth > containerWidth) ? bitmapWidth : containerWidth;
            absoluteHeight = (int) (absoluteWidth * scale);
            viewScale = (float) containerWidth / absoluteWidth;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(absoluteWidth,
                absoluteHeight, Gravity.CENTER);
        mStickerView.setLayoutParams(lp);

        // The layer's pixel width relative to the screen width, given to the sticker view as its
        // custom scale.
        float customScale = (float) absoluteWidth / mScreenWidth;
        mStickerView.setScaleX(viewScale);
        mStickerView.setScaleY(viewScale);
        mViewScale = viewScale;


        mStickerView.setCustomScale(customScale);
        // Tells the sticker view its unscaled layout size, which stays in photo pixels.
        mStickerView.resetCopyXYSize(absoluteWidth, absoluteHeight);
        mStickerView.setBackgroundColor(0x654321);

    }

    private ToneLayer mToneLayer;

    private Bitmap saveSticker(boolean needScale) {
        // Stays null when there is no sticker view, and the callers then treat it as a failed
        // save.
        Bitmap bitmap = null;
        if (mStickerView != null) {
            // Selection handles are cleared first so they are not drawn into the saved image.
            mStickerManager.clearSelected();
            // The view is drawn at its measured, unscaled size, which is photo-sized because of
            // resetStickerViewSize. The display scale from setScaleX/Y does not apply to
            // draw(Canvas).
            Bitmap stickerBitmap = Bitmap.createBitmap(mStickerView.getMeasuredWidth(),
                    mStickerView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(stickerBitmap);
            mStickerView.draw(c);

            Bitmap currentBitmap = mEditImage.getCurrentBitmap();
            bitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            // The layer bitmap is stretched over the whole photo. Both share the photo's aspect
            // ratio, so each sticker lands where it appears on screen.
            canvas.drawBitmap(stickerBitmap,
                    null,
                    new Rect(0, 0, mEditImage.getBitmapWidth(), mEditImage.getBitmapHeight()),
                    paint);
            stickerBitmap.recycle();
        }
        return bitmap;
    }

    // A new sticker starts at alpha 0.7, that is 30 on the transparency slider.
    private int mOpacity = 30;
    /**
     * The stroke being drawn. Most tool callbacks start a new empty path, so a stroke never
     * continues across tools.
     */
    private Path mTouchPath;
    private float scaleX;
    private float scaleY;
    private int mScreenWidth;
    private Bitmap cacheBitmap;

    @Override
    public void getBlurProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mBitmapType = 1;
        if (progress == 1000) {
            if (mStickerView != null) {
                if (fromUser) {
                    mBlurProgress = seekBar.getProgress();
                    mTouchPath = new Path();
                    if (getViewImage() != null) {
                        mSelectedImage = getViewImage();
                        ImageView iv = (ImageView) mSelectedImage.getView();
                        Bitmap bitmap = (Bitmap) iv.getTag();
                        // The blur base is taken once from the sticker's tag. Later moves always
                        // blur that base, so blurs do not pile up; radius 0 shows the base
                        // unblurred.
                        if (mAtworkBlur == null) {
                            mAtworkBlur = bitmap;
                            mAtworkNewBlur = bitmap;
                        }
                        if (seekBar.getProgress() != 0) {
                            mOutBitmap = Blur.blurBitmap(mContext, mAtworkBlur, seekBar.getProgress());
                            iv.setImageBitmap(mOutBitmap);
                        } else {
                            iv.setImageBitmap(mAtworkBlur);
                        }
                    }
                }
            }
        }
    }

    // Brightness of the sticker
    @Override
    public void getLightProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Unlike the blur callback, the value 1000 is ignored here, and any other progress
        // re-renders.
        mBitmapType = 2;
        if (progress != 1000) {
            if (mStickerView != null) {
                mLightProgress = progress;
                // The slider value is shifted by 50 before it goes to ToneLayer, so slider 20 sets
                // hue 70. setLightBitmap applies the same shift.
                mToneLayer.setHue(mLightProgress + 50);
                Bitmap lightBitmap;
                mTouchPath = new Path();
                if (getViewImage() != null) {
                    mSelectedImage = getViewImage();
                    ImageView iv = (ImageView) mSelectedImage.getView();
                    Bitmap bitmap = (Bitmap) iv.getTag();
                    if (mAtworkLight == null) {
                        mAtworkLight = bitmap;
                        mAtworkNewLight = bitmap;
                    }
                    // Each change renders from the tag bitmap, not from mAtworkLight, so repeated
                    // moves replace the result instead of stacking it.
                    lightBitmap = mToneLayer.handleImage(bitmap, 2);
                    iv.setImageBitmap(lightBitmap);
                }
            }
        }
    }

    /**
     * Every tool acts on the first sticker in the view's list. The result is null when there are
     * none, and each caller checks for that.
     */
    private StickerView.ViewImage getViewImage() {
        StickerView.ViewImage viewImage = null;
        if (mStickerView != null) {
            List<StickerView.ViewImage> allViewImage = mStickerView.getAllViewImage();
            int size = allViewImage.size();
            if (size > 0) {
                viewImage = allViewImage.get(0);
            }
        }
        return viewImage;
    }

    // Re-applies the last edit to the originals kept for the other adjustments
    private void saveStickerState() {
        // Needs mSelectedImage to be non-null, which showFragment checks. The displayed bitmap
        // becomes the tag, so the next tool starts from the edited look.
        if (mStickerView != null) {
            ImageView iv = (ImageView) mSelectedImage.getView();
            BitmapDrawable drawable = (BitmapDrawable) iv.getDrawable();
            Bitmap bitmap = drawable.getBitmap();
            iv.setTag(bitmap);


            // Each case re-renders the other tools' bases from their starting bitmaps with the
            // setting just used. After a saturation change, for example, an earlier blur base gets
            // that saturation too. The old base is recycled unless it is still the starting
            // bitmap.
            switch (mBitmapType) {
                case 0:
                    if (mAtworkBlur != null) {
                        Bitmap blurbitmap = setSaturation(mAtworkNewBlur,mSaturationProgress);
                        setRecycled(mAtworkBlur, mAtworkNewBlur);
                        mAtworkBlur = blurbitmap;
                    }
                    if (mAtworkLight != null) {
                        Bitmap lightbitmap = setSaturation(mAtworkNewLight,mSaturationProgress);
                        setRecycled(mAtworkLight, mAtworkNewLight);
                        mAtworkLight = lightbitmap;
                    }
                    if (mAtworkErase != null){
                        Bitmap erbitmap = setSaturation(mAtworkNewErase,mSaturationProgress);
                        setRecycled(mAtworkErase,mAtworkNewErase);
                        mAtworkErase = erbitmap;
                    }
                    break;
                case 1:
                    if (mAtworkSaturation != null) {
                        Bitmap sabitmap = setBlurBitmap(mAtworkNewSaturation, mBlurProgress);
                        // setBlurBitmap returns null for radii outside 1..25, and then the old
                        // base is kept as it is.
                        if (sabitmap  != null){
                            setRecycled(mAtworkSaturation, mAtworkNewSaturation);
                            mAtworkSaturation = sabitmap;
                        }
                    }
                    if (mAtworkLight != null) {
                        Bitmap lightbitmap = setBlurBitmap(mAtworkNewLight, mBlurProgress);
                        if (lightbitmap != null){
                            setRecycled(mAtworkLight, mAtworkNewLight);
                            mAtworkLight = lightbitmap;
                        }
                    }
                    if (mAtworkErase != null){
                        Bitmap erbitmap = setBlurBitmap(mAtworkNewErase,mBlurProgress);
                        if (erbitmap != null){
                            setRecycled(mAtworkErase,mAtworkNewErase);
                            mAtworkErase = erbitmap;
                        }
                    }
                    break;
                case 2:
                    if (mAtworkSaturation != null) {
                        Bitmap sabitmap = setLightBitmap(mAtworkNewSaturation, mLightProgress);
                        setRecycled(mAtworkSaturation, mAtworkNewSaturation);
                        mAtworkSaturation = sabitmap;
                    }
                    if (mAtworkBlur != null) {
                        Bitmap blurbitmap = setLightBitmap(mAtworkNewBlur, mLightProgress);
                        setRecycled(mAtworkBlur, mAtworkNewBlur);
                        mAtworkBlur = blurbitmap;
                    }
                    if (mAtworkErase != null){
                        Bitmap erbitmap = setLightBitmap(mAtworkNewErase,mLightProgress);
                        setRecycled(mAtworkErase,mAtworkNewErase);
                        mAtworkErase = erbitmap;
                    }
                    break;
                case 3:
                    Log.e("mAtworkSaturation","mAtworkSaturationmAtworkSaturationmAtworkSaturation");
                    if (mAtworkSaturation != null) {
                        // Replays every stored erase stroke onto the other bases. Each stroke
                        // keeps its own width from mErasePaths; the paintSize argument is not
                        // read.
                        Bitmap sabitmap = setEraseBitmap(mAtworkNewSaturation, paintSize);
                        setRecycled(mAtworkSaturation, mAtworkNewSaturation);
                        mAtworkSaturation = sabitmap;
                    }
                    if (mAtworkBlur != null) {
                        Bitmap blurbitmap = setEraseBitmap(mAtworkNewBlur, paintSize);
                        setRecycled(mAtworkBlur, mAtworkNewBlur);
                        mAtworkBlur = blurbitmap;
                    }
                    if (mAtworkLight != null) {
                        Bitmap lightbitmap = setEraseBitmap(mAtworkNewLight, paintSize);
                        setRecycled(mAtworkLight, mAtworkNewLight);
                        mAtworkLight = lightbitmap;
                    }
                    break;
            }
        }
    }

    private void setRecycled(Bitmap srcbitmap, Bitmap destBitmap) {
        // Frees srcbitmap only when it is a different object from destBitmap and not already
        // recycled. A base that is still the starting bitmap is never freed here.
        if (!srcbitmap.equals(destBitmap) && !srcbitmap.isRecycled()) {
            srcbitmap.recycle();
            Log.e("setBlurBitmap","=======srcbitmapsrcbitmap"+srcbitmap);
        }
    }

    @Override
    public void getOpacityProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The slider is a transparency percentage and alpha = 1 - p/100, so 30 gives 0.7, the
        // alpha a new sticker starts with. Progress 1000 is ignored.
        if (progress != 1000) {
            if (mStickerView != null) {
                mTouchPath = new Path();
                if (getViewImage() != null) {
                    mOpacity = seekBar.getProgress();
                    mSelectedImage = getViewImage();
                    mSelectedImage.getView().setAlpha(1.0f - mOpacity / 100.0f);
                }
            }
        }
    }

    private Canvas cacheCanvas = new Canvas();
    /**
     * Stroke width for new erase strokes. It starts at 10 px, and setEraserLintener replaces it.
     */
    private int paintSize = 10;
    // Insertion order is kept so that undo removes the most recent stroke
    private Map<Path, Integer> mErasePaths = new LinkedHashMap<>();
    /**
     * Created in setEraserBitmap and reused by setEraseBitmap, so erase replay depends on the
     * eraser having been set up on a sticker first.
     */
    private Paint paint;

    @Override
    public void setPlusListener(float plus) {
        if (mStickerView != null) {
            mTouchPath = new Path();
            if (getViewImage() != null) {
                mSelectedImage = getViewImage();
                mSelectedImage.scale(1.1f);
            }
        }
    }

    @Override
    public void setReduceListener(float reduce) {
        if (mStickerView != null) {
            mTouchPath = new Path();
            if (getViewImage() != null) {
                mSelectedImage = getViewImage();
                mSelectedImage.scale(0.9f);
            }
        }
    }

    @Override
    public void setLeftListener(float left) {
        if (mStickerView != null) {
            mTouchPath = new Path();
            if (getViewImage() != null) {
                mSelectedImage = getViewImage();
                mSelectedImage.rotate(left);
            }
        }
    }

    @Override
    public void setRightListener(float right) {
        if (mStickerView != null) {
            mTouchPath = new Path();
            if (getViewImage() != null) {
                mSelectedImage = getViewImage();
                mSelectedImage.rotate(right);
            }
        }
    }

    @Override
    public void setDirectionUpListener(float dirUp) {
        if (mStickerView != null) {
            mTouchPath = new Path();
            if (getViewImage() != null) {
                mSelectedImage = getViewImage();
                mSelectedImage.translate(0, -dirUp);
            }
        }
    }

    @Override
    public void setDirectionDownListener(float dirDown) {
        if (mStickerView != null) {
            mTouchPath = new Path();
            if (getViewImage() != null) {
                mSelectedImage = getViewImage();
                mSelectedImage.translate(0, dirDown);
            }
        }
    }

    @Override
    public void setDirectionLeftListener(float dirLeft) {
        if (mStickerView != null) {
            mTouchPath = new Path();
            if (getViewImage() != null) {
                mSelectedImage = getViewImage();
                mSelectedImage.translate(-dirLeft, 0);
            }
        }
    }

    @Override
    public void setDirectionRightListener(float dirRight) {
        if (mStickerView != null) {
            mTouchPath = new Path();
            if (getViewImage() != null) {
                mSelectedImage = getViewImage();
                mSelectedImage.translate(dirRight, 0);
            }
        }
    }

    public void setEraserBitmap(final int size) {
        // The erase base is taken once from the sticker's tag. The cache bitmap is the base's size
        // and starts as a copy of it, and the argument is not used.
        mBitmapType = 3;
        if (mStickerView != null) {
            mTouchPath = new Path();
            if (getViewImage() != null) {
                mSelectedImage = getViewImage();
                final ImageView iv = (ImageView) mSelectedImage.getView();
                if (mAtworkErase == null) {
                    mAtworkErase = (Bitmap) iv.getTag();
                    mAtworkNewErase = (Bitmap) iv.getTag();
                }

                cacheBitmap = Bitmap.createBitmap(mAtworkErase.getWidth(), mAtworkErase.getHeight(), Bitmap.Config.ARGB_8888);
                cacheCanvas = new Canvas();
                cacheCanvas.setBitmap(cacheBitmap);
                cacheCanvas.drawBitmap(mAtworkErase, 0, 0, null);
                paint = new Paint();
                // Touches go to the eraser only while ERASE is on. Returning false otherwise
                // leaves the event to the sticker view, for dragging.
                iv.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        boolean flag = false;
                        if (ERASE) {
                            onPathEvent(event, (int) event.getX(), (int) event.getY(), iv);
                            flag = true;
                        }

                        return flag;
                    }
                });
            }
        }
    }

    private void onPathEvent(MotionEvent event, int x, int y, ImageView iv) {
        // Each DOWN starts a new stroke stored with the current width, so resizing the brush later
        // does not change earlier strokes. Coordinates are in the sticker image view's own space.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchPath = new Path();
            mTouchPath.moveTo(x, y);
            mErasePaths.put(mTouchPath, paintSize);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Log.e("onPathEvent", event.getX() + "===" + event.getY() + "===" + event.getRawX() + "===" + event.getRawY());
            // The eraser cursor follows the raw screen point, raised by the eraser_size dimension.
            mEraser.setEraserXY(event.getRawX(), event.getRawY() - getResources().getDimension(R.dimen.eraser_size));
            mTouchPath.lineTo(x, y);
            // Every stored stroke is redrawn on each move, from the kept original.
            updatePathMosaic(iv);
        }
    }

    private void updatePathMosaic(ImageView iv) {
        // Starting again from the original cuts each stroke once, so its soft edge stays as drawn.
        clear();
        cacheCanvas.drawBitmap(mAtworkErase, 0, 0, null);
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // DST_OUT removes the base wherever a stroke is painted, in proportion to the stroke's
        // alpha. The red colour matters only for being fully opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        for (Path path : mErasePaths.keySet()) {
            Integer paintsize = mErasePaths.get(path);
            paint.setStrokeWidth(paintsize);
            cacheCanvas.drawPath(path, paint);
            Log.e("updatePathMosaic====", paintSize + "");
        }
        // The sticker shows the erased cache bitmap, but its tag still holds the unerased image
        // until saveStickerState updates it.
        iv.setImageBitmap(cacheBitmap);

    }

    @Override
    public void setEraserLintener(int eraser) {
        if (mStickerView != null) {
            // Brush width is the eraser_radius_change dimension plus the slider value, so a 20 px
            // dimension and slider 15 give 35 px. The cursor radius follows it, and only new
            // strokes use the width.
            paintSize = (int) getResources().getDimension(R.dimen.eraser_radius_change) + eraser;
            mEraser.setRadius((int) getResources().getDimension(R.dimen.eraser_radius_change) + eraser);
        }
    }

    // Undo the last eraser stroke
    @Override
    public void setRevocationLitener() {
        if (mStickerView != null && mErasePaths.size() > 0) {
            // Counts through the keys in insertion order and removes the one whose count equals
            // the size, which is the most recent stroke.
            int i = 0;
            for (Path path : mErasePaths.keySet()) {
                i++;
                if (mErasePaths.size() == i) {
                   mErasePaths.remove(path);
                }
            }
            Log.e("updatePathMosaic", mErasePaths.size() + "");
            mTouchPath = new Path();
            if (getViewImage() != null) {
                mSelectedImage = getViewImage();
                final ImageView iv = (ImageView) mSelectedImage.getView();
                // The strokes that are left are redrawn from the untouched base. Without a base,
                // the stroke is dropped from the map but the image stays as it is.
                if (mAtworkErase != null) {
                    clear();
                    cacheCanvas.drawBitmap(mAtworkErase, 0, 0, null);
                    updatePathMosaic(iv);
                }
            }
        }
    }

    public void clear() {
        // CLEAR mode wipes the whole cache bitmap to transparent before the base is drawn again.
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        cacheCanvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed and every tool bitmap still alive is recycled. Each field is
        // nulled so no later path draws a freed bitmap.
        super.onDestroy();
        MyApplication.getInstance().removeActivity(this);
        bv.destroy();

        if (mOutBitmap != null && !mOutBitmap.isRecycled()) {
            mOutBitmap.recycle();
            mOutBitmap = null;
        }
        if (mEditImage != null) {
            mEditImage.release();
        }
        if (mStickerView != null) {
            mStickerView.recyle();
        }
        if (mCropImageView != null) {
            mCropImageView.setImageBitmap(null);
        }
        if (mAtworkSaturation != null && !mAtworkSaturation.isRecycled()) {
            mAtworkSaturation.recycle();
            mAtworkSaturation = null;
        }
        if (mAtworkNewSaturation != null && !mAtworkNewSaturation.isRecycled()) {
            mAtworkNewSaturation.recycle();
            mAtworkNewSaturation = null;
        }
        if (mAtworkBlur != null && !mAtworkBlur.isRecycled()) {
            mAtworkBlur.recycle();
            mAtworkBlur = null;
        }
        if (mAtworkNewBlur != null && !mAtworkNewBlur.isRecycled()) {
            mAtworkNewBlur.recycle();
            mAtworkNewBlur = null;
        }
        if (mAtworkLight != null && !mAtworkLight.isRecycled()) {
            mAtworkLight.recycle();
            mAtworkLight = null;
        }
        if (mAtworkNewLight != null && !mAtworkNewLight.isRecycled()) {
            mAtworkNewLight.recycle();
            mAtworkNewLight = null;
        }
        if (mAtworkErase != null && !mAtworkErase.isRecycled()) {
            mAtworkErase.recycle();
            mAtworkErase = null;
        }
        if (mAtworkNewErase != null && !mAtworkNewErase.isRecycled()) {
            mAtworkNewErase.recycle();
            mAtworkNewErase = null;
        }
        Log.e("onDestroy","onDestroyonDestroyonDestroy");
    }

    @Override
    public void setOnFinishListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The filtered photo on screen. The handler replaces it, recycling the previous one once the
     * new one is shown.
     */
    private Bitmap filterBitmap;

    /**
     * The photo as it was before the first filter. Every filter runs on it, so filters replace
     * each other and do not stack, and filter position 0 restores it.
     */
    private Bitmap currentBitmap;
    private Boolean isFirstFilter = true;
    private int mPosition = 0;
    /**
     * Main-thread receiver for the filter thread: what 1 carries the result to show, and what 2
     * reports a failure with a toast.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // The previous result is recycled only once the view shows the new one; a
                    // filter that fails hands back the photo itself, which is kept.
                    Bitmap previous = filterBitmap;
                    filterBitmap = (Bitmap) msg.obj;
                    // A null result leaves the photo on screen as it is.
                    if (filterBitmap != null){
                        mEditImage.setImageBitmap(filterBitmap);
                    }
                    if (previous != null && previous != currentBitmap && !previous.isRecycled()) {
                        previous.recycle();
                    }
                    dismissWaitingDialog2();
                    break;
                case 2:

                    Toast.makeText(mContext,"\u6ee4\u955c\u5931\u8d25",Toast.LENGTH_SHORT).show();
                    dismissWaitingDialog2();
                    break;
            }
        }
    };
    @Override
    public void onFilterClick(final TattooFilter filter, int position) {
        // Position 0 needs no thread: it just shows the pre-filter photo. If no filter has run
        // yet, currentBitmap is null and nothing changes.
        mPosition = position;
        if (position == 0){
            if (handler != null && currentBitmap != null){
                mEditImage.setImageBitmap(currentBitmap);
            }
        }else {
                showWaitingDialog2();
                // The pre-filter photo and the sticker's bitmap are captured only on the first
                // non-zero pick.
                if (isFirstFilter){
                    isFirstFilter = false;
                    currentBitmap =  mEditImage.getCurrentBitmap();
                        if (getViewImage() != null){
                            mSelectedImage = getViewImage();
                            ImageView view = (ImageView) mSelectedImage.getView();
                            BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
                            mStickerBitmap = drawable.getBitmap();
                        }

                }
                try {
                    // Filtering runs off the main thread. An exception inside it becomes message
                    // 2, so the waiting dialog is always dismissed.
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            try {

                                // The result goes to the handler, which swaps it in on the main
                                // thread.
                                Bitmap result = filter.filterBitmap(EditActivity.this,currentBitmap);
                                if (handler != null){
                                    handler.obtainMessage(1, result).sendToTarget();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (handler != null){
                                    handler.sendEmptyMessage(2);
                                }
                            }
                        }
                    }.start();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
        }
    }

    private Paint mPaint = new Paint();

    @Override
    public void getSaturationProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The saturation base is taken once from the tag. Each move redraws it through a new
        // colour matrix, so changes do not stack.
        mBitmapType = 0;
        if (mStickerView != null) {
            mTouchPath = new Path();
            if (getViewImage() != null) {
                mSelectedImage = getViewImage();
                ImageView view = (ImageView) mSelectedImage.getView();
                if (mAtworkSaturation == null) {
                    mAtworkSaturation = (Bitmap) view.getTag();
                    mAtworkNewSaturation = (Bitmap) view.getTag();
                }
                mSaturationProgress = seekBar.getProgress();
                Log.e("getSaturation", range(seekBar.getProgress(), 0.0f, 2.0f) + "===");
                Bitmap newBitmap = Bitmap.createBitmap(mAtworkSaturation.getWidth(), mAtworkSaturation.getHeight(), Bitmap.Config.ARGB_8888);

                mSaturation = newBitmap;
                Canvas canvas = new Canvas(newBitmap);
                ColorMatrix colorMatrix = new ColorMatrix();
                // range maps slider 0 to 0 (grey), 50 to 1 (unchanged) and 100 to 2 (doubled
                // saturation).
                colorMatrix.setSaturation(range(seekBar.getProgress(), 0.0f, 2.0f));
                mPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                canvas.drawBitmap(mAtworkSaturation, 0, 0, mPaint);
                view.setImageBitmap(newBitmap);

            }
        }
    }


    @Override
    public void getContrastseeKProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (mStickerView != null) {
            mTouchPath = new Path();
            if (getViewImage() != null) {
                mSelectedImage = getViewImage();
                ImageView view = (ImageView) mSelectedImage.getView();
                // Contrast always renders from the tag bitmap, so it never builds on itself. It
                // sets no mBitmapType, so saveStickerState does not copy it into the other bases.
                Bitmap bitmap = (Bitmap) view.getTag();

                Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(newBitmap);
                // Progress 0–100 maps to a contrast of 0.5–1.5, which scales each colour about
                // the middle grey 128 and leaves alpha alone.
                float contrast = range(seekBar.getProgress(), 0.5f, 1.5f);
                Log.e("getSaturation", contrast + "===");

                ColorMatrix cMatrix = new ColorMatrix();
                float offset = 128 * (1 - contrast);
                // At slider 100, contrast is 1.5 and offset = 128 x (1 - 1.5) = -64, so a channel
                // value of 200 becomes 200 x 1.5 - 64 = 236. Mid grey 128 stays 128.
                cMatrix.set(new float[]{contrast, 0, 0, 0, offset, 0, contrast, 0, 0, offset, 0, 0, contrast, 0, offset, 0, 0, 0, 1, 0});
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
                canvas.drawBitmap(bitmap, 0, 0, paint);
                view.setImageBitmap(newBitmap);

            }
        }

    }

    // Maps a 0-100 percentage onto [start, end]
    protected float range(int percentage, float start, float end) {
        // Linear mapping with no clamping: range(25, 0.5f, 1.5f) = 1.0 x 25 / 100 + 0.5 = 0.75,
        // and values outside 0..100 go past the ends.
        return (end - start) * percentage / 100.0f + start;
    }

    private Bitmap setSaturation(Bitmap bitmap, int progress) {

        // Same mapping as the saturation slider, drawn into a new bitmap of the source's size. It
        // shares mPaint with the slider callback.
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        ColorMatrix cMatrix = new ColorMatrix();
        cMatrix.setSaturation(range(progress, 0.0f, 2.0f));
        mPaint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
        canvas.drawBitmap(bitmap, 0, 0, mPaint);
        return outBitmap;
    }

    private Bitmap setBlurBitmap(Bitmap bitmap,int progress) {
        Bitmap outBitmap = null;
        // Only radii 1 to 25 are blurred. Anything else returns null, and callers read that as
        // keep the old base.
        if (progress <= 25 && progress >= 1){
          outBitmap = Blur.blurBitmap(mContext, bitmap, progress);
        }

        return outBitmap;
    }

    private Bitmap setLightBitmap(Bitmap bitmap, int progress) {

        // Uses the same +50 hue shift as the brightness slider, so a replayed setting matches what
        // was shown.
        mToneLayer.setHue(progress + 50);
        return mToneLayer.handleImage(bitmap, 2);
    }

    private Bitmap setEraseBitmap(final Bitmap bitmap, int size) {
        // Replays every stored stroke, each at its own stored width, onto a copy of the given
        // bitmap, and leaves the input untouched.
        Bitmap cacheBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas eraseCanvas = new Canvas();
        eraseCanvas.setBitmap(cacheBitmap);
        eraseCanvas.drawBitmap(bitmap, 0, 0, null);
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        for (Path path : mErasePaths.keySet()) {
            Integer paintsize = mErasePaths.get(path);
            paint.setStrokeWidth(paintsize);
            eraseCanvas.drawPath(path, paint);
            Log.e("paintsize","paintsizepaintsizepaintsize");
        }
        return cacheBitmap;

    }
}
