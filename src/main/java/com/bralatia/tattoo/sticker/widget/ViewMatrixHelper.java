/*
 * Keeps the translation, rotation and scale of one rectangular region and rebuilds an android
 * Matrix from them after each add call. Gesture deltas go through addTranslate, addRotation and
 * addScale, which update the running totals, wrap rotation or clamp scale, and then rebuild unless
 * the delta is zero. The rebuild scales and rotates about the region's centre and then translates.
 * Scale limits and rotation snapping are configured separately and take effect at the next
 * rebuild.
 */
package com.bralatia.tattoo.sticker.widget;

import android.graphics.Matrix;

public class ViewMatrixHelper {
	private final static float DEFAULT_ADSORPTION_OFFSET = 5;
	private Matrix matrix;
	private float[] mAdsorptionAngles;
	private int width;
	private int height;
	private float top;
	private float left;
	private float translateX;
	private float translateY;
	private float scaleY;
	private float scaleX;
	private float rotationActual;
	private float maxScaleX;
	private float maxScaleY;
	private float rotation;
	private float minScaleX;
	private float minScaleY;
	private boolean isRotationAdsorption;
	private float mAdsorptionAngleOffset;

	public ViewMatrixHelper(int left, int top, int width, int height) {
		// The snap targets are the multiples of 90 from -360 to 360 inclusive.
		mAdsorptionAngles = new float[] { -360, -270, -180, -90, 0, 90, 180, 270, 360 };
		isRotationAdsorption = false;
		// Scale has no upper limit until setMaxScale, and the lower limits stay at the float
		// default of 0 until setMinScale.
		maxScaleX = Float.MAX_VALUE;
		maxScaleY = Float.MAX_VALUE;
		mAdsorptionAngleOffset = DEFAULT_ADSORPTION_OFFSET;
		matrix = new Matrix();
		scaleX = 1.0F;
		scaleY = 1.0F;
		this.width = width;
		this.height = height;
		this.left = left;
		this.top = top;
	}

	/**
	 * Only records the bounds, so the pivot used by the matrix changes at the next add call.
	 */
	public void set(int left, int top, int width, int height) {
		this.width = width;
		this.height = height;
		this.left = left;
		this.top = top;
	}

	private void updateMatrix() {
		matrix.reset();
		// The pivot is the region's centre, so left 10 and width 100 give pivotX 60.
		float pivotX = left + width / 2F;
		float pivotY = top + height / 2F;
		// Translate, then preRotate, then preScale means a point is scaled first, then rotated,
		// both about the pivot, and translated last.
		matrix.setTranslate(translateX, translateY);
		// rotationActual is refreshed only here, so getRotationActual lags until the next rebuild.
		rotationActual = getActualRotationAngle();
		matrix.preRotate(rotationActual, pivotX, pivotY);
		matrix.preScale(scaleX, scaleY, pivotX, pivotY);
	}

	private float getActualRotationAngle() {
		float actualRotation = rotation;
		if (isRotationAdsorption) {
			for (float adsorption : mAdsorptionAngles) {
				// With offset 5, rotation 93 lies inside (85, 95) and snaps to 90, while 95 falls
				// outside the strict bounds and stays 95; the first matching target wins.
				if (isBetween(rotation, adsorption, mAdsorptionAngleOffset)) {
					actualRotation = adsorption;
					break;
				}
			}

		}
		return actualRotation;
	}

	private boolean isBetween(float num, float numBase, float offset) {
		return num > numBase - offset && num < numBase + offset;
	}

	public void addTranslate(float deltaX, float deltaY) {
		translateX += deltaX;
		translateY += deltaY;
		if (deltaX != 0.0F || deltaY != 0.0F) {
			updateMatrix();
		}
	}

	public void addRotation(float deltaDegree) {
		rotation += deltaDegree;
		// Wraps once: 350 plus 20 gives 370, which becomes 10, and -350 minus 20 becomes -10.
		if (rotation >= 360F)
			rotation -= 360F;
		else if (rotation <= -360F)
			rotation += 360F;
		if (deltaDegree != 0.0F)
			updateMatrix();
	}

	public void addScale(float deltaScaleX, float deltaScaleY) {
		float newScaleX = scaleX * deltaScaleX;
		float newScaleY = scaleY * deltaScaleY;
		// Each axis is clamped on its own: scaleX 2 times 1.5 gives 3, which is cut to 2.5 when
		// the maximum is 2.5.
		if (newScaleX >= maxScaleX)
			scaleX = maxScaleX;
		else if (newScaleX <= minScaleX)
			scaleX = minScaleX;
		else
			scaleX = newScaleX;
		if (newScaleY >= maxScaleY)
			scaleY = maxScaleY;
		else if (newScaleY <= minScaleY)
			scaleY = minScaleY;
		else
			scaleY = newScaleY;
		if (deltaScaleX != 0.0F || deltaScaleY != 0.0F)
			updateMatrix();
	}

	public Matrix getMatrix() {
		// Returns a copy, so changes a caller makes don't reach the stored matrix.
		return new Matrix(matrix);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public float getTranslateX() {
		return translateX;
	}

	public float getTranslateY() {
		return translateY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getRotationActual() {
		return rotationActual;
	}

	public float getRotation() {
		return rotation;
	}

	public void setMaxScale(float maxScaleX, float maxScaleY) {
		this.maxScaleX = maxScaleX;
		this.maxScaleY = maxScaleY;
	}

	public void setMinScale(float minScaleX, float minScaleY) {
		this.minScaleX = minScaleX;
		this.minScaleY = minScaleY;
	}

	/**
	 * The offset is the half-width of the snapping window around each target angle.
	 */
	public void setRotationAdsorption(boolean isAdsorption, float offset) {
		isRotationAdsorption = isAdsorption;
		mAdsorptionAngleOffset = offset;
	}

	public void setRotationAdsorption(boolean isAdsorption) {
		isRotationAdsorption = isAdsorption;
	}
}
