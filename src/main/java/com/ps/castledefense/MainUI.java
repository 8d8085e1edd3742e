/*
 * Draws the in-game overlay for the castle defense screen and handles touches on it: cash and coin
 * counts, icons gated by unlocks for repairmen, archers and bombs, a conversion progress arc
 * around a flask, a kill count and a health bar whose color follows health. Positions are scaled
 * by screen density in the constructor and in updateTopText, which drawUI reruns every frame
 * because text widths change as counts change. A touch flows through onActionDown, onActionMove
 * and onActionUp, which select a box, drag a bomb or add a unit. beginConversion starts a timed
 * conversion that tick advances.
 */
package com.ps.castledefense;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.SoundPool;

import java.util.ArrayList;

public class MainUI {

	private Upgrades upgradeData;
	private PaintBucket paintBucket;
	/**
	 * Static, so it is shared by every MainUI instance; beginConversion sets it, and tick and
	 * reset clear it.
	 */
	public static boolean converting = false;
	/**
	 * Sweep angle in degrees of the arc drawn around the flask; it grows from 0 toward 360 while
	 * converting.
	 */
	private double circleLoad = 0;
	private EnvironmentInfo myEnvironment;
	
	private SoundPool sp;
	private int click, error, convert;
	
	/**
	 * Health bar color, recomputed by healthColor; blue is never changed.
	 */
	private int red = 0, green = 255, blue = 0; 
	
	private ArrayList<CastleDefenseStickman> stickmen;
	private ArrayList<CastleDefenseBomb> bombs;
	private ArrayList<CastleDefenseDog> dogs;
	
	private Bitmap flask, selfRepair, arrowSheet, coinImage, bomb;
	
	private float cashL, cashT;
	private float selfRepairL, selfRepairT, archeryL, archeryT, bombL, bombT, guiCoinL, guiCoinT;
	private float circle1BoxL, circle1BoxT, circle1BoxR, circle1BoxB;
	private float circle2BoxL, circle2BoxT, circle2BoxR, circle2BoxB;
	private float flaskL, flaskT;
	
	private int ticksPerSec;
	/**
	 * Icon that changePaint draws in yellow; touch down or move sets it and onActionUp clears it.
	 */
	private selectedBox curBox = selectedBox.NONE;
	/**
	 * The plain boxes cover only the icon; the Extended boxes also span the count text to its
	 * right and are the ones used for touch hit tests.
	 */
	private RectF archeryBox, selfRepairBox, bombBox, archeryBoxExtended, selfRepairBoxExtended, bombBoxExtended;
	private CastleDefenseCoin guiCoin;
	/**
	 * Bomb held by the current touch; non-null from a successful bomb press in onActionDown until
	 * onActionUp.
	 */
	private CastleDefenseBomb currentBomb = null;
	private int screenW, screenH, densityDpi, ticks = 0; 
	private float healthBoxRadius, healthBarRadius;
	private float healthBarL, healthBarT, healthBarB, healthBarR, healthBarWidth, healthBoxL, healthBoxT, healthBoxR, healthBoxB, healthTextL, healthTextT;
	private float blackBarL;
	private RectF healthBox, healthBar, decreaser;
    
