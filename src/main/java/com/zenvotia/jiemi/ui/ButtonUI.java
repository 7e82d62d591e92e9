package com.zenvotia.jiemi.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Button drawn from its frames: step 0 is the normal frame, step 1 the pressed one.
 */
public class ButtonUI extends UIBase {
	private float width;
	private float height;

	public ButtonUI(float x, float y, float width, float height, Bitmap[] bitmaps, int state) {
		super(x, y, bitmaps, 0, state);
		this.width = width;
		this.height = height;
	}

	/** Hit test on the button's rectangle. */
	public boolean contains(float x, float y) {
		return x >= this.x && x < this.x + width && y >= this.y && y < this.y + height;
	}

	public void drawSelf(Canvas c) {
		draw(c);
	}
}
