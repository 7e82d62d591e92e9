/*
 * Runs one puzzle level on a 6x6 grid of drops: tapping a drop spends one from the level's
 * allowance and grows it, and when growing leaves its size at 0 it bursts into four flying drops
 * heading left, up, right and down. Flying drops either feed the first drop whose area holds their
 * front point, which can set off a chain of bursts, or change state when they leave the bounds.
 * updateLogic moves the fliers and decides win or loss, and updateDraw paints the board, counters
 * and end panel, then tells the handler to show or hide the ad view. New fliers go into a buffer
 * list under a lock and are merged into the live list only at draw time.
 */
package com.zenvotia.jiemi.state;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.zenvotia.jiemi.R;
import com.zenvotia.jiemi.logic.GameLogic;
import com.zenvotia.jiemi.ui.ButtonUI;
import com.zenvotia.jiemi.ui.Drop;
import com.zenvotia.jiemi.ui.FlyDrop;
import com.zenvotia.jiemi.util.GameUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StatePuzzle extends State {
	
	/**
	 * White anti-aliased 20px paint used only for the level number drawn on the sign.
	 */
	private Paint levelPaint;
	private ButtonUI buttonNext;
	private ButtonUI buttonRetry;

	/**
	 * Set by updateLogic once the allowance is spent, no fliers remain and the board is not
	 * cleared; touches then target only the retry button.
	 */
	private boolean isOver;
	/**
	 * Makes the game-over sound play once per loss; initGame and nextLevel reset it.
	 */
	private boolean playedOver;
	
	private Bitmap boy;
	private Bitmap paizi;
	private Bitmap finishBitmap;
	private Bitmap overBitmap;
	
	/**
	 * 36 cells in row-major order, row i and column j at index i*6+j; a size of 0 means an empty
	 * cell that is skipped for hit tests and drawing.
	 */
	private Drop[] drops;
	
	/**
	 * Live fliers, moved by flyDropMove and drawn or pruned in updateDraw.
	 */
	private List<FlyDrop> flyDropList;
	/**
	 * Holds fliers created by doGrowth, which can run while flyDropMove is iterating flyDropList,
	 * so adding to the live list there would break that iteration.
	 */
	private List<FlyDrop> flyDropBufferList;
	
	private Bitmap bgBitmap;
	private RectF bgRectF;
	
	private Bitmap geziBitmap;
	private RectF geziRectF;
	
	/**
	 * Drops left for this level; it indexes dropnumBitmaps, so it must stay within 0 to 10.
	 */
	private int dropnum;
	
	private SoundPool soundPool;
	private Map<Integer, Integer> soundPoolMap;
	private float streamVolume;
	/**
	 * Distinct keys into soundPoolMap, passed to playSound; any other key makes the map lookup
	 * return null.
	 */
	private final static int DING = 1;
	private final static int GROW = 2;
	private final static int SPLAT = 3;
	private final static int GAMEOVER = 5;
	private final static int NODROP = 4;
	
	/**
	 * Receives View.VISIBLE or View.INVISIBLE as the message code to show or hide the ad view.
	 */
	private Handler myHandler;

	/**
	 * Frames per drop size, handed to every Drop; middle and large reuse frames 2 and 1 at indexes
	 * 4 and 5, so indexes 0 to 5 give frames 0,1,2,3,2,1.
	 */
	private Bitmap[] tinyBitmaps;
	private Bitmap[] smallBitmaps;
	private Bitmap[] middleBitmaps;
	private Bitmap[] largeBitmaps;

	private Bitmap[] flyLeftBitmaps;
	private Bitmap[] flyTopBitmaps;
	private Bitmap[] flyRightBitmaps;
	private Bitmap[] flyBottomBitmaps;

	/**
	 * Five-frame burst sequences per direction, given to each FlyDrop together with its four
	 * flight frames.
	 */
	private Bitmap[] flyZhaLeftBitmaps;
	private Bitmap[] flyZhaTopBitmaps;
	private Bitmap[] flyZhaRightBitmaps;
	private Bitmap[] flyZhaBottomBitmaps;
	
	private Bitmap[] dropnumBitmaps;

	/**
	 * Recomputed by updateLogic whenever no fliers exist: true only when every drop has size 0.
	 */
	private boolean isFinish;
	/**
	 * Last visibility sent to the handler, so a message goes out only when the state changes.
	 */
	private boolean isShowAds;
	
	public StatePuzzle(Context context, Handler myHandler) {
		super(context);
		this.myHandler = myHandler;
		
		initSound();
		initBitmap();
		levelPaint = new Paint();
		levelPaint.setColor(Color.WHITE);
		levelPaint.setTextSize(20);
		levelPaint.setAntiAlias(true);
		levelPaint.setStrokeWidth(2);
		// Background is stretched over the whole screen.
		bgRectF=new RectF(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
		
		flyDropList = new ArrayList<FlyDrop>();
		flyDropBufferList = new ArrayList<FlyDrop>();
		
		// initBitmap must run first because each Drop is built with the drop bitmap arrays, and
		// initGame needs the drops to exist.
		initDrops();
		initGame();
	}
	
	/**
	 * Restarts the current level; retry is only reachable when isOver, which requires both flier
	 * lists to be empty, so no lists need clearing here.
	 */
	public void initGame() {
		playedOver = false;
		isFinish = false;
		isOver = false;
		
		// Levels are 1-based, so level 1 reads index 0 of the allowance and map tables.
		dropnum = GameLogic.dropnum[GameLogic.level - 1];//本关可用的水滴数
		int[][] map = GameLogic.gamemap[GameLogic.level - 1];
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 6; j++) {
				drops[i * 6 + j].init(map[i][j]);
			}
		}
		isShowAds = false;
		// isShowAds is already false, so updateDraw will not send a second hide message.
		myHandler.sendEmptyMessage(View.INVISIBLE);// 隐藏广告
	}
	
	/**
	 * Same reset as initGame but first advances the level; at the last map the level is kept, e.g.
	 * with 30 maps and level 30 the last level is replayed.
	 */
	private void nextLevel() {
		playedOver = false;
		isFinish = false;
		isOver = false;
		
		if (GameLogic.gamemap.length > GameLogic.level) {
			GameLogic.level++;
		}
		// Stored progress is only ever raised, never lowered by replaying.
		if (GameUtil.getPuzzelLevel(context) < GameLogic.level) {
			GameUtil.setPuzzelLevel(context, GameLogic.level);
		}
		
		dropnum = GameLogic.dropnum[GameLogic.level - 1];//本关可用的水滴数
		int[][] map = GameLogic.gamemap[GameLogic.level - 1];
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 6; j++) {
				drops[i * 6 + j].init(map[i][j]);
			}
		}
		isShowAds = false;
		myHandler.sendEmptyMessage(View.INVISIBLE);// 隐藏广告
	}

	public void initBitmap(){
		bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_select);
		
		// Sizes use the scale screenHeight/320; at height 480 the scale is 1.5, so the grid image
		// is 507 wide and full height.
		geziRectF = new RectF(0, 0, 338 * (GameUtil.screenHeight / 320f), GameUtil.screenHeight);
		geziBitmap = BitmapFactory
				.decodeResource(context.getResources(), R.drawable.gezi);
		
		overBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.over);
		finishBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.guoguan);
		
		tinyBitmaps = new Bitmap[1];
		tinyBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.drop_tiny_0);
		smallBitmaps = new Bitmap[1];
		smallBitmaps[0] = BitmapFactory.decodeResource(context.getResources(),R.drawable.drop_small_0);
		middleBitmaps = new Bitmap[6];
		middleBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.drop_middle_0);
		middleBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.drop_middle_1);
		middleBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.drop_middle_2);
		middleBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.drop_middle_3);
		middleBitmaps[4] = middleBitmaps[2];
		middleBitmaps[5] = middleBitmaps[1];
		largeBitmaps = new Bitmap[6];
		largeBitmaps[0] = BitmapFactory.decodeResource(context.getResources(),R.drawable.drop_large_0);
		largeBitmaps[1] = BitmapFactory.decodeResource(context.getResources(),R.drawable.drop_large_1);
		largeBitmaps[2] = BitmapFactory.decodeResource(context.getResources(),R.drawable.drop_large_2);
		largeBitmaps[3] = BitmapFactory.decodeResource(context.getResources(),R.drawable.drop_large_3);
		largeBitmaps[4] = largeBitmaps[2];
		largeBitmaps[5] = largeBitmaps[1];
		
		flyLeftBitmaps = new Bitmap[4];
		flyLeftBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.fly_l_0);
		flyLeftBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.fly_l_1);
		flyLeftBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.fly_l_2);
		flyLeftBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.fly_l_3);
		flyTopBitmaps = new Bitmap[4];
		flyTopBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.fly_t_0);
		flyTopBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.fly_t_1);
		flyTopBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.fly_t_2);
		flyTopBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.fly_t_3);
		flyRightBitmaps = new Bitmap[4];
		flyRightBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.fly_r_0);
		flyRightBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.fly_r_1);
		flyRightBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.fly_r_2);
		flyRightBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.fly_r_3);
		flyBottomBitmaps = new Bitmap[4];
		flyBottomBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.fly_b_0);
		flyBottomBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.fly_b_1);
		flyBottomBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.fly_b_2);
		flyBottomBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.fly_b_3);
		
		flyZhaLeftBitmaps = new Bitmap[5];
		flyZhaLeftBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.flyzha_l_0);
		flyZhaLeftBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.flyzha_l_1);
		flyZhaLeftBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.flyzha_l_2);
		flyZhaLeftBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.flyzha_l_3);
		flyZhaLeftBitmaps[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.flyzha_l_4);
		flyZhaTopBitmaps = new Bitmap[5];
		flyZhaTopBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.flyzha_t_0);
		flyZhaTopBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.flyzha_t_1);
		flyZhaTopBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.flyzha_t_2);
		flyZhaTopBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.flyzha_t_3);
		flyZhaTopBitmaps[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.flyzha_t_4);
		flyZhaRightBitmaps = new Bitmap[5];
		flyZhaRightBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.flyzha_r_0);
		flyZhaRightBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.flyzha_r_1);
		flyZhaRightBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.flyzha_r_2);
		flyZhaRightBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.flyzha_r_3);
		flyZhaRightBitmaps[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.flyzha_r_4);
		flyZhaBottomBitmaps = new Bitmap[5];
		flyZhaBottomBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.flyzha_b_0);
		flyZhaBottomBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.flyzha_b_1);
		flyZhaBottomBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.flyzha_b_2);
		flyZhaBottomBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.flyzha_b_3);
		flyZhaBottomBitmaps[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.flyzha_b_4);
		
		dropnumBitmaps = new Bitmap[11];
		dropnumBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.dropnum_0);
		dropnumBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.dropnum_1);
		dropnumBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.dropnum_2);
		dropnumBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.dropnum_3);
		dropnumBitmaps[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.dropnum_4);
		dropnumBitmaps[5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.dropnum_5);
		dropnumBitmaps[6] = BitmapFactory.decodeResource(context.getResources(), R.drawable.dropnum_6);
		dropnumBitmaps[7] = BitmapFactory.decodeResource(context.getResources(), R.drawable.dropnum_7);
		dropnumBitmaps[8] = BitmapFactory.decodeResource(context.getResources(), R.drawable.dropnum_8);
		dropnumBitmaps[9] = BitmapFactory.decodeResource(context.getResources(), R.drawable.dropnum_9);
		dropnumBitmaps[10] = BitmapFactory.decodeResource(context.getResources(), R.drawable.dropnum_10);
		
		boy = BitmapFactory.decodeResource(context.getResources(), R.drawable.boy);
		paizi = BitmapFactory.decodeResource(context.getResources(), R.drawable.paizi);
		
		Bitmap[] buttonNextBitmaps = new Bitmap[] {
			BitmapFactory.decodeResource(context.getResources(), R.drawable.button_next0),
			BitmapFactory.decodeResource(context.getResources(), R.drawable.button_next1)
		};
		// Both buttons are centred horizontally with their top edge at mid-screen; they share the
		// spot because only one panel shows at a time.
		buttonNext = new ButtonUI(GameUtil.screenWidth / 2f - buttonNextBitmaps[0].getWidth() / 2f, GameUtil.screenHeight / 2f,
				buttonNextBitmaps[0].getWidth(), buttonNextBitmaps[0].getHeight(), buttonNextBitmaps, 0);
		Bitmap[] buttonRetryBitmaps = new Bitmap[] {
				BitmapFactory.decodeResource(context.getResources(), R.drawable.button_retry0),
				BitmapFactory.decodeResource(context.getResources(), R.drawable.button_retry1)
			};
		buttonRetry = new ButtonUI(GameUtil.screenWidth / 2f - buttonRetryBitmaps[0].getWidth() / 2f, GameUtil.screenHeight / 2f,
				buttonRetryBitmaps[0].getWidth(), buttonRetryBitmaps[0].getHeight(), buttonRetryBitmaps, 0);
	}
	
	public void initDrops() {
		drops = new Drop[36];

		// Grid origin (25,15) and cell size 48 are in units of a 320-high screen; a drop's centre
		// is origin plus (index + 0.5) cells, e.g. at height 320 row 0 column 2 is at (145, 39).
		float gezix = GameUtil.screenHeight / 320f * 25;
		float geziy = GameUtil.screenHeight / 320f * 15;
		float geziwidth = GameUtil.screenHeight / 320f * 48;
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 6; j++) {
				drops[i * 6 + j] = new Drop(geziwidth * (j + 0.5f) + gezix,
						geziwidth * (i + 0.5f) + geziy, tinyBitmaps,
						smallBitmaps, middleBitmaps, largeBitmaps);
			}
		}
	}

	public void initSound() {
		// Sample ids from load are stored per key; SoundPool loads asynchronously, so the ids
		// exist before the sounds are ready.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);// 第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
		soundPoolMap = new HashMap<Integer, Integer>();
		soundPoolMap.put(DING, soundPool.load(context, R.raw.ding, 1));
		soundPoolMap.put(GROW, soundPool.load(context, R.raw.grow, 1));
    	soundPoolMap.put(SPLAT, soundPool.load(context, R.raw.splat, 1));
    	soundPoolMap.put(GAMEOVER, soundPool.load(context, R.raw.over, 1));
    	soundPoolMap.put(NODROP, soundPool.load(context, R.raw.nodrop, 1));
		// 获取声音管理器
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// 获取当前音量
		float streamVolumeCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		// 获取系统最大音量
		float streamVolumeMax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// 设置音量比例
		streamVolume = streamVolumeCurrent / streamVolumeMax;
    }
	
	/**
	 * A press shows the pressed frame (step 1) and the release acts only if it is still inside the
	 * button, so sliding off before lifting cancels.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float touchX = event.getX();
		float touchY = event.getY();
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isOver) {
				if (buttonRetry.contains(touchX, touchY)) {
					buttonRetry.setStep(1);
				}
			} else if (isFinish) {
				if (buttonNext.contains(touchX, touchY)) {
					buttonNext.setStep(1);
				}
			} else {
				// Taps are refused with a sound while any flier is in flight, whether live or
				// buffered.
				if (flyDropList.size() == 0 && flyDropBufferList.size() == 0) {
					for (int i = 0; i < drops.length; i++) {
						if (drops[i].getSize() == 0)
							continue;
						if (drops[i].containsPoint(touchX, touchY)) {
							// Only the first drop under the finger is used; with no allowance left
							// the tap is still consumed by the break but changes nothing.
							if (dropnum > 0) {
								doGrowth(null, drops[i]);
								dropnum--;
							}
							break;
						}
					}
				} else {
					playSound(NODROP, 0);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			// Both buttons are reset on every release, whatever state the game is in.
			buttonRetry.setStep(0);
			buttonNext.setStep(0);
			if (isOver) {
				if (buttonRetry.contains(touchX, touchY)) {
					initGame();
				}
			} else if (isFinish) {
				if (buttonNext.contains(touchX, touchY)) {
					nextLevel();
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Paint order sets layering: background, grid, drops, fliers, counters, then the end panel on
	 * top.
	 */
	@Override
	public void updateDraw(Canvas canvas) {
		canvas.drawBitmap(bgBitmap, null, bgRectF, null);
		
		canvas.drawBitmap(geziBitmap, null, geziRectF, null);
		
		for (Drop drop : drops) {
			if (drop.getSize() == 0)
				continue;
			drop.draw(canvas);
		}

		// Merges buffered fliers under the same lock doGrowth uses when adding them.
		synchronized (this) {
			if (!flyDropBufferList.isEmpty()) {
				flyDropList.addAll(flyDropBufferList);
				flyDropBufferList.clear();
			}
		}
		// Removal goes through the iterator so pruning is safe mid-loop; a flier marked for
		// removal is not drawn this frame.
		for (Iterator<FlyDrop> it = flyDropList.iterator(); it.hasNext();) {
			FlyDrop flyDrop = it.next();

			if (flyDrop.isRemove()) {
				it.remove();
			} else {
				flyDrop.draw(canvas);
			}
		}
		
		// The count image is centred over the boy image horizontally and sits on the bottom edge.
		canvas.drawBitmap(dropnumBitmaps[dropnum],
				GameUtil.screenWidth - boy.getWidth() / 2f - dropnumBitmaps[dropnum].getWidth() / 2f,
				GameUtil.screenHeight - dropnumBitmaps[dropnum].getHeight(), null);
		canvas.drawBitmap(boy, GameUtil.screenWidth - boy.getWidth(),
				GameUtil.screenHeight - boy.getHeight(), null);
		
		// Sign is centred 125 scaled units from the right edge; the number is drawn 135 units from
		// the right and 50 units below the sign's top.
		canvas.drawBitmap(paizi,
				GameUtil.screenWidth - 125 * (GameUtil.screenHeight / 320f) - paizi.getWidth() / 2f,
				GameUtil.screenHeight - paizi.getHeight(), null);
		canvas.drawText(GameLogic.level + "", GameUtil.screenWidth - 135 * (GameUtil.screenHeight / 320f),
				GameUtil.screenHeight - paizi.getHeight() + GameUtil.screenHeight / 320f * 50,
				levelPaint);
		
		// isFinish is tested first, so a cleared board shows the next button even if isOver was
		// also set.
		if (isFinish) {
			canvas.drawBitmap(finishBitmap,
					GameUtil.screenWidth / 2f - finishBitmap.getWidth() / 2f,
					GameUtil.screenHeight / 2f - finishBitmap.getHeight() / 2f, null);
			buttonNext.drawSelf(canvas);
			
			if (!isShowAds) {
				isShowAds = true;
				myHandler.sendEmptyMessage(View.VISIBLE);// 显示广告
			}
		} else if (isOver) {
			canvas.drawBitmap(overBitmap,
					GameUtil.screenWidth / 2f - overBitmap.getWidth() / 2f,
					GameUtil.screenHeight / 2f - overBitmap.getHeight() / 2f, null);
			buttonRetry.drawSelf(canvas);
			
			if (!isShowAds) {
				isShowAds = true;
				myHandler.sendEmptyMessage(View.VISIBLE);// 显示广告
			}
		} else {
			// Leaving the end panel hides the ad view exactly once.
			if (isShowAds) {
				isShowAds = false;
				myHandler.sendEmptyMessage(View.INVISIBLE);// 隐藏广告
			}
		}
	}

	/**
	 * The win test runs only when no fliers exist and before the loss test, so a final burst that
	 * clears the board with zero drops left counts as a win.
	 */
	@Override
	public void updateLogic() {
		flyDropMove();

		if (flyDropList.size() == 0 && flyDropBufferList.size() == 0) {
			boolean flag = true;
			for (Drop drop : drops) {
				if (drop.getSize() != 0) {
					flag = false;
					break;
				}
			}
			isFinish = flag;
		}
		// Loss needs zero drops left and no fliers, so chains still running from the last tap can
		// still clear the board.
		if (!isFinish && dropnum == 0 && flyDropList.size() == 0 && flyDropBufferList.size() == 0) {
			isOver = true;
			if (!playedOver) {
				playSound(GAMEOVER, 0);
				playedOver = true;
			}
		}
	}

	public void clean() {
	}
	
	/**
     * 飞行的掉落物运动
     */
	public void flyDropMove() {
		for (FlyDrop flyDrop : flyDropList) {
			flyDrop.move();
			if (flyDrop.getState() != 2 && flyDrop.checkIfOutBound()) {
				playSound(SPLAT, 0);
				flyDrop.changeState();
				continue;
			}

			for (int i = 0; i < drops.length; i++) {
				if (drops[i].getSize() == 0)
					continue;
				// The front point decides hits; the grown drop may burst and add fliers, but only
				// to the buffer, so this loop over flyDropList is not disturbed.
				if (drops[i].containsPoint(flyDrop.getFrontX(), flyDrop.getFrontY())) {
					doGrowth(flyDrop, drops[i]);
					// Removal is deferred to updateDraw's iterator pass.
					flyDrop.setRemove(true);
					break;
				}
			}
		}
	}
	
	/**
	 * Taps pass null for the flier; either way the drop grows, and if that leaves its size at 0
	 * four fliers start from its centre.
	 */
	private void doGrowth(FlyDrop flyDrop, Drop drop) {
		playSound(GROW, 0);
		drop.grow();
		if (drop.getSize() == 0) {
			FlyDrop left = new FlyDrop(drop.getXm(), drop.getYm(), FlyDrop.ORIENTATION_LEFT,
					flyLeftBitmaps, flyZhaLeftBitmaps);
			FlyDrop top = new FlyDrop(drop.getXm(), drop.getYm(), FlyDrop.ORIENTATION_UP,
					flyTopBitmaps, flyZhaTopBitmaps);
			FlyDrop right = new FlyDrop(drop.getXm(), drop.getYm(), FlyDrop.ORIENTATION_RIGHT,
					flyRightBitmaps, flyZhaRightBitmaps);
			FlyDrop bottom = new FlyDrop(drop.getXm(), drop.getYm(), FlyDrop.ORIENTATION_DOWN,
					flyBottomBitmaps, flyZhaBottomBitmaps);
			// Same lock as the merge in updateDraw so a burst is never half added when the buffer
			// is drained.
			synchronized (this) {
				flyDropBufferList.add(left);
				flyDropBufferList.add(top);
				flyDropBufferList.add(right);
				flyDropBufferList.add(bottom);
			}
		}
	}
	
	/**
	 * Plays at a fixed 0.6 on both channels, priority 1, normal rate; loop 0 plays once, and an
	 * unknown key fails when the null id is unboxed.
	 */
	public void playSound(int sound, int loop) {
    	soundPool.play(soundPoolMap.get(sound), 0.6f, 0.6f, 1, loop, 1.0f);
	}
}
