/*
 * Runs the game screen: a SurfaceView that owns all game state plus one thread that both updates
 * and draws it. The constructor derives gravity from screen density and creates the thread without
 * starting it. The first surfaceChanged call passes the size to setSurfaceSize, which runs
 * defineVariables once; that takes bitmaps from SplashView, builds the shared entity lists and
 * helper objects, and starts the thread. The loop calls tick at a fixed rate of about 60 steps a
 * second and draws on each pass. Touches arrive through doTouchEvent, which holds the surface
 * holder lock that tick also takes. Static flags such as title, lose, tutorialScreen and
 * coinScreen choose which screen ticks, draws and receives input.
 */
package com.ps.castledefense;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.v8.renderscript.RenderScript;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ListIterator;

/**
 * Displays the game.
 * Handles physics, graphics, and touch events.
 * Handles level flow with CastleDefenseLevelGenerator class.
 */

public class CastleDefenseView extends SurfaceView implements SurfaceHolder.Callback {

    //Blur constant
    private static final float BLUR_RADIUS = 25.0f;

    //Context display info
    private DisplayMetrics metrics;
    /**
     * Screen density, used to scale vertical gravity and passed to every physics object built in
     * defineVariables.
     */
    private final int densityDpi;

    private RenderScript rs;

    //Thread variables
    private CastleDefenseThread thread;
    /**
     * Also the lock object shared by tick, the empty barrier in run, doTouchEvent and
     * setSurfaceSize.
     */
    private SurfaceHolder mySurfaceHolder;

    //Context and tower bounds
    private Context myContext;
    private RectF tower;

    //Physics
    private final double GRAVITYX = 0;
    /**
     * Vertical gravity scaled by density: 160 dpi gives 1.0 and 480 dpi gives 3.0.
     */
    private final double GRAVITYY;
    private final double FPS = 60.0;
    /**
     * Nanoseconds per game step: 1e9 / 60.0 is about 16,666,667. It is also used to turn finger
     * speed into pixels per step.
     */
    private final double REFRESH = 1000000000 / FPS;
    /**
     * Set by setSurfaceSize before defineVariables reads them, so every size-based object is built
     * from the real surface size.
     */
    private int screenW;
    private int screenH;

    /**
     * Counts ticks while the coin counter is fully visible before it starts to fade. It is reset
     * to 0 when a coin is collected or when the fade reaches 0.
     */
    private int savedTick = 0;

    //Dynamic objects
    private ArrayList<CastleDefenseDog> dogs;
    private ArrayList<CastleDefenseStickman> stickmen;
    private PaintBucket paintBucket;
    private ArrayList<CastleDefenseCoin> coins;
    private CastleDefenseTextPhysics levelTextPhysics;
    private Upgrades upgradeData;
    private Tutorial tutorial;
    private CoinUpgrades coinUpgrades;

    /**
     * Finger velocity in pixels per game step, recomputed on each ACTION_MOVE and handed to the
     * dragged entity.
     */
    private double xVelocity = 5; //pixels per frame
    private double yVelocity = 0; //pixels per frame
    private double prevX = 0;
    private double prevY = 0;
    /**
     * nanoTime of the previous move event. It is the divisor base for the velocity calculation.
     */
    private long time = 0;

    //Zombie selection
    public static CastleDefenseDog selectedDog;
    public static CastleDefenseStickman selectedStickman;
    public static CastleDefenseBomb selectedBomb;
    private CastleDefenseLevelGenerator levelGenerator;

    //Loop controls
    private boolean running = false;
    private boolean pause = false;
    /**
     * Lets setSurfaceSize build the game only on its first call. Later size changes only update
     * screenW and screenH.
     */
    private boolean initialize = true;
    /**
     * Set when the surface is destroyed. It stops run from locking and posting canvases.
     */
    private boolean end = false;
    /**
     * Cached from upgradeData each time a step is due. It suspends tick and routes drawing and
     * touches to the upgrade screen.
     */
    private boolean upgradeScreen = false;

    //Game state
    public static int kills = 0;
    public static boolean title = true;
    public static boolean titleTransition = false;
    public static boolean lose = false;
    public static boolean tutorialScreen = false;
    public static boolean coinScreen = false;

    //Graphics
    private int guiAlpha = 0;
    private int titleAlpha = 255;
    private EnvironmentInfo myEnvironment;

