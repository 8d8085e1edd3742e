/*
 * Runs the coin-shop screen: twelve upgrade slots whose purchase levels are loaded from
 * SharedPreferences, turned into costs, labels and game values by update, and saved back. The
 * constructor loads levels and coins, applies every slot, then lays the slots out as two columns
 * of six rounded boxes plus a Back label. Touch events arrive through onActionDown, onActionMove
 * and onActionUp in that order, sharing selectedBox to highlight and then buy the box under the
 * finger. The last slot shows a rewarded video through the activity's ad object instead, and its
 * coins arrive later in onRewarded. Resulting values live in static fields read through the
 * getters.
 */
package com.ps.castledefense;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.SoundPool;
import android.widget.Toast;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;

public class CoinUpgrades implements RewardedVideoAdListener {

    private static final String MY_PREFS_NAME = "uData";
    public static double baseCoinDropRate = 0.04;
    public static double baseDamageRate = -.25;
    /**
     * Static, so every reader sees the latest purchase; update overwrites these from the loaded
     * levels, so the initializers only hold until the constructor runs.
     */
    public static int coinValue = 1, curingValue = 3, zombieValue = 1, dogValue = 2;
    public static double coinDropRate = baseCoinDropRate;
    public static boolean displayAds = true;
    public static double damageRate = baseDamageRate;
    private Upgrades upgradeData;
    private int screenW, screenH, densityDpi;
    /**
     * Purchase level per slot, index-aligned with coinUpgrades, boxArray and progressionLimit;
     * each level is stored in preferences under its index as a string key.
     */
    private int[] progression = {0,0,0,0,0,0,0,0,0,0,0,0};
    /**
     * Maximum level per slot; reaching it turns the label into "No more upgrades!". The ad slot's
     * -1 is never matched, so that slot stays buyable.
     */
    private int[] progressionLimit = {20,5,5,5,5,10,4,10,10,10,3,-1};
    private ArrayList<Data> coinUpgrades;
    private Bitmap coinImage;
    private Rect coinDisplayBox;
    private PaintBucket paintBucket;
    private Context myContext;
    private SharedPreferences preferences;
    private SoundPool sp;
    private int click, purchase, error;


    private ArrayList<RectF> boxArray;
    private float boxRadius, box1L, box1T, box2L, continueL, continueB;
    private RectF continueBox;
    /**
     * Touch state: -1 means nothing pressed, 0 to 11 a slot box, 101 the Back label.
     */
    private int selectedBox = -1;
    /**
     * Red channel for the ad slot's pulsing text, moved by tick between 0 and 255.
     */
    private int red = 0;
    private boolean direction = true;
    

