/*
 * Holds a sprite's position and frame list and picks the frame to draw from its animation state.
 * draw calls nextFrame, which in the animated states lets doAnimation step through the frames by
 * elapsed time. Looping states restart at frame 0, play-once states set remove on the last frame,
 * and static-dynamic states settle on stayStep. Subclasses change bitmaps, step and state directly
 * to switch animations.
 */
package com.zenvotia.jiemi.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Date;

public class UIBase {
	protected final int JINGTAI = 0; // 静态
	protected final int DONGTAI_LOOP = 1; // 动态循环
	protected final int DONGTAI_ONCE = 2; // 动态一次
	protected final int JINGTAI_DONGTAI = 3; // 静态-动态-静态

	protected float x; // 坐标
	protected float y;

	protected Bitmap[] bitmaps; // 所有的帧
	protected int step; // 当前第几帧
	protected long duration; // 相邻帧间隔时间
	protected int stayStep; // 停在第几帧
	protected long lastBitmapTime; // 上次换帧时间

	protected int state; // 当前状态
	
	protected boolean remove; // 是否消亡

	/**
	 * Static sprite with a single frame; duration and stayStep stay 0.
	 */
	public UIBase(float x, float y, Bitmap b) {
		Bitmap[] bs = new Bitmap[1];
		bs[0] = b;
		this.x = x;
		this.y = y;
		this.bitmaps = bs;
		this.remove = false;
		this.state = JINGTAI;
		this.step = 0;
	}
	
	public UIBase(float x, float y, Bitmap[] bs, long duration, int state) {
		this.x = x;
		this.y = y;
		this.bitmaps = bs;
		this.duration = duration;
		this.lastBitmapTime = 0;
		this.step = 0;
		this.remove = false;
		this.state = state;
		if (bs != null) {
			// By default an animation that ends in the static state rests on its last frame.
			this.stayStep = bs.length - 1;
		}
	}

	public Bitmap nextFrame() {
		switch (state) {
		case DONGTAI_LOOP:
			// Clearing the timestamp makes doAnimation restart at frame 0 in this same call.
			if (step >= bitmaps.length - 1) {
				lastBitmapTime = 0;
			}
			doAnimation();
			break;
		case DONGTAI_ONCE:
			// The last frame keeps being returned while the owner checks isRemove.
			if (step >= bitmaps.length - 1) {
				remove = true;
			} else {
				doAnimation();
			}
			break;
		case JINGTAI_DONGTAI:
			if (step >= (bitmaps.length - 1)) {
				state = JINGTAI;
				step = stayStep;
				lastBitmapTime = 0;
			} else {
				doAnimation();
			}
			break;
		}
		return bitmaps[step];
	}

	public void doAnimation() {
		// A zero timestamp means the animation has not started: it records the time and shows
		// frame 0.
		if (lastBitmapTime == 0) {
			lastBitmapTime = new Date().getTime();
			step = 0;
		} else {
			long nowTime = System.currentTimeMillis();
			// The frame moves on only after more than duration ms; with 50 ms and a draw every 20
			// ms, each frame shows for about three draws.
			if (nowTime - lastBitmapTime > duration) {
				lastBitmapTime = nowTime;
				step++;
			}
		}
	}

	public void draw(Canvas c) {
		if (bitmaps != null) {
			c.drawBitmap(nextFrame(), x, y, null);
		}
	}

	public Bitmap[] getBitmaps() {
		return bitmaps;
	}

	public void setBitmaps(Bitmap[] bitmaps) {
		this.bitmaps = bitmaps;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public boolean isRemove() {
		return remove;
	}

	public void setRemove(boolean remove) {
		this.remove = remove;
	}

	public int getStayStep() {
		return stayStep;
	}

	public void setStayStep(int stayStep) {
		this.stayStep = stayStep;
	}
	
	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}
	
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
