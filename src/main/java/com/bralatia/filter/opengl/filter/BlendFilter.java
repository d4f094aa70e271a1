/*
 * Draws the main input texture together with a second "blend" texture on texture unit 2, which the
 * shader reads through its own coordinate attribute. The blend texture comes from one bitmap, from
 * a texture id set by the caller, or from a sequence of bitmaps that onPreDrawArray steps through
 * on a time interval. The second coordinate set is built from the crop rectangle and the device
 * orientation, and it is rebuilt whenever mirroring, orientation or (with crop-to-fit) texture
 * size changes. Texture uploads and deletions are queued with addTaskRunOnDraw/addTaskRunAfterDraw
 * rather than run on the calling thread. With swap enabled, the blend texture is drawn as the main
 * input for each frame.
 */
package com.bralatia.filter.opengl.filter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.bralatia.filter.opengl.utils.OpenGLUtils;
import com.bralatia.filter.opengl.utils.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Collection;

public class BlendFilter extends AbsOpenGLImageFilter{


	private static final String VERTEX_SHADER = "" +
			"attribute vec4 position;\n" +
			"attribute vec4 inputTextureCoordinate;\n" +
			"attribute vec4 inputTextureCoordinate2;\n" +
			" \n" +
			"varying vec2 textureCoordinate;\n" +
			"varying vec2 textureCoordinate2;\n" +
			" \n" +
			"void main()\n" +
			"{\n" +
			"    gl_Position = position;\n" +
			"    textureCoordinate = inputTextureCoordinate.xy;\n" +
			"    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
			"}";
	
	private int maInputTextureCoordinate2Handle;
	private int muInputImageTexture2Handle;
	/**
	 * -1 means no blend texture has been set; onDraw only swaps textures when this is not -1.
	 */
	private int mTextureBlend = -1;
	private FloatBuffer mInputTextureCoordinate2Buffer;
	/**
	 * Normalized region of the blend image that is sampled; it starts as the whole image, from
	 * (0,0) to (1,1).
	 */
	RectF mCropRectF = new RectF(0, 0, 1, 1);
	private boolean isCropBlend = false;
	private int mOrientation;
	private float mBitmapWidth;
	private float mBitmapHeight;
	private int mTextureWidth;
	private int mTextureHeight;
	private boolean mIsNeedCropToFit = false;
	private boolean mIsSwaped = false;
	
	/**
	 * Textures of the cycling sequence; when this is non-null, onPreDrawArray overwrites
	 * mTextureBlend from it.
	 */
	private int[] mTextureBlends;


	private long mLastRefreshTime;

	private long mSpaceTime;

	private int mCurrentBitmapIndex;
	
	public BlendFilter(String fragmentShader) {
		super(VERTEX_SHADER, fragmentShader);
		// At construction mOrientation is still 0, so the first coordinates cover the full,
		// unrotated image.
		float []textureCoord = TextureRotationUtil.getImageCoordinateRotation(mOrientation, mCropRectF);
		// Four bytes per float, in native order, so GL can read the direct buffer as it stands.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(textureCoord.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		mInputTextureCoordinate2Buffer = byteBuffer.asFloatBuffer();
		mInputTextureCoordinate2Buffer.put(textureCoord);
		mInputTextureCoordinate2Buffer.position(0);
	}
	
	/**
	 * The angle is ignored; rotation of the blend coordinates follows setDeviceOrientation
	 * instead.
	 */
	public void setTextureAngle(int angle) {
		return;
	}

	@SuppressLint("NewApi")
	@Override
	public void onPreDrawArray() {
		long now = System.currentTimeMillis();
		// Example: with 3 textures and spaceTime 100, the index advances at most once every 100 ms
		// and goes 0,1,2,0. With spaceTime 0 it advances every frame.
		if (mTextureBlends != null && now - mLastRefreshTime >= mSpaceTime) {
			mTextureBlend = mTextureBlends[mCurrentBitmapIndex++];
			if (mCurrentBitmapIndex >= mTextureBlends.length) {
				mCurrentBitmapIndex = 0;
			}
			mLastRefreshTime = now;
		}
		// Unit 2 is used for the blend texture, and the sampler uniform is set to the same unit
		// number.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureBlend);
		GLES20.glUniform1i(muInputImageTexture2Handle, 2);

		// Two floats per vertex, so the stride is 8 bytes.
		GLES20.glVertexAttribPointer(maInputTextureCoordinate2Handle, 2, GLES20.GL_FLOAT, false, 4 * 2, mInputTextureCoordinate2Buffer);
		GLES20.glEnableVertexAttribArray(maInputTextureCoordinate2Handle);
	}

	@SuppressLint("NewApi")
	@Override
	public void onInited() {
		// Needs the built program from getProgram; the handles found here are used in
		// onPreDrawArray.
		maInputTextureCoordinate2Handle = GLES20.glGetAttribLocation(
				getProgram(), "inputTextureCoordinate2");
		muInputImageTexture2Handle = GLES20.glGetUniformLocation(getProgram(),
				"inputImageTexture2");
	}
	
	public void setBlendBitmap(final Bitmap bitmap) {
		// The size is recorded at once for cropBitmap2FitTexture, but the upload is deferred to
		// the draw thread.
		mBitmapWidth = bitmap.getWidth();
		mBitmapHeight = bitmap.getHeight();
		addTaskRunOnDraw(new Runnable() {

			@Override
			public void run() {
				mTextureBlend = OpenGLUtils.loadTexture(bitmap, mTextureBlend);
			}
		});
	}
	
