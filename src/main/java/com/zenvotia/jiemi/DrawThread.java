/*
 * Runs the render loop on its own thread. Each pass locks the holder's canvas, has the current
 * state draw into it, gives that state a logic tick if at least span milliseconds have passed,
 * then posts the canvas. stopDrawing clears the volatile flag, so the loop ends after its current
 * pass.
 */
package com.zenvotia.jiemi;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.zenvotia.jiemi.state.StateManager;

import java.util.Date;

/**
 * 描述：绘画线程
 
 */
public class DrawThread implements Runnable {
	private SurfaceHolder surfaceHolder;//SurfaceHolder的实例
	private volatile boolean running;//标记是否在跑动中
	/**
	 * Minimum gap in milliseconds between logic ticks, set to 30 by the constructor.
	 */
	protected long span;
	protected Long lastLogicTime;

	public DrawThread(SurfaceHolder surfaceHolder) {
		this.surfaceHolder = surfaceHolder;
		running = true;
		span = 30;
	}

	public void run() {
		while (running) {
			synchronized (surfaceHolder) {
				Canvas canvas = null;
				try {
					canvas = surfaceHolder.lockCanvas(null);
					doDraw(canvas);
					updateLogic();
				} finally {
					// lockCanvas can return null, so only a canvas that was actually obtained is
					// unlocked and posted.
					if (canvas != null) {
						surfaceHolder.unlockCanvasAndPost(canvas);
					} 
				} 
			} 
		} 
	}

	/***
	 * 画图
	 * @param canvas
     */
	private void doDraw(Canvas canvas) {
		StateManager.getCurrentState().updateDraw(canvas);
	}

	/***
	 * 每隔span毫秒更新一次当前状态的逻辑
     */
	private void updateLogic() {
		if (lastLogicTime == null)
			lastLogicTime = new Date().getTime();
		long nowTime = System.currentTimeMillis();
		// Example: with the last tick at 1000, a check at 1025 does nothing; a check at 1030 runs
		// the state's logic and makes 1030 the new base.
		if (nowTime - lastLogicTime >= span) {
			StateManager.getCurrentState().updateLogic();
			lastLogicTime = nowTime;
		}
	}

	public void stopDrawing() {
		running = false;
	}
}
