/*
 * Runs a five-stage scripted tutorial on the game's shared stickman and coin lists: killing,
 * coins, curing, adding and bombs, then back to killing. tick spawns one stickman per cycle and,
 * in the later stages, feeds simulated touches to MainUI to demonstrate its icons. drawTutorial
 * shows each stage's hint and a Next or Done button. The touch handlers drive that button, and a
 * release over it moves to the next stage, changes unlocks and the static coin-drop and screen
 * flags, and empties both lists.
 */
package com.ps.castledefense;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.SoundPool;

import java.util.ArrayList;

public class Tutorial {
    /**
     * The transitions in onActionUp are written out case by case and do not follow from this
     * declared order.
     */
    private enum stage {killing, coins, curing, adding, bombs};
    private RectF nextBox, selectedIcon;
    private float nextL, nextB;
    private ArrayList<CastleDefenseStickman> stickmen;
    private ArrayList<CastleDefenseCoin> coins;
    private EnvironmentInfo myEnvironment;
    /**
     * tick counts calls within the current cycle and is zeroed on every stage change.
     */
    private int screenW, screenH, densityDpi, tick = 0;
    private PaintBucket paintBucket;
    private Upgrades upgradeData;
    private CoinUpgrades coinUpgrades;
    private MainUI mainUI;
    /**
     * The sound pool and click id are looked up once, when the Tutorial is constructed.
     */
    private SoundPool sp = CastleDefenseSounds.getSoundPool();
    private int click = CastleDefenseSounds.getSoundID("click");
    /**
     * True while the button is highlighted, so a finger sliding onto it plays the click only once.
     */
    private boolean boxSelected = false;
    private stage currentStage = stage.killing;

    public Tutorial(ArrayList<CastleDefenseStickman> stickmen, ArrayList<CastleDefenseCoin> coins, EnvironmentInfo environmentInfo, Upgrades upgradeData, PaintBucket paints, MainUI mainUI, CoinUpgrades coinUpgrades){
        this.stickmen = stickmen;
        this.coins = coins;
        this.upgradeData = upgradeData;
        paintBucket = paints;
        this.mainUI = mainUI;
        myEnvironment = environmentInfo;
        this.coinUpgrades = coinUpgrades;

        screenW = environmentInfo.getScreenW();
        screenH = environmentInfo.getScreenH();
        densityDpi = environmentInfo.getDensityDpi();

        // The button sits 6 dp from the right and bottom edges; its hit box is sized to the word
        // Continue at the current text size and is fixed here.
        nextL = screenW - paints.getPaint("continuePaint").measureText("Continue") - (float)(densityDpi*6)/160;
        nextB = screenH - (float)(densityDpi*6)/160;
        nextBox = new RectF(nextL, nextB-paints.getPaint("continuePaint").getTextSize(), nextL+paints.getPaint("continuePaint").measureText("Continue"), nextB);

        selectedIcon = mainUI.getArcheryBox();
    }

    /**
     * Each call bumps tick, a stickman spawns at tick 1, and the modulo turns the count back to 0
     * at the end of a cycle, so one stickman appears every 90 calls in the first two stages and
     * every 120 in the rest.
     */
    public void tick(){
        tick++;
        switch(currentStage){
            case killing:
                // Coin drops are forced off on every call in this stage.
                CoinUpgrades.coinDropRate = 0.0;
                if(tick == 1) {
                    stickmen.add(new CastleDefenseStickman(myEnvironment, upgradeData, (double)screenW/3, (double)screenH/4, 3, -10));
                }
                tick = tick%90;
                break;
            case coins:
                if(tick == 1) {
                    stickmen.add(new CastleDefenseStickman(myEnvironment, upgradeData, (double)screenW/3, (double)screenH/4, 3, -10));
                }
                // This stage starts with a drop rate of 1.0, set in onActionUp, and drops stop
                // once more than five coins are on the list.
                if(coins.size()>5){
                    CoinUpgrades.coinDropRate = 0.0;
                }
                tick = tick%90;
                break;
            case curing:
                if(tick == 1) {
                    stickmen.add(new CastleDefenseStickman(myEnvironment, upgradeData, screenW-myEnvironment.getCastleW()/2.0F, screenH/1.9, 0, 0));
                }
                tick = tick%120;
                break;
            case adding:
                if(tick == 1) {
                    stickmen.add(new CastleDefenseStickman(myEnvironment, upgradeData, screenW-myEnvironment.getCastleW()/2.0F, screenH/1.9, 0, 0));
                }
                // Simulated tap on a random unit icon
                if(tick==91){
                    // Picks the archery or repair icon with equal chance, presses its centre at
                    // tick 91 and releases at tick 106, 15 calls later, before the 120-call cycle
                    // restarts.
                    if(Math.random()>0.5) {
                        selectedIcon = mainUI.getArcheryBox();
                    }else{
                        selectedIcon = mainUI.getRepairBox();
                    }
                    mainUI.onActionDown(selectedIcon.centerX(), selectedIcon.centerY());
                }
                if(tick==106){
                    mainUI.onActionUp(selectedIcon.centerX(), selectedIcon.centerY());
                }
                tick = tick%120;
                break;
            case bombs:
                if(tick == 1) {
                    stickmen.add(new CastleDefenseStickman(myEnvironment, upgradeData, screenW-myEnvironment.getCastleW()/2.0F, screenH/1.9, 0, 0));
                }
                // Simulated drag of the bomb icon
                if(tick==91){
                    selectedIcon = mainUI.getBombBox();
                    mainUI.onActionDown(selectedIcon.centerX(), selectedIcon.centerY());
                    stickmen.add(new CastleDefenseStickman(myEnvironment, upgradeData, 1.0));
                }else if (tick<106&&tick>91){
                    mainUI.onActionMove(selectedIcon.centerX()+(double)(-10*densityDpi*(tick-91))/160, selectedIcon.centerY()+(double)(5*densityDpi*(tick-91))/160);
                }
                if(tick==106){
                    mainUI.onActionUp(selectedIcon.centerX(), selectedIcon.centerY());
                }
                tick = tick%120;
                break;
        }
    }