    public CoinUpgrades(PaintBucket paintBucket, EnvironmentInfo environmentInfo, Context myContext, Upgrades upgrades, Bitmap coinImage){
        screenW = environmentInfo.getScreenW();
        screenH = environmentInfo.getScreenH();
        densityDpi = environmentInfo.getDensityDpi();
        this.coinImage = coinImage;
        this.paintBucket = paintBucket;
        this.myContext = myContext;
        upgradeData = upgrades;
        preferences = myContext.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        sp = CastleDefenseSounds.getSoundPool();
        click = CastleDefenseSounds.getSoundID("click");
        purchase = CastleDefenseSounds.getSoundID("purchase");
        error = CastleDefenseSounds.getSoundID("error");
        // Levels must be loaded before update runs, because update derives every cost and value
        // from them.
        for(int i = 0; i < progression.length; i++){
            progression[i] = preferences.getInt(Integer.toString(i),0);
        }
        upgradeData.setCoins(preferences.getInt("coins",0));
        // Scales 50 pixels at 480 dpi to the current density; at 240 dpi the corner radius is 25.
        boxRadius = 50*densityDpi/480f;
        coinUpgrades = new ArrayList<>();
        coinUpgrades.add(new Data(1, "Start with $50 next game"));
        coinUpgrades.add(new Data(10, "Always start with $50"));
        coinUpgrades.add(new Data(20, "Curing worth $5"));
        coinUpgrades.add(new Data(30, "Zombie kills worth $2"));
        coinUpgrades.add(new Data(40, "Zombie dog kills worth $4"));
        coinUpgrades.add(new Data(50, "Coins drop 50% more often"));
        coinUpgrades.add(new Data(10, "10% Damage Reduction"));
        coinUpgrades.add(new Data(20, "Start with repairman"));
        coinUpgrades.add(new Data(30, "Start with bomb"));
        coinUpgrades.add(new Data(40, "Start with archer"));
        coinUpgrades.add(new Data(200, "Coin drops worth double"));
        coinUpgrades.add(new Data(5, "Watch an ad for coins"));
        // Recomputes each slot's cost, label and effect from its loaded level, replacing the
        // entries built just above.
        for(int i = 0; i < progression.length; i++){
            update(i);
        }
        boxArray = new ArrayList<>();
        box1L = screenW/16;
        box1T = screenW/12;
        box2L = screenW/2.15f + box1L;
        // Right-aligns "Back" with the right column's edge: box2L plus the column width minus the
        // text width.
        continueL = box2L + screenW/2.3f - paintBucket.getPaint("continuePaint").measureText("Back");
        continueB = 12 * densityDpi / 160f+ paintBucket.getPaint("continuePaint").getTextSize();
        continueBox = new RectF(continueL, continueB - paintBucket.getPaint("continuePaint").getTextSize(), continueL + paintBucket.getPaint("continuePaint").measureText("Back"), continueB);
        // Slots 0 to 5 fill the left column and 6 to 11 the right; row r starts r*(18dp + coin
        // height) below box1T and is coin height plus 12dp tall. Example at 160 dpi with a 60 px
        // coin: slot 7 is row 1, top = box1T + 78, bottom = top + 72.
        for(int i = 0; i < progression.length; i++){
            if(i < 6) {
                boxArray.add(new RectF(box1L, 18 * densityDpi / 160f * i + coinImage.getHeight() * i + box1T, screenW / 2.3f + box1L, 18 * densityDpi / 160f * i + coinImage.getHeight() * i + box1T + coinImage.getHeight() + 12 * densityDpi / 160f));
            }
            else{
                boxArray.add(new RectF(box2L, 18 * densityDpi / 160f * (i-6) + coinImage.getHeight() * (i-6) + box1T, screenW / 2.3f + box2L, 18 * densityDpi / 160f * (i-6) + coinImage.getHeight() * (i-6) + box1T + coinImage.getHeight() + 12 * densityDpi / 160f));
            }
        }
        coinDisplayBox = new Rect(0, 0, coinImage.getHeight(), coinImage.getHeight());
        // Registers for ad callbacks, so the activity's coinAd must exist before this constructor
        // runs.
        CastleDefenseActivity.coinAd.setRewardedVideoAdListener(this);
    }

    /**
     * Reapplies slot 5 so coinDropRate returns to the value its saved level gives.
     */
    public void resetCoinDropRate(){update(5);}

