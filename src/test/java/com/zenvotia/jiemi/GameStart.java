/*
 * Runs the game as a scripted session. A GameHost is built and settled, then each step from the
 * steps property is applied in order. After every step, report saves the screen and prints the
 * current state, the ad's visibility, the latest toast and any open dialog's rows. The run stops
 * early once a back step has finished the activity.
 */
package com.zenvotia.jiemi;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;

import com.zenvotia.jiemi.state.StateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The game's start: runs DropBlastActivity in Robolectric and carries out the steps given in
 * -Dsteps (tap:x,y  row:n  back), writing each screen to target/screens/NN.png and printing the
 * open dialog, the latest toast and the ad view's visibility.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void start() throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		// Old screens are deleted first, so pictures from an earlier, longer run do not linger
		// next to this run's.
		for (File old : dir.listFiles()) {
			old.delete();
		}
		GameHost host = new GameHost();
		host.settle();
		report(host, dir, 0, "start");
		String steps = System.getProperty("steps", "").trim();
		int n = 0;
		// Splitting an empty string would yield one empty step, so an empty property is turned
		// into no steps.
		for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
			// Colons and commas both split a step: "tap:240,160" gives tap, 240, 160, while "back"
			// gives just back.
			String[] p = step.split("[:,]");
			if (p[0].equals("tap")) {
				host.tap(Float.parseFloat(p[1]), Float.parseFloat(p[2]));
			} else if (p[0].equals("row")) {
				host.clickRow(Integer.parseInt(p[1]));
			} else if (p[0].equals("back")) {
				host.back();
			} else {
				throw new IllegalArgumentException("unknown step " + step);
			}
			// Steps are numbered from 1, because screen 00 is the starting title.
			report(host, dir, ++n, step);
			// When back finishes the activity it has already destroyed the surface, so there is
			// nothing left to drive.
			if (host.activity.isDestroyed()) {
				System.out.println("the activity has finished");
				return;
			}
		}
		// Destroying the surface at the end lets the game's draw thread stop.
		host.destroySurface();
	}

	private void report(GameHost host, File dir, int n, String step) throws Exception {
		// %02d pads the number to two digits, giving 00.png, 01.png and so on.
		File png = new File(dir, String.format("%02d.png", n));
		try (FileOutputStream out = new FileOutputStream(png)) {
			host.surface.screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(String.format("%02d %s -> %s, screen %s, ad %s, toast: %s", n, step,
				StateManager.getCurrentState().getClass().getSimpleName(), png.getPath(),
				host.adVisible() ? "visible" : "hidden", host.toast()));
		AlertDialog dialog = host.dialog();
		if (dialog != null) {
			System.out.println("   dialog: " + shadowOf(dialog).getTitle());
			for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
				System.out.println("   row " + i + ": " + host.row(i));
			}
		}
	}
}
