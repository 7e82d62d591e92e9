/*
 * Checks puzzle mode: the level list opened by the button at (130,160), locked rows, and how taps
 * grow, spend and burst drops on the fixed boards in GameLogic.gamemap. It also covers moving on
 * to the next level, saved progress, game over and retry. Each test starts on the select screen.
 * play(n) chooses list row n-1, and board(n) flattens level n's map in the same cell order that
 * sizes() reports.
 */
package com.zenvotia.jiemi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zenvotia.jiemi.logic.GameLogic;
import com.zenvotia.jiemi.state.StateManager;
import com.zenvotia.jiemi.state.StatePuzzle;
import com.zenvotia.jiemi.state.StateSelect;
import com.zenvotia.jiemi.util.GameUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {
	private GameHost host;

	@Before
	public void toSelect() {
		host = new GameHost();
		host.tap(240, 160);
	}

	@After
	public void close() {
		host.close();
	}

	/** Opens the level list with the Puzzle button and chooses level n. */
	private void play(int n) {
		host.tap(130, 160);
		host.clickRow(n - 1);
	}

	/**
	 * Cell i is row i/6, column i%6, so i=26 is (4,2).
	 */
	private static int[] board(int n) {
		int[] sizes = new int[36];
		for (int i = 0; i < 36; i++) {
			sizes[i] = GameLogic.gamemap[n - 1][i / 6][i % 6];
		}
		return sizes;
	}

	@Test
	public void levelListHasTwelveRowsOpenBelowTheSavedProgress() {
		host.tap(130, 160);
		assertEquals("关卡选择", shadowOf(host.dialog()).getTitle());
		assertEquals(12, host.dialog().getListView().getAdapter().getCount());
		for (int i = 0; i < 12; i++) {
			// From the progress these tests start with, the first ten rows are open and rows 11
			// and 12 are locked.
			assertEquals("第 " + (i + 1) + " 关" + (i < 10 ? " (open)" : " (locked)"), host.row(i));
		}
	}

	@Test
	public void aLockedRowStartsNothingAndAsksToFinishTheSavedLevel() {
		// Row 11 is locked, so choosing it only shows a toast naming level 10 and stays on the
		// select screen.
		play(11);
		assertEquals("请先完成第 10 关", host.toast());
		assertTrue(StateManager.getCurrentState() instanceof StateSelect);
	}

	@Test
	public void tapsGrowAndSpendAndBurstsChain() throws Exception {
		play(5);
		assertTrue(StateManager.getCurrentState() instanceof StatePuzzle);
		assertEquals(5, GameLogic.level);
		assertArrayEquals(board(5), host.sizes());
		assertTrue(host.shows(R.drawable.dropnum_5, 415, 290));

		// On level 5's board, a tap at (0,0) leaves the supply at 5. A tap at (4,2), index 26,
		// grows that drop to 3 and costs one drop.
		host.tapCell(0, 0);
		assertEquals(5, host.dropnum());
		host.tapCell(4, 2);
		assertEquals(3, host.sizes()[26]);
		assertEquals(4, host.dropnum());

		// The burst at (0,1) clears every drop in reach and grows the lone (4,2) once more.
		host.tapCell(0, 1);
		int[] left = new int[36];
		left[26] = 4;
		assertArrayEquals(left, host.sizes());
		// The burst tap cost another drop, so the counter image for 3 is drawn.
		assertTrue(host.shows(R.drawable.dropnum_3, 415, 290));
		assertTrue(host.sounds().wasResourcePlayed(R.raw.grow));
		assertTrue(host.sounds().wasResourcePlayed(R.raw.splat));
	}

	@Test
	public void clearingShowsNextWhichStartsTheNextLevelAndSavesProgress() throws Exception {
		// Progress 1 keeps level 2 locked until level 1 is cleared.
		GameUtil.setPuzzelLevel(host.activity, 1);
		host.tap(130, 160);
		assertEquals("第 2 关 (locked)", host.row(1));
		host.clickRow(0);
		assertFalse(host.adVisible());

		// A single tap at (2,1) clears level 1, showing the cleared panel and the Next button with
		// the ad visible again.
		host.tapCell(2, 1);
		assertEquals(0xff1b5e20, host.surface.screen().getPixel(125, 95));
		assertTrue(host.shows(R.drawable.button_next0, 190, 160));
		assertTrue(host.adVisible());

		// Next loads level 2's map with its 3 drops and hides the ad. It also saves progress 2,
		// which opens row 2 but not row 3.
		host.tap(240, 180);
		assertEquals(2, GameLogic.level);
		assertArrayEquals(board(2), host.sizes());
		assertEquals(3, host.dropnum());
		assertFalse(host.adVisible());
		assertEquals(2, GameUtil.getPuzzelLevel(host.activity));

		host.back();
		host.tap(130, 160);
		assertEquals("第 2 关 (open)", host.row(1));
		assertEquals("第 3 关 (locked)", host.row(2));
	}

	@Test
	public void nextOnTheLastLevelPlaysItAgain() throws Exception {
		// Level 12 opens only with progress 12. These six taps clear it, and Next replays level 12
		// with its 7 drops.
		GameUtil.setPuzzelLevel(host.activity, 12);
		play(12);
		for (int[] cell : new int[][] { { 1, 2 }, { 1, 2 }, { 2, 3 }, { 2, 3 }, { 2, 3 }, { 3, 3 } }) {
			host.tapCell(cell[0], cell[1]);
		}
		host.tap(240, 180);
		assertEquals(12, GameLogic.level);
		assertArrayEquals(board(12), host.sizes());
		assertEquals(7, host.dropnum());
	}

	@Test
	public void spentSupplyWithDropsLeftIsGameOverAndRetryRestarts() throws Exception {
		play(5);
		// These five taps spend all five of level 5's drops without clearing the board, which ends
		// the game.
		for (int[] cell : new int[][] { { 4, 2 }, { 4, 2 }, { 1, 0 }, { 1, 2 }, { 1, 4 } }) {
			host.tapCell(cell[0], cell[1]);
		}
		assertEquals(0xff7f1d1d, host.surface.screen().getPixel(125, 95));
		assertTrue(host.shows(R.drawable.button_retry0, 190, 160));
		assertTrue(host.adVisible());
		// Settling again must not play the over sound a second time.
		host.settle();
		assertEquals(1, host.sounds().getResourcePlaybacks(R.raw.over).size());

		// Retry reloads level 5's map and its 5 drops and hides the ad.
		host.tap(240, 180);
		assertArrayEquals(board(5), host.sizes());
		assertEquals(5, host.dropnum());
		assertFalse(host.adVisible());
	}

	@Test
	public void aTapWhileDropsFlyGrowsAndSpendsNothing() throws Exception {
		play(1);
		// The first press is not waited on; the loop polls until its burst has put drops in
		// flight.
		host.pressCell(2, 1);
		while (((List<?>) host.read("flyDropList")).isEmpty()) {
			GameHost.pause(5);
		}
		// A press at (2,4), index 16, while drops are flying leaves that drop at 4. The supply
		// stays at 2, its value after the first tap, and the nodrop sound plays.
		host.pressCell(2, 4);
		assertEquals(4, host.sizes()[16]);
		assertEquals(2, host.dropnum());
		assertTrue(host.sounds().wasResourcePlayed(R.raw.nodrop));
	}
}
