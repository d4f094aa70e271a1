/*
 * Immutable pair of a destination rectangle and an integer rotation angle, stored as given.
 */
package com.bralatia.tattoo.sticker.widget;

import android.graphics.Rect;

public class StickerDst {
	private Rect dst;
	private int angle;

	public Rect getDst() {
		return dst;
	}

	public int getAngle() {
		return angle;
	}

	public StickerDst(Rect dst, int angle) {
		this.dst = dst;
		this.angle = angle;
	}
}