    /**
     * Turns one slot's level into the cost and label of its next purchase, and pushes the effect
     * of the level already owned to Upgrades or to the static values.
     */
    public void update(int index){
        Data data = coinUpgrades.get(index);
        switch (index){
            case 0:
                // Example: level 2 costs 3 coins, offers $150 and currently grants $100 of
                // starting money.
                data.cost = progression[index] + 1;
                data.message = "Start with $" + (progression[index] + 1) * 50 + " next game";
                upgradeData.setStartingMoney(progression[index]*50);
                upgradeData.setPoints();
                break;
            case 1:
                data.cost = progression[index]*20 + 10;
                data.message = "Always start with $" +  (progression[index]+1) * 50;
                upgradeData.setResetMoney(progression[index] * 50);
                upgradeData.setPoints();
                break;
            case 2:
                data.cost = progression[index]*20 + 20;
                data.message = "Curing worth $" + (progression[index]*2+5);
                // Level 0 gives 3 per cure while advertising 5 for the next level; each level adds
                // 2.
                curingValue = progression[index]*2 + 3;
                break;
            case 3:
                data.cost = progression[index]*30 + 30;
                data.message = "Zombie kills worth $" + (progression[index] + 2);
                zombieValue = progression[index] + 1;
                break;
            case 4:
                data.cost = progression[index]*40 + 40;
                data.message = "Zombie dog kills worth $" + (progression[index]*2+4);
                dogValue = progression[index]*2 + 2;
                break;
            case 5:
                data.cost = progression[index] * 100 + 50;
                data.message = "Coins drop " + (progression[index]*50 + 50) + "% more often";
                // Each level adds 50%: level 1 gives 0.04 * 1.5 = 0.06.
                coinDropRate = baseCoinDropRate * (1 + ((double)progression[index]*50)/100);
                break;
            case 6:
                data.cost = progression[index] * 20 + 10;
                data.message = progression[index]*10 + 10 + "% damage reduction";
                // Level 2 gives -0.25 * 80 / 100 = -0.2; the negative base is scaled toward zero.
                damageRate = baseDamageRate * (100 - progression[index]*10) / 100;
                break;
            case 7:
                // Level 1 only unlocks the repairman; each further level adds one permanent unit,
                // so level 3 sets 2. Bombs and archers follow the same pattern.
                if(progression[index] > 0)
                    upgradeData.unlockRepair();
                data.cost = progression[index] * 30 + 20;
                if(progression[index] == 0){
                    data.message = "Repairing always unlocked";
                }
                else{
                    data.message = "Start with repairman (" + progression[index] + ")";
                }
                if(progression[index] > 0)
                    upgradeData.setPermRepairmen(progression[index]-1);
                break;
            case 8:
                if(progression[index] > 0)
                    upgradeData.unlockBombs();
                data.cost = progression[index] * 40 + 30;
                if(progression[index] == 0){
                    data.message = "Bombs always unlocked";
                }
                else{
                    data.message = "Start with bomb (" + progression[index] + ")";
                }
                if(progression[index] > 0)
                    upgradeData.setPermBombs(progression[index]-1);
                break;
            case 9:
                if(progression[index] > 0)
                    upgradeData.unlockArchery();
                data.cost = progression[index] * 50 + 40;
                if(progression[index] == 0){
                    data.message = "Archery always unlocked";
                }
                else{
                    data.message = "Start with archer (" + progression[index] + ")";
                }
                if(progression[index] > 0)
                    upgradeData.setPermArchers(progression[index]-1);
                break;
            case 10:
                data.cost = progression[index] * 100 + 200;
                if(progression[index] == 0)
                    data.message = "Coins worth double";
                else if(progression[index] == 1)
                    data.message = "Coins worth triple";
                else if(progression[index] == 2)
                    data.message = "Coins worth quadruple";
                else
                    data.message = "Coins worth 5x";
                // Multiplier is level + 1, so level 0 leaves coins at face value and the cap of 3
                // gives 4x.
                coinValue = progression[index]+1;
                break;
            case 11:
                data.cost = 5;
                data.message = "Watch an ad for 5 coins";
                // Once the ad slot has been bought at least once, displayAds is cleared.
                if(progression[index] != 0)
                    displayAds = false;
                break;
        }
        // Capped slots show cost 0 and a fixed label; the ad slot is excluded from this check.
        if(progression[index] == progressionLimit[index]) {
            if(index != progression.length-1) {
                data.cost = 0;
                data.message = "No more upgrades!";
            }
        }
        SharedPreferences.Editor editor = preferences.edit();
        // Slot 0 is not written here, so the one-game starting bonus is not restored from
        // preferences; every other slot saves its level and the coin total, and apply writes
        // asynchronously.
        if(index != 0) {
            editor.putInt(Integer.toString(index),progression[index]);
            editor.putInt("coins",upgradeData.getCoins());
            editor.apply();
        }
    }

