/*
 * Shows the title screen as a background stretched to the screen size, and on any touch release
 * asks StateManager to switch to the select state. It has no logic to update and nothing to
 * release.
 */
package com.zenvotia.jiemi.state;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;

import com.zenvotia.jiemi.R;
import com.zenvotia.jiemi.util.GameUtil;

/**
 * Title screen. Any touch release moves to the select state.
 */
public class StateStart extends State {

	private Handler myHandler;

	private Bitmap bgBitmap;
	private RectF rectF;

	public StateStart(Context context, Handler myHandler) {
		super(context);
		this.myHandler = myHandler;
		rectF = new RectF(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
		initBitmap();
	}

	public void initBitmap() {
		bgBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.bg_start);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// Only the release counts, so a press followed by a drag still advances once the finger
		// lifts.
		case MotionEvent.ACTION_UP:
			StateManager
					.changeState(StateManager.STATE_SELECT, context, myHandler);
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public void updateDraw(Canvas c) {
		c.drawBitmap(bgBitmap, null, rectF, null);
	}

	@Override
	public void updateLogic() {
	}

	public void clean() {
	}

}
