/*
 * Runs the level-select screen: it draws a full-screen background and two image buttons, and turns
 * touches into state changes through StateManager. A press shows a button's second frame, and a
 * release resets both buttons and acts on the one under the finger. Releasing on jiemiBtn opens a
 * dialog that lists one row per GameLogic.gamemap entry, and releasing on jiejiBtn switches to the
 * play state. The dialog's adapter reads the unlocked count into the shared field level when it is
 * built, and both the row icons and the click check depend on that value.
 */
package com.zenvotia.jiemi.state;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotia.jiemi.R;
import com.zenvotia.jiemi.logic.GameLogic;
import com.zenvotia.jiemi.ui.ButtonUI;
import com.zenvotia.jiemi.util.GameUtil;

/**
 * Level-select screen with two buttons. Releasing on jiemiBtn opens a level list, and releasing on
 * jiejiBtn switches to the play state.
 */
public class StateSelect extends State {

	private Handler myHandler;

	private Bitmap bgBitmap;
	private RectF rectF;

	private ButtonUI jiemiBtn;
	private ButtonUI jiejiBtn;

	/**
	 * One label per map entry, numbered from 1, so index i shows level i + 1.
	 */
	private String[] levels;
	/**
	 * Count of unlocked levels, filled in by the EfficientAdapter constructor each time the dialog
	 * is built; rows with an index below it are playable.
	 */
	private int level;

	public StateSelect(Context context, Handler myHandler) {
		super(context);
		this.myHandler = myHandler;
		// Stretches the background over the whole screen, whatever the bitmap's own size.
		rectF = new RectF(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
		initBitmap();
		initButton();
		levels = new String[GameLogic.gamemap.length];
		for (int i = 0; i < GameLogic.gamemap.length; i++) {
			levels[i] = "第 " + (i + 1) + " 关";
		}
	}

	public void initBitmap() {
		bgBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.bg_select);
	}

	public void initButton() {
		Bitmap[] btnBitmaps = new Bitmap[2];
		btnBitmaps[0] = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.jiemi0);
		btnBitmaps[1] = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.jiemi1);
		// Places this button so its right edge is 50 px left of the screen centre, vertically
		// centred; jiejiBtn mirrors it with its left edge 50 px right of centre.
		jiemiBtn = new ButtonUI(GameUtil.screenWidth / 2.0F - btnBitmaps[0].getWidth()
				- 50.0F, GameUtil.screenHeight / 2.0F - btnBitmaps[0].getHeight() / 2.0F,
				btnBitmaps[0].getWidth(), btnBitmaps[0].getHeight(),
				btnBitmaps, 0);

		btnBitmaps = new Bitmap[2];
		btnBitmaps[0] = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.jieji0);
		btnBitmaps[1] = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.jieji1);
		jiejiBtn = new ButtonUI(50.0F + GameUtil.screenWidth / 2.0F,
				GameUtil.screenHeight / 2.0F - btnBitmaps[0].getHeight() / 2.0F,
				btnBitmaps[0].getWidth(), btnBitmaps[0].getHeight(), btnBitmaps,
				0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// A press only highlights; a button acts only if the finger is still over it on release,
		// so sliding off cancels it.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (jiemiBtn.contains(x, y)) {
				jiemiBtn.setStep(1);
			} else if (jiejiBtn.contains(x, y)) {
				jiejiBtn.setStep(1);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Both buttons are reset before the hit test so a highlight cannot stay on after the
			// finger lifts anywhere.
			jiemiBtn.setStep(0);
			jiejiBtn.setStep(0);
			if (jiemiBtn.contains(x, y)) {
				AlertDialog dialog = new AlertDialog.Builder(context)
						.setTitle("关卡选择")
						.setAdapter(new EfficientAdapter(context),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// With level 3, rows 0 to 2 set GameLogic.level to 1 to 3
										// and open the puzzle state, while tapping row 3 shows a
										// toast naming level 3.
										if (which < level) {
											GameLogic.level = which + 1;
											StateManager.changeState(
													StateManager.STATE_PUZZLE,
													context, myHandler);
										} else {
											Toast.makeText(context,
													"请先完成第 " + level + " 关",
													Toast.LENGTH_LONG).show();
										}
									}
								}).create();
				dialog.show();
			} else if (jiejiBtn.contains(x, y)) {
				StateManager.changeState(StateManager.STATE_PLAY, context,
						myHandler);
			}
			break;

		default:
			break;
		}
		// Every touch is consumed, including moves and cancels that fall through to the default
		// case.
		return true;
	}

	@Override
	public void updateDraw(Canvas c) {
		c.drawBitmap(bgBitmap, null, rectF, null);

		jiemiBtn.drawSelf(c);
		jiejiBtn.drawSelf(c);
	}

	@Override
	public void updateLogic() {
	}

	public void clean() {
	}

	/**
	 * Feeds the level dialog, reusing recycled row views through a ViewHolder stored in each
	 * view's tag.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Bitmap mUnlockedIcon;
		private Bitmap mLockedIcon;

		public EfficientAdapter(Context context) {
			// Refreshes the outer level so the lock icons and the onClick check use the same saved
			// progress.
			level = GameUtil.getPuzzelLevel(context);
			mInflater = LayoutInflater.from(context);
			mUnlockedIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon32x32);
			mLockedIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.lock);
		}

		public int getCount() {
			return levels.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Creates view
				convertView = mInflater.inflate(R.layout.list_item_icon_text,
						null);

				// Creates ViewHolder to store subViews
				holder = new ViewHolder();
				holder.text = convertView.findViewById(R.id.text);
				holder.icon = convertView.findViewById(R.id.icon);

				// Sets the ViewHolder to the View
				convertView.setTag(holder);
			} else {
				// The ViewHolder already exists, it can be got directly
				holder = (ViewHolder) convertView.getTag();
			}

			// Sets content to subViews
			holder.text.setText(levels[position]);
			// Uses the same position < level rule as the click handler, so a row with a lock icon
			// always gives the toast.
			holder.icon.setImageBitmap((position < level) ? mUnlockedIcon : mLockedIcon);

			return convertView;
		}

		class ViewHolder {
			TextView text;
			ImageView icon;
		}
	}
}
