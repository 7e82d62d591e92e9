/*
 * Checks challenge mode, reached from the title by taps at (240,160) and (350,160). It covers the
 * starting level and drop supply, refunds from chained bursts, moving on to the next level, the
 * saved record, and game over. setBoard swaps the random board for a fixed one by calling each
 * Drop's own init. The level, the supply and the drop sizes are all read by reflection from the
 * current state.
 */
package com.zenvotia.jiemi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvotia.jiemi.state.StateManager;
import com.zenvotia.jiemi.state.StatePlay;
import com.zenvotia.jiemi.ui.Drop;
import com.zenvotia.jiemi.util.GameUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {
	private GameHost host;

	@Before
	public void toChallenge() {
		host = new GameHost();
		host.tap(240, 160);
		host.tap(350, 160);
	}

	@After
	public void close() {
		host.close();
	}

	/** Replaces the random board through the drops' own init. */
	private void setBoard(int... sizes) throws ReflectiveOperationException {
		Drop[] drops = (Drop[]) host.read("drops");
		// sizes needs an entry for every drop. Cell index is 6*row+column, so index 35 is (5,5).
		for (int i = 0; i < drops.length; i++) {
			drops[i].init(sizes[i]);
		}
	}

	/**
	 * Builds a 36-cell board from (cell, size) pairs and leaves every other cell at 0. For
	 * example, only(14, 4, 28, 4) sets (2,2) and (4,4) to size 4.
	 */
	private static int[] only(int... cellAndSize) {
		int[] sizes = new int[36];
		for (int i = 0; i < cellAndSize.length; i += 2) {
			sizes[cellAndSize[i]] = cellAndSize[i + 1];
		}
		return sizes;
	}

	private int level() throws ReflectiveOperationException {
		return (Integer) host.read("level");
	}

	@Test
	public void challengeStartsAtLevelOneWithTenDropsOnARandomBoard() throws Exception {
		assertTrue(StateManager.getCurrentState() instanceof StatePlay);
		assertEquals(1, level());
		assertEquals(10, host.dropnum());
		assertTrue(host.shows(R.drawable.dropnum_10, 415, 290));
		int[] first = host.sizes();
		for (int size : first) {
			assertTrue(size >= 0 && size <= 4);
		}
		// Leaving and starting challenge again must deal a board different from the first.
		host.back();
		host.tap(350, 160);
		assertFalse(Arrays.equals(first, host.sizes()));
	}

	@Test
	public void aBurstFromAChainOverThreeRefundsADropUpToTen() throws Exception {
		// Row 0 holds six size-4 drops, and (5,5) holds a size-1 drop; every other cell is empty.
		setBoard(4, 4, 4, 4, 4, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1);
		host.tapCell(0, 0);
		// One drop spent; the fifth and sixth bursts come from chains of 4 and 5, but only one
		// drop fits under 10. The last fly drop down column 5 grows (5,5).
		assertArrayEquals(only(35, 2), host.sizes());
		assertEquals(10, host.dropnum());
		assertTrue(host.shows(R.drawable.dropnum_10, 415, 290));
		// Exactly one refund is expected, heard as one ding.
		assertEquals(1, host.sounds().getResourcePlaybacks(R.raw.ding).size());
	}

	@Test
	public void nextStartsTheNextLevelWithADropMoreAndKeepsTheRecord() throws Exception {
		// A lone size-4 drop at (0,0): tapping it spends one of the 10 drops, and its burst
		// empties the board, which clears the level.
		setBoard(only(0, 4));
		host.tapCell(0, 0);
		// (125,95) is on the result panel, whose colour marks a cleared level. The Next image is
		// drawn at (190,160), and the tap at (240,180) lands on it.
		assertEquals(0xff1b5e20, host.surface.screen().getPixel(125, 95));
		assertTrue(host.shows(R.drawable.button_next0, 190, 160));
		host.tap(240, 180);
		assertEquals(2, level());
		// The supply reads 10 again: the 9 left after the spent drop plus one more for the new
		// level.
		assertEquals(10, host.dropnum());
		assertEquals(2, GameUtil.getChallengeLevel(host.activity));
		// Level 2 deals a new random board instead of keeping the empty one.
		assertFalse(Arrays.equals(new int[36], host.sizes()));

		// With a saved record of 7, reaching level 3 must leave the record at 7, not lower it.
		GameUtil.setChallengeLevel(host.activity, 7);
		setBoard(only(0, 4));
		host.tapCell(0, 0);
		host.tap(240, 180);
		assertEquals(3, level());
		assertEquals(7, GameUtil.getChallengeLevel(host.activity));

		// Leaving play and starting challenge again resets it to level 1 with 10 drops.
		host.back();
		host.tap(350, 160);
		assertEquals(1, level());
		assertEquals(10, host.dropnum());
	}

	@Test
	public void spentDropsWithDropsLeftIsGameOverAndRetryStartsAtLevelOne() throws Exception {
		// Three size-1 drops on the diagonal, at (0,0), (2,2) and (4,4).
		setBoard(only(0, 1, 14, 1, 28, 1));
		// Nine presses without waiting grow each drop to 4 and spend nine drops. The tenth tap
		// bursts (0,0), and its fly drops miss the diagonal cells, which keep size 4.
		for (int i = 0; i < 3; i++) {
			host.pressCell(2, 2);
			host.pressCell(4, 4);
			host.pressCell(0, 0);
		}
		host.tapCell(0, 0);
		assertArrayEquals(only(14, 4, 28, 4), host.sizes());
		// With the supply at 0 and drops still on the board, the panel shows the game-over colour.
		assertEquals(0xff7f1d1d, host.surface.screen().getPixel(125, 95));
		// The record line overlaps the Retry button's top edge, so its lower part is checked.
		assertEquals(0xff1d4ed8, host.surface.screen().getPixel(195, 195));
		assertEquals(1, host.sounds().getResourcePlaybacks(R.raw.over).size());

		// Retry on the game-over panel starts again at level 1 with 10 drops.
		host.tap(240, 180);
		assertEquals(1, level());
		assertEquals(10, host.dropnum());
	}
}
