/*
 * Shows a photo for editing through a transform matrix and reports horizontal flings to a
 * listener. setImagePath reads the file's rotation and raw size, decodes a sampled bitmap, and
 * hands it to setImageBitmap with scaling on. setImageBitmap may redraw the bitmap so its longer
 * side equals mSaveImageSize, then fits it to the view, and onLayout fits it again once the view
 * has its measured size. Colour effects sit only in the paint used by onDraw, so the stored
 * bitmap's pixels stay unfiltered. Touches reach the GestureDetector only while touch and fling
 * support are on, and only onFling acts, throttled to one accepted fling per second.
 */
package com.bralatia.tattoo.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.bralatia.moreapp.util.STImageUtils;
import com.bralatia.tattoo.activitys.EditActivity;
import com.bralatia.tattoo.utils.ImageUtils;
import com.bralatia.tattoo.utils.SystemUtil;

public class EditImageView extends View implements GestureDetector.OnGestureListener {
    private Bitmap mBitmap;
    /**
     * In normal mode setImageBitmap sets this to the same object as mBitmap; onDraw draws it
     * instead of mBitmap when mShowOrigin is true.
     */
    private Bitmap mTempShowBitmap;// 显示原图时候
    /**
     * Maps bitmap pixels to view coordinates. setImageMatrix replaces it, while the fit helpers,
     * rotate and rePosition change it in place.
     */
    private Matrix mImageMatrix;
    private EditImageListener mListener;
    /**
     * Time in milliseconds of the last fling that reached the listener. Because it starts at 0,
     * the first fling passes the interval check.
     */
    private long mLastGestureTime = 0;
    /**
     * A fling must travel more than this many pixels horizontally. With FLING_MIN_VELOCITY at 0,
     * any nonzero horizontal speed is enough.
     */
    private static final int FLING_MIN_DISTANCE = 150;
    private static final int FLING_MIN_VELOCITY = 0;
    private static final long GESTURE_INTERVAL = 1000;
    /**
     * Holds the bitmap bounds in its own pixels and is created on the first non-null bitmap.
     * rePosition maps it into dstRect, so rePosition needs a bitmap to have been set first.
     */
    private RectF srcRect = null;
    private RectF dstRect = new RectF();
    float[] matrixValues = new float[9];
    private Paint mPaint;

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private Matrix savedMatrix = new Matrix();
    private int mode = NONE;
    private PointF start = new PointF();

    private PointF mid = new PointF();
    private float oldDist = 1f;
    private float[] lastEvent = null;

    private float mFitCenterScale;
    /**
     * This is the scale threshold in rePosition. Only the showOrigin branch of setImageBitmap sets
     * it, and until then it stays 0.
     */
    private float mCenterCropScaleY = 0f;

    private boolean mSupportFling = true;

    /**
     * These are the dimensions of the file on disk, swapped for 90 and 270 degree rotations so
     * they describe the upright image. They decide whether downscaling runs and which branch
     * rePosition takes.
     */
    private int mOriginalImageWidth = 0;
    private int mOriginalImageHeight = 0;

    private Context mContext;

    private boolean mSupportGesture = true;

    private boolean mShowOrigin = false;// 显示原图, true原图,false显示效果图

    private boolean mSupportOnTouch = true;

    private int mScreenWidth;

    /**
     * The longest side in pixels that decoded and rescaled bitmaps are brought to. It is read once
     * in init.
     */
    private int mSaveImageSize;
    private EditImageSizeListener mSizeChangeListener;
    private float mScale;

    // 大小
    private int mWidth;
    /**
     * setImageBitmap sets these to the current bitmap's size, but setSize can overwrite them.
     * fitCenter and centerCrop use them as the target size, and rotate uses them for its pivot.
     */
    private int mHeight;

    private GestureDetector mGestureDetector;