	@Override
	public void destroy() {
		super.destroy();
		// When a sequence exists, its array is deleted; otherwise the single texture is deleted.
		// mTextureBlend then holds one of the array's ids, so that id is not deleted twice.
		addTaskRunAfterDraw(new Runnable() {
			
			@Override
			public void run() {
				if (mTextureBlends != null && mTextureBlends.length > 0) {
					OpenGLUtils.deleteTexture(mTextureBlends);
					mTextureBlends = null;
				} else {
					OpenGLUtils.deleteTexture(mTextureBlend);
				}
			}
		});
	}

	/**
	 * 设置不停的切换的图片
	 * @param bitmaps
	 * @param spaceTime
	 */
	public void setBlendBitmap(final Bitmap []bitmaps, long spaceTime) {
		addTaskRunOnDraw(new Runnable() {

			@Override
			public void run() {
				// The textures of an earlier sequence are freed, and the new one starts at its first.
				if (mTextureBlends != null) {
					OpenGLUtils.deleteTexture(mTextureBlends);
				}
				mTextureBlends = new int[bitmaps.length];
				mCurrentBitmapIndex = 0;
				// A last-refresh time of 0 makes the first frame after loading pick texture 0 at
				// once.
				mLastRefreshTime = 0;
				for (int i=0; i< mTextureBlends.length; i++) {
					mTextureBlends[i] = OpenGLUtils.loadTexture(bitmaps[i], -1);
				}
			}
		});
		// The interval is set at once, while the textures only appear after the queued task runs.
		mSpaceTime = spaceTime;
	}
	
	/**
	 * Scales the bitmap to cover the texture and crops the overflow equally from both sides.
	 * Example: bitmap 200x100 into texture 100x100 gives scale 1, cropX 0.25, so the crop is
	 * 0.25..0.75 across and 0..1 down.
	 */
	private void cropBitmap2FitTexture() {
		// Needs the bitmap size from setBlendBitmap(Bitmap); the sequence overload does not set
		// it.
		float scaleWidth = mTextureWidth / mBitmapWidth;
		float scaleheight = mTextureHeight / mBitmapHeight;
		// Taking the larger scale makes the bitmap cover the texture on both axes, so only one
		// axis gets cropped.
		float scale = Math.max(scaleWidth, scaleheight);
		float cropX = (mBitmapWidth * scale - mTextureWidth) / (mBitmapWidth * scale) / 2;
		float cropY = (mBitmapHeight * scale - mTextureHeight) / (mBitmapHeight * scale) / 2;
		mCropRectF.set(cropX, cropY, 1 - cropX , 1- cropY );
		setInputTextureCoordinate2();
	}

	@Override
	public void onTextureSizeChange(int textureWidth, int textureHeight) {
		super.onTextureSizeChange(textureWidth, textureHeight);
		mTextureWidth = textureWidth;
		mTextureHeight = textureHeight;
		// Cropping happens only here, so setNeedCropToFit takes effect at the next size change.
		if (mIsNeedCropToFit) {
			cropBitmap2FitTexture();
		}
	}
	
	@Override
	public void addVertextAndTextureCoordinate(Collection params) {
	}

	@Override
	public void setMirrorVertical(boolean isMirror) {
		super.setMirrorVertical(isMirror);
		// Mirroring swaps top and bottom, and this replaces any vertical crop set earlier.
		if (isMirror) {
			mCropRectF.top = 1;
			mCropRectF.bottom = 0;
		} else {
			mCropRectF.top = 0;
			mCropRectF.bottom = 1;
		}
		setInputTextureCoordinate2();
	}
	
	@Override
	public void setDeviceOrientation(int orientation) {
		super.setDeviceOrientation(orientation);
		mOrientation = orientation;
		setInputTextureCoordinate2();

	}

	/**
	 * Rewrites the existing buffer in place, so the pointer set in onPreDrawArray picks up the new
	 * coordinates.
	 */
	private void setInputTextureCoordinate2() {
		float []textureCoord = TextureRotationUtil.getImageCoordinateRotation(mOrientation, mCropRectF);
		mInputTextureCoordinate2Buffer.clear();
		mInputTextureCoordinate2Buffer.put(textureCoord);
		mInputTextureCoordinate2Buffer.position(0);
	}


	/**
	 * With a bitmap sequence running, this id is replaced at the next interval.
	 */
	public void setBlendTexture(int blendTexture) {
		mTextureBlend = blendTexture;
	}

	public void setNeedCropToFit(boolean isNeedCrop) {
		mIsNeedCropToFit  = isNeedCrop;
	}


	public void setSwap(boolean isSwap) {
		mIsSwaped = isSwap;
	}

	@Override
	public void onDraw(int textureId) {
		super.onDraw(textureId);
	}

	@Override
	public void onDraw(int textureId, FloatBuffer cubeBuffer,
					   FloatBuffer textureBuffer) {
		// Example: textureId 5 and blend 9 give main input 9 and mTextureBlend 5 during
		// super.onDraw. Afterwards mTextureBlend is set back to 9, which is now held in textureId.
		boolean isSwapTexture = mIsSwaped && mTextureBlend != -1;
		if (isSwapTexture) {
			int tmp = textureId;
			textureId = mTextureBlend;
			mTextureBlend = tmp;
		}
		super.onDraw(textureId, cubeBuffer, textureBuffer);
		if (isSwapTexture) {
			mTextureBlend = textureId;
		}
	}
	

}
