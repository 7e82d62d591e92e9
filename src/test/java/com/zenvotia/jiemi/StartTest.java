package com.zenvotia.jiemi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zenvotia.jiemi.state.StateSelect;
import com.zenvotia.jiemi.state.StateStart;
import com.zenvotia.jiemi.state.StateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.domob.android.ads.DomobAdView;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private GameHost host;

	@Before
	public void start() {
		host = new GameHost();
		host.settle();
	}

	@After
	public void close() {
		host.close();
	}

	@Test
	public void startsFullScreenOnTheTitleDrawnByDrawThreadWithTheAdOverIt() {
		assertTrue((host.activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(StateManager.getCurrentState() instanceof StateStart);
		assertTrue(host.surface.frames > 0);
		assertTrue(host.shows(R.drawable.bg_start, 0, 0));

		DomobAdView ad = GameHost.find(host.activity.getWindow().getDecorView(), DomobAdView.class);
		ViewGroup content = (ViewGroup) ad.getParent();
		assertSame(ad, content.getChildAt(content.getChildCount() - 1));
		assertEquals(0, content.indexOfChild((View) host.gameView.getParent()));
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) ad.getLayoutParams()).gravity);
		assertTrue(host.adVisible());
	}

	@Test
	public void onlyAReleaseOnTheTitleMovesToTheSelectScreen() {
		host.touch(MotionEvent.ACTION_DOWN, 20, 20);
		host.settle();
		assertTrue(StateManager.getCurrentState() instanceof StateStart);

		host.touch(MotionEvent.ACTION_UP, 20, 20);
		host.settle();
		assertTrue(StateManager.getCurrentState() instanceof StateSelect);
		assertEquals(0xff2f5d3a, host.surface.screen().getPixel(10, 10));
		assertTrue(host.shows(R.drawable.jiemi0, 70, 130));
		assertTrue(host.shows(R.drawable.jieji0, 290, 130));
		assertTrue(host.adVisible());
	}
}
