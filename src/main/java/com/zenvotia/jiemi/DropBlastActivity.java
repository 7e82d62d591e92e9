/*
 * Hosts the game full screen. onCreate stores the display size in GameUtil, enters the start state
 * through StateManager, then lays an ad view over the content. The Handler given to the states
 * lets them change the ad's visibility by sending a View visibility value as the message code.
 * Back is swallowed on key-down and handled on key-up, where StateManager either returns to the
 * selection screen or the activity finishes. On destroy, every state is cleaned and the process is
 * ended.
 */
package com.zenvotia.jiemi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.domob.android.ads.DomobAdManager;
import cn.domob.android.ads.DomobAdView;

import com.zenvotia.jiemi.state.StateManager;
import com.zenvotia.jiemi.util.GameUtil;

public class DropBlastActivity extends Activity {
	private DomobAdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);

		GameUtil.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		GameUtil.screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		StateManager.changeState(StateManager.STATE_START, this, myHandler);

		initAdContainer();
	}

	private void initAdContainer() {
		//创建androidadView在你的活动的layout
		adView = new DomobAdView(this);
		//添加发布商id 从多盟网站上得到
		DomobAdManager.setPublisherId("YOUR_PUBLISHER_ID");
		//设置请求广告的最小间隔（秒）
		adView.setRequestInterval(30);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Centred along the top edge; addContentView places it over the main layout rather than
		// replacing it.
		params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		addContentView(adView, params);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isPress = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// back returns false unless the current state is play or puzzle, and in that case the
			// activity closes.
			if (!StateManager.back(this, myHandler)) {
				finish();
			}
		} else {
			isPress = super.onKeyUp(keyCode, event);
		}
		return isPress;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for back here stops default key-down handling, so the back action happens
		// only once, in onKeyUp.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		StateManager.clean();
		Process.killProcess(Process.myPid());
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private Handler myHandler = new Handler(){  
 	   @Override  
 	   public void handleMessage(Message msg) {
 		   // msg.what is applied directly as a visibility value, such as the View.VISIBLE that
 		   // StateManager sends on entering selection.
 		   adView.setVisibility(msg.what);
 	   }
	};
}
