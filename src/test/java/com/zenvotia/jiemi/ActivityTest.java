/*
 * Drives DropBlastActivity through GameHost and checks what surrounds the game itself. It covers
 * the full-screen window, which State StateManager holds after touches and back presses, what the
 * draw thread puts on the 480x320 surface, and whether the ad view shows. Each test starts from a
 * new host settled on the title screen. close destroys the surface and sets GameLogic.level back
 * to 1, so the next test starts from level 1.
 */
package com.zenvotia.jiemi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zenvotia.jiemi.state.State;
import com.zenvotia.jiemi.state.StateManager;
import com.zenvotia.jiemi.state.StatePlay;
import com.zenvotia.jiemi.state.StatePuzzle;
import com.zenvotia.jiemi.state.StateSelect;
import com.zenvotia.jiemi.state.StateStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import cn.domob.android.ads.DomobAdView;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
	private GameHost host;

	@Before
	public void start() {
		host = new GameHost();
		// Settling waits until the screen has held still for 600 ms, so the title's first frames
		// are on the surface before any test looks at it.
		host.settle();
	}

	@After
	public void close() {
		host.close();
	}

	@Test
	public void startsFullScreenOnTheTitleDrawnByDrawThreadWithTheAdOverIt() {
		// FLAG_FULLSCREEN is one bit of the window's flags, so it is masked out rather than
		// compared with the whole flags value.
		assertTrue((host.activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(StateManager.getCurrentState() instanceof StateStart);
		assertTrue(host.surface.frames > 0);
		assertTrue(host.shows(R.drawable.bg_start, 0, 0));

		// The ad view must share a parent with GameView's container, which is child 0. It must
		// also be that parent's last child, so it is drawn on top, and be pinned top-centre.
		DomobAdView ad = GameHost.find(host.activity.getWindow().getDecorView(), DomobAdView.class);
		ViewGroup content = (ViewGroup) ad.getParent();
		assertSame(ad, content.getChildAt(content.getChildCount() - 1));
		assertEquals(0, content.indexOfChild((View) host.gameView.getParent()));
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) ad.getLayoutParams()).gravity);
		assertTrue(host.adVisible());
	}

	@Test
	public void onlyAReleaseOnTheTitleMovesToTheSelectScreen() {
		// A press alone must not leave the title; the switch comes on the release, which is why
		// the state is checked between the two halves.
		host.touch(MotionEvent.ACTION_DOWN, 20, 20);
		host.settle();
		assertTrue(StateManager.getCurrentState() instanceof StateStart);

		host.touch(MotionEvent.ACTION_UP, 20, 20);
		host.settle();
		assertTrue(StateManager.getCurrentState() instanceof StateSelect);
		// Pixel (10,10) lies above and left of both button images, so it shows the select screen's
		// background colour.
		assertEquals(0xff2f5d3a, host.surface.screen().getPixel(10, 10));
		assertTrue(host.shows(R.drawable.jiemi0, 70, 130));
		assertTrue(host.shows(R.drawable.jieji0, 290, 130));
		assertTrue(host.adVisible());
	}

	@Test
	public void backLeavesPlayForSelectWithTheAdAndFinishesOnSelect() {
		// (240,160) leaves the title, and (350,160) on the select screen starts StatePlay. Play
		// and puzzle both hide the ad, and backing out to select must show it again.
		host.tap(240, 160);
		host.tap(350, 160);
		assertTrue(StateManager.getCurrentState() instanceof StatePlay);
		assertFalse(host.adVisible());
		host.back();
		assertTrue(StateManager.getCurrentState() instanceof StateSelect);
		assertTrue(host.adVisible());

		// (130,160) opens the level list, where row 0 is level 1.
		host.tap(130, 160);
		host.clickRow(0);
		assertTrue(StateManager.getCurrentState() instanceof StatePuzzle);
		assertFalse(host.adVisible());
		host.back();
		State select = StateManager.getCurrentState();
		assertTrue(select instanceof StateSelect);
		assertTrue(host.adVisible());

		// Back on select finishes the activity. A second host then reaches a select state that is
		// not the instance held before, so the finished activity's states are not reused.
		host.back();
		assertTrue(host.activity.isDestroyed());
		GameHost again = new GameHost();
		again.tap(240, 160);
		assertNotSame(select, StateManager.getCurrentState());
		again.close();
	}

	@Test
	public void theSurfaceDrawsWhileItLivesAndItsEndDropsTheStates() {
		AtomicInteger draws = new AtomicInteger();
		AtomicInteger updates = new AtomicInteger();
		State title = StateManager.getCurrentState();
		// A counting state is put straight into StateManager, so every updateLogic and updateDraw
		// call the draw thread makes during the next 600 ms is counted. The title is put back
		// afterwards so later taps reach it.
		StateManager.currentState = new State(host.activity) {
			public void updateDraw(Canvas canvas) {
				draws.incrementAndGet();
			}

			public void updateLogic() {
				updates.incrementAndGet();
			}

			public boolean onTouchEvent(MotionEvent event) {
				return true;
			}
		};
		long begin = System.currentTimeMillis();
		GameHost.pause(600);
		StateManager.currentState = title;
		long elapsed = System.currentTimeMillis() - begin;
		// Logic runs at most once per 30 ms. A wait of about 600 ms therefore allows at most
		// 600/30+1 = 21 updates, and draws must outnumber them.
		assertTrue(updates.get() > 0 && updates.get() <= elapsed / 30 + 1);
		assertTrue(draws.get() > updates.get());

		host.tap(240, 160);
		State select = StateManager.getCurrentState();
		// After surfaceDestroyed, 100 ms is allowed for the draw thread to stop; the frame count
		// must then stay fixed for another 200 ms.
		host.destroySurface();
		GameHost.pause(100);
		int frames = host.surface.frames;
		GameHost.pause(200);
		assertEquals(frames, host.surface.frames);

		// A new surface must start drawing again, so the frame count grows past the value it held
		// while stopped.
		host.createSurface();
		host.settle();
		assertTrue(host.surface.frames > frames);
		// Back from play must land on a fresh StateSelect rather than the one held before the
		// surface ended, so ending the surface dropped the states.
		host.tap(350, 160);
		host.back();
		assertTrue(StateManager.getCurrentState() instanceof StateSelect);
		assertNotSame(select, StateManager.getCurrentState());
	}
}
