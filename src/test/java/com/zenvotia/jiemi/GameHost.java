package com.zenvotia.jiemi;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotia.jiemi.logic.GameLogic;
import com.zenvotia.jiemi.state.StateManager;
import com.zenvotia.jiemi.ui.Drop;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import cn.domob.android.ads.DomobAdView;

/**
 * Plays the device's part for DropBlastActivity under Robolectric: a 480x320 surface that the
 * game's own DrawThread draws into, touches on GameView, the back key, and the main looper.
 */
public class GameHost {
	public final ActivityController<DropBlastActivity> controller;
	public final DropBlastActivity activity;
	public final GameView gameView;
	public final Surface surface = new Surface();

	public GameHost() {
		controller = Robolectric.buildActivity(DropBlastActivity.class).setup();
		activity = controller.get();
		gameView = find(activity.getWindow().getDecorView(), GameView.class);
		createSurface();
	}

	/** Holder whose canvas draws into a back buffer; each posted frame is copied to the screen. */
	public static class Surface extends ShadowSurfaceView.FakeSurfaceHolder {
		private final Bitmap back = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		private final Bitmap front = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		private final Canvas frontCanvas = new Canvas(front);
		public volatile int frames;

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return new Canvas(back);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			synchronized (front) {
				frontCanvas.drawBitmap(back, 0, 0, null);
				frames++;
			}
			// Like a display's refresh, a posted frame waits a little for the next buffer.
			pause(4);
		}

		public Bitmap screen() {
			synchronized (front) {
				return front.copy(Bitmap.Config.ARGB_8888, false);
			}
		}
	}

	public void createSurface() {
		for (SurfaceHolder.Callback c : shadowOf(gameView).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(surface);
		}
	}

	public void destroySurface() {
		for (SurfaceHolder.Callback c : shadowOf(gameView).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceDestroyed(surface);
		}
	}

	public void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		gameView.dispatchTouchEvent(e);
		e.recycle();
	}

	public void press(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A press and release at one point, then the game settles. */
	public void tap(float x, float y) {
		press(x, y);
		settle();
	}

	/** Presses and releases the centre of board cell (row i, column j), without waiting. */
	public void pressCell(int i, int j) {
		press(49 + 48 * j, 39 + 48 * i);
	}

	/** Taps the centre of board cell (row i, column j), then the game settles. */
	public void tapCell(int i, int j) {
		pressCell(i, j);
		settle();
	}

	/** The back key; when the activity finishes, the system takes its window down. */
	public void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		if (activity.isFinishing()) {
			controller.pause().stop();
			destroySurface();
			controller.destroy();
		}
		settle();
	}

	public void clickRow(int row) {
		shadowOf(dialog()).clickOnItem(row);
		settle();
	}

	/**
	 * Lets the main looper and the draw thread run until the screen has stayed the same for
	 * 600 ms, at most 15 s.
	 */
	public void settle() {
		long end = System.currentTimeMillis() + 15000;
		long stableSince = System.currentTimeMillis();
		Bitmap last = null;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Bitmap now = surface.screen();
			if (last == null || !now.sameAs(last)) {
				last = now;
				stableSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - stableSince >= 600) {
				break;
			}
			pause(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Row i of the open dialog as the player sees it: its text, then its icon, open or locked. */
	public String row(int i) {
		ListView list = dialog().getListView();
		View row = list.getAdapter().getView(i, null, list);
		Bitmap icon = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.icon)).getDrawable()).getBitmap();
		String state = icon.sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon32x32)) ? "open"
				: icon.sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.lock)) ? "locked" : "?";
		return ((TextView) row.findViewById(R.id.text)).getText() + " (" + state + ")";
	}

	public String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public boolean adVisible() {
		return find(activity.getWindow().getDecorView(), DomobAdView.class).getVisibility() == View.VISIBLE;
	}

	/** Whether the screen at (x, y) shows exactly the given drawable. */
	public boolean shows(int drawable, int x, int y) {
		Bitmap image = BitmapFactory.decodeResource(activity.getResources(), drawable);
		int w = image.getWidth();
		int h = image.getHeight();
		int[] expected = new int[w * h];
		int[] actual = new int[w * h];
		image.getPixels(expected, 0, w, 0, 0, w, h);
		surface.screen().getPixels(actual, 0, w, x, y, w, h);
		return Arrays.equals(expected, actual);
	}

	/** Reads a field of the current state, as the screen shows it. */
	public Object read(String name) throws ReflectiveOperationException {
		Field field = StateManager.getCurrentState().getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(StateManager.getCurrentState());
	}

	/** The drops left, as the counter shows them. */
	public int dropnum() throws ReflectiveOperationException {
		return (Integer) read("dropnum");
	}

	public int[] sizes() throws ReflectiveOperationException {
		Drop[] drops = (Drop[]) read("drops");
		int[] sizes = new int[drops.length];
		for (int i = 0; i < drops.length; i++) {
			sizes[i] = drops[i].getSize();
		}
		return sizes;
	}

	public ShadowSoundPool sounds() throws ReflectiveOperationException {
		return shadowOf((SoundPool) read("soundPool"));
	}

	/** Ends the session: the draw thread stops and the static game state is reset. */
	public void close() {
		destroySurface();
		GameLogic.level = 1;
	}

	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
