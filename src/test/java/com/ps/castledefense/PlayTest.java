/*
 * Plays the running game through touches. It covers the title menu's highlighting, the fade into
 * level 1, pacing on a faster display, zombies knocking, dying and dropping coins, cures into
 * repairmen and archers, bombs, the points shop between levels, and losing. Each test starts from
 * the title that GameHost.launch leaves. It moves the game on with frames and until, so that
 * checks fall between ticks, and reads private state through game(...). Several tests set values
 * on Upgrades or CoinUpgrades directly to reach a state quickly.
 */
package com.ps.castledefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import org.junit.Test;

import java.util.List;

public class PlayTest extends GameHost {

    /**
     * Paints are looked up by name in the view's private PaintBucket, so tests can see which label
     * is highlighted.
     */
    private Paint paint(String name) {
        return ((PaintBucket) game("paintBucket")).getPaint(name);
    }

    private MainUI mainUI() {
        return game("mainUI");
    }

    @Test
    public void titleLabelsFollowTheFingerAndPlayFadesIntoTheGame() {
        // The label under the finger takes the smaller size 800 / 20 = 40. The others keep the
        // integer size 800 / 12 = 66.
        touch(MotionEvent.ACTION_DOWN, titleBox("playBox").centerX(), titleBox("playBox").centerY());
        assertEquals(800 / 20, paint("titlePaint").getTextSize(), 0);
        touch(MotionEvent.ACTION_MOVE, titleBox("upgradeBox").centerX(), titleBox("upgradeBox").centerY());
        assertEquals(800 / 12, paint("titlePaint").getTextSize(), 0);
        assertEquals(800 / 20, paint("upgradePaint").getTextSize(), 0);
        // Over Rate Us the label turns yellow. Moving to (5, 5), outside every box, and lifting
        // there restores black and starts nothing.
        touch(MotionEvent.ACTION_MOVE, titleBox("rateUsBox").centerX(), titleBox("rateUsBox").centerY());
        assertEquals(Color.YELLOW, paint("rateUsPaint").getColor());
        assertEquals(800 / 12, paint("upgradePaint").getTextSize(), 0);
        touch(MotionEvent.ACTION_MOVE, 5, 5);
        touch(MotionEvent.ACTION_UP, 5, 5);
        assertEquals(Color.BLACK, paint("rateUsPaint").getColor());
        assertTrue(CastleDefenseView.title);

        play();
        assertFalse(CastleDefenseView.title);
        // Once the fade has finished, the black overlay paint is opaque and the title paint fully
        // transparent.
        assertEquals(255, paint("blackPaint").getAlpha());
        assertEquals(0, paint("titlePaint").getAlpha());
        frames(1);
        assertTrue(screen.shownText().contains("Level 1"));
    }

    @Test
    public void theGameKeepsItsPaceOnAFasterDisplay() {
        // Halving the frame time makes the display run at 120 Hz, so each frame carries half the
        // time.
        screen.frameNanos = Screen.FRAME_NANOS / 2;
        tap(titleBox("playBox"));
        // Twenty frames at 120 Hz are a sixth of a second: about ten of the 17 ticks of the fade.
        frames(20);
        assertTrue(CastleDefenseView.titleTransition);
        // The rest of the fade fits in 40 more frames at 120 Hz.
        until("the title fades into the game", 40, () -> !CastleDefenseView.titleTransition);
    }

    @Test
    public void zombiesKnockOnTheWallDieWhenDroppedAndTheLevelEndsInTheShop() {
        play();
        CastleDefenseStickman zombie = nextZombie();
        // Health is read once the zombie knocks. Ten frames of knocking must then lower it.
        until("the zombie reaches the wall and knocks", 1000, zombie::isKnocking);
        double health = upgrades().getHealth();
        frames(10);
        assertTrue(upgrades().getHealth() < health);

        drop(zombie, zombie.getCenterX());
        until("the dropped zombie dies on landing", 100, zombie::isDead);
        frames(1);
        assertEquals(1, CastleDefenseView.kills);
        // Points start at 0, so one kill leaves exactly one zombie value.
        assertEquals(CoinUpgrades.zombieValue, upgrades().getPoints());

        // clearLevel drops every later zombie. Level 1 holds five, so kills reach 5 and the list
        // empties before the shop's text shows.
        clearLevel();
        assertEquals(5, CastleDefenseView.kills);
        assertTrue(stickmen().isEmpty());
        frames(2);
        assertTrue(screen.shownText().contains("LEVEL COMPLETE"));
    }

