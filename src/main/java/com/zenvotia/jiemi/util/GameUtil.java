/*
 * Static helpers that scale design coordinates to the real screen size and store the puzzle and
 * challenge levels in one private preferences file, so both levels survive restarts.
 */
package com.zenvotia.jiemi.util;

import android.content.Context;
import android.content.SharedPreferences;

public class GameUtil {
	
	// Scales a coordinate from the 480x320 design resolution to the actual screen
	public static float width(float width) {
		return width / 480 * screenWidth;
	}

	public static float height(float height) {
		// Like width, this divides in float before multiplying, so with screenHeight 720,
		// height(160) gives 160 / 320 * 720 = 360.
		return height / 320 * screenHeight;
	}
	
	/**
	 * These stay 0 until some caller assigns them, and until then every scaled result is 0.
	 */
	public static float screenWidth = 0;
	public static float screenHeight = 0;
	
	public static boolean isShowGuangGao;
	
	
	public static int getPuzzelLevel(Context context) {
		SharedPreferences preference = context.getSharedPreferences("dropblast_level", Context.MODE_PRIVATE);
		// A puzzle level that was never saved reads as 10, while the challenge level below
		// defaults to 1.
		return preference.getInt("puzzelLevel", 10);
	}
	
	public static int getChallengeLevel(Context context) {
		SharedPreferences preference = context.getSharedPreferences("dropblast_level", Context.MODE_PRIVATE);
		return preference.getInt("challengeLevel", 1);
	}

	public static void setPuzzelLevel(Context context, int level) {
		SharedPreferences preference = context.getSharedPreferences("dropblast_level", Context.MODE_PRIVATE);
		// commit writes to disk synchronously, so the next get sees the new level.
		preference.edit().putInt("puzzelLevel", level).commit();
	}
	
	public static void setChallengeLevel(Context context, int level) {
		SharedPreferences preference = context.getSharedPreferences("dropblast_level", Context.MODE_PRIVATE);
		preference.edit().putInt("challengeLevel", level).commit();
	}
}
