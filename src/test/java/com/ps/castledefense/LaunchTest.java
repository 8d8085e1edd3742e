/*
 * Checks the game's start: the splash view's loading text and its hand-off to
 * CastleDefenseActivity, the eighteen bitmaps SplashView exports, a splash resized after loading,
 * and the game activity's sounds, music, ad and first title frame. Every test runs after
 * GameHost.launch has waited for the splash to finish and handed the game view its surface. Pixel
 * checks compare the centre of each export with a fixed colour. They also compare red channels
 * across the castle's edge to show that the blur spreads the edge.
 */
package com.ps.castledefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ViewGroup;

import org.junit.Test;

import java.util.List;

public class LaunchTest extends GameHost {

    @Test
    public void splashLoadsToFullAndExportsItsImagesInOrder() {
        // The splash view is the only child placed in the activity's content frame, at index 0.
        SplashView splashView = (SplashView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
        splashView.draw(canvas);
        assertTrue(drawnText(canvas).contains("Loading: 100%"));
        assertTrue(splash.isFinishing());
        assertEquals(CastleDefenseActivity.class.getName(), game.getIntent().getComponent().getClassName());

        List<Bitmap> export = SplashView.getExport();
        assertEquals(18, export.size());
        int w = view.getWidth(), h = view.getHeight();
        int[] expected = {0xff87ceeb, 0xff4caf50, 0xff5d4037, 0xffc62828, 0xffffc107, 0xff87ceeb, 0, 0xff8d3b2f,
                0xff9e9e9e, 0xff795548, 0xffffeb3b, 0xffa1887f, 0xffff9800, 0xff9c27b0, 0xffffffff, 0xff1976d2,
                0xffe91e63, 0xffff5722};
        // An entry of 0 in expected skips that export's centre check. Index 6 is the blurred copy,
        // and it is checked at the edge below instead.
        for (int i = 0; i < expected.length; i++) {
            if (expected[i] != 0) {
                Bitmap b = export.get(i);
                assertEquals("export " + i, expected[i], b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
            }
        }
        // Screen-sized: the background, the merged background and its blurred copy.
        for (int i : new int[] {0, 5, 6}) {
            assertEquals(w, export.get(i).getWidth());
            assertEquals(h, export.get(i).getHeight());
        }
        // The castle's sharp left edge in the merged background is a gradient once blurred.
        Bitmap merged = export.get(5), blurred = export.get(6);
        // At w = 800, edge = (int)(800 - 347.8) = 452. y sits 20 px above the bottom so that it
        // crosses the castle.
        int edge = (int) (w - w / 2.3f), y = h - 20;
        assertEquals(0xff87ceeb, merged.getPixel(edge - 1, y));
        assertEquals(0xff5d4037, merged.getPixel(edge + 1, y));
        // Samples 8 px to each side of the edge. The red channel falls step by step from left to
        // right, and neither side keeps its sharp colour.
        int left = blurred.getPixel(edge - 8, y), middle = blurred.getPixel(edge, y), right = blurred.getPixel(edge + 8, y);
        assertTrue(Color.red(left) > Color.red(middle) && Color.red(middle) > Color.red(right));
        assertNotEquals(0xff87ceeb, left);
        assertNotEquals(0xff5d4037, right);
    }

    @Test
    public void aResizedSplashLoadsOnceAndStartsTheGameOnce() throws InterruptedException {
        SplashView splashView = (SplashView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        // Laying the view out at a new size after loading stands in for a resize. The 3 s sleep
        // gives a second load time to start a second activity.
        splashView.layout(0, 0, 700, 420);
        Thread.sleep(3000);
        // launch already took the first started activity from the queue, so any second start would
        // show up here.
        assertNull(shadowOf(splash).getNextStartedActivity());
        Canvas canvas = new Canvas(Bitmap.createBitmap(700, 420, Bitmap.Config.ARGB_8888));
        splashView.draw(canvas);
        assertTrue(drawnText(canvas).contains("Loading: 100%"));
    }

    @Test
    public void gameActivityLoadsSoundsMusicAndAdThenDrawsTheTitle() {
        assertTrue(view.getThread().isAlive());
        // An ID of 13 for "convert" pins the order in which the sounds reached the sound pool.
        assertEquals(13, CastleDefenseSounds.getSoundID("convert"));
        assertTrue(CastleDefenseSounds.getMediaPlayer().isLooping());
        assertTrue(CastleDefenseSounds.getMediaPlayer().isPlaying());
        assertTrue(CastleDefenseActivity.coinAd.isLoaded());
        // Five frames let the title screen be drawn and shown before the pixel and text checks.
        frames(5);
        // The title image, centred 14 dp below the top, and the menu labels.
        assertEquals(0xffc62828, screen.shown().getPixel(view.getWidth() / 2, 40));
        String drawing = screen.shownText();
        for (String label : new String[] {"Play", "Upgrades", "Tutorial", "Leaderboards", "Rate Us!"}) {
            assertTrue(label, drawing.contains(label));
        }
    }
}