    //Image storage
    private Bitmap backgroundImg;
    private Bitmap spriteSheet;
    private Bitmap castle;
    private Bitmap zombieTitle;
    private Bitmap coinImage;
    /**
     * Base layer of the loss snapshot and of the title screen, where blackPaint's alpha fades it
     * in over the blurred background.
     */
    private Bitmap mergedBackgroundImage;
    private Bitmap blurredBackGroundImg;
    /**
     * Built only when the player loses. They are the inputs to loseScreen.drawLoseScreen.
     */
    private Bitmap blurredCombined;
    private Bitmap combined;
    private Bitmap outerCastle;
    private Bitmap dogSheet;
    private Bitmap flask;
    private Bitmap arrowSheet;
    private Bitmap selfRepair;
    private Bitmap bomb;
    private Bitmap explosion;

    //Upgrade image storage
    private Bitmap wall;
    private Bitmap repairBrown;
    private Bitmap repair;
    private Bitmap repairGold;

    //Dimensions
    private float castleW;
    private float castleH;
    /**
     * Top-left corner of the castle, placed so that the castle's bottom-right corner meets the
     * screen's bottom-right corner.
     */
    private float castleLocationW;
    private float castleLocationH;

    //Tools
    private Rect blackBackground;
    private TitleScreen titleScreen;
    private LoseScreen loseScreen;
    private ArrayList<CastleDefenseArrow> arrows;
    private ArrayList<CastleDefenseBomb> bombs;
    private MainUI mainUI;

    //Debugging
    private long testTime = System.nanoTime();
    /**
     * Left edge of the tower strip, 0.6964286 of the screen width; for example, 1120 pixels wide
     * gives 780.
     */
    private float distanceToTower;

    /**
     * Only cheap setup happens here; everything that needs the surface size waits for
     * setSurfaceSize.
     */
    public CastleDefenseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        metrics = getResources().getDisplayMetrics();
        densityDpi = metrics.densityDpi;
        GRAVITYY = densityDpi / 160d;

        // register our interest in hearing about changes to our surface
        SurfaceHolder holder = getHolder();
        // Makes this view receive surfaceChanged and surfaceDestroyed, which start and stop the
        // game thread.
        holder.addCallback(this);

        // create thread only; it's started once the surface size is known
        //noinspection HandlerLeak
        thread = new CastleDefenseThread(holder, context, new Handler() {
           @Override
            public void handleMessage(Message m) {
           }
        });