    @Test
    public void aKilledZombieDropsACoinThatATapCollects() {
        play();
        // A drop rate of 1 makes every kill drop a coin, so the test does not depend on chance.
        CoinUpgrades.coinDropRate = 1;
        CastleDefenseStickman zombie = nextZombie();
        drop(zombie, 300);
        List<CastleDefenseCoin> coins = game("coins");
        until("a coin drops", 100, () -> !coins.isEmpty());
        CastleDefenseCoin coin = coins.get(0);
        frames(60);
        int before = upgrades().getCoins();
        tap(coin.getHitBox());
        assertTrue(coins.isEmpty());
        // Tapping the coin's hit box removes it and adds one coin value. The coin counter's paint
        // is then back at full alpha.
        assertEquals(before + CoinUpgrades.coinValue, upgrades().getCoins());
        assertEquals(255, paint("guiCoinPaint").getAlpha());
    }

    @Test
    public void curedZombiesBecomeRepairmenAndArchers() {
        play();
        // The three skills are unlocked directly instead of bought, so that level 1 can test them.
        upgrades().unlockCuring();
        upgrades().unlockRepair();
        upgrades().unlockArchery();
        CastleDefenseStickman zombie = nextZombie();
        // Released at x = 700, the zombie lands on the castle side, where it converts instead of
        // dying.
        drop(zombie, 700);
        until("the zombie lands in the castle and converts", 100, () -> MainUI.converting);
        // A converting zombie leaves the stickmen list and pays curingValue instead of a kill.
        assertFalse(stickmen().contains(zombie));
        assertEquals(CoinUpgrades.curingValue, upgrades().getPoints());
        until("the circle fills", 400, () -> upgrades().getConverted() == 1);

        // The repair box spends the one converted zombie on a repairman.
        tap(mainUI().getRepairBox());
        assertEquals(0, upgrades().getConverted());
        assertEquals(1, upgrades().getRepairmen());
        // Health is lowered first so the repair is not capped by the maximum. Thirty frames then
        // add 0.3, which is 0.01 per frame for one repairman.
        upgrades().addHealth(-50);
        double health = upgrades().getHealth();
        frames(30);
        assertEquals(health + 0.3, upgrades().getHealth(), 1e-9);
        upgrades().addHealth(50);

        // One more converted zombie pays for the archer.
        upgrades().addConverted(1);
        tap(mainUI().getArcheryBox());
        assertEquals(1, upgrades().getArchers());
        List<CastleDefenseArrow> arrows = game("arrows");
        until("the archer shoots", 400, () -> !arrows.isEmpty());
        CastleDefenseArrow arrow = arrows.get(0);
        double x = arrow.getCenterX();
        frames(3);
        // The arrow's x falls over three frames, so it flies left from the castle.
        assertTrue(arrow.getCenterX() < x);
    }

    @Test
    public void aBombFallsExplodesAndKillsWhatItCovers() {
        play();
        upgrades().unlockBombs();
        frames(1);
        RectF bombBox = mainUI().getBombBox();
        List<CastleDefenseBomb> bombs = game("bombs");
        // With no bombs held, a tap on the bomb box plays the error sound and adds no bomb.
        tap(bombBox);
        assertTrue(played(R.raw.error));
        assertTrue(bombs.isEmpty());

        upgrades().setPermBombs(1);
        CastleDefenseStickman zombie = nextZombie();
        // The zombie walks past x = 150 first, so the bomb is not released near the left edge.
        until("the zombie walks clear of the left edge", 300, () -> zombie.getCenterX() > 150);
        // Dragging from the bomb box to 20 px right of the zombie at y = 60 and lifting there
        // drops a single bomb.
        touch(MotionEvent.ACTION_DOWN, bombBox.centerX(), bombBox.centerY());
        touch(MotionEvent.ACTION_MOVE, zombie.getCenterX() + 20, 60);
        touch(MotionEvent.ACTION_UP, zombie.getCenterX() + 20, 60);
        assertEquals(1, bombs.size());
        CastleDefenseBomb bomb = bombs.get(0);
        until("the bomb explodes at the ground", 100, bomb::isExploding);
        assertTrue(played(R.raw.newexplosion));
        assertTrue(zombie.isDead());
        // kills is only checked as at least 1, since the blast may also take others it covers.
        assertTrue(CastleDefenseView.kills >= 1);
        assertEquals(0, upgrades().getBombs());
    }

    /**
     * Shop boxes are numbered from 1 in the tests, while their hit boxes sit in a list indexed
     * from 0.
     */
    private void buy(int box) {
        List<RectF> boxes = (List<RectF>) field(Upgrades.class, upgrades(), "boxArray");
        shadowOf(CastleDefenseSounds.getSoundPool()).clearPlayed();
        tap(boxes.get(box - 1));
    }

