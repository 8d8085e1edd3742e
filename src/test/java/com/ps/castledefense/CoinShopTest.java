/*
 * Drives the coin shop of the running game with taps on its tiles, then checks coins, points, tile
 * texts and costs, and the SharedPreferences file "uData" that purchases write. The helpers reach
 * the shop's private fields by reflection through GameHost. shop() reads the view's shop, and tile
 * and buy index the shop's tile list and its list of hit boxes at the same position. Each test
 * opens the shop from the title's upgrade box, which sets coinScreen. The second test writes saved
 * levels, stops the game and launches it again so that the new game reads them.
 */
package com.ps.castledefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.RectF;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class CoinShopTest extends GameHost {

    private CoinUpgrades shop() {
        return game("coinUpgrades");
    }

    private SharedPreferences saved() {
        return game.get().getSharedPreferences("uData", Context.MODE_PRIVATE);
    }

    private Data tile(int index) {
        // The shop keeps its tiles in a private list that shares the name coinUpgrades with the
        // view's field for the shop itself.
        return ((List<Data>) field(CoinUpgrades.class, shop(), "coinUpgrades")).get(index);
    }

    private void buy(int index) {
        // Clearing the played record first means that a later played(...) reports only the sounds
        // of this tap.
        shadowOf(CastleDefenseSounds.getSoundPool()).clearPlayed();
        tap(((List<RectF>) field(CoinUpgrades.class, shop(), "boxArray")).get(index));
    }

    private void openShop() {
        tap(titleBox("upgradeBox"));
        assertTrue(CastleDefenseView.coinScreen);
    }

    @Test
    public void tilesBoughtWithCoinsMoveToTheirNextTierAndAreSaved() {
        openShop();
        upgrades().setCoins(100);
        // Tile 0 costs 1 coin, so 100 becomes 99. The start points become 50, and the tile moves
        // to a tier costing 2.
        buy(0);
        assertEquals(99, upgrades().getCoins());
        assertEquals(50, upgrades().getPoints());
        assertEquals("Start with $100 next game", tile(0).message);
        assertEquals(2, tile(0).cost);
        // Tile 3 costs 30, so 99 becomes 69. Zombie value rises to 2, and the next tier offers $3
        // for 60.
        buy(3);
        assertEquals(69, upgrades().getCoins());
        assertEquals(2, shop().getZombieValue());
        assertEquals("Zombie kills worth $3", tile(3).message);
        assertEquals(60, tile(3).cost);
        // Tile 10 asks 200 coins, which is more than the 69 held, so it plays the error sound and
        // leaves the coins as they were.
        buy(10);
        assertTrue("200 coins are too many", played(R.raw.error));
        assertEquals(69, upgrades().getCoins());
        assertEquals(1, saved().getInt("3", 0));
        assertEquals(69, saved().getInt("coins", 0));
        // Two frames let the game draw the updated shop before its text is read from the screen.
        frames(2);
        assertTrue(screen.shownText().contains("Coins: 69"));
        assertTrue(screen.shownText().contains("Zombie kills worth $3"));

        tap((RectF) field(CoinUpgrades.class, shop(), "continueBox"));
        assertFalse(CastleDefenseView.coinScreen);
    }

    @Test
    public void savedLevelsAreReadBackOnTheNextStartAndTakeEffect() throws Exception {
        // commit writes synchronously, so the values are on disk before the relaunch reads them.
        saved().edit().putInt("coins", 7).putInt("1", 1).putInt("2", 1).putInt("3", 1).putInt("4", 1).putInt("5", 2).putInt("6", 4).putInt("7", 2)
                .putInt("8", 1).putInt("9", 3).putInt("10", 3).putInt("11", 1).commit();
        // destroySurface ends the current game thread, and launch builds a new activity that loads
        // these saved levels.
        destroySurface();
        launch();
        assertEquals(7, upgrades().getCoins());
        assertEquals(50, upgrades().getPoints());
        assertEquals(5, shop().getCuringValue());
        assertEquals(4, shop().getDogValue());
        assertEquals(0.08, CoinUpgrades.coinDropRate, 1e-9);
        assertEquals(-0.15, shop().getDamage(), 1e-9);
        assertEquals(4, shop().getCoinValue());
        assertFalse(CoinUpgrades.displayAds);
        assertTrue(upgrades().isSelfRepairUnlocked() && upgrades().isBombsUnlocked() && upgrades().isArcheryUnlocked());
        assertEquals(1, upgrades().getRepairmen());
        assertEquals(0, upgrades().getBombs());
        assertEquals(2, upgrades().getArchers());
        // Tile 6 is at its last tier, so it shows this message at cost 0. A tap on it then only
        // plays the error sound.
        assertEquals("No more upgrades!", tile(6).message);
        assertEquals(0, tile(6).cost);
        assertEquals("Start with repairman (2)", tile(7).message);

        openShop();
        buy(6);
        assertTrue("damage reduction is at its limit", played(R.raw.error));
        assertEquals(7, upgrades().getCoins());
        assertEquals(50, upgrades().getPoints());
        assertEquals(5, shop().getCuringValue());
        assertEquals(4, shop().getDogValue());

        tap((RectF) field(CoinUpgrades.class, shop(), "continueBox"));
        play();
        CastleDefenseStickman zombie = nextZombie();
        drop(zombie, zombie.getCenterX());
        until("the zombie dies", 100, zombie::isDead);
        frames(1);
        // Points start at 50, and each kill pays the saved zombie value of 2.
        assertEquals(50 + 2 * CastleDefenseView.kills, upgrades().getPoints());
    }

    @Test
    public void theAdTileGivesFiveCoinsForAWatchedVideo() {
        openShop();
        // A loaded rewarded video on tile 11 adds 5 coins, saves them, shows a toast and loads the
        // next video.
        buy(11);
        assertEquals(5, upgrades().getCoins());
        assertEquals(5, saved().getInt("coins", 0));
        assertEquals("5 Coins Added!", ShadowToast.getTextOfLatestToast());
        assertTrue("the next video is loaded", CastleDefenseActivity.coinAd.isLoaded());

        // With the ad swapped for a new instance from MobileAds, the same tile shows the load
        // error toast and adds no coins.
        CastleDefenseActivity.coinAd = MobileAds.getRewardedVideoAdInstance(game.get());
        buy(11);
        assertEquals(5, upgrades().getCoins());
        assertEquals("Error loading video. Try again later", ShadowToast.getTextOfLatestToast());
    }
}
