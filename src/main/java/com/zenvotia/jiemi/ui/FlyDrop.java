/*
 * Moves a drop in one of four directions at a speed scaled to the screen, until it reaches the
 * play-area edge and turns into a burst animation. The caller moves it with move, tests
 * checkIfOutBound, and then calls changeState, which swaps in the burst frames, played once, after
 * which UIBase sets remove. (xm, ym) is the start point and stays fixed, so the burst lines up
 * with the drop's original centre across its path. getFrontX and getFrontY give the leading point
 * that the bound check tests.
 */
package com.zenvotia.jiemi.ui;

import android.graphics.Bitmap;

import com.zenvotia.jiemi.util.GameUtil;

public class FlyDrop extends UIBase {
	public static final int ORIENTATION_LEFT = 1; // 向左
	public static final int ORIENTATION_UP = 2; // 向上
	public static final int ORIENTATION_RIGHT = 3; // 向右
	public static final int ORIENTATION_DOWN = 4; // 向下

	/**
	 * Tuned for a 320 px tall screen, where it moves 6 px per call; on a 480 px screen it moves 9
	 * px.
	 */
	public static final float FLY_SPEED = (GameUtil.screenHeight / 320.0F)
			* 6.0F;

	private float xm;
	private float ym;
	private float width;
	private float height;

	private Bitmap[] zhaBitmaps;

	private int currentOrientation;
	private int lianji;

	public FlyDrop(float xm, float ym, int currentOrientation,
			Bitmap[] flyBitmaps, Bitmap[] zhaBitmaps) {
		// State 1 is DONGTAI_LOOP in UIBase, so the flying frames repeat every 50 ms.
		super(xm, ym, flyBitmaps, 50, 1);
		this.xm = xm;
		this.ym = ym;
		this.width = bitmaps[0].getWidth();
		this.height = bitmaps[0].getHeight();
		this.zhaBitmaps = zhaBitmaps;

		this.currentOrientation = currentOrientation;
		this.lianji = 1;
		this.x = xm - this.width / 2;
		this.y = ym - this.height / 2;
	}

	public void move() {
		// After changeState the state is no longer looping, so the drop stops where its burst
		// plays.
		if (state == DONGTAI_LOOP) {
			switch (currentOrientation) {
			case ORIENTATION_LEFT:
				x -= FLY_SPEED;
				break;
			case ORIENTATION_UP:
				y -= FLY_SPEED;
				break;
			case ORIENTATION_RIGHT:
				x += FLY_SPEED;
				break;
			case ORIENTATION_DOWN:
				y += FLY_SPEED;
				break;
			}
		}
	}

	/** 判断是否出界 部分之内就算出界 **/
	public boolean checkIfOutBound() {
		// Each limit is set in 320-based units and scaled by screenHeight / 320 on both axes; with
		// a 480 px screen the left limit is 37.5. On a hit, x or y is snapped so the burst frames
		// sit inside the limit.
		if (getFrontX() < (GameUtil.screenHeight / 320.0F) * 25) {
			x = (GameUtil.screenHeight / 320.0F) * 25;
			return true;
		}
		if (getFrontX() > (GameUtil.screenHeight / 320.0F) * 312) {
			x = (GameUtil.screenHeight / 320.0F) * 312 - zhaBitmaps[0].getWidth();
			return true;
		}
		if (getFrontY() < (GameUtil.screenHeight / 320.0F) * 15) {
			y = (GameUtil.screenHeight / 320.0F) * 15;
			return true;
		}
		if (getFrontY() >= (GameUtil.screenHeight / 320.0F) * 302) {
			y = (GameUtil.screenHeight / 320.0F) * 302
					- zhaBitmaps[0].getHeight();
			return true;
		}
		return false;
	}

	public void changeState() {
		// Restarts the frame counter so the burst plays from its first frame.
		step = 0;
		state = DONGTAI_ONCE;
		bitmaps = zhaBitmaps;
		// Recentres only the axis across the travel direction; the axis along the path keeps the
		// position set by checkIfOutBound.
		switch (currentOrientation) {
		case ORIENTATION_LEFT:
			y = ym - zhaBitmaps[0].getHeight() / 2.0F;
			break;
		case ORIENTATION_UP:
			x = xm - zhaBitmaps[0].getWidth() / 2.0F;
			break;
		case ORIENTATION_RIGHT:
			y = ym - zhaBitmaps[0].getHeight() / 2.0F;
			break;
		case ORIENTATION_DOWN:
			x = xm - zhaBitmaps[0].getWidth() / 2.0F;
			break;
		}
	}

	/**
	 * Moving left, the front is the left edge x; moving right, it is x + width; moving vertically,
	 * it is the fixed centre xm.
	 */
	public float getFrontX() {
		float frontX = 0;
		switch (currentOrientation) {
		case ORIENTATION_LEFT:
			frontX = x;
			break;
		case ORIENTATION_UP:
			frontX = xm;
			break;
		case ORIENTATION_RIGHT:
			frontX = x + width;
			break;
		case ORIENTATION_DOWN:
			frontX = xm;
			break;
		}
		return frontX;
	}

	public float getFrontY() {
		float frontY = 0;
		switch (currentOrientation) {
		case ORIENTATION_LEFT:
			frontY = ym;
			break;
		case ORIENTATION_UP:
			frontY = y;
			break;
		case ORIENTATION_RIGHT:
			frontY = ym;
			break;
		case ORIENTATION_DOWN:
			frontY = y + height;
			break;
		}
		return frontY;
	}

	public int getLianji() {
		return lianji;
	}

	public void setLianji(int lianji) {
		this.lianji = lianji;
	}

}
