/*
 * Runs the play screen of a grid puzzle: the player taps drops on a 6×6 board to grow them, and a
 * drop that bursts sends four flying drops outward that grow any drop they hit. Touches start
 * growths through onTouchEvent, updateLogic moves flying drops and decides whether the level is
 * cleared or lost, and updateDraw paints the board, the counters and the result screens. Drops
 * created during growth are queued in flyDropBufferList under a lock on this object and merged
 * into flyDropList only at draw time, so the list being walked in flyDropMove is never added to
 * mid-loop. The Handler is sent View.VISIBLE when a result screen appears and View.INVISIBLE when
 * play resumes.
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
import com.zenvotia.jiemi.ui.ButtonUI;
import com.zenvotia.jiemi.ui.Drop;
import com.zenvotia.jiemi.ui.FlyDrop;
import com.zenvotia.jiemi.util.GameUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StatePlay extends State 
{
	private Paint levelPaint;
	private Bitmap bgBitmap;
	private RectF bgRectF;
	private RectF geziRectF;
	private Bitmap geziBitmap;
	private Bitmap paizi;
	private Bitmap boy;
	
	/**
	 * Frame sets handed to every Drop, one array per drop size; each Drop picks its frames from
	 * these shared arrays.
	 */
	private Bitmap[] largeBitmaps;
	private Bitmap[] middleBitmaps;
	private Bitmap[] smallBitmaps;
	private Bitmap[] tinyBitmaps;
	
	/**
	 * Flight frames per direction; each FlyDrop gets the set for its direction plus the matching
	 * five-frame set below.
	 */
	private Bitmap[] flyLeftBitmaps;
	private Bitmap[] flyTopBitmaps;
	private Bitmap[] flyRightBitmaps;
	private Bitmap[] flyBottomBitmaps;
	
	private Bitmap[] flyZhaLeftBitmaps;
	private Bitmap[] flyZhaTopBitmaps;
	private Bitmap[] flyZhaRightBitmaps;
	private Bitmap[] flyZhaBottomBitmaps;
	
	/**
	 * Indexed directly by dropnum, so dropnum must stay within 0..10 or drawing throws.
	 */
	private Bitmap[] dropnumBitmaps;
	
	/**
	 * Flying drops moved and drawn each frame; new ones arrive only through flyDropBufferList.
	 */
	private List<FlyDrop> flyDropList;
	private List<FlyDrop> flyDropBufferList;
	/**
	 * The 36 board cells in row-major order: index i * 6 + j is row i, column j.
	 */
	private Drop[] drops;
	
	private ButtonUI buttonNext;
	private ButtonUI buttonRetry;
	
	
	private Bitmap overBitmap;
	private Bitmap finishBitmap;
	
	private Random random;
	
	private int level;
	/**
	 * Taps left to the player; spent by taps, refunded by long chains, capped at 10 in both
	 * nextLevel and doGrowth.
	 */
	private int dropnum;
	
	private boolean isFinish;
	private boolean isOver;
	private boolean isShowAds;
	/**
	 * Keeps the game-over sound from replaying on every updateLogic tick while isOver stays true.
	 */
	private boolean playedOver;
	
	private Handler myHandler;
	private SoundPool soundPool;
	private Map<Integer, Integer> soundPoolMap;
	private float streamVolume;
	/**
	 * Keys into soundPoolMap; the map turns each into the SoundPool sample ID returned by load.
	 */
	private static final int DING = 1;
	private static final int GROW = 2;
	private static final int SPLAT = 3;
	private static final int NODROP = 4;
	private static final int GAMEOVER = 5;

	/**
	 * Order matters: initBitmap must run before initDrops because each Drop is built with the
	 * frame arrays, and initDrops before initGame because initGame seeds every drop.
	 */
	public StatePlay(Context context, Handler myHandler)
	{
		super(context);
		this.myHandler = myHandler;
		random = new Random();
		initSound();
		initBitmap();
		levelPaint = new Paint();
		levelPaint.setColor(Color.WHITE);
		levelPaint.setTextSize(20);
		levelPaint.setAntiAlias(true);
		levelPaint.setStrokeWidth(2);
		
		bgRectF = new RectF(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
		flyDropList = new ArrayList<FlyDrop>();
		flyDropBufferList = new ArrayList<FlyDrop>();
		initDrops();
		initGame();
	}
	/**
	 * Starts from level 1 with a full 10 taps; each cell gets random.nextInt(5), a size from 0 to
	 * 4, where 0 is an empty cell that is neither drawn nor tappable.
	 */
	public void initGame()
	{
		playedOver = false;
		isFinish = false;
		isOver = false;
		level = 1;
		dropnum = 10;
		for (Drop drop : drops)
		{
			drop.init(random.nextInt(5));
		}
		isShowAds = false;
		// Hides whatever the Handler shows on result screens, matching isShowAds being reset to
		// false.
		myHandler.sendEmptyMessage(View.INVISIBLE);
	}
	/**
	 * Unlike initGame, leftover taps carry over: a level cleared with 3 taps left starts the next
	 * with 4, while 10 stays 10.
	 */
	private void nextLevel()
	{
		playedOver = false;
		isFinish = false;
		isOver = false;
		level ++;
		// Stores the highest level reached, which the game-over screen shows as the record.
		if (GameUtil.getChallengeLevel(context) < level)
		{
			GameUtil.setChallengeLevel(context, level);
		}
		if (dropnum < 10)
		{
			dropnum ++;
		}
		for (Drop drop : drops)
		{
			drop.init(random.nextInt(5));
		}
		isShowAds = false;
		myHandler.sendEmptyMessage(View.INVISIBLE);
	}
	public void initBitmap()
	{
		bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_select);
		
		// All layout is scaled against a 320-pixel reference height: on a 640-pixel screen this
		// rect is 676 wide and 640 high.
		geziRectF = new RectF(0, 0, 338 * (GameUtil.screenHeight / 320f), GameUtil.screenHeight);
		geziBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gezi);
		overBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.over);
		finishBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.guoguan);
		
		tinyBitmaps = new Bitmap[1];
		tinyBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.drop_tiny_0);
		smallBitmaps = new Bitmap[1];
		smallBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.drop_small_0);
		middleBitmaps = new Bitmap[6];
		middleBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.drop_middle_0);
		middleBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.drop_middle_1);
		middleBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.drop_middle_2);
		middleBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.drop_middle_3);
		// Reusing frames 2 and 1 gives the six-step cycle 0,1,2,3,2,1 without decoding extra
		// images.
		middleBitmaps[4] = middleBitmaps[2];
		middleBitmaps[5] = middleBitmaps[1];
		largeBitmaps = new Bitmap[6];
		largeBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.drop_large_0);
		largeBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.drop_large_1);
		largeBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.drop_large_2);
		largeBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.drop_large_3);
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
		
		
		Bitmap[] buttonBitmaps = new Bitmap[]
		{ 
			BitmapFactory.decodeResource(context.getResources(), R.drawable.button_next0),
			BitmapFactory.decodeResource(context.getResources(), R.drawable.button_next1) 
		};
		// Both buttons are centered horizontally with their top at mid-screen; they share the spot
		// because only one result screen shows at a time.
		buttonNext = new ButtonUI(GameUtil.screenWidth / 2f - buttonBitmaps[0].getWidth() / 2f, GameUtil.screenHeight / 2f, 
				buttonBitmaps[0].getWidth(), buttonBitmaps[0].getHeight(), buttonBitmaps, 0);
		buttonBitmaps = new Bitmap[]
		{ 
			BitmapFactory.decodeResource(context.getResources(), R.drawable.button_retry0),
			BitmapFactory.decodeResource(context.getResources(), R.drawable.button_retry1) 
		};
		buttonRetry = new ButtonUI(GameUtil.screenWidth / 2f - buttonBitmaps[0].getWidth() / 2f, GameUtil.screenHeight / 2f, 
				buttonBitmaps[0].getWidth(), buttonBitmaps[0].getHeight(), buttonBitmaps, 0);
		
	}
	public void initDrops()
	{
		drops = new Drop[36];
		
		
		// Example at screenHeight 480: scale 1.5, dx 37.5, dy 22.5, cell 72, so cell (0,0) centers
		// at (73.5, 58.5) and cell (0,1) at (145.5, 58.5).
		float dx = 25 * (GameUtil.screenHeight / 320f);
		float dy = 15 * (GameUtil.screenHeight / 320f);
		float geziwidth = 48 * (GameUtil.screenHeight / 320f);
		for (int i = 0; i < 6; ++i)
		{
			for (int j = 0; j < 6; ++j)
			{
				// Each Drop gets the center of its cell, not its corner, hence the 0.5f offset.
				drops[i * 6 + j] = new Drop(dx + (0.5f + j) * geziwidth, 
						dy + (0.5f + i) * geziwidth, 
						tinyBitmaps, smallBitmaps, middleBitmaps, largeBitmaps);
			}
		}
	}
	public void initSound()
	{
		// Up to four sounds may overlap on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		soundPoolMap.put(DING, soundPool.load(context, R.raw.ding, 1));
		soundPoolMap.put(GROW, soundPool.load(context, R.raw.grow, 1));
		soundPoolMap.put(SPLAT, soundPool.load(context, R.raw.splat, 1));
		soundPoolMap.put(GAMEOVER, soundPool.load(context, R.raw.over, 1));
		soundPoolMap.put(NODROP, soundPool.load(context, R.raw.nodrop, 1));
		AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		streamVolume = streamVolumeCurrent / streamVolumeMax;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		float x = event.getX();
		float y = event.getY();
		
		
		switch (event.getAction())
		{
		// On press only the button's pressed look is set; the action waits for the release so it
		// fires only if the finger lifts over the button.
		case MotionEvent.ACTION_DOWN:
			if (isOver)
			{
				if (buttonRetry.contains(x, y))
					buttonRetry.setStep(1);
			}
			else if (isFinish)
			{
				if (buttonNext.contains(x, y))
					buttonNext.setStep(1);
			}
			else
			{
				// Taps are ignored while any flying drop exists or is queued, so one chain
				// finishes before another starts; a refused tap plays the NODROP sound.
				if (0 == flyDropList.size() && 0 == flyDropBufferList.size())
				{
					for (int i = 0; i < drops.length; ++ i)
					{
						Drop drop = drops[i];
						// The first non-empty drop under the finger is grown and costs one tap;
						// with no taps left nothing happens and updateLogic ends the game.
						if (drop.getSize() != 0 && drop.containsPoint(x, y) && dropnum > 0)
						{
							doGrowth(null, drop);
							dropnum--;
							break;
						}
					}
				}
				else
				{
					playSound(NODROP, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Both buttons are released on any lift, even one outside them, so a press dragged off
			// a button does not leave it stuck.
			buttonRetry.setStep(0);
			buttonNext.setStep(0);
			if (isOver)
			{
				if (buttonRetry.contains(x, y))
				{
					// Retry restarts from level 1, while Next in the branch below keeps the level
					// count and leftover taps.
					initGame();
				}
			}
			else if (isFinish)
			{
				if (buttonNext.contains(x, y))
				{
					nextLevel();
				}
			}
		default:
			break;
		}
		// Every event is consumed so the later ACTION_UP still reaches this method.
		return true;
	}
	@Override
	public void updateDraw(Canvas canvas) 
	{
		canvas.drawBitmap(bgBitmap, null, bgRectF, null);
		canvas.drawBitmap(geziBitmap, null, geziRectF, null);
		for (Drop drop : drops)
		{
			if (drop.getSize() != 0)
				drop.draw(canvas);
		}
		
		// Locks on this object as doGrowth does, so drops queued while the buffer is copied are
		// neither lost nor added twice.
		synchronized (this)
		{
			if (!flyDropBufferList.isEmpty())
			{
				flyDropList.addAll(flyDropBufferList);
				flyDropBufferList.clear();
			}
		}
		
		// Hit drops are flagged in flyDropMove and removed here with the iterator, since the
		// for-each loop there cannot remove elements.
		Iterator<FlyDrop> itDrop = flyDropList.iterator();
		while (itDrop.hasNext())
		{
			FlyDrop flyDrop = itDrop.next();
			if (flyDrop.isRemove())
			{
				itDrop.remove();
			}
			else
				flyDrop.draw(canvas);
		}
		
		// The tap counter image sits centered under the boy figure at the bottom right corner.
		canvas.drawBitmap(dropnumBitmaps[dropnum], 
				GameUtil.screenWidth - boy.getWidth() / 2f - dropnumBitmaps[dropnum].getWidth() / 2f, GameUtil.screenHeight - dropnumBitmaps[dropnum].getHeight(), null);
		
		canvas.drawBitmap(boy, 
				GameUtil.screenWidth - boy.getWidth(), GameUtil.screenHeight - boy.getHeight(), null);
		canvas.drawBitmap(paizi, 
				GameUtil.screenWidth - 125 * (GameUtil.screenHeight / 320f) - paizi.getWidth() / 2f, 
				GameUtil.screenHeight - paizi.getHeight(), null);
		// The level number is printed over the sign, again scaled from the 320-pixel reference
		// height.
		canvas.drawText(level + "", 
				GameUtil.screenWidth - 135 * (GameUtil.screenHeight / 320f), 
				GameUtil.screenHeight - paizi.getHeight() + 50 * (GameUtil.screenHeight / 320f), 
				levelPaint);
		
		
		
		// Cleared and lost are checked in that order, so a board emptied by the last tap shows the
		// cleared screen, not game over.
		if (isFinish)
		{
			canvas.drawBitmap(finishBitmap, GameUtil.screenWidth / 2f - finishBitmap.getWidth() / 2f, 
					GameUtil.screenHeight / 2f - finishBitmap.getHeight() / 2f, null);
			buttonNext.drawSelf(canvas);
			// isShowAds makes the show message go out once when a result screen appears. The else
			// branch below sends the hide message once on return to play.
			if (!isShowAds)
			{
				isShowAds = true;
				myHandler.sendEmptyMessage(View.VISIBLE);
			}
		}
		else if (isOver)
		{
			canvas.drawBitmap(overBitmap, GameUtil.screenWidth / 2f - overBitmap.getWidth() / 2f, 
					GameUtil.screenHeight / 2f - overBitmap.getHeight() / 2f, null);
			buttonRetry.drawSelf(canvas);
			canvas.drawText("最高纪录：" + GameUtil.getChallengeLevel(context) + " Level", 
					GameUtil.screenWidth / 2f - 80 * (GameUtil.screenHeight / 320f), 
					GameUtil.screenHeight / 2f, 
					levelPaint);
			if (!isShowAds)
			{
				isShowAds = true;
				myHandler.sendEmptyMessage(View.VISIBLE);
			}
		}
		else
		{
			if (isShowAds)
			{
				isShowAds = false;
				myHandler.sendEmptyMessage(View.INVISIBLE);
			}
		}
		
		
	}
	@Override
	public void updateLogic() 
	{
		flyDropMove();
		
		// The board is judged only when nothing is flying, since flying drops may still grow or
		// burst cells; it counts as cleared only if every cell is size 0.
		if (flyDropList.size() == 0 && flyDropBufferList.size() == 0)
		{
			boolean isFinishFlag = true;
			for (Drop drop : drops)
			{
				if (drop.getSize() != 0)
				{
					isFinishFlag = false;
					break;
				}
			}
			isFinish = isFinishFlag;
		}
		
		// Lost when no taps remain, the board is not cleared and no flying drop could still change
		// it.
		if (!isFinish
				&& dropnum == 0 && flyDropList.size() == 0
				&& flyDropBufferList.size() == 0)
		{
			isOver = true;
			if (!playedOver)
			{
				playSound(GAMEOVER, 0);
				playedOver = true;
			}
		}
	}
	public void flyDropMove()
	{
		// Safe to walk with for-each because doGrowth adds new drops only to the buffer, never to
		// flyDropList.
		for (FlyDrop flyDrop : flyDropList)
		{
			flyDrop.move();
			// state 2: the fly drop is already bursting
			if (flyDrop.getState() != 2 && flyDrop.checkIfOutBound())
			{
				// A drop leaving the board plays the splat sound once, since after changeState its
				// state is 2 and the bounds test is skipped.
				playSound(SPLAT, 0);
				flyDrop.changeState();
			}
			else
			{
				for (int i = 0; i < drops.length; ++ i)
				{
					Drop drop = drops[i];
					// A hit is judged by the drop's front point; the first non-empty cell found
					// grows, and the flying drop is flagged and stops hitting further cells.
					if (drop.getSize() != 0 && drop.containsPoint(flyDrop.getFrontX(), flyDrop.getFrontY()))
					{
						doGrowth(flyDrop, drop);
						flyDrop.setRemove(true);
						break;
					}
				}
			}
		}
	}
	/**
	 * flyDrop is null when the player tapped. When grow() leaves the drop at size 0, it has burst,
	 * and four fly drops start from its center, one in each direction.
	 */
	private void doGrowth(FlyDrop flyDrop, Drop drop)
	{
		// The grow sound plays on every hit, burst or not.
		playSound(GROW, 0);
		drop.grow();
		// Size 0 after grow means the drop burst; all four new drops start from its center.
		if (drop.getSize() == 0)
		{
			FlyDrop left = new FlyDrop(
					drop.getXm(), 
					drop.getYm(), FlyDrop.ORIENTATION_LEFT, 
					flyLeftBitmaps, flyZhaLeftBitmaps);
			FlyDrop top = new FlyDrop(
					drop.getXm(), 
					drop.getYm(), FlyDrop.ORIENTATION_UP, 
					flyTopBitmaps, flyZhaTopBitmaps);
			FlyDrop right = new FlyDrop(
					drop.getXm(), 
					drop.getYm(), FlyDrop.ORIENTATION_RIGHT, 
					flyRightBitmaps, flyZhaRightBitmaps);
			FlyDrop bottom = new FlyDrop(
					drop.getXm(), 
					drop.getYm(), FlyDrop.ORIENTATION_DOWN, 
					flyBottomBitmaps, flyZhaBottomBitmaps);
			// Each child's chain count is its parent's plus one; drops from a tapped cell have no
			// parent and keep FlyDrop's own starting count.
			if (flyDrop != null)
			{
				left.setLianji(flyDrop.getLianji() + 1);
				bottom.setLianji(flyDrop.getLianji() + 1);
				top.setLianji(flyDrop.getLianji() + 1);
				right.setLianji(flyDrop.getLianji() + 1);
				// Bursts deep in a chain refund a tap: a parent with count 4 hitting this drop
				// turns 7 taps into 8, but never above 10.
				if (flyDrop.getLianji() > 3 && dropnum < 10)
				{
					playSound(DING, 0);
					dropnum ++;
				}
			}
			// Queued rather than added to flyDropList, which the caller may be iterating;
			// updateDraw merges them.
			synchronized (this)
			{
				flyDropBufferList.add(left);
				flyDropBufferList.add(top);
				flyDropBufferList.add(right);
				flyDropBufferList.add(bottom);
			}
		}
	}
	/**
	 * Plays at a fixed volume of 0.6 on both channels with normal rate; loop 0 plays once.
	 */
	public void playSound(int sound, int loop)
	{
		soundPool.play(soundPoolMap.get(sound), 0.6f, 0.6f, 1, loop, 1.0f);
	}

	public void clean() 
	{
		
	}
}
