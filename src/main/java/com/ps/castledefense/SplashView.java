/*
 * Shows a loading bar while a worker thread decodes and scales the game's bitmaps, then opens
 * CastleDefenseActivity and finishes the hosting activity. onSizeChanged lays out the bar from the
 * screen size and, on the first size only, starts the worker. onDraw reads the volatile counter
 * current, which the worker bumps once per step up to total, and keeps itself redrawing. The
 * finished bitmaps and the RenderScript context are handed on through static fields read by
 * getExport and getRs, which hold null until the worker sets them.
 */
package com.ps.castledefense;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v8.renderscript.RenderScript;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class SplashView extends View {

	private float loadingBoxB;
	private float loadingBoxR;
	private float loadingBoxL;
	private float loadingBoxT;
	private float loadingTextL;
	private float loadingTextT;

	/**
	 * Read once when the view is built. densityDpi scales the corner radii and margins so they
	 * keep their physical size, with 160 dpi as one pixel per dp.
	 */
	private DisplayMetrics metrics = getResources().getDisplayMetrics();
	private final int densityDpi = metrics.densityDpi;

	private Bitmap arrow;
	private Bitmap backgroundImg;
	private Bitmap blurredBackGroundImg;
	private Bitmap bomb;
	private Bitmap castle;
	private Bitmap coinImage;
	private Bitmap coinImageReverse;
	private Bitmap dogSheet;
	private Bitmap explosion;
	private Bitmap flask;
	private Bitmap outerCastle;
	private Bitmap repair;
	private Bitmap repairGold;
	private Bitmap repairBrown;
	private Bitmap mergedBackgroundImage;
	private Bitmap selfRepair;
	private Bitmap spriteSheet;
	private Bitmap zombieTitle;
	private Bitmap wall;


	private float blackBarL;		//left		    of black bar
	private float castleH;			//height 		of castle image
	private float castleW;			//width 		of castle image
	private float castleLocationH;	//where to draw height of castle
	private float castleLocationW;	//where to draw width of castle
	private float loadingBarB;		//bottom 		of loading bar
	private float loadingBarHeight;	//height 		of loading bar
	private float loadingBarL;		//left			of loading bar
	private float loadingBarR;		//right 		of loading bar
	private float loadingBarT;		//top 			of loading bar
	private float loadingBarWidth;	//width 		of loading bar
	private float titleH;			//height 		of zombie title
	private float titleW;			//width 		of zombie title
	private float wallH;			//height 		of brick wall
	private float wallW;			//width 		of brick wall
	private float iconH;			//height 		of icons
	private float iconW;			//width 		of icons
	private float loadingBoxRadius;	//The rounded corner radius of loading box
	private float loadingBarRadius;	//The rounded corner radius of loading bar
	/**
	 * Written only by the loader thread and read by onDraw on the UI thread; volatile lets each
	 * draw see the latest step.
	 */
	private volatile float current;			//current progress of loading task
	/**
	 * Equals the number of current++ steps in defineVariables (36), so the bar shows 100% just
	 * before startMain. Adding or removing a step means changing this value too.
	 */
	private float total;			//Total progress of loading task

	private boolean playButtonPressed;

	private int screenW;
	private int screenH;



	private Context myContext;

	private Paint blackPaint;
	private Paint greenPaint;
	private Paint whitePaint;

	/**
	 * Both are set on the loader thread: rs at its first step, and export only after every bitmap
	 * is ready. Readers get null before then.
	 */
	private static RenderScript rs;
	private static ArrayList<Bitmap> export;
	public static ArrayList<Bitmap> getExport(){
		return export;
	}
	public static RenderScript getRs(){
		return rs;
	}

	private RectF loadingBox;
	private RectF loadingBar;
	private RectF increaser;

	private static final float BITMAP_SCALE = 1f;
	/**
	 * Handed to the BitmapTools constructor along with rs and the screen size.
	 */
	private static final float BLUR_RADIUS = 25f;

	public SplashView(Context context) {
		super(context);

		// The radii are 50 and 45 pixels at 480 dpi and halve at 240 dpi. The smaller bar radius
		// keeps the bar's corners inside the box's.
		loadingBoxRadius = 50f*densityDpi/480f;
		loadingBarRadius = 45f*densityDpi/480f;
		current = 0;
		total = 36;
		myContext = context;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		screenW = w;
		screenH = h;

		// Paints and rectangles are rebuilt on every size change, because all their sizes come
		// from screenW and screenH.
		defineLocalVariables();
		// Only the first size starts the loader; a later resize lays out the bar again.
		if (oldw == 0 && oldh == 0)
			defineVariables();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The black rectangle starts at the progress point and covers the rest of the green bar,
		// so green shows only the finished share. With the bar from 480 to 1440 and current at 18
		// of 36, it starts at 960.
		blackBarL = loadingBarL + loadingBarWidth * (current / total);
		// Top and bottom reach densityDpi/160 pixels past the bar, by integer division (3 at 480
		// dpi), so the green edges stay covered. The right edge is the bar's right rounded to an
		// int.
		increaser.set(blackBarL, 	   		loadingBarT - densityDpi/160,
				(int) (loadingBarR + 0.5), loadingBarB + densityDpi/160);

		canvas.drawRoundRect(loadingBox, 	loadingBoxRadius, 	loadingBoxRadius,  	 blackPaint);
		canvas.drawRoundRect(loadingBar, 	loadingBarRadius, 	loadingBarRadius,  	 greenPaint);
		canvas.drawRect(increaser, 	  							      					  blackPaint);
		// The percentage is an integer: 18 of 36 gives (int)(1800/36) = 50.
		canvas.drawText("Loading: "+(int)(current*100/total)+"%", 	loadingTextL, 		loadingTextT,  	 whitePaint);

		// Schedules the next draw right away, so the view keeps repainting while the loader thread
		// advances current. Nothing else in this class asks for a redraw.
		invalidate();
	}

	/**
	 * Lays out in pixels, e.g. for a 1920x1080 view: the bar is 960 wide and 120 tall, runs from x
	 * 480 to 1440, and is centred vertically at y 480 to 600.
	 */
	public void defineLocalVariables(){

		blackPaint = new Paint();
		blackPaint.setColor(Color.BLACK);
		blackPaint.setTypeface(Typeface.createFromAsset(myContext.getAssets(), "fonts/FrancoisOne.ttf"));
		blackPaint.setStyle(Paint.Style.FILL);
		blackPaint.setTextAlign(Paint.Align.LEFT);
		// Integer division, so 1920/32 gives a 60-pixel text size.
		blackPaint.setTextSize(screenW/32);

		greenPaint	= new Paint();
		greenPaint.setColor(Color.GREEN);

		whitePaint = new Paint();
		whitePaint.setColor(Color.WHITE);
		whitePaint.setTypeface(Typeface.createFromAsset(myContext.getAssets(), "fonts/FrancoisOne.ttf"));
		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setTextAlign(Paint.Align.LEFT);
		whitePaint.setTextSize(screenW/32);


		loadingBarWidth 	= screenW/ 2f;
		loadingBarHeight 	= screenW/ 16f;
		loadingBarL			= screenW/ 4f;
		loadingBarT 		= screenH/ 2f 	- loadingBarHeight/2f;
		loadingBarR 		= loadingBarL 	+ loadingBarWidth;
		loadingBarB 		= loadingBarT 	+ loadingBarHeight;

		//@formatter:off
		//Loading Box Left,Top,Right extend 6dp beyond the loading bar
		loadingBoxL			= (float) (loadingBarL 	- 6* densityDpi/160.0);  
		loadingBoxT			= (float) (loadingBarT  - 6* densityDpi/160.0);
		loadingBoxR			= (float) (loadingBarR	+ 6* densityDpi/160.0);
		// The box bottom is not tied to the bar. At 1920 wide it sits screenW/9 ≈ 213 pixels below
		// the box top, leaving room for the label under the bar.
		loadingBoxB			= loadingBoxT 	+ screenW/9f;
		//@formatter:on

		loadingTextL		= 	(loadingBarL + loadingBarR - whitePaint.measureText("Loading: 100%"))/2f;
		// The label is centred under the bar using the width of its longest text, "Loading: 100%",
		// so its left edge stays fixed as the percentage grows. Its baseline sits 6dp above the
		// box bottom.
		loadingTextT		= 	(float) (loadingBoxB-6*densityDpi/160.0);

		blackBarL			=	loadingBarL;

		loadingBox			= new RectF(loadingBoxL, loadingBoxT, loadingBoxR, loadingBoxB);
		loadingBar			= new RectF(loadingBarL, loadingBarT, loadingBarR, loadingBarB);
		// onDraw only resets the edges of this object, so it has to exist before the first draw.
		// The edges given here are overwritten then.
		increaser			= new RectF(blackBarL, 	 loadingBarT-1, loadingBarR, loadingBarB+1);

	}

	/**
	 * Called as the loader's last step, after export is filled. The context must be an Activity,
	 * or the cast in the finish call throws ClassCastException.
	 */
	public void startMain(){
		Intent gameIntent = new Intent(myContext, CastleDefenseActivity.class);
		myContext.startActivity(gameIntent); 
		((Activity) myContext).finish();
	}


	/**
	 * Runs every load step on one new thread in a fixed order, bumping current after each so the
	 * bar advances. The sizes below come from screenW and screenH, so it must start only after
	 * onSizeChanged has set them.
	 */
	private void defineVariables(){

		Runnable myRunnable = new Runnable(){
			public void run(){
				// The lock is the Runnable object, not the view.
				synchronized(this){
					castleW 			= 	screenW/2.3f;
					castleH				= 	screenW/3.0f;
					castleLocationW		= 	screenW -	 castleW;
					castleLocationH		= 	screenH -	 castleH;
					titleW				= 	screenW/2.0f;
					titleH				= 	screenH/3.2f;
					wallW				=	screenW/20;
					wallH				=	wallW;
					iconW				=   screenW/20;
					iconH				=   iconW;

					// rs is created first because the BitmapTools instance below receives it,
					// along with the blur radius and screen size.
					rs = RenderScript.create(myContext);
					@SuppressWarnings("unused")
					BitmapTools bitMapTools = new BitmapTools(rs, BLUR_RADIUS, screenW, screenH);

					current++;					//1 Init renderScript and BitMapTools

					backgroundImg   	= BitmapFactory.decodeResource(myContext.getResources(), R.drawable.backgroundv2);
					current++;					//2 Load Background Image
					spriteSheet 		= BitmapFactory.decodeResource(myContext.getResources(), R.drawable.spritesheetv8);
					castle 				= BitmapFactory.decodeResource(myContext.getResources(), R.drawable.castlev2);
					current++;					//3 Load Sprite Sheet
					zombieTitle 		= BitmapFactory.decodeResource(myContext.getResources(), R.drawable.zombietitle);
					current++;					//4 Load Title Image
					coinImage 			= BitmapFactory.decodeResource(myContext.getResources(), R.drawable.coin);
					current++;					//5 Load Coin Image
					wall				= BitmapFactory.decodeResource(myContext.getResources(), R.drawable.tilingwall);
					current++;					//6 Load Brick Image
					repair				= BitmapFactory.decodeResource(myContext.getResources(), R.drawable.repair);
					current++;					//7 Load Repair Icon

					// The castle is scaled before the merge so its size matches the location
					// values passed to it, which are screen size minus castle size. At 1920x1080
					// the castle is 834x640, placed from about (1085, 440).
					castle 				= Bitmap.createScaledBitmap(castle, 				(int) castleW, 	(int) castleH, true);
					current++;					//8 Create Castle Image
					backgroundImg 		= Bitmap.createScaledBitmap(backgroundImg, 			 		screenW,  		screenH, true);
					current++;					//9 Create Background Image
					mergedBackgroundImage = BitmapTools.bitMapMerge(backgroundImg, castle, castleLocationW, castleLocationH);
					mergedBackgroundImage = Bitmap.createScaledBitmap(mergedBackgroundImage, 	screenW, 	screenH, true);
					current++;					//10 Background Image + Castle
					// The merged image is shrunk to 800x533 before blurring and scaled back to
					// screen size after, so the blur always runs on an image of the same size
					// whatever the screen.
					blurredBackGroundImg = BitmapTools.blurBuilder(Bitmap.createScaledBitmap(mergedBackgroundImage, 800, 533, true));
					blurredBackGroundImg = Bitmap.createScaledBitmap(blurredBackGroundImg, screenW, screenH, true);
					current++;					//11 Blur Background Image
					// The sprite sheet is sized in 1/20 and 1/10 screen-width units: 576x768 at
					// 1920 wide.
					spriteSheet 		= Bitmap.createScaledBitmap(spriteSheet, 	screenW/ 20 *6,screenW/10*4, true);
					current++;					//12 Create Sprite Sheet
					zombieTitle 		= Bitmap.createScaledBitmap(zombieTitle, 	(int) titleW, 	(int) titleH, true);
					current++;					//13 Create Title Image
					// The coin strip is seven cells of screenW/20 pixels each, 672x96 at 1920
					// wide. Its mirror is merged in at x = 672 − 96 = 576, one cell from the
					// right.
					coinImage 			= Bitmap.createScaledBitmap(coinImage,		screenW/20*7, screenW/20, true);
					current++;					//14 Create Coin Image
					coinImageReverse	= BitmapTools.flip(coinImage);
					current++;					//15 Create Reverse Coin Image
					coinImage			= BitmapTools.bitMapMerge(coinImage, coinImageReverse, coinImage.getWidth()-screenW/20, 0);
					current++;					//16 Merge Coin Images
					wall				= Bitmap.createScaledBitmap(wall, 			(int) wallW,	(int) wallH, true);
					current++;					//17 Create Brick Image
					repair				= Bitmap.createScaledBitmap(repair, 		(int) iconW,    (int) iconH, true);
					current++;					//18 Create Repair Icon
					// Both recolours start from the already-scaled repair icon, passing #9e9e9e as
					// the source colour and brown or yellow as the target. They need step 18 done
					// first.
					repairBrown			= BitmapTools.colorChanger(repair, Color.parseColor("#9e9e9e"), Color.parseColor("#795548"));
					current++;					//19 Create Repair Brick
					repairGold			= BitmapTools.colorChanger(repair, Color.parseColor("#9e9e9e"), Color.parseColor("#ffeb3b"));
					current++;					//20 Create Repair Gold
					outerCastle			= BitmapFactory.decodeResource(myContext.getResources(), R.drawable.outercastle);
					current++;					//21 Create Outer Castle
					outerCastle			= Bitmap.createScaledBitmap(outerCastle, (int) castleW, (int) castleH, true);
					current++;					//22
					dogSheet			= BitmapFactory.decodeResource(myContext.getResources(), R.drawable.dogsheet3);
					current++;					//23 Create Dog Sprite Sheet
					dogSheet			= Bitmap.createScaledBitmap(dogSheet, 			screenW*5/10,  screenW/9, true);
					current++;					//24
					flask				= BitmapFactory.decodeResource(myContext.getResources(), R.drawable.flask);
					current++;					//25 Create Flask
					flask				= Bitmap.createScaledBitmap(flask, (int)(screenW/18), (int)(screenW*1.36/18), true);
					current++;					//26
					arrow				= BitmapFactory.decodeResource(myContext.getResources(), R.drawable.arrow);
					current++;					//27 Create Arrow
					arrow				= Bitmap.createScaledBitmap(arrow, screenW*16/20, screenW/20, true);
					current++;					//28
					selfRepair			= BitmapFactory.decodeResource(myContext.getResources(), R.drawable.selfrepair);
					current++;					//29 Create Self Repair
					selfRepair			= Bitmap.createScaledBitmap(selfRepair, screenW/20, screenW/20, true);
					current++;					//30
					bomb				= BitmapFactory.decodeResource(myContext.getResources(), R.drawable.bomb);
					current++;					//31 Create Bomb
					bomb				= Bitmap.createScaledBitmap(bomb, screenW/20, screenW/20, true);
					current++;					//32
					explosion			= BitmapFactory.decodeResource(myContext.getResources(), R.drawable.explosion);
					current++;					//33 Create Explosion
					explosion			= Bitmap.createScaledBitmap(explosion, screenW*8/5, screenW/5, true);
					current++;					//34
					current++;					//35
					// Positions in this list follow the add order, so reordering these calls
					// changes what each index holds for callers of getExport.
					export = new ArrayList<Bitmap>();
					export.add(backgroundImg);
					export.add(spriteSheet);
					export.add(castle);
					export.add(zombieTitle);
					export.add(coinImage);
					export.add(mergedBackgroundImage);
					export.add(blurredBackGroundImg);
					export.add(wall);
					export.add(repair);
					export.add(repairBrown);
					export.add(repairGold);
					export.add(outerCastle);
					export.add(dogSheet);
					export.add(flask);
					export.add(arrow);
					export.add(selfRepair);
					export.add(bomb);
					export.add(explosion);
					// This last step brings current to 36 of 36 before the activity switch.
					current++;					//36
					startMain();
				}
			}
		};
		
		Thread myThread = new Thread(myRunnable);
		myThread.start();
	}
}
