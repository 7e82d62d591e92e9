/*
 * Keeps one lazily built instance of each game state in static fields, plus a static pointer to
 * the active state that the drawing thread and the view read. changeState builds a state on its
 * first entry, and play and puzzle are reset with initGame on later entries. clean drops every
 * instance, so the next entry rebuilds them.
 */
package com.zenvotia.jiemi.state;

import android.content.Context;
import android.os.Handler;
import android.view.View;

/**
 * 描述：游戏状态管理类
 
 */
public class StateManager {
	public final static int STATE_START = 0;
	public final static int STATE_SELECT = 1;
	public final static int STATE_PLAY = 2;
	public final static int STATE_PUZZLE = 3;

	public static State currentState;

	private static StateStart stateStart;
	private static StateSelect stateSelect;
	private static StatePlay statePlay;
	private static StatePuzzle statePuzzle;

	/**
	 * A code outside the four constants falls to default and leaves the current state unchanged.
	 */
	public static void changeState(int toState, Context context, Handler myHandler) {
		switch (toState) {
		case STATE_START:
			if (stateStart == null)
				stateStart = new StateStart(context, myHandler);
			currentState = stateStart;
			break;
		case STATE_SELECT:
			if (stateSelect == null)
				stateSelect = new StateSelect(context, myHandler);
			currentState = stateSelect;
			// Entering Select asks the activity to show the ad.
			myHandler.sendEmptyMessage(View.VISIBLE);
			break;
		case STATE_PLAY:
			if (statePlay == null)
				statePlay = new StatePlay(context, myHandler);
			else {
				statePlay.initGame();
			}
			currentState = statePlay;
			break;
		case STATE_PUZZLE:
			if (statePuzzle == null)
				statePuzzle = new StatePuzzle(context, myHandler);
			else {
				statePuzzle.initGame();
			}
			currentState = statePuzzle;
			break;
		default:
			break;
		}
	}

	public static boolean back(Context context, Handler myHandler) {
		// Back from play or puzzle leads to selection, which also shows the ad again. From start
		// or selection it returns false so the caller can finish.
		if (currentState == statePuzzle || currentState == statePlay) {
			changeState(StateManager.STATE_SELECT, context, myHandler);
			return true;
		}
		return false;
	}

	public static void clean() {
		if (stateStart != null) {
			stateStart.clean();
			stateStart = null;
		}
		if (stateSelect != null) {
			stateSelect.clean();
			stateSelect = null;
		}
		if (statePlay != null) {
			statePlay.clean();
			statePlay = null;
		}
		if (statePuzzle != null) {
			statePuzzle.clean();
			statePuzzle = null;
		}
	}

	public static State getCurrentState() {
		return currentState;
	}
}