        setFocusable(true);
    }

    public CastleDefenseThread getThread() {
        return thread;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) { return thread.doTouchEvent(event); }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // The first call also builds all game objects and starts the thread.
        thread.setSurfaceSize(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        //Send stop signals to all threads that affect game data.
        synchronized (this) {
            // Set under the view's own monitor. From then on run neither locks nor posts canvases
            // for the destroyed surface.
            end = true;
        }
        // The loop ends once running is false, unless pause is still true.
        thread.setRunning(false);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    /**
    * Draw and control thread. Shares main thread resources.
    */
    class CastleDefenseThread extends Thread {

        /**
         * Stores the surface holder and context. Use {@link #setSurfaceSize} to start the thread.
         */

        public CastleDefenseThread(SurfaceHolder surfaceHolder, Context context,
                                   Handler handler) {
            // The thread writes straight into the outer view's fields. Those fields are what
            // defineVariables and the loop read.
            mySurfaceHolder = surfaceHolder;
            myContext = context;
        }

        /**
         * Extract bitmaps from SplashView, generate necessary objects,
         * start the loop.
         *
         */

        private void defineVariables() {

            //Bitmap getter
            rs = SplashView.getRs();
            // The list order is a contract with SplashView. Indices 0 to 17 must hold these 18
            // bitmaps in exactly this order.
            ArrayList<Bitmap> export = SplashView.getExport();

            backgroundImg = export.get(0);
            spriteSheet = export.get(1);
            castle = export.get(2);
            zombieTitle = export.get(3);
            coinImage = export.get(4);
            mergedBackgroundImage = export.get(5);
            blurredBackGroundImg = export.get(6);
            wall = export.get(7);
            repair = export.get(8);
            repairBrown = export.get(9);
            repairGold = export.get(10);
            outerCastle = export.get(11);
            dogSheet = export.get(12);
            flask = export.get(13);
            arrowSheet = export.get(14);
            selfRepair = export.get(15);
            bomb = export.get(16);
            explosion = export.get(17);

            //Define the dimensions of the objects, set necessary classes
            testTime = System.nanoTime();
            castleW = castle.getWidth();
            castleH = castle.getHeight();
            // Castle origin, which is the screen size minus the castle size; for example, a 1920
            // by 1080 screen with a 600 by 400 castle gives 1320, 680.
            castleLocationW = screenW - castleW;
            castleLocationH = screenH - castleH;

            stickmen = new ArrayList<>();
            coins = new ArrayList<>();
            dogs = new ArrayList<>();
            arrows = new ArrayList<>();
            bombs = new ArrayList<>();
            paintBucket = new PaintBucket(myContext, screenW, guiAlpha, titleAlpha, densityDpi);
            myEnvironment = new EnvironmentInfo(GRAVITYX, GRAVITYY, screenW, screenH, densityDpi, castleW, castleH, FPS);

            // The size comes from the text "Level 1" in backBlackPaint. It is given minus half
            // that width and screenH / 2.4 (about 417 for a 1000-pixel-high screen) as starting
            // coordinates.
            levelTextPhysics = new CastleDefenseTextPhysics(paintBucket.getPaint("backBlackPaint").measureText("Level 1"),
                    paintBucket.getPaint("backBlackPaint").getTextSize(), -paintBucket.getPaint("backBlackPaint")
                    .measureText("Level 1")/2, screenH / 2.4, 0, 0, screenW, screenH, 0, 0
                    , densityDpi, 0);

            upgradeData = new Upgrades(paintBucket, myEnvironment, myContext, wall,
                    repairBrown, repair, repairGold, flask,arrowSheet, selfRepair, bomb);
            // The generator, MainUI and Tutorial get the same list objects that tick and draw
            // iterate, so anything they add shows up in the next step and frame.
            levelGenerator = new CastleDefenseLevelGenerator(upgradeData, myEnvironment, stickmen, levelTextPhysics
                    , dogs, arrows, bombs);
            mainUI = new MainUI(myEnvironment, paintBucket, upgradeData, bombs, stickmen, dogs, flask
                    , selfRepair, arrowSheet, coinImage, bomb);
            coinUpgrades = new CoinUpgrades(paintBucket, myEnvironment, myContext, upgradeData, coinImage);
            tutorial = new Tutorial(stickmen, coins, myEnvironment, upgradeData, paintBucket, mainUI, coinUpgrades);

            titleScreen = new TitleScreen(paintBucket, myEnvironment, upgradeData, myContext, zombieTitle);
            loseScreen = new LoseScreen(paintBucket, myEnvironment, myContext);

            // Full-screen rectangle used as the opaque black base of darkenOnDisplay.
            blackBackground = new Rect(0, 0, screenW, screenH);

            distanceToTower = screenW * 0.6964286f;
            // A narrow vertical strip, one tenth of the castle width, from one sixth down the
            // castle to its bottom. Entities inside it are not drawn, as if hidden behind the
            // wall.
            tower = new RectF(distanceToTower, castleLocationH + castleH / 6, distanceToTower + castleW / 10,
                    castleLocationH + castleH);

            // thread is this same thread object. The state check keeps start from being called
            // twice, which Thread rejects with IllegalThreadStateException.
            if (thread.getState() == Thread.State.NEW) {
                thread.setRunning(true);
                thread.start();
            }
        }

        /**
         * Snapshot of the background, stickmen and coins at the moment of loss; dogs, arrows and
         * bombs are not part of it. It is a new screen-sized ARGB bitmap on each call.
         */
        public Bitmap combineOnDisplay() {
            Bitmap combined = Bitmap.createBitmap(screenW, screenH, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(combined);

            canvas.drawBitmap(mergedBackgroundImage, 0, 0, paintBucket.getPaint("blackPaint"));
            for (int i = 0; i < stickmen.size(); i++)
                canvas.drawBitmap(spriteSheet, stickmen.get(i).getDisplayBox(),
                        stickmen.get(i).getHitBox(), paintBucket.getPaint("blackPaint"));
            for (int i = 0; i < coins.size(); i++)
                canvas.drawBitmap(coinImage, coins.get(i).getDisplayBox(), coins.get(i).getHitBox(), paintBucket.getPaint("blackPaint"));
            return combined;
        }

        /**
         * Needs combined to be set first. It paints solid black, then combined at alpha 100 over
         * it. blackPaint is left at alpha 100 until losingMechanics sets it back to 255.
         */
        public Bitmap darkenOnDisplay() {
            Bitmap toDarken = Bitmap.createBitmap(screenW, screenH, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(toDarken);

            canvas.drawRect(blackBackground, paintBucket.getPaint("backBlackPaint"));
            paintBucket.getPaint("blackPaint").setAlpha(100);
            canvas.drawBitmap(combined, 0, 0, paintBucket.getPaint("blackPaint"));
            return toDarken;
        }

        /**
         * The loop condition still holds while paused, so the thread keeps drawing but skips tick.
         */
        public void pause() {
            pause = true;
            running = false;
        }

        /**
         * Also clears end, so drawing resumes as well as updates.
         */
        public void unpause() {
            running = true;
            pause = false;
            end = false;
        }

        /**
         * Main loop. Updates all objects with each call
         * to {@link #tick} and repeatedly exposes canvas with updated information to user with
         * {@link #draw(Canvas)}.
         */

        @Override
        public void run() {
            // Fixed-step accumulator: elapsed nanoseconds build up in passedTime, and each REFRESH
            // worth allows one tick. There is no sleep, so the loop spins and draws as often as it
            // can.
            long current;
            long last = System.nanoTime();
            long passedTime = 0;
            while (running || pause) {
                current = System.nanoTime();
                passedTime += current - last;
                // At most one tick runs per pass. Any leftover stays in passedTime, so later
                // passes catch up after a slow frame.
                if (passedTime >= REFRESH) {
                    passedTime -= REFRESH;
                    upgradeScreen = upgradeData.isOnUpgradeScreen();
                    // Under the surface holder lock, which touch handling holds for a whole
                    // event, so a touch never meets the lists mid-change.
                    if (!upgradeScreen && !pause)
                        synchronized (mySurfaceHolder) {
                            tick();
                        }
                }
                last = current;
                // Drawing happens on every pass, even when no tick was due.
                if(!end) {
                    Canvas c = null;
                    try {
                        c = mySurfaceHolder.lockCanvas(null);
                        //Waits for any touch handling holding the surface holder
                        synchronized (mySurfaceHolder) {
                        }
                        draw(c);
                    } finally {
                        // Posts only a canvas that was actually locked, and not after
                        // surfaceDestroyed has set end.
                        if(c != null && !end){
                            mySurfaceHolder.unlockCanvasAndPost(c);
                        }
                    }
                }
            }
        }

        /**
         * The main game timer. All physics and game event updates are processed here.
         * This can be considered the heart of the entire game.
         */

        private void tick() {

            //Title mechanics
            if (titleTransition) {
                guiAlpha = guiAlpha + 15;
                titleAlpha = titleAlpha - 15;
                paintBucket.getPaint("blackPaint").setAlpha(guiAlpha);
                paintBucket.getPaint("healthBarPaint").setAlpha(guiAlpha);
                paintBucket.getPaint("healthTextPaint").setAlpha(guiAlpha);
                paintBucket.getPaint("circlePaint").setAlpha(guiAlpha);
                paintBucket.getPaint("backBlackPaint").setAlpha(guiAlpha);
                paintBucket.getPaint("titlePaint").setAlpha(titleAlpha);
                paintBucket.getPaint("upgradePaint").setAlpha(titleAlpha);
                paintBucket.getPaint("instructionPaint").setAlpha(titleAlpha);
                paintBucket.getPaint("leaderboardPaint").setAlpha(titleAlpha);
                // The exact test on 255 depends on the transition starting at 0 with steps of 15.
                if (guiAlpha == 255) {
                    titleTransition = false;
                }
            }

            //Lose mechanics
            if (lose && guiAlpha != 0) {
                guiAlpha = guiAlpha - 17;
                titleAlpha = titleAlpha + 17;
                paintBucket.getPaint("blackPaint").setAlpha(guiAlpha);
                paintBucket.getPaint("titlePaint").setAlpha(titleAlpha);
                paintBucket.getPaint("lostPaint").setAlpha(titleAlpha);
                paintBucket.getPaint("upgradePaint").setAlpha(titleAlpha);
                paintBucket.getPaint("instructionPaint").setAlpha(titleAlpha);
                paintBucket.getPaint("leaderboardPaint").setAlpha(titleAlpha);
            }

            //Coin update
            if (paintBucket.getPaint("guiCoinPaint").getAlpha() != 0) {
                if (savedTick < 60) //waits to fade out
                    savedTick += 1;
                else
                    paintBucket.getPaint("guiCoinPaint").setAlpha(paintBucket.getPaint("guiCoinPaint").getAlpha() - 5);
            } else
                savedTick = 0;

            mainUI.healthColor();

            //Tutorial update
            if (tutorialScreen)
                tutorial.tick();

            if (coinScreen)
                coinUpgrades.tick();

            //Coin physics
            for (CastleDefenseCoin c : coins)
                c.runPhysics();

            //Dog physics
            ListIterator<CastleDefenseDog> iterator = dogs.listIterator();
            while (iterator.hasNext()) {

                CastleDefenseDog d = iterator.next();
                // Death state is captured before physics runs, so the reward and coin drop happen
                // only on the tick a dog dies.
                boolean died = d.isDead();
                if (d != selectedDog)
                    d.runPhysics();

                //Coin drop mechanics
                if (died != d.isDead()) {
                    // A coin drops with probability coinDropRate; at 0.25, about one death in four
                    // drops a coin, spawned at the dog's centre with the dog's floor as its
                    // barrier.
                    if (Math.random() < CoinUpgrades.coinDropRate)
                        synchronized (coins) {
                            coins.add(new CastleDefenseCoin(0, GRAVITYY, screenW, (int) d.getScreenHBarrier()
                                    , densityDpi, d.getCenterX(), d.getCenterY()));
                        }
                    upgradeData.addPoints(coinUpgrades.getDogValue());
                }

                // Dogs apply twice the stickman's health change. The lose check keeps
                // losingMechanics from running more than once, and the tutorial never causes a
                // loss.
                if (d.isKnocking() && !lose && !tutorialScreen) {
                    upgradeData.addHealth(coinUpgrades.getDamage() * 2.0);
                    if (upgradeData.getHealth() <= 0)
                        losingMechanics();
                }

                if (d.isClear())
                    iterator.remove();
            }

            //Arrow physics
            for (CastleDefenseArrow a : arrows)
                a.runPhysics();

            //Bomb physics
            synchronized (bombs) {
                ListIterator<CastleDefenseBomb> bombListIterator = bombs.listIterator();
                while (bombListIterator.hasNext()) {
                    CastleDefenseBomb b = bombListIterator.next();
                    // equals is used here where the dog and stickman loops compare by reference.
                    if (!b.equals(selectedBomb))
                        b.runPhysics();
                    if (b.isClear())
                        bombListIterator.remove();
                }
            }

            //Stickman physics
            ListIterator<CastleDefenseStickman> listIterator = stickmen.listIterator();
            while (listIterator.hasNext()) {
                CastleDefenseStickman s = listIterator.next();
                boolean died = s.isDead();
                if (s != selectedStickman)
                    s.runPhysics();

                //Coin drop mechanics
                if (died != s.isDead()) {
                    if (Math.random() < CoinUpgrades.coinDropRate)
                        synchronized (coins) {
                            coins.add(new CastleDefenseCoin(0, GRAVITYY, screenW, (int) s.getScreenHBarrier()
                                    , densityDpi, s.getCenterX(), s.getCenterY()));
                        }
                    upgradeData.addPoints(coinUpgrades.getZombieValue());
                }

                if (s.isKnocking() && !lose && !tutorialScreen) {
                    upgradeData.addHealth(coinUpgrades.getDamage());
                    if (upgradeData.getHealth() <= 0)
                        losingMechanics();
                }

                // A converted stickman is removed like a cleared one, but also starts the UI
                // conversion effect and awards the curing value.
                if (s.isClear() || s.isConvert()) {
                    if (s.isConvert()) {
                        mainUI.beginConversion();
                        upgradeData.addPoints(coinUpgrades.getCuringValue());
                    }
                    listIterator.remove();
                }
            }

            //Level text physics
            if (!title && !titleTransition)
                levelTextPhysics.runPhysics();

            //Other updates
            if (!lose && !title && !titleTransition) {
                // 1 means the generator changed stickmen and 2 means it changed dogs. Re-sorting
                // keeps each list ordered by compareTo, which the merge in draw depends on.
                int genInfo = levelGenerator.run();
                if (genInfo == 1)
                    Collections.sort(stickmen);
                else if (genInfo == 2)
                    Collections.sort(dogs);
            }
            mainUI.tick();
        }

        /**
         * Main drawing method. Drawing order depends on y-coordinates so that the z-index
         * looks realistic.
         *
         * @param canvas    The canvas to be updated and then exposed to the user.
         */

        private void draw(Canvas canvas) {
            try {
                // The tutorial always uses the gameplay branch. Otherwise gameplay needs the title
                // and its fade to be finished and the coin screen closed.
                if (tutorialScreen || (!title && !titleTransition && !coinScreen)) {
                    if (lose) {
                        loseScreen.drawLoseScreen(canvas, blurredCombined, combined);
                    } else if (upgradeScreen && !tutorialScreen) {
                        upgradeData.drawUpgrades(canvas);
                    } else {
                        canvas.drawBitmap(backgroundImg, 0, 0, paintBucket.getPaint("blackPaint"));
                        canvas.drawBitmap(castle, castleLocationW, castleLocationH, paintBucket.getPaint("blackPaint"));

                        // Merges the two sorted lists so entities are painted in compareTo order
                        // across both types. For example, stickmen [a, c] and dogs [b] with a < b
                        // < c draw a, b, c. The two trailing loops draw whatever is left in either
                        // list.
                        int k = 0;
                        int j = 0;
                        while (k < stickmen.size() && j < dogs.size()) {
                            if (stickmen.get(k).compareTo(dogs.get(j)) < 0) {
                                CastleDefenseStickman s = stickmen.get(k);
                                // A stickman is hidden when its top-right corner is inside the
                                // tower strip. A dog is hidden when its hit box overlaps the strip
                                // at all.
                                if (!tower.contains((float) (s.getTopLeftX() + s.getWidth()), (float) s.getTopLeftY()))
                                    canvas.drawBitmap(spriteSheet, s.getDisplayBox(), s.getHitBox(), null);
                                else {
                                    s.getDisplayBox();
                                }
                                k++;
                            } else {
                                CastleDefenseDog d = dogs.get(j);
                                if (!RectF.intersects(tower, d.getHitBox()))
                                    canvas.drawBitmap(dogSheet, d.getDisplayBox(), d.getHitBox(), null);
                                else {
                                    d.getDisplayBox();
                                }
                                j++;
                            }
                        }
                        while (k < stickmen.size()) {
                            CastleDefenseStickman s = stickmen.get(k);
                            if (!tower.contains((float) (s.getTopLeftX() + s.getWidth()), (float) s.getTopLeftY()))
                                canvas.drawBitmap(spriteSheet, s.getDisplayBox(), s.getHitBox(), null);
                            else {
                                s.getDisplayBox();
                            }
                            k++;
                        }
                        while (j < dogs.size()) {
                            CastleDefenseDog d = dogs.get(j);
                            if (!RectF.intersects(tower, d.getHitBox()))
                                canvas.drawBitmap(dogSheet, d.getDisplayBox(), d.getHitBox(), null);
                            else {
                                d.getDisplayBox();
                            }
                            j++;
                        }

                        for (CastleDefenseArrow a : arrows)
                            canvas.drawBitmap(arrowSheet, a.getDisplayBox(), a.getHitBox(), null);

                        // The outer castle layer is drawn after the entities and arrows, so it
                        // covers them.
                        canvas.drawBitmap(outerCastle, castleLocationW, castleLocationH, paintBucket.getPaint("blackPaint"));

                        canvas.drawText("Level " + levelGenerator.getLevel(), (float) levelTextPhysics.getLeft(),
                                (float) levelTextPhysics.getTop(), paintBucket.getPaint("backBlackPaint"));
                        for (int i = 0; i < coins.size(); i++)
                            canvas.drawBitmap(coinImage, coins.get(i).getDisplayBox(), coins.get(i).getHitBox(), null);

                        for (CastleDefenseBomb b : bombs)
                            if (b.isExploding()) {
                                canvas.drawBitmap(explosion, b.getDisplayBox(), b.getHitBox(), null);
                            } else
                                canvas.drawBitmap(bomb, b.getDisplayBox(), b.getHitBox(), null);

                        mainUI.drawUI(canvas);
                        if (tutorialScreen)
                            tutorial.drawTutorial(canvas);
                    }
                } else {
                    // On the title, blackPaint alpha 0 hides the sharp background, leaving the
                    // blurred one shown through titlePaint. As the transition raises blackPaint
                    // and lowers titlePaint, the two swap.
                    if (title) {
                        paintBucket.getPaint("blackPaint").setAlpha(0);
                    }
                    canvas.drawBitmap(blurredBackGroundImg, 0, 0, paintBucket.getPaint("titlePaint"));
                    canvas.drawBitmap(mergedBackgroundImage, 0, 0, paintBucket.getPaint("blackPaint"));
                    if (!coinScreen)
                        titleScreen.drawTitleScreen(canvas);
                    else
                        coinUpgrades.drawUpgrades(canvas);
                }
                // The health display is drawn on every screen except the title and the coin
                // screen, including the lose and upgrade screens.
                if (!title && !coinScreen) {
                    mainUI.drawHealth(canvas);
                }
            } catch (Exception e) {
            }
        }

        /**
         * Losing mechanics. Executed when the health drops to 0.
         * Posts highscore to Google Leaderboard.
         */

        private void losingMechanics() {
            lose = true;
            paintBucket.getPaint("lostPaint").setColor(Color.RED);
            combined = combineOnDisplay();
            blurredCombined = BitmapTools.blurBuilder(darkenOnDisplay());
            // Undoes the alpha of 100 that darkenOnDisplay left on blackPaint.
            paintBucket.getPaint("blackPaint").setAlpha(255);
            // The score is submitted only when the signed-in account has the games-lite scope.
            // Otherwise the loss is local only.
            if (GoogleSignIn.hasPermissions(
                    CastleDefenseActivity.account,
                    Games.SCOPE_GAMES_LITE)) {
                System.out.println("Attempting to submit... " + kills);
                Games.getLeaderboardsClient(myContext , CastleDefenseActivity.account)
                        .submitScore(myContext.getResources().getString(R.string.leaderboard_most_kills), kills);
                System.out.println("Scores submitted!");
            }
        }

        /**
         * Handles touch events, which updates most objects in the game.
         * @param event     The MotionEvent that occurs.
         * @return true
         */

        boolean doTouchEvent(MotionEvent event) {
            synchronized (mySurfaceHolder){
                int act = event.getAction();
                double eventX = event.getX();
                double eventY = event.getY();

                switch (act) {
                    //Begin handling the touch event
                    case MotionEvent.ACTION_DOWN:

                        prevX = eventX;
                        prevY = eventY;

                        // ACTION_DOWN goes to exactly one screen, checked in this order: title,
                        // upgrade, coin, tutorial, lose, then gameplay.
                        if (title && !coinScreen && !tutorialScreen) {
                            titleScreen.onActionDown(eventX, eventY);
                        } else if (upgradeScreen) {
                            upgradeData.onActionDown(eventX, eventY);
                        } else if (coinScreen) {
                            coinUpgrades.onActionDown(eventX, eventY);
                        } else if (tutorialScreen) {
                            tutorial.onActionDown(eventX, eventY);
                        } else if (lose) {
                            loseScreen.onActionDown(eventX, eventY);
                        } else {
                            boolean coinCollected = false;
                            // Collects at most one coin per touch. The break right after the
                            // removal stops the for-each from moving on, which would otherwise
                            // throw ConcurrentModificationException.
                            for (CastleDefenseCoin c : coins) {
                                if (c.getHitBox().contains((int) eventX, (int) eventY)) {
                                    synchronized (c) {
                                        coins.remove(c);
                                    }
                                    upgradeData.addCoins(coinUpgrades.getCoinValue());
                                    paintBucket.getPaint("guiCoinPaint").setAlpha(255);
                                    savedTick = 0;
                                    coinCollected = true;
                                    break;
                                }
                            }
                            if (!coinCollected) {
                                // The UI gets the touch only when nothing is held. It may return a
                                // bomb to drag.
                                if (selectedDog == null && selectedBomb == null && selectedStickman == null) {
                                    selectedBomb = mainUI.onActionDown(eventX, eventY);
                                }

                                synchronized (stickmen) {
                                    // Picks the first live stickman under the finger. The
                                    // selection checks make stickmen win over dogs and keep a
                                    // second pick from replacing the first.
                                    for (CastleDefenseStickman s : stickmen) {
                                        if (s.getHitBox().contains((int) eventX, (int) eventY) && !s.isDead() && selectedDog == null
                                                && selectedStickman == null && selectedBomb == null) {
                                            selectedStickman = s;
                                            selectedStickman.onActionDown(eventX, eventY);
                                            break;
                                        }
                                    }
                                }
                                synchronized (dogs) {
                                    for (CastleDefenseDog d : dogs) {
                                        if (d.getHitBox().contains((int) eventX, (int) eventY) && !d.isDead() && selectedDog == null
                                                && selectedStickman == null && selectedBomb == null) {
                                            selectedDog = d;
                                            selectedDog.onActionDown(eventX, eventY);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    // Unlike ACTION_DOWN, the title is not part of the else-if chain, so a title
                    // release can also reach the later branches.
                    case MotionEvent.ACTION_UP:
                        if (title && !coinScreen && !tutorialScreen) {
                            titleScreen.onActionUp(eventX, eventY);
                        }
                        if (upgradeScreen) {
                            upgradeData.onActionUp(eventX, eventY);
                            mainUI.healthColor();
                        } else if (coinScreen) {
                            coinUpgrades.onActionUp(eventX, eventY);
                        } else if (tutorialScreen) {
                            tutorial.onActionUp(eventX, eventY);
                        } else if (lose) {
                            // When the lose screen reports a completed release, the game returns
                            // to the title through cleanReset.
                            if (loseScreen.onActionUp(eventX, eventY)) {
                                lose = false;
                                cleanReset();
                            }
                        } else {
                            // A release after dragging an entity is not passed to the UI. All
                            // three selections are cleared after every gameplay release.
                            if (selectedDog == null && selectedStickman == null) {
                                mainUI.onActionUp(eventX, eventY);
                            }
                            if (selectedStickman != null) {
                                selectedStickman.onActionUp(eventY);
                            }
                            if (selectedDog != null) {
                                selectedDog.onActionUp(eventY);
                            }
                            selectedDog = null;
                            selectedStickman = null;
                            selectedBomb = null;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (title && !coinScreen && !tutorialScreen) {
                            titleScreen.onActionMove(eventX, eventY);
                        }
                        if (upgradeScreen) {
                            upgradeData.onActionMove(eventX, eventY);
                        } else if (coinScreen) {
                            coinUpgrades.onActionMove(eventX, eventY);
                        } else if (tutorialScreen) {
                            tutorial.onActionMove(eventX, eventY);
                        } else {
                            if (!lose) {
                                if (selectedDog == null && selectedStickman == null) {
                                    mainUI.onActionMove(eventX, eventY);
                                }
                                // Velocity is the distance moved scaled to one game step. For
                                // example, 10 pixels in 8,333,333 ns gives 10 × 16,666,667 /
                                // 8,333,333 = 20 pixels per step.
                                xVelocity = ((eventX - prevX) * REFRESH) / (System.nanoTime() - time);
                                yVelocity = ((eventY - prevY) * REFRESH) / (System.nanoTime() - time);
                                time = System.nanoTime();
                                prevX = eventX;
                                prevY = eventY;

                                if (selectedStickman != null) {
                                    selectedStickman.onActionMove(eventX, eventY, xVelocity, yVelocity);
                                }
                                if (selectedDog != null) {
                                    selectedDog.onActionMove(eventX, eventY, xVelocity, yVelocity);
                                }
                            } else
                                loseScreen.onActionMove(eventX, eventY);
                        }
                        break;
                }
            }
            return true;
        }

        /**
         * Clears the shared lists in place, so the generator, UI and tutorial keep valid
         * references. It puts the alphas back to their title values and sets title.
         */
        public void cleanReset() {
            guiAlpha = 0;
            titleAlpha = 255;
            upgradeData.reset();
            mainUI.reset();
            coinUpgrades.reset();
            dogs.clear();
            stickmen.clear();
            arrows.clear();
            coins.clear();
            bombs.clear();
            levelGenerator.reset();
            title = true;
            kills = 0;
            paintBucket.getPaint("backBlackPaint").setAlpha(0);
            paintBucket.getPaint("healthBarPaint").setAlpha(0);
            paintBucket.getPaint("healthTextPaint").setAlpha(0);
            paintBucket.getPaint("healthTextPaint").setAlpha(0);
        }

        public void setSurfaceSize(int width, int height) {
            // Holding the lock makes the size update and the one-time build atomic with respect to
            // tick and touch handling.
            synchronized (mySurfaceHolder) {
                screenW = width;
                screenH = height;
                if(initialize)
                    defineVariables();
                initialize = false;
            }
        }

        /** Sets whether the game loop keeps running. */
        public void setRunning(boolean b) {
            running = b;
        }
    }
}
