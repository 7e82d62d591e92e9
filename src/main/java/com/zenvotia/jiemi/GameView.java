/*
 * Surface view that ties the drawing thread to the surface's lifetime. A new DrawThread starts
 * each time the surface is created, and when the surface is destroyed that thread is told to stop
 * and all states are cleaned. Touches go straight to the current state, and its return value
 * decides whether the event is consumed.
 */
package com.zenvotia.jiemi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.zenvotia.jiemi.state.StateManager;

/**
 * 描述：绘画子视图
 
 */
public class GameView extends SurfaceView{
	private DrawThread drawRunning;//游戏线程

	public GameView(Context context, AttributeSet attributeset) { 
		super(context);

		// 绑定回调
		getHolder().addCallback(new SurfaceHolder.Callback() {
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				//按新的尺寸设置绘制区域大小
				holder.setFixedSize(width, height);
			}
			
			public void surfaceCreated(SurfaceHolder holder) {
				//游戏线程开始循环
				drawRunning = new DrawThread(holder);
				// A fresh thread is started on every creation; the previous one had its running
				// flag cleared when the surface was destroyed.
				new Thread(drawRunning).start();
			}

			public void surfaceDestroyed(SurfaceHolder holder) {
				//结束线程
				drawRunning.stopDrawing();
				StateManager.clean();
			}
		});

		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return StateManager.getCurrentState().onTouchEvent(event);
			}
		});
	}
}