    /**
     * The context is kept because onFinishInflate casts it to EditActivity.
     */
    public EditImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();

    }

    public void setListener(EditImageListener listener) {
        mListener = listener;
    }

    public void setEditImageSizeListener(EditImageSizeListener l) {
        mSizeChangeListener = l;
    }

    /**
     * The save size and screen width are read once here and are not refreshed later in this class.
     */
    private void init() {
        mSaveImageSize = SystemUtil.getSaveImageSize(getContext());

        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setAntiAlias(true);

        mImageMatrix = new Matrix();
        mScreenWidth = SystemUtil.getScreenWidth(getContext());
        // Ratio of screen width to save size, for example 1080 / 2048 ≈ 0.53.
        mScale = (float) mScreenWidth / mSaveImageSize;
        // This view is the detector's listener, and of its callbacks only onFling does any work.
        mGestureDetector = new GestureDetector(getContext(), this);
    }

    /**
     * Both modes draw with the same matrix and paint, so a filter set by effect shows in either
     * mode.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            if (!mShowOrigin) {
                // The colour filter is applied only while drawing, so getCurrentBitmap and
                // getOriginalBitmap return pixels without the effect.
                canvas.drawBitmap(mBitmap, mImageMatrix, mPaint);

                System.out.println("editImageView:" + mBitmap.getWidth() + ":" + mBitmap.getHeight());
                System.out.println("editImageView_scaled:" + mBitmap.getScaledWidth(canvas) + ":"
                        + mBitmap.getScaledHeight(canvas));

                Log.e("setImageBitmap", getMeasuredHeight() + " ===" + getHeight() + "===" + getWidth() + "=="
                        + getMeasuredWidth());
            } else {
                canvas.drawBitmap(mTempShowBitmap, mImageMatrix, mPaint);
            }
        }
    }

    /**
     * A null or empty path clears the bitmap and returns null. The path is kept so that
     * getOriginalBitmap can decode it again.
     */
    public Bitmap setImagePath(String path) {

        Bitmap bitmap = null;

        mOriginalImagePath = path;
        if (TextUtils.isEmpty(mOriginalImagePath)) {
            setImageBitmap(null);

        } else {
            // the degree of the rotation
            int degree = STImageUtils.getImageAngle(path);
            // calculate the size of the image
            int[] size = com.bralatia.tattoo.utils.ImageUtils.getImageSize(mOriginalImagePath);
            // For example, a 4000x3000 file tagged 90 degrees is recorded as 3000 wide and 4000
            // tall.
            switch (degree) {
                case 90:
                case 270:

                    mOriginalImageWidth = size[1];
                    mOriginalImageHeight = size[0];
                    break;
                default:
                    mOriginalImageWidth = size[0];
                    mOriginalImageHeight = size[1];
                    break;
            }
            // needScale is true so that setImageBitmap can redraw the decoded bitmap to the exact
            // save size when the file exceeds it.
            bitmap = STImageUtils.decodeSampledBitmapFromFile(path, mSaveImageSize, mSaveImageSize, degree);
            bitmap = setImageBitmap(bitmap, false, true);

        }
        return bitmap;
    }

    public Bitmap setImageBitmap(Bitmap bm) {
        return setImageBitmap(bm, false);
    }

    /**
     * Shortcut that never scales; only the public one-argument overload calls it, always with
     * showOrigin false.
     */
    private Bitmap setImageBitmap(Bitmap bm, boolean showOrigin) {
        return setImageBitmap(bm, showOrigin, false);
    }

    /**
     * Set by setImagePath and read by getOriginalBitmap.
     */
    private String mOriginalImagePath;

    /**
     * With showOrigin true, bm is ignored: mTempShowBitmap is refitted, mCenterCropScaleY and
     * mFitCenterScale are recorded, and mTempShowBitmap is returned. Otherwise bm becomes mBitmap,
     * is optionally downscaled, sets the sizes and srcRect, and is fitted with fitCenterRotate. A
     * null bm leaves mBitmap and mTempShowBitmap null but keeps the old srcRect and sizes.
     */
    public Bitmap setImageBitmap(Bitmap bm, boolean showOrigin, boolean needScale) {

        if (showOrigin) {
            mCenterCropScaleY = ImageUtils.centerCropY(mImageMatrix, mTempShowBitmap, getMeasuredWidth(),

                    getMeasuredHeight());
            mFitCenterScale = ImageUtils.fitCenter(mImageMatrix, mTempShowBitmap, getMeasuredWidth(),
                    getMeasuredHeight());
            invalidate();
            return mTempShowBitmap;
        } else {
            mBitmap = bm;

            if (mBitmap != null) {
                if (needScale) {
                    // 缩小bitmap
                    if (mOriginalImageWidth > mSaveImageSize || mOriginalImageHeight > mSaveImageSize) {
                        Bitmap temBitmap = null;
                        // 图片宽>高
                        if (bm.getWidth() > bm.getHeight()) {
                            // 缩放比例
                            float scale = (float) bm.getHeight() / bm.getWidth();
                            // 宽
                            int width = mSaveImageSize;
                            // 高
                            int height = (int) (mSaveImageSize * scale);
                            // 新bitmap

                            temBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            // canvas

                            Canvas canvas = new Canvas(temBitmap);
                            // 画图
                            // Not mPaint: its colour filter, the effect, is for onDraw only.
                            canvas.drawBitmap(bm, null, new Rect(0, 0, width, height),
                                    new Paint(Paint.FILTER_BITMAP_FLAG));
                        } else {
                            // For example, bm at 1000x2000 gives scale 0.5, so the result is 512
                            // wide and 1024 tall.
                            float scale = (float) bm.getWidth() / bm.getHeight();
                            // 高
                            int height = mSaveImageSize;
                            // 宽
                            int width = (int) (mSaveImageSize * scale);
                            // 新bitmap
                            temBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            // canvas
                            Canvas canvas = new Canvas(temBitmap);
                            // 画图
                            canvas.drawBitmap(bm, null, new Rect(0, 0, width, height),
                                    new Paint(Paint.FILTER_BITMAP_FLAG));
                        }

                        // The rescaled copy replaces mBitmap, and bm itself is not recycled here.
                        mBitmap = temBitmap;
                        mWidth = mBitmap.getWidth();
                        mHeight = mBitmap.getHeight();
                    }
                }

                if (srcRect == null) {
                    srcRect = new RectF();
                }
                mWidth = mBitmap.getWidth();
                mHeight = mBitmap.getHeight();
                srcRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());

                // Before the first measure the measured size is 0, which is why onLayout repeats
                // this fit once the real size is known.
                mFitCenterScale = ImageUtils.fitCenterRotate(mImageMatrix, mBitmap, getMeasuredWidth(),
                        getMeasuredHeight());
            }
            invalidate();
            // Shares the reference with mBitmap, so original mode shows this same bitmap unless
            // the showOrigin branch is used.
            mTempShowBitmap = mBitmap;
            return mTempShowBitmap;

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (mBitmap != null) {
            ((EditActivity) mContext).setOnFinishListener();
            Log.e("onFinishInflate==", "" + getMeasuredHeight());
        }
    }

    /**
     * Stores the caller's Matrix object itself, so later changes made here through rotate,
     * rePosition or the fits also reach the caller's instance.
     */
    public void setImageMatrix(Matrix matrix) {
        mImageMatrix = matrix;
        invalidate();
    }

    /**
     * Returns a new array each call, filled in Matrix's order: scale and skew values, then
     * translation, then perspective values.
     */
    public float[] getMatrixValues() {
        float[] v = new float[9];
        mImageMatrix.getValues(v);
        return v;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSupportOnTouch) {
            if (mSupportFling) {
                mGestureDetector.onTouchEvent(event);
            }
        }
        return true;

    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Calculate the degree to be rotated by.
     * 
     * @return Degrees
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * dstRect is computed once before any translation. Both checks on an axis therefore compare
     * the old edges, so if the image is narrower than the view, both shifts can apply and add up.
     */
    public void rePosition() {

        mImageMatrix.mapRect(dstRect, srcRect);
        float currentScale = ImageUtils.getMatrixScale(mImageMatrix);

        // For a landscape original, horizontal gaps at the view edges are always closed. How the
        // vertical axis is handled depends on the current scale compared with mCenterCropScaleY.
        if (mOriginalImageWidth >= mOriginalImageHeight) {
            if (dstRect.left > 0) {
                mImageMatrix.postTranslate(-dstRect.left, 0);
            }
            if (dstRect.right < getWidth()) {
                mImageMatrix.postTranslate(getWidth() - dstRect.right, 0);
            }
            if (currentScale >= mCenterCropScaleY) {
                if (dstRect.top > 0) {
                    mImageMatrix.postTranslate(0, -dstRect.top);
                }
                if (dstRect.bottom < getHeight()) {
                    mImageMatrix.postTranslate(0, getHeight() - dstRect.bottom);
                }
            } else {
                // Below the threshold the image is kept inside the view vertically instead. Only
                // one of the two corrections runs, with top checked first.
                if (dstRect.top < 0) {
                    mImageMatrix.postTranslate(0, -dstRect.top);
                } else if (dstRect.bottom > getHeight()) {
                    mImageMatrix.postTranslate(0, getHeight() - dstRect.bottom);
                }
            }
        } else {
            // For a portrait original at or above the threshold, a gap at any of the four edges is
            // closed. Below it, the image is kept inside horizontally while vertical gaps are
            // still closed.
            if (currentScale >= mCenterCropScaleY) {
                if (dstRect.left > 0) {
                    mImageMatrix.postTranslate(-dstRect.left, 0);
                }
                if (dstRect.right < getWidth()) {
                    mImageMatrix.postTranslate(getWidth() - dstRect.right, 0);
                }
                if (dstRect.top > 0) {
                    mImageMatrix.postTranslate(0, -dstRect.top);
                }
                if (dstRect.bottom < getHeight()) {
                    mImageMatrix.postTranslate(0, getHeight() - dstRect.bottom);
                }
            } else {
                if (dstRect.left < 0) {
                    mImageMatrix.postTranslate(-dstRect.left, 0);
                }
                if (dstRect.right > getWidth()) {
                    mImageMatrix.postTranslate(getWidth() - dstRect.right, 0);
                }
                if (dstRect.top > 0) {
                    mImageMatrix.postTranslate(0, -dstRect.top);
                }
                if (dstRect.bottom < getHeight()) {
                    mImageMatrix.postTranslate(0, getHeight() - dstRect.bottom);
                }
            }
        }
    }

    public void fitCenter() {
        if (mBitmap != null) {
            // The target is mWidth by mHeight, which is the bitmap's own size unless setSize
            // changed it, not the view's size.
            ImageUtils.fitCenter(mImageMatrix, mBitmap, mWidth, mHeight);
            invalidate();
        }
    }

    public void centerCrop() {
        if (mBitmap != null) {
            ImageUtils.centerCrop(mImageMatrix, mBitmap, mWidth, mHeight);
            invalidate();
        }
    }

    public Bitmap getCurrentBitmap() {
        // Returns the bitmap that may have been downscaled, without the colour filter.
        return mBitmap;
    }

    public void effect(ColorMatrix m) {
        // A null matrix leaves the current filter in place.
        if (m != null) {
            mPaint.setColorFilter(new ColorMatrixColorFilter(m));
            invalidate();
        }
    }

    // 设置大小
    public void setSize(int width, int height) {
        // These values override the size used by fitCenter, centerCrop and the rotate pivot until
        // the next non-null setImageBitmap.
        mWidth = width;
        mHeight = height;
    }

    //顺时针旋转
    public void rotate() {
        // The pivot uses integer halves in view coordinates. For example, 1024x512 rotates about
        // (512, 256).
        mImageMatrix.postRotate(90, mWidth / 2, mHeight / 2);
        invalidate();
    }

    public int getMyWidth() {
        return mWidth;
    }

    public int getMyHeight() {
        return mHeight;
    }

    // GestureDetector.OnGestureListener
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    // 滑到一定的距离，向左向右滑动
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // This also refuses flings while touch is off.
        if (!mSupportOnTouch) {
            return false;
        }
        long now = System.currentTimeMillis();
        // A fling within 1000 ms of the last accepted one is ignored. Only a fling that fires a
        // direction resets the timer.
        if (now - mLastGestureTime >= GESTURE_INTERVAL) {
            // For example, a swipe from x 600 to x 400 travels 200 pixels, which is over 150, so
            // it counts as a left fling.
            if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                // Fling left
                mLastGestureTime = System.currentTimeMillis();
                if (mListener != null) {
                    mListener.onImageFlingLeft();
                }
            } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                // Fling right
                mLastGestureTime = System.currentTimeMillis();

                if (mListener != null) {
                    mListener.onImageFlingRight();
                }
            }
        }
        // The fling is reported as consumed even when it was ignored.
        return true;
    }

    // 释放资源
    public void release() {
        // Only the references are dropped, and the bitmaps are not recycled here.
        mBitmap = null;
        mTempShowBitmap = null;
    }

    // 接口程序
    public interface EditImageListener {
        public void onImageFlingLeft();

        public void onImageFlingRight();

    }

    public interface setFinishListener {
        public void setOnFinishListener();
    }

    /**
     * 编辑图片大小变化监听
     */
    public interface EditImageSizeListener {
        public void onEditImageSieChange(int width, int height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // fitCenterRotate is applied to mImageMatrix on every layout pass while a bitmap is set,
        // and the size listener is told each time, even when changed is false.
        super.onLayout(changed, left, top, right, bottom);
        if (mBitmap != null && mImageMatrix != null) {
            mFitCenterScale = ImageUtils.fitCenterRotate(mImageMatrix, mBitmap, getMeasuredWidth(),
                    getMeasuredHeight());

            if (mSizeChangeListener != null) {
                mSizeChangeListener.onEditImageSieChange(getMeasuredWidth(), getMeasuredHeight());
            }

        }
    }

    public void setSupportGesture(boolean b) {
        mSupportGesture = b;
        invalidate();
    }

    public void setSupportOnTouch(boolean b) {

        mSupportOnTouch = b;
        invalidate();
    }

    // 获取位图的宽度
    public int getBitmapWidth() {
        // Returns 0 when there is no bitmap or it has been recycled.
        if (mBitmap != null) {
            if (!mBitmap.isRecycled()) {
                return mBitmap.getWidth();
            } else {
                return 0;
            }
        } else {

            return 0;
        }
    }

    // 获取位图的高度
    public int getBitmapHeight() {

        // A bitmap must be set before calling this, because mBitmap is read directly.
        return mBitmap.getHeight();
    }

    public int getOriginalImageWidth() {
        return mOriginalImageWidth;
    }

    public int getOriginalImageHeight() {

        return mOriginalImageHeight;
    }

    /**
     * 获取原图bitmap 原始图片
     */
    public Bitmap getOriginalBitmap() {
        // Decodes the stored path again on each call with the same rotation and rescale rules as
        // setImagePath, giving a new bitmap of the same size as the displayed one. Returns null
        // when no path is stored.
        Bitmap originalBitmap;
        if (TextUtils.isEmpty(mOriginalImagePath)) {
            originalBitmap = null;

        } else {
            // the degree of the rotation
            int degree = STImageUtils.getImageAngle(mOriginalImagePath);
            originalBitmap = STImageUtils.decodeSampledBitmapFromFile(mOriginalImagePath, mSaveImageSize,
                    mSaveImageSize, degree);
            // The same file-size test and 2000x1000 → 1024x512 sizing as in setImageBitmap.
            if (mOriginalImageWidth > mSaveImageSize || mOriginalImageHeight > mSaveImageSize) {
                Bitmap temBitmap = null;
                // 图片宽>高
                if (originalBitmap.getWidth() > originalBitmap.getHeight()) {
                    // 缩放比例
                    float scale = (float) originalBitmap.getHeight() / originalBitmap.getWidth();
                    // 宽
                    int width = mSaveImageSize;
                    // 高
                    int height = (int) (mSaveImageSize * scale);
                    // 新bitmap
                    temBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // canvas
                    Canvas canvas = new Canvas(temBitmap);
                    // 画图
                    canvas.drawBitmap(originalBitmap, null, new Rect(0, 0, width, height),
                            new Paint(Paint.FILTER_BITMAP_FLAG));

                } else {
                    float scale = (float) originalBitmap.getWidth() / originalBitmap.getHeight();
                    int height = mSaveImageSize;
                    int width = (int) (mSaveImageSize * scale);
                    // 新bitmap
                    temBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // canvas
                    Canvas canvas = new Canvas(temBitmap);
                    // 画图
                    canvas.drawBitmap(originalBitmap, null, new Rect(0, 0, width, height),
                            new Paint(Paint.FILTER_BITMAP_FLAG));

                }
                originalBitmap = temBitmap;
            }
            return originalBitmap;
        }
        return null;
    }
}
