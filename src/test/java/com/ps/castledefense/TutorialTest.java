/*
 * Walks the tutorial opened from the title screen through its five stages: each stage waits,
 * through until, for the game event its text describes, then next checks that text is on screen
 * and taps Next. After the last Next the test checks that the tutorial reset kills, the coin drop
 * rate, the cured count, curing and the field, and that the title menu returns.
 */
package com.ps.castledefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import org.junit.Test;

import java.util.List;

public class TutorialTest extends GameHost {

    /**
     * Two frames let the stage's text be drawn before it is looked for; the text doubles as the
     * failure message.
     */
    private void next(String text) {
        frames(2);
        assertTrue(text, screen.shownText().contains(text));
        tap((RectF) field(Tutorial.class, game("tutorial"), "nextBox"));
    }

    @Test
    public void tutorialWalksThroughItsFiveStagesAndDoneRestoresTheGame() {
        tap(titleBox("instructionBox"));
        assertTrue(CastleDefenseView.tutorialScreen);
        until("a thrown zombie dies", 300, () -> CastleDefenseView.kills > 0);
        next("Kill enemies by throwing them into the air");

        // A live reference to the game's list, so the wait and the final emptiness check see later
        // changes.
        List<CastleDefenseCoin> coins = game("coins");
        until("killed zombies drop coins", 300, () -> !coins.isEmpty());
        next("Collect dropped coins for upgrades");

        until("a zombie dropped into the castle is cured", 300, () -> upgrades().getConverted() > 0);
        next("Drop zombies into the castle to cure them");

        // This stage needs both a unit added from an icon and a cured zombie.
        until("the icon tap adds a unit and another zombie is cured", 600,
                () -> upgrades().getRepairmen() + upgrades().getArchers() > 0 && upgrades().getConverted() > 0);
        next("Tap the arrow/repair icons to add cured units");

        List<CastleDefenseBomb> bombs = game("bombs");
        until("the bomb drag drops a bomb that explodes", 300,
                () -> !bombs.isEmpty() && bombs.get(0).isExploding());
        next("Drag and drop the bomb icon to use bombs");

        assertFalse(CastleDefenseView.tutorialScreen);
        assertEquals(0, CastleDefenseView.kills);
        assertEquals(CoinUpgrades.baseCoinDropRate, CoinUpgrades.coinDropRate, 0);
        assertEquals(0, upgrades().getConverted());
        assertFalse(upgrades().isCuringUnlocked());
        assertTrue(stickmen().isEmpty() && coins.isEmpty());
        frames(2);
        assertTrue(screen.shownText().contains("Play"));
    }
}