    @Test
    public void theShopsBoxesChargeAndGiveThenContinueStartsAHarderLevel() {
        play();
        clearLevel();
        frames(1);
        // Level 1's five kills at one zombie value each leave 5 points.
        assertEquals(5, upgrades().getPoints());
        buy(1);
        assertTrue("repairing a castle at full health", played(R.raw.error));
        upgrades().addHealth(-30);
        // After losing 30 health, box 1 heals 10 for 2 points, so health is max - 20 and points
        // fall from 5 to 3.
        buy(1);
        assertEquals(upgrades().getMaxHealth() - 20, upgrades().getHealth(), 1e-9);
        assertEquals(3, upgrades().getPoints());
        buy(2);
        assertTrue("too little cash", played(R.raw.error));
        assertEquals(3, upgrades().getPoints());

        // 3 + 3097 gives a round 3100 for the later purchases.
        upgrades().addPoints(3097);
        buy(2);
        assertEquals(upgrades().getMaxHealth(), upgrades().getHealth(), 0);
        // Box 4 raises the maximum by 10, from 100.98 to 110.98. Box 3 then fills health to that
        // maximum, and box 5 adds 100 more.
        buy(4);
        assertEquals(110.98, upgrades().getMaxHealth(), 1e-9);
        buy(3);
        assertEquals(110.98, upgrades().getHealth(), 1e-9);
        buy(5);
        assertEquals(210.98, upgrades().getMaxHealth(), 1e-9);
        for (int box = 6; box <= 9; box++) buy(box);
        assertTrue(upgrades().isCuringUnlocked() && upgrades().isSelfRepairUnlocked());
        assertTrue(upgrades().isArcheryUnlocked() && upgrades().isBombsUnlocked());
        frames(1);
        // After the unlock, the curing box's label shows the cure time its next purchase would
        // give.
        assertTrue("the label shows the next cure time", screen.shownText().contains("5.50 sec cure"));
        for (int box = 6; box <= 9; box++) buy(box);
        assertTrue(played(R.raw.purchase));
        assertEquals(5.5, upgrades().getConvertTime(), 1e-9);
        assertEquals(1, upgrades().getRepairmen());
        assertEquals(1, upgrades().getArchers());
        assertEquals(1, upgrades().getBombs());
        // The points left are 3100 less every price paid after the top-up, which comes to 6.
        assertEquals(3100 - 9 - 35 - 100 - 950 - 2 * (100 + 200 + 300 + 400), upgrades().getPoints());

        tap((RectF) field(Upgrades.class, upgrades(), "continueBox"));
        frames(2);
        assertFalse(upgrades().isOnUpgradeScreen());
        CastleDefenseLevelGenerator generator = game("levelGenerator");
        assertEquals(2, generator.getLevel());
        // Continuing starts level 2, whose generator holds 6 enemies where level 1 had 5.
        assertEquals(6, (int) field(CastleDefenseLevelGenerator.class, generator, "enemies"));
        assertTrue(screen.shownText().contains("Level 2"));
    }

    @Test
    public void losingShowsTheBlurredSnapshotAndMainMenuResetsTheGame() {
        loseAfterOneKill();
        // Twenty frames let the lose screen come in before its text is read.
        frames(20);
        String text = screen.shownText();
        assertTrue(text.contains("You lost"));
        assertTrue(text.contains("Final kills: 1"));
        Bitmap snapshot = game("blurredCombined");
        assertNotNull(snapshot);
        // At width 800 the castle's edge is at x = (int)(800 - 347.8) = 452. Pixels 6 px to each
        // side are compared.
        int edge = (int) (800 - 800 / 2.3f);
        int outside = snapshot.getPixel(edge - 6, 300), inside = snapshot.getPixel(edge + 6, 300);
        // Red falls across the edge, and the inside still holds more red than the sharp castle
        // colour, so the snapshot is blurred.
        assertTrue(Color.red(outside) > Color.red(inside) && Color.red(inside) > Color.red(0xff5d4037));

        LoseScreen loseScreen = game("loseScreen");
        // Main Menu clears the loss, the kills, health and zombies, and returns to the title.
        tap((RectF) field(LoseScreen.class, loseScreen, "mainMenuBox"));
        assertFalse(CastleDefenseView.lose);
        assertTrue(CastleDefenseView.title);
        assertEquals(0, CastleDefenseView.kills);
        assertEquals(upgrades().getMaxHealth(), upgrades().getHealth(), 0);
        assertTrue(stickmen().isEmpty());
        frames(2);
        assertTrue(screen.shownText().contains("Play"));
        play();
        nextZombie();
        // Playing again after the reset starts from level 1.
        assertEquals(1, ((CastleDefenseLevelGenerator) game("levelGenerator")).getLevel());
    }
}
