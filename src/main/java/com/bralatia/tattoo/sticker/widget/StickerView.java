/*
 * Hosts text and image sticker views and lets the user select, drag, pinch-scale, rotate, mirror,
 * jiggle and delete them. Each child view is wrapped in an inner ViewImage that holds a
 * ViewMatrixHelper plus a border path and handle rectangles, and applies the helper's translation,
 * scale and rotation to the child's view properties. Touches go through onTouchEvent to a
 * single-point detector; the double-tap, rotate and scale detectors also get them while a sticker
 * is selected. Their callbacks act on mSelectedSticker, and selection changes are reported through
 * OnStickerClickListener. Delete, copy, reset-rotation and animated mirroring set mAnimShowing
 * through BaseAnimListener, and onTouchEvent consumes touches unprocessed while it is set.
 */
package com.bralatia.tattoo.sticker.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralatia.tattoo.R;
import com.bralatia.tattoo.gesture.GestureDetector;
import com.bralatia.tattoo.gesture.RotateGestureDetector;
import com.bralatia.tattoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The view is itself the callback for all three detectors created below, so gesture handling lives
 * in the overrides further down.
 */
public class StickerView extends ViewGroup implements RotateGestureDetector.OnRotateGestureListener, ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {

    /**
     * Set on animation start and cleared on end or cancel by BaseAnimListener. While true,
     * onTouchEvent swallows touches, and the animated operations return at once without doing
     * anything.
     */
    private boolean mAnimShowing = false;
    /**
     * Read by drawBoarder; when false no border or handles are painted, though hit testing on
     * handles still works.
     */
    private boolean mShowBorader = true;

    public static final float TARGET_BEI = 2.5f;

    /**
     * The sticker that gestures act on and whose border is drawn; null means nothing is selected.
     */
    public ViewImage mSelectedSticker;

    /**
     * Milliseconds; the animated mirror runs at half of this, 200 ms.
     */
    private static final int DEFAULT_ANIM_TIME = 400;

