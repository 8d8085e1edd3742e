/*
 * Tests the game's parts directly, without the activity or game thread: physics bounces and
 * resting, bitmap merge and blur, deaths from landing, health limits, arrow hits and the level
 * generator's spawn counts. The @Before method builds CastleDefenseSounds and one Upgrades from a
 * shared EnvironmentInfo with 40×40 icons. It also resets the static kills and lose flags, which
 * these parts write. Each test then builds its own parts on that Upgrades.
 */
package com.ps.castledefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;

/** The rules that the jobs rest on, on the game's parts without the running game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RulesTest {

    private final EnvironmentInfo environment = new EnvironmentInfo(0, 1, 800, 480, 160, 347, 266, 60);
    private Upgrades upgrades;

    @Before
    public void sounds() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // The sounds are built first, since the parts play through CastleDefenseSounds' static
        // pool.
        new CastleDefenseSounds(context);
        Bitmap icon = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        upgrades = new Upgrades(new PaintBucket(context, 800, 0, 255, 160), environment, context,
                icon, icon, icon, icon, icon, icon, icon, icon);
        // kills and lose are static, so values left by an earlier test would otherwise leak into
        // the counts checked here.
        CastleDefenseView.kills = 0;
        CastleDefenseView.lose = false;
    }

    @Test
    public void physicsBouncesOffTheWallsAndRestsOnTheFloor() {
        // Moving 5 right from 88, the 20-wide box would pass the wall at 100 by 3. It is mirrored
        // back to centre 87 and its speed reversed. The left case mirrors 12 to 13.
        CastleDefensePhysics right = new CastleDefensePhysics(20, 20, 88, 50, 0, 0, 100, 100, 5, 0, 160);
        right.runPhysics();
        assertEquals(87, right.getCenterX(), 1e-9);
        assertEquals(-5, right.getXVelocity(), 1e-9);
        CastleDefensePhysics left = new CastleDefensePhysics(20, 20, 12, 50, 0, 0, 100, 100, -5, 0, 160);
        left.runPhysics();
        assertEquals(13, left.getCenterX(), 1e-9);
        assertEquals(5, left.getXVelocity(), 1e-9);

        // Under gravity a dropped box bounces back up to the height it fell from.
        CastleDefensePhysics ball = new CastleDefensePhysics(20, 20, 50, 50, 0, 1, 100, 200, 0, 0, 160);
        while (ball.getYVelocity() >= 0) ball.runPhysics();
        // top keeps the smallest y reached while rising after the bounce. It must come back to
        // within 1 px of the start at 50.
        double top = ball.getCenterY();
        while (ball.getYVelocity() < 0) {
            ball.runPhysics();
            top = Math.min(top, ball.getCenterY());
        }
        assertEquals(50, top, 1);

        // A 20-high box centred at 190 already touches the floor at 200. Ten steps must neither
        // move it nor give it speed.
        CastleDefensePhysics resting = new CastleDefensePhysics(20, 20, 50, 190, 0, 1, 100, 200, 0, 0, 160);
        for (int i = 0; i < 10; i++) resting.runPhysics();
        assertEquals(190, resting.getCenterY(), 0);
        assertEquals(0, resting.getYVelocity(), 0);

        // A small bounce that passes its apex within the step comes back down.
        CastleDefensePhysics floor = new CastleDefensePhysics(10, 10, 50, 94.9, 0, 1, 100, 100, 0, 0.2, 160);
        floor.runPhysics();
        assertEquals(0.22, floor.getYVelocity(), 0.01);
        // The same against the left wall under gravity to the left, and a box resting there stays.
        CastleDefensePhysics wall = new CastleDefensePhysics(10, 10, 5.1, 50, -1, 0, 100, 100, -0.2, 0, 160);
        wall.runPhysics();
        assertEquals(-0.22, wall.getXVelocity(), 0.01);
        CastleDefensePhysics leaning = new CastleDefensePhysics(10, 10, 5, 50, -1, 0, 100, 100, 0, 0, 160);
        for (int i = 0; i < 10; i++) leaning.runPhysics();
        assertEquals(5, leaning.getCenterX(), 0);
    }

    @Test
    public void bitmapToolsMergeTheWholeLogoAndBlurIntoANewBitmap() {
        Bitmap base = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        base.eraseColor(Color.RED);
        Bitmap logo = Bitmap.createBitmap(20, 5, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLUE);
        // The merged width is 5 + 20 = 25, so the logo is kept whole past the base's right side.
        // Pixel 24 is the logo's last column.
        Bitmap merged = BitmapTools.bitMapMerge(base, logo, 5, 0);
        assertEquals(25, merged.getWidth());
        assertEquals(Color.BLUE, merged.getPixel(24, 2));

        // Decoded images are immutable; the blur leaves its input as it was.
        int[] halves = new int[20 * 10];
        for (int i = 0; i < halves.length; i++) halves[i] = i % 20 < 10 ? Color.RED : Color.BLUE;
        // Bitmap.createBitmap from a colour array returns an immutable bitmap, so a blur that
        // wrote into its input would fail here.
        Bitmap decoded = Bitmap.createBitmap(halves, 20, 10, Bitmap.Config.ARGB_8888);
        // blurBuilder is static and uses what this constructor sets up, so the constructor must
        // run first.
        new BitmapTools(RenderScript.create(RuntimeEnvironment.getApplication()), 25f, 800, 480);
        Bitmap blurred = BitmapTools.blurBuilder(decoded);
        // Column 9 is the last red column beside the blue half. The input keeps it red, while the
        // output mixes it.
        assertEquals(Color.RED, decoded.getPixel(9, 5));
        assertNotEquals(Color.RED, blurred.getPixel(9, 5));
    }

    private CastleDefenseStickman fallFrom(double height) {
        CastleDefenseStickman zombie = new CastleDefenseStickman(environment, upgrades, 0);
        // Places the zombie height px above the y where it rests on the ground. It then runs at
        // most 100 steps until it dies or starts getting up.
        zombie.setCenterY(zombie.getScreenHBarrier() - zombie.getHeight() / 2 - height);
        for (int i = 0; i < 100 && !zombie.isDead() && !zombie.physicsEngine.isGettingUp(); i++) zombie.runPhysics();
        return zombie;
    }

    @Test
    public void aHardLandingKillsAndASoftOneLetsTheZombieGetUp() {
        // A fall of 150 ends in getting up with no kill. A fall of 300 kills and adds one to the
        // static kills.
        CastleDefenseStickman soft = fallFrom(150);
        assertFalse(soft.isDead());
        assertTrue(soft.physicsEngine.isGettingUp());
        assertEquals(0, CastleDefenseView.kills);
        CastleDefenseStickman hard = fallFrom(300);
        assertTrue(hard.isDead());
        assertEquals(1, CastleDefenseView.kills);
    }

    @Test
    public void healthStaysBetweenZeroAndTheMaximum() {
        // Health starts at the maximum of 100.98, so +10 is capped there. -50 gives 50.98, and a
        // further -60 stops at 0.
        upgrades.addHealth(10);
        assertEquals(100.98, upgrades.getHealth(), 1e-9);
        upgrades.addHealth(-50);
        assertEquals(50.98, upgrades.getHealth(), 1e-9);
        upgrades.addHealth(-60);
        assertEquals(0, upgrades.getHealth(), 0);
    }

    @Test
    public void anArrowKillsTheZombieItHitsAndPays() {
        ArrayList<CastleDefenseStickman> stickmen = new ArrayList<>();
        CastleDefenseArrow arrow = new CastleDefenseArrow(upgrades, environment, new ArrayList<CastleDefenseDog>(), stickmen);
        CastleDefenseStickman zombie = new CastleDefenseStickman(environment, upgrades, 0);
        // The zombie is placed on the arrow's centre, so the first physics step hits it. Both die,
        // and the kill pays zombieValue.
        zombie.setCenterX(arrow.getCenterX());
        zombie.setCenterY(arrow.getCenterY());
        stickmen.add(zombie);
        arrow.runPhysics();
        assertTrue(zombie.isDead());
        assertTrue(arrow.isDead());
        assertEquals(CoinUpgrades.zombieValue, upgrades.getPoints());
    }

    @Test
    public void eachLevelSpawnsItsCountOfZombiesAndDogsThenEnds() {
        ArrayList<CastleDefenseStickman> stickmen = new ArrayList<>();
        ArrayList<CastleDefenseDog> dogs = new ArrayList<>();
        CastleDefenseTextPhysics text = new CastleDefenseTextPhysics(7, 40, -3.5, 200, 0, 0, 800, 480, 0, 0, 160, 0);
        CastleDefenseLevelGenerator generator = new CastleDefenseLevelGenerator(upgrades, environment, stickmen, text,
                dogs, new ArrayList<CastleDefenseArrow>(), new ArrayList<CastleDefenseBomb>());
        // Stickmen and dogs per level, from the generator's own examples and its first levels.
        int[][] expected = new int[18][];
        expected[1] = new int[] {5, 0};
        expected[2] = new int[] {6, 0};
        expected[7] = new int[] {12, 2};
        expected[17] = new int[] {10, 7};
        // Levels 1 to 17 run in a row on one generator, so each level's end must leave getLevel at
        // the next number.
        for (int level = 1; level <= 17; level++) {
            assertEquals(level, generator.getLevel());
            int spawnedStickmen = 0, spawnedDogs = 0;
            // Each step runs the text physics, then the generator. New stickmen and dogs are
            // counted and cleared, so each is counted once. Steps stop when the upgrade screen
            // opens, within a cap of one million.
            for (int step = 0; step < 1000000 && !upgrades.isOnUpgradeScreen(); step++) {
                text.runPhysics();
                generator.run();
                spawnedStickmen += stickmen.size();
                spawnedDogs += dogs.size();
                stickmen.clear();
                dogs.clear();
            }
            assertTrue("level " + level + " ends", upgrades.isOnUpgradeScreen());
            if (expected[level] != null) {
                assertEquals("stickmen of level " + level, expected[level][0], spawnedStickmen);
                assertEquals("dogs of level " + level, expected[level][1], spawnedDogs);
            }
            // Leaving the upgrade screen lets the generator go on with the next level.
            upgrades.setOnUpgradeScreen(false);
        }
    }
}