    /**
     * Drops the one-game starting bonus to level 0 and reapplies every slot, so starting money
     * falls back while permanent upgrades remain, then saves the coins.
     */
    public void reset(){
        progression[0] = 0;
        for(int i = 0; i < progression.length; i++){
            update(i);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("coins",upgradeData.getCoins());
        editor.apply();
    }

    /**
     * Reasserts the repair, bomb and archery unlocks for any slot bought at least once, without
     * changing counts or preferences.
     */
    public void unlocks() {
        if (progression[7] > 0)
            upgradeData.unlockRepair();
        if (progression[8] > 0)
            upgradeData.unlockBombs();
        if (progression[9] > 0)
            upgradeData.unlockArchery();
    }

    public void drawUpgrades(Canvas canvas){
        // healthTextPaint is shared, so its text size is saved here and restored at the end.
        float healthTextSize = paintBucket.getPaint("healthTextPaint").getTextSize();
        paintBucket.getPaint("healthTextPaint").setTextSize(screenW/32);
        canvas.drawText("Upgrades", box1L, 4 * densityDpi / 160f + paintBucket.getPaint("lostPaint").getTextSize(), paintBucket.getPaint("lostPaint"));
        textColorChanger(100,paintBucket.getPaint("continuePaint"));
        canvas.drawText("Coins: " + upgradeData.getCoins(), box2L,12 * densityDpi / 160f + paintBucket.getPaint("coins").getTextSize(), paintBucket.getPaint("coins"));
        textColorChanger(101,paintBucket.getPaint("continuePaint"));
        canvas.drawText("Back", continueL, continueB, paintBucket.getPaint("continuePaint"));
        float shift;
        for(int i = 0; i < boxArray.size(); i++){
            shift = coinImage.getHeight();
            canvas.drawRoundRect(boxArray.get(i), boxRadius, boxRadius, paintBucket.getPaint("titlePaint"));
            float boxH = boxArray.get(i).height();
            float textl = boxArray.get(i).left + shift + 12*densityDpi/160;
            // Vertically centres the baseline in the box: top plus text size plus half the
            // leftover height, nudged up 2dp.
            float textt = (boxArray.get(i).top + paintBucket.getPaint("healthTextPaint").getTextSize() + (boxH - paintBucket.getPaint("healthTextPaint").getTextSize()) / 2) - 2*densityDpi/160;
            // Centres the cost number over the coin icon, which sits 6dp inside the box.
            float costl = boxArray.get(i).left + 6*densityDpi/160f - paintBucket.getPaint("coinUpgradePaint").measureText(Integer.toString(coinUpgrades.get(i).cost)) / 2 + coinImage.getHeight()/2f -1*densityDpi/160f;
            float costt = boxArray.get(i).top + paintBucket.getPaint("coinUpgradePaint").getTextSize() + (boxH - paintBucket.getPaint("coinUpgradePaint").getTextSize()) / 2 - 2*densityDpi/160f;
            textColorChanger(i,paintBucket.getPaint("healthTextPaint"));
            canvas.drawText(coinUpgrades.get(i).message,textl,textt,paintBucket.getPaint("healthTextPaint"));
            // Draws the whole coin bitmap into a square of coin height placed 6dp in from the
            // box's top-left corner.
            canvas.drawBitmap(coinImage, coinDisplayBox, new Rect((int)(boxArray.get(i).left + 6*densityDpi/160f),(int)(boxArray.get(i).top + 6*densityDpi/160f),(int)(boxArray.get(i).left + 6*densityDpi/160f + coinDisplayBox.width()),(int)(boxArray.get(i).top + 6*densityDpi/160f + coinDisplayBox.height())), paintBucket.getPaint("titlePaint"));
            canvas.drawText("" + coinUpgrades.get(i).cost,costl,costt,paintBucket.getPaint("coinUpgradePaint"));
        }
        // 12 is no box index, so this resets healthTextPaint to white before other screens reuse
        // it.
        textColorChanger(12,paintBucket.getPaint("healthTextPaint"));
        paintBucket.getPaint("healthTextPaint").setTextSize(healthTextSize);
    }

    /**
     * Records which box the press landed on and clicks; a press outside every box leaves
     * selectedBox unchanged.
     */
    public void onActionDown(double x, double y){
        if(continueBox.contains((float)x,(float)y)){
            selectedBox = 101;
            sp.play(click,1,1,0,0,1);
        }
        else{
            for (RectF element : boxArray) {
                if (element.contains((float) x, (float) y)) {
                    selectedBox = boxArray.indexOf(element);
                    sp.play(click,1,1,0,0,1);
                    return;
                }
            }
        }
    }

    /**
     * Tracks the finger across boxes, clicking only when the selection changes; leaving every box
     * clears the selection, which cancels the purchase on release.
     */
    public void onActionMove(double x, double y){
        if(continueBox.contains((float)x,(float)y)){
            if(selectedBox != 101)
                sp.play(click,1,1,0,0,1);
            selectedBox = 101;
        }
        else {
            for (RectF element : boxArray) {
                if (element.contains((float) x, (float) y)) {
                    System.out.println(selectedBox + " "+ (boxArray.indexOf(element)+1));
                    if (selectedBox != boxArray.indexOf(element)) {
                        sp.play(click, 1, 1, 0, 0, 1);
                    }
                    selectedBox = boxArray.indexOf(element);
                    return;
                } else {
                    // Reached only when no earlier box matched, since a hit returns; so -1 is set
                    // only after the last box also misses.
                    if (boxArray.indexOf(element) == boxArray.size() - 1)
                        selectedBox = -1;
                }
            }
        }
    }

    /**
     * Release over Back leaves the coin screen by clearing CastleDefenseView.coinScreen and hiding
     * the slot text; release over a box buys it only while a selection is still held, and the
     * selection is cleared afterwards.
     */
    public void onActionUp(double x, double y){
        if(continueBox.contains((float)x,(float)y)){
            paintBucket.getPaint("healthTextPaint").setAlpha(0);
            CastleDefenseView.coinScreen = false;
            paintBucket.getPaint("continuePaint").setColor(Color.WHITE);
        }
        else {
            for (RectF element : boxArray) {
                if (element.contains((float) x, (float) y)) {
                    if(selectedBox != -1){
                        purchase(boxArray.indexOf(element));
                    }
                    break;
                }
            }
        }
        selectedBox = -1;
}

    private void purchase(int index){
        Data data = coinUpgrades.get(index);
        // && binds tighter than ||, so the ad slot passes regardless of coins or limit; other
        // slots need enough coins and a level below the cap.
        if(upgradeData.getCoins() >= data.cost && progression[index] != progressionLimit[index] || index == progression.length-1){
            sp.play(purchase,1,1,0,0,1);
            progression[index] += 1;
            // The ad slot spends no coins; its five coins are added later in onRewarded.
            if(index != progression.length-1)
                upgradeData.addCoins(-1*data.cost);
            else
               startVideoAd();
            update(index);
        }
        else{
            sp.play(error,1,1,0,0,1);
        }
    }

    /**
     * Shows the preloaded rewarded video if ready, otherwise a toast; nothing is retried here.
     */
    private void startVideoAd(){
        if(CastleDefenseActivity.coinAd.isLoaded())
            CastleDefenseActivity.coinAd.show();
        else{
            Toast.makeText(myContext, "Error loading video. Try again later", Toast.LENGTH_LONG).show();
        }
    }

    public int getZombieValue(){return zombieValue;}

    public int getCuringValue(){return curingValue;}

    public int getDogValue(){return dogValue;}

    public int getCoinValue(){return coinValue;}

    public double getDamage(){return damageRate;}

    /**
     * The selected box turns yellow; otherwise the ad slot pulses from cyan at red 0 to white at
     * red 255, and everything else is white.
     */
    private void textColorChanger(int index, Paint paint) {
        if(selectedBox == index) {
            paint.setColor(Color.YELLOW);
        }
        else{
            if(index == 11)
                paint.setARGB(255,red,255,255);
            else
                paint.setColor(Color.WHITE);
        }
    }

    /**
     * Bounces red between 0 and 255 in steps of 5, clamping and flipping direction at either end;
     * one sweep takes 51 ticks.
     */
    public void tick(){
        if(red >= 255){
            direction = false;
            red = 255;
        }
        else if(red <= 0){
            direction = true;
            red = 0;
        }
        if(direction){
            red += 5;
        }
        else{
            red -= 5;
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Loads the next rewarded video so the ad slot is ready for another purchase.
        CastleDefenseActivity.loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Grants the coins and saves the new total at once, since this callback does not pass
        // through update.
        upgradeData.addCoins(5);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("coins",upgradeData.getCoins());
        editor.apply();
        Toast.makeText(myContext, "5 Coins Added!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