    /**
     * Drives onDown, onScroll, onSingleTapUp and onUp; it is fed every touch, so a tap can select
     * a sticker even when none is selected.
     */
    private GestureDetector mSinglePointGestureDetector = new GestureDetector(getContext(), this);
    /**
     * Fed only while a sticker is selected; onScaleBegin refuses to start when nothing is
     * selected.
     */
    private ScaleGestureDetector mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
    private RotateGestureDetector mRotateGestureDetector = new RotateGestureDetector(getContext(), this);
    /**
     * Used only to spot a double tap on a selected text sticker; its return value is not counted
     * in onTouchEvent's result.
     */
    private android.view.GestureDetector mTextGesture = new android.view.GestureDetector(getContext(), new android.view.GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mListener != null && mSelectedSticker != null && (mSelectedSticker.getView() instanceof TextView)) {
                mListener.onTextDoubleClick((TextView) mSelectedSticker.getView());
            }
            return super.onDoubleTap(e);
        }
    });

    /**
     * Order is stacking order: the last entry is the topmost sticker, which onDown scans first and
     * moves hit stickers to.
     */
    private List<ViewImage> mStickers = new ArrayList<>();

    private OnStickerClickListener mListener;
    private Paint mPaint;
    private Drawable mEditDrawable;
    private Drawable mRotateDrawable;

    private int mScreenWidth;

    /**
     * Base offsets for copy's random move; init sets a quarter of the screen width and a fifth of
     * its height, e.g. a 1080 px width gives 270.
     */
    private float mCopyTransX;
    private float mCopyTransY;

    /**
     * Multiplier for the handle squares built in transformPath; kept at 1 or more by
     * setCustomScale.
     */
    private float mCustomScale = 1f;

    public StickerView(Context context) {
        super(context);
        init();
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Values of 1 or below, including zero and negatives, become 1, so 0.5 gives 1 and 1.5 stays
     * 1.5. Existing handles only pick up the new size the next time a sticker's transformPath
     * runs.
     */
    public void setCustomScale(float scale) {
        if (scale > 1) {
            mCustomScale = scale;
        } else {
            mCustomScale = 1f;
        }
    }

    /**
     * Must run in every constructor before any sticker is added, because ViewImage reads both
     * drawables' widths and mStickers is replaced here.
     */
    private void init() {
        // A ViewGroup flagged as not drawing can skip draw(), which would skip the border painted
        // in the draw override.
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mEditDrawable = this.getResources().getDrawable(R.mipmap.ic_ctrl_edit);
        mRotateDrawable = this.getResources().getDrawable(R.mipmap.ic_ctrl_rotate);

        // The wrapper locks each single call; the for-each loops elsewhere iterate without holding
        // that lock.
        mStickers = Collections.synchronizedList(mStickers);
        mSinglePointGestureDetector.setIsLongpressEnabled(false);

        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);

        mScreenWidth = SystemUtil.getScreenWidth(getContext());
        int screenHeight = SystemUtil.getScreenHeight(getContext());

        // Integer division happens before the store, so a width of 1081 gives 270, not 270.25.
        mCopyTransX = mScreenWidth / 4;
        mCopyTransY = screenHeight / 5;
    }

    /**
     * Same as the four-argument form with the SVG flag off.
     */
    public ViewImage addSticker(View sticker, int totalWidth, int totalHeight) {
        return addSticker(sticker, totalWidth, totalHeight, false);
    }

    /**
     * Measures the sticker with no constraint and centres it in a totalWidth by totalHeight area.
     * For example, a 200x100 sticker in 1000x800 gets the rect (400,350)-(600,450); a sticker
     * larger than the area gets negative left or top. The rect becomes the sticker's base for its
     * matrix and border, the view is added, and the new wrapper becomes the selection and is
     * reported to the listener.
     */
    public ViewImage addSticker(View sticker, int totalWidth, int totalHeight, boolean isSvg) {
        sticker.measure(MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED));
        int stickerWidth = sticker.getMeasuredWidth();
        int stickerHeight = sticker.getMeasuredHeight();
        int left = (totalWidth - stickerWidth) / 2;
        int top = (totalHeight - stickerHeight) / 2;
        int right = left + stickerWidth;
        int bottom = top + stickerHeight;

        Log.e("onStickerChecked", "左==" + left + "右==" + right + "上==" + top + "下==" + bottom);
        Rect layout = new Rect(left, top, right, bottom);
        sticker.layout(layout.left, layout.top, layout.right, layout.bottom);

        StickerDst dst = new StickerDst(layout, 0);
        ViewImage vt = new ViewImage(sticker, dst);
        vt.setSvg(isSvg);
        this.addView(sticker);
        mStickers.add(vt);

        // Clearing first resets the previous selection's touch mode before the new sticker
        // replaces it.
        clearSelected();
        mSelectedSticker = vt;

        if (mListener != null) {
            mListener.onStickerSelected(mSelectedSticker);
        }
        invalidate();
        return vt;
    }

    /**
     * While an animation runs every event is reported handled and dropped. Otherwise the result is
     * true if any counted detector consumed it, and a redraw is posted after every event so the
     * border follows the sticker.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isHandle = false;
        if (mAnimShowing) {
            isHandle = true;
        } else {
            isHandle |= mSinglePointGestureDetector.onTouchEvent(event);
            if (mSelectedSticker != null) {
                mTextGesture.onTouchEvent(event);
                isHandle |= mRotateGestureDetector.onTouchEvent(event);
                isHandle |= mScaleGestureDetector.onTouchEvent(event);
            }

            postInvalidate();
        }

        return isHandle;
    }

    /**
     * Gives every sticker child a measured size with no constraint so onLayout can centre it; this
     * view's own size comes from the superclass sizing.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mStickers.size() > 0) {
            for (ViewImage sticker : mStickers) {
                View child = sticker.getView();
                int widthSpec = MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED);
                child.measure(widthSpec, MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED));

            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Each layout pass puts every sticker back in the centre of this view. For example, a 300x200
     * child in a 1080x1080 view is laid out at (390,440)-(690,640). The new rect goes to
     * setStickerDst, which updates the helper's base rect and rebuilds the border path.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mStickers.size() > 0) {

            int selfWidth = getMeasuredWidth();
            int selfHeight = getMeasuredHeight();


            for (ViewImage sticker : mStickers) {
                View child = sticker.getView();
                int childwidth = child.getMeasuredWidth();
                int childheight = child.getMeasuredHeight();
                int max = (childwidth >= childheight) ? childwidth : childheight;

                float scale = mScreenWidth / TARGET_BEI / childwidth;
                int finalleft = (selfWidth - childwidth) / 2;
                int finaltop = (selfHeight - childheight) / 2;
                int finalright = finalleft + childwidth;
                int finalbottom = finaltop + childheight;
                child.layout(finalleft, finaltop, finalright, finalbottom);
                sticker.setStickerDst(new StickerDst(new Rect(finalleft, finaltop, finalright, finalbottom), 0));
                View view = sticker.getView();
                if (view != null) {
                    if (view instanceof ImageView) {
                        if (!sticker.isScaled()) {
                            float lessBei = (float) selfWidth / FENZHIYI / max;
                            // Image stickers shrink to 0.8 of their size on their first layout
                            // only; the scaled flag stops later layout passes from shrinking them
                            // again.
                            sticker.scale(0.8f);
                            sticker.setScaled(true);
                        }
                    }
                }
            }
        }
    }

    public void setCanvasAlpha(float alpha) {
        mAlpha = ((int) alpha) * 100;
    }

    int mAlpha = 255;

    /**
     * Children are drawn first by the superclass, so the selection border and handles are painted
     * on top of them.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mSelectedSticker != null) {
            mSelectedSticker.drawBoarder(canvas, mPaint);
        }
    }

    private static final int FENZHIYI = 3;

    /**
     * Scans from the topmost sticker down and takes the first one whose own onDown reports a hit.
     * That sticker moves to the end of the list and its view is brought to front, so list order
     * and child order stay in step. The listener hears only a real change of selection; a miss
     * with a current selection clears it and reports null.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        boolean isHandle = false;
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            ViewImage sticker = mStickers.get(i);
            // Handle rectangles are computed for every sticker, selected or not, so a touch on an
            // unselected sticker's handle area also counts as a hit.
            if (sticker.onDown(e)) {
                //move to front
                mStickers.remove(sticker);
                mStickers.add(sticker);

                if (mSelectedSticker != sticker) {
                    mSelectedSticker = sticker;
                    if (mListener != null) {
                        mListener.onStickerSelected(mSelectedSticker);
                    }
                }
                isHandle = true;
                break;
            }
        }

        if (isHandle) {
            if (mSelectedSticker != null) {
                mSelectedSticker.getView().bringToFront();
            }
        }

        if (!isHandle && mSelectedSticker != null) {
            clearSelected();
            if (mListener != null) {
                mListener.onStickerSelected(null);
            }
        }

        return isHandle;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Acts on the touch mode that ViewImage.onDown set for this gesture: edit is reported only for
     * text and swap only for images. It returns true whenever a sticker is selected, even if no
     * listener call was made.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (mSelectedSticker != null) {
            if (mSelectedSticker.getTouchMode() == Mode.DELETE) {
                if (mListener != null) {
                    mListener.onStickerDeletePressed(mSelectedSticker);
                }
            } else if (mSelectedSticker.getTouchMode() == Mode.EDIT) {
                if (mListener != null && mSelectedSticker.getView() instanceof TextView) {
                    mListener.onStickerEditPressed(mSelectedSticker);
                }
            } else if (mSelectedSticker.getTouchMode() == Mode.SWAP) {
                if (mListener != null && mSelectedSticker.getView() instanceof ImageView) {
                    mListener.onStickerSwapPressed(mSelectedSticker);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Both branches treat the distances as previous minus current finger position. MOVE negates
     * them so the sticker follows the finger; ROTATE adds them to e2 to rebuild the previous
     * point.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (mSelectedSticker != null) {
            Mode mode = mSelectedSticker.getTouchMode();
            if (mode == Mode.MOVE) {
                mSelectedSticker.translate(-distanceX, -distanceY);
            } else if (mode == Mode.ROTATE) {
                mSelectedSticker.scrollRotate(e2, distanceX, distanceY);
            }
            return true;
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Returning the mode to NONE matters because ViewImage.onDown only switches to MOVE when the
     * mode is still NONE.
     */
    @Override
    public boolean onUp(MotionEvent event) {
        if (mSelectedSticker != null) {
            mSelectedSticker.resetTouchMode();
            return true;
        }
        return false;
    }

    /**
     * The factor is relative to the previous event, so consecutive factors multiply into the
     * sticker's scale; the helper receives the scale limits set in initMatrix.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (mSelectedSticker != null) {

            Log.e("SCALE", detector.getScaleFactor() + ".......");
            mSelectedSticker.scale(detector.getScaleFactor());
            return true;
        }
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return mSelectedSticker != null;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * The negated delta is added to the selected sticker's rotation.
     */
    @Override
    public boolean onRotate(RotateGestureDetector detector) {
        Log.e("ROTATE", -detector.getRotationDegreesDelta() + "...");
        if (mSelectedSticker != null) {
            mSelectedSticker.rotate(-detector.getRotationDegreesDelta());
            return true;
        }
        return false;
    }

    @Override
    public boolean onRotateBegin(RotateGestureDetector detector) {
        return mSelectedSticker != null;
    }

    @Override
    public void onRotateEnd(RotateGestureDetector detector) {

    }

    /**
     * Counts text and image stickers together.
     */
    public int getStickerCount() {
        return mStickers.size();
    }

    /**
     * Counts only ImageView stickers in the list, so text stickers are excluded.
     */
    public int getImageStickerCount() {
        int stickerCount = 0;

        if (mStickers.size() > 0) {
            for (ViewImage vi : mStickers) {
                if (vi.getView() instanceof ImageView) {
                    stickerCount++;
                }
            }
        }
        return stickerCount;
    }

    public void setOnStickerClickListener(OnStickerClickListener listener) {
        mListener = listener;
    }

    /**
     * 获取所有的图片贴纸
     */
    public List<ViewImage> getStickerViewImage() {
        ArrayList<ViewImage> list = new ArrayList<ViewImage>();
        for (int i = 0; i < mStickers.size(); i++) {
            ViewImage img = mStickers.get(i);
            if (img.getView() instanceof ImageView) {
                list.add(img);
            }
        }
        return list;
    }

    /**
     * 获取所有的贴纸
     */
    public List<ViewImage> getAllViewImage() {
        return mStickers;
    }

    public void deleteSticker(final ViewImage sticker) {
        deleteSticker(sticker, false);
    }


    /**
     * With nowDelete the sticker is removed at once, but only if it is in the list. Otherwise it
     * glides away while shrinking and is removed when the vertical animator ends. Nothing happens
     * during another animation, and a null sticker throws NullPointerException on this path.
     */
    public void deleteSticker(final ViewImage sticker, boolean nowDelete) {
        if (nowDelete) {
            if (sticker != null && sticker.getView() != null && mStickers.size() > 0 && mStickers.contains(sticker)) {
                mStickers.remove(sticker);
                removeView(sticker.getView());
                if (mSelectedSticker == sticker) {
                    clearSelected();
                }
            }
        } else {


            if (!mAnimShowing) {
                ViewMatrixHelper helper = sticker.getMatrixHelper();
                final float x = helper.getTranslateX();
                final float y = helper.getTranslateY();
                final float scale = helper.getScaleX();

                // Animates to half the height plus 100, e.g. 900 for a 1600 px view. Each update
                // translates by the gap between the animated value and the helper's current value,
                // so the steps add up exactly to the target.
                ValueAnimator yAnim = ValueAnimator.ofFloat(y, this.getHeight() / 2f + 100);
                // Only this animator has a listener: it raises mAnimShowing and performs the
                // removal, and all three animators share the same duration.
                yAnim.addListener(new RemoveAnimListener(sticker));
                yAnim.setDuration(DEFAULT_ANIM_TIME);
                yAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float end = (float) animation.getAnimatedValue();
                        float now = helper.getTranslateY();

                        float dif = end - now;
                        sticker.translate(0, dif);
                    }
                });

                // Integer arithmetic: a 1080 px width gives 540 * 3 / 4 = 405.
                ValueAnimator xAnim = ValueAnimator.ofFloat(x, (this.getWidth() / 2) * 3 / 4);
                xAnim.setDuration(DEFAULT_ANIM_TIME);
                xAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float end = (float) animation.getAnimatedValue();
                        float now = helper.getTranslateX();

                        float dif = end - now;
                        sticker.translate(dif, 0);
                    }
                });

                // Scale works by ratio: each update multiplies by end/now, so the helper's scale
                // lands on the animated value, ending near 0.01.
                ValueAnimator sAnim = ValueAnimator.ofFloat(scale, 0.01f);
                sAnim.setDuration(DEFAULT_ANIM_TIME);
                sAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float end = (float) animation.getAnimatedValue();
                        float now = helper.getScaleX();

                        float dif = end / now;
                        sticker.scale(dif);
                    }
                });

                xAnim.start();
                yAnim.start();
                sAnim.start();
            }
        }
    }

    /**
     * Resets the old selection's touch mode and erases its border; no listener is called here, so
     * callers report the change themselves.
     */
    public void clearSelected() {
        if (mSelectedSticker != null) {
            mSelectedSticker.resetTouchMode();
            mSelectedSticker = null;
            invalidate();
        }
    }

    /**
     * Removes every sticker view and empties the list, which the view keeps using afterwards.
     */
    public void recyle() {
        // On an empty list nothing is done.
        if (mStickers.size() > 0) {
            this.removeAllViews();
            mStickers.clear();

        }
    }

    /**
     * Replaces the selection without resetting the previous sticker's touch mode or calling the
     * listener; null is accepted and hides the border.
     */
    public void setSelectedViewImage(ViewImage selectedViewImage) {
        mSelectedSticker = selectedViewImage;
        postInvalidate();

    }

    /**
     * 获取the total number of image stickers (no text)
     *
     * @return count
     */
    public int getMyStickerCount() {
        int stickerCnt = 0;
        int cnt = getChildCount();
        if (cnt == 0) {
            stickerCnt = 0;
        } else {
            for (int i = 0; i < cnt; i++) {
                View view = getChildAt(i);
                if (view instanceof ImageView) {
                    stickerCnt++;
                }
            }
        }
        return stickerCnt;

    }

    /**
     * Same walk over child views, counting TextViews.
     */
    public int getMyTextCount() {
        int stickerCnt = 0;
        int cnt = getChildCount();
        if (cnt == 0) {
            stickerCnt = 0;
        } else {
            for (int i = 0; i < cnt; i++) {
                View view = getChildAt(i);
                if (view instanceof TextView) {
                    stickerCnt++;
                }
            }
        }
        return stickerCnt;
    }

    /**
     * 获取the last Sticker View is Text
     */
    public TextView getLastText() {
        TextView textView = null;
        int cnt = getChildCount();
        if (cnt == 0) {
            textView = null;
        } else {
            for (int i = cnt - 1; i >= 0; i--) {
                View view = getChildAt(i);
                if (view instanceof TextView) {
                    textView = (TextView) view;
                    return textView;
                }
            }
        }
        return null;
    }

    /**
     * 获取the last Sticker View is Text
     */
    public ViewImage getLastText1() {
        ViewImage textSticker = null;
        int cnt = mStickers.size();
        for (int i = cnt - 1; i >= 0; i--) {
            ViewImage view = mStickers.get(i);
            if (view.getView() instanceof TextView) {
                textSticker = view;
                return textSticker;
            }
        }
        return null;
    }

    /**
     * 始终返回null
     */
    public ViewImage getLastColorSticker1() {
        int cnt = mStickers.size();
        for (int i = cnt - 1; i >= 0; i--) {
            ViewImage view = mStickers.get(i);
        }
        return null;
    }

    /**
     * 获取所有的文字贴纸
     */
    public List<ViewImage> getTextText() {
        ArrayList<ViewImage> list = new ArrayList<>();
        for (int i = 0; i < mStickers.size(); i++) {
            ViewImage img = mStickers.get(i);
            if (img.getView() instanceof TextView) {
                list.add(img);
            }
        }
        return list;
    }

    /**
     * 文字贴纸是否全部为空
     */
    public boolean isTextBlank() {
        List<ViewImage> textList = getTextText();
        if (textList == null || textList.size() == 0) {
            return true;
        }
        boolean isBlank = true;
        for (ViewImage vi : textList) {
            TextView t = (TextView) vi.getView();
            if (!TextUtils.isEmpty(t.getText().toString().trim())) {
                isBlank = false;
                break;
            }
        }
        return isBlank;
    }


    /**
     * 是否没有图片贴纸
     */
    public boolean isStickerBlank() {
        List<ViewImage> list = this.getStickerViewImage();
        return list == null || list.size() == 0;
    }

    /**
     * 当前是否选中了文字
     */
    public boolean isTextFocus() {
        boolean isTextFocus = false;
        if (mSelectedSticker != null) {
            View view = mSelectedSticker.getView();
            if (view instanceof TextView) {
                isTextFocus = true;
            }
        }
        return isTextFocus;
    }

    /**
     * 当前是否选中了图片
     */
    public boolean isStickerFocus() {
        boolean isStickerFocus = false;
        if (mSelectedSticker != null) {
            View view = mSelectedSticker.getView();
            if (view instanceof ImageView) {
                isStickerFocus = true;
            }
        }
        return isStickerFocus;
    }


    /**
     * onStickerSelected also receives null when a tap on empty space clears the selection.
     */
    public interface OnStickerClickListener {
        void onTextDoubleClick(TextView textView);

        void onStickerDeletePressed(ViewImage sticker);

        void onStickerEditPressed(ViewImage sticker);

        void onStickerSelected(ViewImage sticker);

        void onStickerSwapPressed(ViewImage sticker);
    }

    /**
     * A sticker's mode is NONE between gestures; ViewImage.onDown picks the mode for each new
     * gesture and onUp resets it.
     */
    enum Mode {
        NONE, MOVE, DELETE, ROTATE, EDIT, SWAP
    }

    /**
     * Inner class, so it reads the outer view's drawables, selection, custom scale and flags, and
     * its invalidate calls redraw the outer view. It keeps the border in base layout coordinates
     * and maps it through the helper's matrix on every change.
     */
    public class ViewImage {

        private ViewMatrixHelper mMatrixHelper;
        private View mView;
        private StickerDst mStickerDst;

        public boolean isSvg = false;

        /**
         * Marks that onLayout's one-time 0.8 shrink has been applied.
         */
        public boolean scaled = false;

        public boolean isSvg() {
            return isSvg;
        }

        public boolean isScaled() {
            return scaled;
        }

        public void setScaled(boolean scaled) {
            this.scaled = scaled;
        }

        public StickerDst getStickerDst() {
            return mStickerDst;
        }

        /**
         * Updates the existing helper in place rather than creating a new one, and does not repeat
         * the text sticker's initial 0.7 shrink.
         */
        public void setStickerDst(StickerDst mStickerDst) {
            this.mStickerDst = mStickerDst;
            init(mStickerDst, false);
        }

        public View getView() {
            return mView;
        }

        /**
         * The handle offsets must be set before init runs, because initMatrix uses them to widen
         * the border and derive the minimum scale. A 60 px wide icon gives an offset of 30.
         */
        public ViewImage(View sticker, StickerDst sd) {
            btnRotateOffset = StickerView.this.mRotateDrawable.getIntrinsicWidth() / 2;
            btnEditOffset = StickerView.this.mEditDrawable.getIntrinsicWidth() / 2;

            mView = sticker;
            mStickerDst = sd;
            init(sd, true);
        }

        public ViewMatrixHelper getMatrixHelper() {
            return mMatrixHelper;
        }

        private void init(StickerDst sd, boolean resetAll) {
            initMatrix(sd, resetAll);
        }

        /**
         * Used as dash length, gap, dash phase and corner radius alike.
         */
        private static final float BOARDER_DASH_WIDTH = 20f;
        private static final int DEFAULT_BOARDER_WIDTH = 3;
        /**
         * Divided by the border size to give the largest allowed scale factor.
         */
        private static final float MAX_IMAGE_SCALE_WIDTH = 15000;
        private static final float MAX_IMAGE_SCALE_HEIGHT = 15000;
        private static final float MAX_SCALE_TEXT = 111.8f;
        private static final int DEFAULT_BOARDER_COLOR = 0xaa999999;

        /**
         * The source path is the border in layout coordinates; the destination path is that border
         * after the helper's matrix, used for drawing and hit testing.
         */
        private Path mPathSrc;
        private Path mPathDst;

        /**
         * Corner pairs in the order top-left, top-right, bottom-left, bottom-right, so indices 2
         * and 3 hold top-right and 6 and 7 hold bottom-right.
         */
        private float[] mBoarderPointsSrc;
        private float[] mBoarderPointsDst;

        private float[] mCenterPointsSrc;
        private float[] mCenterPointsDst;

        private Mode mMode = Mode.NONE;

        /**
         * Fixed 30 px margin added on the left and top of the border; the rotate offset widens the
         * right and bottom.
         */
        private int btnDelOffset = 30;

        private int btnRotateOffset = 30;
        private int btnEditOffset = 30;

        private PathEffect mBoarderPathEffect = new DashPathEffect(new float[]{BOARDER_DASH_WIDTH, BOARDER_DASH_WIDTH}, BOARDER_DASH_WIDTH);
        private PathEffect mCornerPathEffect = new CornerPathEffect(BOARDER_DASH_WIDTH);
        private float strokeWidth = DEFAULT_BOARDER_WIDTH;
        private int strokeColor = DEFAULT_BOARDER_COLOR;
        /**
         * Screen-space handle squares, rebuilt by transformPath and used for both drawing and hit
         * testing.
         */
        private Rect mRotateBtnRect = new Rect();
        private Rect mEditBtnRect = new Rect();

        public float getStrokeWidth() {
            return strokeWidth;
        }

        public void setStrokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
        }

        public void setSvg(boolean svg) {
            isSvg = svg;
        }

        /**
         * Grows the base rect by the handle offsets to get the border. For example,
         * (400,350)-(600,450) with both offsets 30 gives (370,320)-(630,480), 260 by 160. The max
         * scale is then min(15000/260, 15000/160), about 57.7, and text stickers are capped at
         * 111.8. The min scale is max(60/260, 60/160) = 0.375, so the border never shrinks below
         * the two offsets combined. A new text sticker starts at 0.7 scale.
         */
        private void initMatrix(StickerDst sd, boolean reset) {
            Rect srcRect = sd.getDst();
            int width = srcRect.width();
            int height = srcRect.height();
            if (mMatrixHelper != null && !reset) {
                mMatrixHelper.set(srcRect.left, srcRect.top, width, height);
            } else {
                mMatrixHelper = new ViewMatrixHelper(srcRect.left, srcRect.top, width, height);
            }


            RectF boarderRect = new RectF(srcRect.left - btnDelOffset, srcRect.top - btnDelOffset, srcRect.right + btnRotateOffset, srcRect.bottom + btnRotateOffset);

            buildPath(boarderRect);

            float maxScale = Math.min(MAX_IMAGE_SCALE_WIDTH / boarderRect.width(), MAX_IMAGE_SCALE_HEIGHT / boarderRect.height());

            boolean isTxt = false;
            if (mView instanceof TextView) {
                isTxt = true;
                if (maxScale > MAX_SCALE_TEXT) {
                    maxScale = MAX_SCALE_TEXT;
                }
            }
            mMatrixHelper.setMaxScale(maxScale, maxScale);

            float minOffset = btnDelOffset + btnRotateOffset;
            float minScale = Math.max(minOffset / boarderRect.width(), minOffset / boarderRect.height());
            mMatrixHelper.setMinScale(minScale, minScale);
            mMatrixHelper.setRotationAdsorption(true);

            if (reset && isTxt) {
                scale(0.7f);
            }

        }

        /**
         * The helper must already exist because the path is mapped through its matrix at the end.
         */
        private void buildPath(RectF layout) {
            mPathSrc = new Path();
            mPathSrc.addRect(layout, Path.Direction.CW);
            mPathDst = new Path();

            mBoarderPointsSrc = new float[]{
                    layout.left, layout.top,
                    layout.right, layout.top,
                    layout.left, layout.bottom,
                    layout.right, layout.bottom
            };

            mBoarderPointsDst = mBoarderPointsSrc.clone();

            mCenterPointsSrc = new float[]{
                    layout.left + layout.width() / 2,
                    layout.top + layout.height() / 2
            };
            mCenterPointsDst = mCenterPointsSrc.clone();

            transformPath();
        }

        /**
         * Shares the outer paint, so style and path effect go back to FILL and none after the
         * dashed stroke. The edit icon is drawn only when the selected sticker is text, and any
         * drawing exception is printed rather than thrown.
         */
        public void drawBoarder(Canvas canvas, Paint paint) {
            if (mShowBorader) {
                try {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setPathEffect(mBoarderPathEffect);
                    paint.setStrokeWidth(strokeWidth);
                    paint.setColor(strokeColor);
                    canvas.drawPath(mPathDst, paint);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setPathEffect(null);

                    //画旋转控制
                    mRotateDrawable.setBounds(mRotateBtnRect);
                    mRotateDrawable.draw(canvas);

                    //画入口判断
                    if (mSelectedSticker.getView() instanceof TextView) {
                        mEditDrawable.setBounds(mEditBtnRect);
                        mEditDrawable.draw(canvas);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Turns the transformed border, which may be rotated, into a region clipped to its own
         * bounds, so only points inside the actual quadrilateral count.
         */
        public boolean contain(int x, int y) {
            RectF rectF = new RectF();

            mPathDst.computeBounds(rectF, true);
            Region rgn = new Region();
            rgn.setPath(mPathDst, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
            return rgn.contains(x, y);
        }

        /**
         * The helper accumulates the offset; the view gets the absolute totals as translation, so
         * its layout rect never moves.
         */
        public void translate(float x, float y) {
            mMatrixHelper.addTranslate(x, y);
            mView.setTranslationX(mMatrixHelper.getTranslateX());
            mView.setTranslationY(mMatrixHelper.getTranslateY());
            transformPath();
        }

        /**
         * Multiplies the helper's scale by factor and copies it to the view. For example, helper
         * scale 1.0, view scaleX -1 and factor 1.2 give helper 1.2 and view scaleX -1.2.
         * Exceptions are printed and swallowed, and the outer view is redrawn either way.
         */
        public void scale(float factor) {
            try {
                mMatrixHelper.addScale(factor, factor);
                Log.e("scale", "" + mMatrixHelper.getScaleX());
                float scale = mMatrixHelper.getScaleX();

                // keep the horizontal flip of a swapped view
                if (mView.getScaleX() < 0) {
                    scale = mMatrixHelper.getScaleX() * (-1f);
                }
                Log.e("mView.getScaleX()===", "" + mView.getScaleX());
                mView.setScaleX(scale);
                mView.setScaleY(mMatrixHelper.getScaleY());

                mView.getMatrix();

                transformPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            invalidate();
        }

        /**
         * The view takes the helper's actual rotation value rather than a running sum of the
         * deltas.
         */
        public void rotate(float degrees) {
            mMatrixHelper.addRotation(degrees);
            mView.setRotation(mMatrixHelper.getRotationActual());

            transformPath();
        }

        /**
         * Re-maps the border path, centre and corners through the helper's current matrix, then
         * rebuilds the handle squares around the mapped corners.
         */
        public void transformPath() {
            mPathDst.reset();
            mPathSrc.transform(mMatrixHelper.getMatrix(), mPathDst);

            mMatrixHelper.getMatrix().mapPoints(mCenterPointsDst, mCenterPointsSrc);
            mMatrixHelper.getMatrix().mapPoints(mBoarderPointsDst, mBoarderPointsSrc);

            int leftDX = Math.round(mBoarderPointsDst[0]);
            int leftDY = Math.round(mBoarderPointsDst[1]);
            int rightUX = Math.round(mBoarderPointsDst[2]);
            int rightUY = Math.round(mBoarderPointsDst[3]);
            int rightDX = Math.round(mBoarderPointsDst[6]);
            int rightDY = Math.round(mBoarderPointsDst[7]);

            // The rotate handle is a square of half size btnRotateOffset times mCustomScale
            // centred on the transformed bottom-right corner; mCustomScale is never below 1.
            int rotateSize = (int) (btnRotateOffset * mCustomScale);
            mRotateBtnRect.set(rightDX - rotateSize, rightDY - rotateSize, rightDX + rotateSize, rightDY + rotateSize);//顺时针旋转起始点
            // The edit handle is the same kind of square on the transformed top-right corner.
            int editSize = (int) (btnEditOffset * mCustomScale);
            mEditBtnRect.set(rightUX - editSize, rightUY - editSize, rightUX + editSize, rightUY + editSize);
            // Integer arithmetic on mapped corners: with rightDX 630, rotateSize 30, leftDX 370
            // and btnDelOffset 30, the halves are 330 and 200, giving 330 + 65 = 395.
            eraseX = (rightDX + rotateSize) / 2 + ((((rightDX + rotateSize) / 2) - ((btnDelOffset + leftDX) / 2)) / 2);
            eraseY = (rightDY + rotateSize) / 2 + ((((rightDY + rotateSize) / 2) - ((btnDelOffset + leftDY) / 2)) / 2);
            Log.e("mRotateBtnRect", (rightDX - rotateSize) + "====" + (rightDY - rotateSize) + "===" + (rightDX + rotateSize) + "===" + (rightDY + rotateSize) + "===" + eraseX + "===" + eraseY);

            invalidate();
        }

        int eraseX;
        int eraseY;

        /**
         * A touch counts if it lies inside the transformed border or in a handle square, and the
         * squares reach past the border because they are centred on corners. Rotate is tested
         * first, so an overlap goes to rotate. The edit square gives EDIT or SWAP according to the
         * currently selected sticker's type, and only when something is selected. A plain hit
         * becomes MOVE only if the mode is still NONE.
         */
        public boolean onDown(MotionEvent e) {
            int x = Math.round(e.getX());
            int y = Math.round(e.getY());

            boolean isHandle = contain(x, y);

            if (mRotateBtnRect.contains(x, y)) {
                mMode = Mode.ROTATE;
                isHandle = true;
            } else if (mEditBtnRect.contains(x, y) && StickerView.this.mSelectedSticker != null) {
                if (StickerView.this.mSelectedSticker.getView() instanceof TextView) {
                    mMode = Mode.EDIT;
                } else if (StickerView.this.mSelectedSticker.getView() instanceof ImageView) {
                    mMode = Mode.SWAP;
                }
                isHandle = true;
            }

            if (mMode == Mode.NONE && isHandle) {
                mMode = Mode.MOVE;
            }
            return isHandle;
        }

        /**
         * Rotates and scales about the transformed centre. For example, with the centre at (0,0),
         * a finger moving from (100,0) to (0,100) gives a +90 degree rotation and a scale of 1.
         * Moving from distance 90 to 110 scales by (110+10)/(90+10) = 1.2; the +10 also keeps the
         * ratio finite when the previous point sits on the centre.
         */
        public void scrollRotate(MotionEvent e, float distanceX, float distanceY) {
            float x1 = e.getX();
            float y1 = e.getY();
            float x2 = x1 + distanceX;
            float y2 = y1 + distanceY;

            float currFingerDiffX = x1 - mCenterPointsDst[0];
            float currFingerDiffY = y1 - mCenterPointsDst[1];
            float prevFingerDiffX = x2 - mCenterPointsDst[0];
            float prevFingerDiffY = y2 - mCenterPointsDst[1];
            float prevDistance = getDistance(prevFingerDiffX, prevFingerDiffY);
            double prevAngle = Math.atan2(prevFingerDiffY, prevFingerDiffX);
            double curAngle = Math.atan2(currFingerDiffY, currFingerDiffX);
            double diffRadian = (prevAngle - curAngle);
            float diffDegree = (float) (diffRadian * 180 / Math.PI);

            float curDistance = getDistance(currFingerDiffX, currFingerDiffY);
            float scaleFactor = 1;
            float off = 10f;
            scaleFactor = (curDistance + off) / (prevDistance + off);

            rotate(-diffDegree);
            scale(scaleFactor);

        }

        public void resetTouchMode() {
            mMode = Mode.NONE;
        }

        private float getDistance(float x, float y) {
            return (float) Math.sqrt(x * x + y * y);
        }

        public Mode getTouchMode() {
            return mMode;
        }

        /**
         * At zero rotation the sticker wiggles 0, 12, 0, -12, 0 degrees; otherwise it animates
         * back to 0. Each update rotates by the gap to the animated absolute value, and nothing
         * happens during another animation.
         */
        public void resetRotate() {
            if (mAnimShowing) {
                return;
            }
            float rotate = mMatrixHelper.getRotation();
            if (rotate == 0) {
                ValueAnimator resetRotateAnim = ValueAnimator.ofFloat(0f, 12f, 0f, -12f, 0f);
                resetRotateAnim.setDuration(DEFAULT_ANIM_TIME);
                resetRotateAnim.addListener(new BaseAnimListener());
                resetRotateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float end = (Float) animation.getAnimatedValue();
                        float now = mMatrixHelper.getRotation();
                        rotate(end - now);
                    }
                });
                resetRotateAnim.start();
            } else {
                ValueAnimator animator = ValueAnimator.ofFloat(rotate, 0f);
                animator.setDuration(DEFAULT_ANIM_TIME);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float end = (Float) animation.getAnimatedValue();
                        float now = mMatrixHelper.getRotation();
                        rotate(end - now);
                    }
                });
                animator.addListener(new BaseAnimListener());
                animator.start();
            }


        }

        /**
         * Moves this same sticker to a random neighbouring offset with a brief 1.1x pulse; no new
         * sticker or view is created here.
         */
        public void copy() {

            if (mAnimShowing) {
                return;
            }
            float ox = mMatrixHelper.getTranslateX();
            float oy = mMatrixHelper.getTranslateY();

            float x = ox;
            float y = oy;

            // pick a random neighbouring position until it stays inside the view; after 100 misses
            // (a view not laid out yet, or a sticker far outside it) the copy stays where it is
            int tries = 0;
            while (true) {
                if (tries++ == 100) {
                    x = ox;
                    y = oy;
                    break;
                }
                // (int)(random*10) gives 0 to 9, and % 8 maps 8 to 0 and 9 to 1, so directions 0
                // and 1 come up 2 times in 10 and the rest 1 in 10.
                int position = (int) (Math.random() * 10) % 8;
                // Cases run clockwise from up (y grows downward): 0 up, 1 up-right, 2 right, 3
                // down-right, 4 down, 5 down-left, 6 left, 7 up-left, each offset jittered by
                // getRandomTrans.
                switch (position) {
                    case 0:
                        x = ox;
                        y = oy - mCopyTransY + getRandomTrans();
                        break;
                    case 1:
                        x = ox + mCopyTransX + getRandomTrans();
                        y = oy - mCopyTransY + getRandomTrans();
                        break;
                    case 2:
                        x = ox + mCopyTransX + getRandomTrans();
                        y = oy;
                        break;
                    case 3:
                        x = ox + mCopyTransX + getRandomTrans();
                        y = oy + mCopyTransY + getRandomTrans();
                        break;
                    case 4:
                        x = ox;
                        y = oy + mCopyTransY + getRandomTrans();
                        break;
                    case 5:
                        x = ox - mCopyTransX + getRandomTrans();
                        y = oy + mCopyTransY + getRandomTrans();
                        break;
                    case 6:
                        x = ox - mCopyTransX + getRandomTrans();
                        y = oy;
                        break;
                    case 7:
                        x = ox - mCopyTransX + getRandomTrans();
                        y = oy - mCopyTransY + getRandomTrans();
                        break;
                }

                if (isSuitable(x, y)) {
                    break;
                }
            }

            // Only this animator carries the listener that sets mAnimShowing; the three animators
            // share one duration.
            ValueAnimator yAnim = ValueAnimator.ofFloat(oy, y);
            yAnim.addListener(new BaseAnimListener());
            yAnim.setDuration(DEFAULT_ANIM_TIME);
            yAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float end = (float) animation.getAnimatedValue();
                    float now = mMatrixHelper.getTranslateY();

                    float dif = end - now;
                    translate(0, dif);
                }
            });


            ValueAnimator xAnim = ValueAnimator.ofFloat(ox, x);
            xAnim.setDuration(DEFAULT_ANIM_TIME);
            xAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float end = (float) animation.getAnimatedValue();
                    float now = mMatrixHelper.getTranslateX();

                    float dif = end - now;
                    translate(dif, 0);
                }
            });

            float originScale = mMatrixHelper.getScaleX();
            // Scale goes up to 1.1 times and back, applied as a ratio to the current scale on each
            // update.
            ValueAnimator sAnim = ValueAnimator.ofFloat(originScale, originScale * 1.1f, originScale);
            sAnim.setDuration(DEFAULT_ANIM_TIME);
            sAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float end = (float) animation.getAnimatedValue();
                    float now = mMatrixHelper.getScaleX();

                    float dif = end / now;
                    scale(dif);
                }
            });

            xAnim.start();
            yAnim.start();
            sAnim.start();
        }

        /**
         * 绕Y轴翻转的动画：当前角度为0时从0°转到180°，否则从180°转到360°
         */
        private ObjectAnimator getRotateXAnim() {
            ObjectAnimator xRotate;
            float rotate = getView().getRotationY();
            switch ((int) rotate % 360) {
                case 0:
                    //顺时针翻
                    xRotate = ObjectAnimator.ofFloat(getView(), "rotationY", 0f, 180f);
                    break;
                default:
                    //逆时针翻
                    xRotate = ObjectAnimator.ofFloat(getView(), "rotationY", 180f, 360f);
                    break;
            }
            return xRotate;
        }


        /**
         * Accepts offsets within plus or minus half this view's width and height, e.g. x in
         * [-540,540] and y in [-960,960] for 1080x1920. With a zero-size view only (0,0) passes.
         */
        private boolean isSuitable(float x, float y) {
            int parentH = StickerView.this.getWidth() / 2;
            int parentV = StickerView.this.getHeight() / 2;

            if (x < -parentH) {
                return false;
            }

            if (y < -parentV) {
                return false;
            }
            if (x > parentH) {
                return false;
            }
            if (y > parentV) {
                return false;
            }

            return true;
        }

        private float getRandomTrans() {
            // The modulo of a value in [0,10) gives 0, 1 or 2 with odds 4, 3 and 3 in 10, so
            // magnitudes of 20, 30 or 40 px. The sign is negative half of the time.
            int transNum = (int) (Math.random() * 10 % 3) + 2;
            int zhengfu = (int) (Math.random() * 10 % 2);
            if (zhengfu == 0) {
                transNum = -transNum;
            }
            return transNum * 10;

        }


        /**
         * Mirroring lives only in the sign of the view's scaleX; the helper's scale stays
         * positive.
         */
        public boolean isSwap() {
            return mView.getScaleX() < 0;
        }

        public void swap() {
            swap(false);
        }

        /**
         * The animated path flips the view's current scaleX to its negative over 200 ms and only
         * touches the view, not the helper or border path. It does nothing while another animation
         * runs.
         */
        public void swap(boolean ani) {
            if (!ani) {
                // A mirrored view gets the helper scale back; otherwise the view's x scale is set
                // to the negated helper scale, mirroring it horizontally.
                if (mView.getScaleX() < 0) {
                    mView.setScaleX(mMatrixHelper.getScaleX() * 1);
                } else {
                    mView.setScaleX(mMatrixHelper.getScaleX() * -1);
                }
                transformPath();
            } else {
                if (mAnimShowing) {
                    return;
                }
                float xScale = mView.getScaleX();
                ValueAnimator anim = ValueAnimator.ofFloat(xScale, -xScale);
                anim.setDuration(DEFAULT_ANIM_TIME / 2);
                anim.addListener(new BaseAnimListener());
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float end = (Float) animation.getAnimatedValue();
                        mView.setScaleX(end);
                    }
                });
                anim.start();


            }
        }


    }

    /**
     * One shared flag: each animated operation attaches this to just one of its animators, so the
     * flag tracks that animator's start and end.
     */
    public class BaseAnimListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
            mAnimShowing = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mAnimShowing = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            mAnimShowing = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }


    /**
     * Removes the sticker and clears the selection if it pointed at it. The contains check skips a
     * sticker already removed through the immediate path.
     */
    public class RemoveAnimListener extends BaseAnimListener {

        private ViewImage sticker;

        public RemoveAnimListener(ViewImage sticker) {
            super();
            this.sticker = sticker;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (mStickers.size() > 0 && mStickers.contains(sticker)) {
                mStickers.remove(sticker);
                removeView(sticker.getView());
                if (mSelectedSticker == sticker) {
                    clearSelected();
                }
            }
        }
    }

    public boolean isAnimShowing() {
        return mAnimShowing;
    }


    /**
     * Like init, stores a quarter of the width and a fifth of the height using integer division,
     * e.g. 1081 gives 270.
     */
    public void resetCopyXYSize(int screenWidthPix, int screenHeightPix) {
        mCopyTransX = screenWidthPix / 4;
        mCopyTransY = screenHeightPix / 5;
    }
}
