/*
 * Shows a drop held at a fixed centre point (xm, ym) that can take one of four sizes, each with
 * its own frame set. grow steps the size through 0 to 4 and wraps to 0, and init swaps the frames
 * and recomputes the top-left corner so the drop stays centred. The base class starts with no
 * bitmaps, so nothing is drawn until init selects a size from 1 to 4.
 */
package com.zenvotia.jiemi.ui;

import android.graphics.Bitmap;

public class Drop extends UIBase {
	
	private int size;
	private float width;
	private float height;
	private float xm;
	private float ym;
	
	private Bitmap[] tinyBitmaps;
	private Bitmap[] smallBitmaps;
	private Bitmap[] middleBitmaps;
	private Bitmap[] largeBitmaps;
	
	public Drop(float xm, float ym, 
			Bitmap[] tinyBitmaps, Bitmap[] smallBitmaps, 
			Bitmap[] middleBitmaps, Bitmap[] largeBitmaps) {
		// No frames yet: UIBase.draw skips null bitmaps. Frames change every 300 ms in looping
		// mode.
		super(xm, ym, null, 300, 1);
		this.xm = xm;
		this.ym = ym;
		this.tinyBitmaps = tinyBitmaps;
		this.smallBitmaps = smallBitmaps;
		this.middleBitmaps = middleBitmaps;
		this.largeBitmaps = largeBitmaps;
	}
	
	/** 长大 **/
	public void grow() {
		size++;
		if (size > 4) {
			size = 0;
		}
		// Size 0 matches no case in init, so the frames, size and position from size 4 are kept.
		init(size);
	}
	
	public void init(int size) {
		this.size = size;
		switch (size) {
		case 1:
			bitmaps = tinyBitmaps;
			width = tinyBitmaps[0].getWidth();
			height = tinyBitmaps[0].getHeight();
			// Centres the frame on (xm, ym); a 40 px wide frame at xm 100 gives x 80.
			x = xm - width / 2;
			y = ym - height / 2;
			break;
		case 2:
			bitmaps = smallBitmaps;
			width = smallBitmaps[0].getWidth();
			height = smallBitmaps[0].getHeight();
			x = xm - width / 2;
			y = ym - height / 2;
			break;
		case 3:
			bitmaps = middleBitmaps;
			width = middleBitmaps[0].getWidth();
			height = middleBitmaps[0].getHeight();
			x = xm - width / 2;
			y = ym - height / 2;
			break;
		case 4:
			bitmaps = largeBitmaps;
			width = largeBitmaps[0].getWidth();
			height = largeBitmaps[0].getHeight();
			x = xm - width / 2;
			y = ym - height / 2;
			break;
		}
	}

	public boolean containsPoint(float x, float y) {
		// The hit box is inset 5 px on every side, so taps on the very edge of the image miss.
		return (x > (this.x + 5) && x < (this.x + width - 5) 
				&& y > (this.y + 5) && y < (this.y + height - 5));
	}
	
	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}
	
	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public float getXm() {
		return xm;
	}

	public void setXm(float xm) {
		this.xm = xm;
	}

	public float getYm() {
		return ym;
	}

	public void setYm(float ym) {
		this.ym = ym;
	}
	
}
