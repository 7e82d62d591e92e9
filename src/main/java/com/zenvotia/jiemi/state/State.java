/*
 * Base for each game screen. The drawing thread calls updateDraw every frame and updateLogic on
 * its timed tick, and the view forwards touches to onTouchEvent.
 */
package com.zenvotia.jiemi.state;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * 描述：游戏状态抽象类
 
 */
public abstract class State {
	protected Context context;
	public State(Context context){
		this.context = context;
	}
	
	public abstract void updateDraw(Canvas canvas);

	public abstract void updateLogic();

	public abstract boolean onTouchEvent(MotionEvent event);
}