    /**
     * The hint keeps a 6 dp margin from the left and bottom edges and shares the button's
     * baseline; only the curing and adding stages also draw MainUI.
     */
    public void drawTutorial(Canvas canvas){
        switch (currentStage){
            case killing:
                canvas.drawText("Kill enemies by throwing them into the air", (float)(densityDpi*6)/160,screenH -  (float)(densityDpi*6)/160, paintBucket.getPaint("tutorial"));
                break;
            case coins:
                canvas.drawText("Collect dropped coins for upgrades", (float)(densityDpi*6)/160,screenH -  (float)(densityDpi*6)/160, paintBucket.getPaint("tutorial"));
                break;
            case curing:
                canvas.drawText("Drop zombies into the castle to cure them", (float)(densityDpi*6)/160,screenH -  (float)(densityDpi*6)/160, paintBucket.getPaint("tutorial"));
                mainUI.drawUI(canvas);
                break;
            case adding:
                canvas.drawText("Tap the arrow/repair icons to add cured units", (float)(densityDpi*6)/160,screenH -  (float)(densityDpi*6)/160, paintBucket.getPaint("tutorial"));
                mainUI.drawUI(canvas);
                break;
            case bombs:
                canvas.drawText("Drag and drop the bomb icon to use bombs", (float)(densityDpi*6)/160,screenH -  (float)(densityDpi*6)/160, paintBucket.getPaint("tutorial"));
                break;
        }
        if(currentStage!=stage.bombs) {
            canvas.drawText("Next", nextL, nextB, paintBucket.getPaint("continuePaint"));
        }else{
            canvas.drawText("Done", nextL, nextB, paintBucket.getPaint("continuePaint"));
        }
    }

    public void onActionDown(double touchX, double touchY){
        if(nextBox.contains((float)touchX, (float)touchY)){
            paintBucket.getPaint("continuePaint").setColor(Color.YELLOW);
            sp.play(click, 1, 1,0,0,1);
            boxSelected = true;
        }
    }

    public void onActionMove(double touchX, double touchY){
        if(nextBox.contains((float)touchX, (float)touchY)&&!boxSelected){
            sp.play(click, 1, 1,0,0,1);
            paintBucket.getPaint("continuePaint").setColor(Color.YELLOW);
            boxSelected = true;
        }
    }

    /**
     * These are the list objects passed to the constructor, so clearing them empties the same
     * lists the rest of the game holds.
     */
    public void clearUnits(){
        stickmen.clear();
        coins.clear();
    }

    /**
     * Any release clears the highlight and selection, but only a release inside the button
     * advances the stage. Each step clears units and prepares the next stage: e.g. coins to curing
     * unlocks curing, stops drops, sets convert time to 1 and shows the health text.
     */
    public void onActionUp(double touchX, double touchY){
        if(nextBox.contains((float)touchX, (float)touchY)){
            if(currentStage==stage.killing){
                currentStage=stage.coins;
                CoinUpgrades.coinDropRate = 1.0;
                clearUnits();
            }else if(currentStage==stage.coins){
                currentStage=stage.curing;
                upgradeData.unlockCuring();
                CoinUpgrades.coinDropRate = 0.0;
                upgradeData.setConvertTime(1);
                paintBucket.getPaint("healthTextPaint").setAlpha(255);
                clearUnits();
            }else if(currentStage==stage.curing){
                currentStage=stage.adding;
                upgradeData.unlockRepair();
                upgradeData.unlockArchery();
                clearUnits();
            }else if(currentStage==stage.adding){
                upgradeData.unlockBombs();
                currentStage=stage.bombs;
                selectedIcon = mainUI.getBombBox();
                clearUnits();
            }else if(currentStage==stage.bombs){
                currentStage=stage.killing;
                CastleDefenseView.tutorialScreen = false;
                coinUpgrades.resetCoinDropRate();
                upgradeData.reset();
                mainUI.reset();
                clearUnits();
                coinUpgrades.unlocks();
                CastleDefenseView.kills = 0;
                paintBucket.getPaint("healthTextPaint").setAlpha(0);
                paintBucket.getPaint("blackPaint").setAlpha(0);
            }
            // Zeroing tick makes the next tick() call spawn the new stage's first stickman at
            // once.
            tick=0;
        }

        paintBucket.getPaint("continuePaint").setColor(Color.WHITE);
        boxSelected = false;
    }
}