    enum selectedBox{
    	NONE, REPAIRINGBOX, ARROWBOX, BOMBBOX
    }
	public MainUI(EnvironmentInfo myEnvironment, PaintBucket paintBucket, Upgrades upgradeData, ArrayList<CastleDefenseBomb> allBomb, ArrayList<CastleDefenseStickman> allStickman, ArrayList<CastleDefenseDog> allDog, Bitmap flask, Bitmap selfRepair, Bitmap arrowSheet, Bitmap coinImage, Bitmap bomb){
		this.upgradeData = upgradeData;
		this.paintBucket = paintBucket;
		this.myEnvironment = myEnvironment;
		this.bombs = allBomb;
		this.stickmen = allStickman;
		this.dogs = allDog;
		this.flask = flask;
		this.selfRepair = selfRepair;
		this.arrowSheet = arrowSheet;
		this.coinImage = coinImage;
		this.bomb = bomb;
		this.screenW = myEnvironment.getScreenW();
		this.screenH = myEnvironment.getScreenH();
		this.densityDpi = myEnvironment.getDensityDpi();
		this.ticksPerSec = (int) myEnvironment.getFPS();
		this.sp = CastleDefenseSounds.getSoundPool();
		this.click = CastleDefenseSounds.getSoundID("click");
		this.error = CastleDefenseSounds.getSoundID("error");
		this.convert = CastleDefenseSounds.getSoundID("convert");
		// Most sizes multiply by densityDpi/160 to turn dp into pixels, e.g. at 480 dpi the bar
		// top is 20*480/160 = 60 px; these radii divide by 480 instead, giving 50 and 45 px at 480
		// dpi.
		healthBoxRadius = 50.0f*densityDpi/480.0f;
		healthBarRadius = 45.0f*densityDpi/480.0f;
		healthBarWidth = 3.0f*screenW/10.0f;
		healthBarL = 2.0f*screenW/3.0f;
		healthBarT = 20*densityDpi/160.0f;
		healthBarR = healthBarL + healthBarWidth;
		healthBarB = screenW/14.0f;
		healthBoxL = (float) (healthBarL - 6*densityDpi/160.0);
		healthBoxT = (float) (14*densityDpi/160.0);
		healthBoxR = (float) (healthBarR + 6*densityDpi/160.0);
		healthBoxB = screenW/9.0f;
		healthTextL = healthBarL + 3*densityDpi/160.0f;
		healthTextT = screenW / 10 ;
		// Starting at the bar's right end makes the decreaser almost zero width, so the bar looks
		// full until healthColor runs.
		blackBarL = healthBarR;
		healthBox = new RectF(healthBoxL, healthBoxT, healthBoxR, healthBoxB);
	    healthBar = new RectF(healthBarL, healthBarT, healthBarR, healthBarB);
	    // Black rectangle that hides the lost part of the bar, from blackBarL to the right end,
	    // padded by 1 px so no colored edge shows.
	    decreaser = new RectF(blackBarL, healthBarT-1, healthBarR+1, healthBarB+1);
		// The flask sits left of the health box with a 6 dp gap plus half the flask height.
		flaskL = (float) (healthBoxL - flask.getWidth() - 6*densityDpi/160.0) - flask.getHeight()/2;
		flaskT = healthBarT;
		
		// Both squares are centered on the flask, with sides 1.1 and 1.2 times its height; drawUI
		// draws the arc in the second one.
		float flaskDiameter = 1.1f*flask.getHeight();
		float flaskDiameter2 = 1.2f*flask.getHeight();
		circle1BoxL = flaskL + flask.getWidth()/2.0f-flaskDiameter/2.0f;
	    circle1BoxT = flaskT + flask.getHeight()/2.0f-flaskDiameter/2.0f;
	    circle1BoxR = flaskL + flask.getWidth()/2.0f+flaskDiameter/2.0f;
	    circle1BoxB = flaskT + flask.getHeight()/2.0f+flaskDiameter/2.0f;
	    circle2BoxL = flaskL + flask.getWidth()/2.0f-flaskDiameter2/2.0f;
	    circle2BoxT = flaskT + flask.getHeight()/2.0f-flaskDiameter2/2.0f;
	    circle2BoxR = flaskL + flask.getWidth()/2.0f+flaskDiameter2/2.0f;
	    circle2BoxB = flaskT + flask.getHeight()/2.0f+flaskDiameter2/2.0f;
	    updateTopText();
	}
	/**
	 * Lays out the top row left to right: each item's left is the previous item's left plus its
	 * icon width, its count text width and an 8 dp gap, so positions shift as counts gain digits.
	 * The archery and bomb offsets use arrowSheet's height as the icon width.
	 */
	public void updateTopText(){
		cashL = 15*densityDpi/160.0f;
		cashT = paintBucket.getPaint("blackPaint").getTextSize() + 8*densityDpi/160.0f;
		selfRepairL = cashL + paintBucket.getPaint("blackPaint").measureText("$" + upgradeData.getPoints()) + 8*densityDpi/160.0f;
		selfRepairT = 8*densityDpi/160.0f;
		archeryL = selfRepairL + selfRepair.getWidth() + paintBucket.getPaint("blackPaint").measureText(Integer.toString(upgradeData.getRepairmen()))+ 8*densityDpi/160.0f;
		archeryT = selfRepairT;
		bombL = archeryL+arrowSheet.getHeight() + paintBucket.getPaint("blackPaint").measureText(Integer.toString(upgradeData.getArchers()))+ 8*densityDpi/160.0f;
		bombT = selfRepairT;
		guiCoin = new CastleDefenseCoin(screenW, screenH);
		guiCoinL = bombL+arrowSheet.getHeight() + paintBucket.getPaint("blackPaint").measureText(Integer.toString(upgradeData.getBombs()))+ 8*densityDpi/160.0f;
		guiCoinT = bombT;
	     selfRepairBox = new RectF(
	    			selfRepairL,
	    			selfRepairT,
	    			selfRepairL+selfRepair.getWidth(),
	    			selfRepairT+selfRepair.getHeight());
	     archeryBox = new RectF(
	    			archeryL,
	    			archeryT,
	    			archeryL+arrowSheet.getHeight(),
	    			archeryT+arrowSheet.getHeight());
	     bombBox = new RectF(
	    			bombL,
	    			bombT,
	    			bombL+bomb.getWidth(),
	    			bombT+bomb.getHeight());
	    float selfRepairExtendedBoxW = 8*densityDpi/160.0f + paintBucket.getPaint("blackPaint").measureText(Integer.toString(upgradeData.getRepairmen()));
	     selfRepairBoxExtended = new RectF(
	    			selfRepairL,
	    			selfRepairT,
	    			selfRepairL+selfRepair.getWidth()+selfRepairExtendedBoxW,
	    			selfRepairT+selfRepair.getHeight());
	    float archeryExtendedBoxW = 8*densityDpi/160.0f + paintBucket.getPaint("blackPaint").measureText(Integer.toString(upgradeData.getArchers()));
	     archeryBoxExtended = new RectF(
	    			archeryL,
	    			archeryT,
	    			archeryL+arrowSheet.getHeight()+archeryExtendedBoxW,
	    			archeryT+arrowSheet.getHeight());
	    float bombExtendedBoxW = 8*densityDpi/160.0f + paintBucket.getPaint("blackPaint").measureText(Integer.toString(upgradeData.getBombs()));
	     bombBoxExtended = new RectF(
	    			bombL,
	    			bombT,
	    			bombL+bomb.getWidth()+bombExtendedBoxW,
	    			bombT+bomb.getHeight());
	}
	/**
	 * Layout is recomputed before drawing so the touch boxes match the counts shown this frame.
	 */
	public void drawUI(Canvas canvas){
		updateTopText();
		canvas.drawText("$" + upgradeData.getPoints(), cashL, cashT, 
				paintBucket.getPaint("backBlackPaint"));
		
		//Bitmap sheet, Rect area, RectF displayBox, Paint paint
		canvas.drawBitmap(coinImage, guiCoin.getSingleBox(), new RectF(guiCoinL, guiCoinT, (float)(guiCoinL+CastleDefenseCoin.getWidth()), (float)(guiCoinT + CastleDefenseCoin.getHeight())), paintBucket.getPaint("guiCoinPaint"));
		canvas.drawText(Integer.toString(upgradeData.getCoins()), (float)(guiCoinL+CastleDefenseCoin.getWidth() + densityDpi/80.0f), guiCoinT+paintBucket.getPaint("guiCoinPaint").getTextSize(), paintBucket.getPaint("guiCoinPaint"));
		RectF tempCircle1 = new RectF(circle1BoxL, circle1BoxT, circle1BoxR, circle1BoxB);
		RectF tempCircle2 = new RectF(circle2BoxL, circle2BoxT, circle2BoxR, circle2BoxB);
		// The arc starts at 270 degrees, the top of the circle, and sweeps circleLoad degrees; it
		// is drawn whether or not curing is unlocked.
		canvas.drawArc(tempCircle2, 270, (float)circleLoad, false, paintBucket.getPaint("circlePaint"));
		//count text baseline sits at 5/6 of the flask height
		if(upgradeData.isCuringUnlocked()){
			canvas.drawBitmap(flask, flaskL, flaskT, paintBucket.getPaint("blackPaint"));
			canvas.drawText(upgradeData.getConverted() + "", flaskL+flask.getWidth()/2.0f-paintBucket.getPaint("healthTextPaint").measureText(upgradeData.getConverted() + "")/2.0f, flaskT+flask.getHeight()*5/6, paintBucket.getPaint("healthTextPaint"));
		}
		if(upgradeData.isSelfRepairUnlocked()){
			// changePaint recolors the shared blackPaint; the final line of this method sets it
			// back to black so later users of that paint are not left yellow.
			changePaint(selectedBox.REPAIRINGBOX, paintBucket.getPaint("blackPaint"));
			canvas.drawBitmap(selfRepair, selfRepairL, selfRepairT, paintBucket.getPaint("blackPaint"));
			canvas.drawText(Integer.toString(upgradeData.getRepairmen()), selfRepairL+selfRepair.getWidth()+densityDpi/80.0f, selfRepairT+paintBucket.getPaint("blackPaint").getTextSize(), paintBucket.getPaint("blackPaint"));
		}
		if(upgradeData.isArcheryUnlocked()){
			changePaint(selectedBox.ARROWBOX, paintBucket.getPaint("blackPaint"));
			// A square frame taken from arrowSheet by getDisplayBox is scaled into archeryBox.
			canvas.drawBitmap(arrowSheet, CastleDefenseArrow.getDisplayBox(2, arrowSheet.getHeight(), arrowSheet.getHeight()), archeryBox, paintBucket.getPaint("blackPaint"));
			canvas.drawText(Integer.toString(upgradeData.getArchers()), archeryL+arrowSheet.getHeight()+densityDpi/80.0f, archeryT+paintBucket.getPaint("blackPaint").getTextSize(), paintBucket.getPaint("blackPaint"));
		}
		if(upgradeData.isBombsUnlocked()){
			changePaint(selectedBox.BOMBBOX, paintBucket.getPaint("blackPaint"));
			canvas.drawBitmap(bomb, bombL, bombT, paintBucket.getPaint("blackPaint"));
			canvas.drawText(Integer.toString(upgradeData.getBombs()), bombL+bomb.getWidth()+densityDpi/80.0f, bombT+paintBucket.getPaint("blackPaint").getTextSize(), paintBucket.getPaint("blackPaint"));
		}
		Paint kills = paintBucket.getPaint("coinUpgradePaint");
		// Right-aligned by subtracting the measured text width, with 5 dp margins from the right
		// and bottom edges.
		canvas.drawText("Kills: " + CastleDefenseView.kills, screenW-kills.measureText("Kills: " + CastleDefenseView.kills) - 5*densityDpi/160.0f, screenH-5*densityDpi/160.0f, kills);
		paintBucket.getPaint("blackPaint").setColor(Color.BLACK);
	}
	public void changePaint(selectedBox willDraw, Paint paint){
		 if(curBox==willDraw)paint.setColor(Color.YELLOW);
		 else paint.setColor(Color.BLACK);
	}
	public void drawHealth(Canvas canvas){
	    canvas.drawRoundRect(healthBox, healthBoxRadius, healthBoxRadius, paintBucket.getPaint("backBlackPaint"));
	    canvas.drawRoundRect(healthBar, healthBarRadius, healthBarRadius, paintBucket.getPaint("healthBarPaint"));
	    canvas.drawRect(decreaser, paintBucket.getPaint("backBlackPaint"));
		canvas.drawText("Health: " + (int)upgradeData.getHealth()+"/"+(int) upgradeData.getMaxHealth(), healthTextL, healthTextT, paintBucket.getPaint("healthTextPaint"));
	}
	/**
	 * Maps health over the range from 0.98 to max onto color and bar length. With max 100,
	 * widthHalf is 49.51: at health 100, green is 255 and red is 255*(2-99.02/49.51) = 0, pure
	 * green; at 50.49 both are 255, yellow; below that red stays 255 and green falls to 0 at 0.98.
	 * The decreaser's left edge moves from the bar's right end at max health to its left end at
	 * 0.98.
	 */
	public void healthColor(){
		double curHealth = upgradeData.getHealth();
		double avHealth = .98;
		double widthHalf = (upgradeData.getMaxHealth()-avHealth)/2.0f;
		if(curHealth>=widthHalf+avHealth){
			green = 255;
			red = (int) (255*(2-(curHealth-avHealth)/widthHalf));
		}else{
			red = 255;
			green = (int) (255*(curHealth-avHealth)/widthHalf);
		}
		
		blackBarL = (float) (healthBarL+healthBarWidth*((curHealth-avHealth)/(upgradeData.getMaxHealth()-avHealth)));
		decreaser.set(blackBarL, healthBarT-1, healthBarR+1, healthBarB+1);
		paintBucket.getPaint("healthBarPaint").setColor(Color.rgb(red, green, blue));
	}
	/**
	 * Returns false with no sound while a conversion is running; otherwise plays the convert sound
	 * and starts one.
	 */
	public boolean beginConversion(){
		if(converting)return false;
		else{
			sp.play(convert, 1, 1, 0, 0, 1);
			converting = true;
			return true;
		}
	}
	public void tick(){
		if(converting){
			// Each tick adds 360/(fps*convertTime), so a full circle takes convertTime seconds at
			// the nominal frame rate, e.g. 30 fps and 2 s gives 6 degrees per tick and 60 ticks.
			// At 360 one converted unit is added and the arc restarts at 0.
			circleLoad += 360.0/((double)ticksPerSec*upgradeData.getConvertTime());
			if(circleLoad>=360){
				converting = false;
				upgradeData.addConverted(1);
				circleLoad = 0;
			}
		}
	}
	/**
	 * bombs is the list passed to the constructor, so clearing it also empties it for other code
	 * holding that list.
	 */
	public void reset(){
		converting = false;
		circleLoad = 0;
		bombs.clear();
	}
	public RectF getArcheryBox(){
		return archeryBox;
	}
	public RectF getRepairBox(){
		return selfRepairBox;
	}
	public RectF getBombBox(){
		return bombBox;
	}
	/**
	 * Boxes are tested in the order repair, archery, bomb and the first unlocked hit wins. On the
	 * bomb box, getBomb decides: if true, a bomb is made at the touch point, added to the shared
	 * list while holding its lock, and returned; if false, the error sound plays. Every other path
	 * returns null.
	 */
	public CastleDefenseBomb onActionDown(double x, double y){
		if(selfRepairBoxExtended.contains((float)x, (float)y)&&upgradeData.isSelfRepairUnlocked()){
			curBox = selectedBox.REPAIRINGBOX;
			sp.play(click, 1, 1, 0, 0, 1);
		}else if(archeryBoxExtended.contains((float)x, (float)y)&&upgradeData.isArcheryUnlocked()){
			curBox = selectedBox.ARROWBOX;
			sp.play(click, 1, 1, 0, 0, 1);
		}else if(bombBoxExtended.contains((float)x, (float)y)&&upgradeData.isBombsUnlocked()){
			curBox = selectedBox.BOMBBOX;
			if(upgradeData.getBomb()){
				sp.play(click, 1, 1, 0, 0, 1);
				currentBomb = new CastleDefenseBomb(upgradeData, myEnvironment, dogs, stickmen, x, y);
				synchronized(bombs){bombs.add(currentBomb);}
				return currentBomb;
			}else{
				sp.play(error, 1, 1, 0, 0, 1);
			}
		}
		return null;
	}
	/**
	 * While a bomb is held, moves are passed to it. Otherwise sliding onto another unlocked repair
	 * or archery box changes the selection, with a click only when it changes; moving onto the
	 * bomb box never selects it.
	 */
	public void onActionMove(double x, double y){
		if(currentBomb!=null){
			currentBomb.onActionMove(x, y, 0, 0);
		}else if(selfRepairBoxExtended.contains((float)x, (float)y)&&curBox!=selectedBox.REPAIRINGBOX&&upgradeData.isSelfRepairUnlocked()){
			curBox = selectedBox.REPAIRINGBOX;
			sp.play(click, 1, 1, 0, 0, 1);
		}else if(archeryBoxExtended.contains((float)x, (float)y)&&curBox!=selectedBox.ARROWBOX&&upgradeData.isArcheryUnlocked()){
			curBox = selectedBox.ARROWBOX;
			sp.play(click, 1, 1, 0, 0, 1);
		}
	}
	/**
	 * A held bomb is released using y only. With no bomb held, lifting inside the repair or
	 * archery box adds one unit of that kind. The selection is cleared in every case.
	 */
	public void onActionUp(double x, double y){
		if(currentBomb!=null){
			currentBomb.onActionUp(y);
			currentBomb = null;
		}else if(selfRepairBoxExtended.contains((float)x, (float)y)&&upgradeData.isSelfRepairUnlocked()){
			upgradeData.addRepairman();
		}else if(archeryBoxExtended.contains((float)x, (float)y)&&upgradeData.isArcheryUnlocked()){
			upgradeData.addArcher();
		}
		curBox = selectedBox.NONE;
	}
}
