/*
 * Builds one set of text, bar and image paints sized from the screen width and density, and faded
 * by two alpha values, then hands them out by name. The constructor fills static fields, so every
 * PaintBucket shares the same Paint objects. Each new PaintBucket replaces the whole set for all
 * holders. getPaint returns null for most names if called before any PaintBucket has been
 * constructed. Callers get the shared object itself, so any change they make to a returned paint
 * is seen by every other caller.
 */
package com.ps.castledefense;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;

/**
 * Each field is static but set only in the constructor, so its value is whatever the most recent
 * construction stored.
 */
public class PaintBucket {
	// These are the paints that can be set across the code
	// Paint for text
	private static Paint blackPaint;
	private static Paint healthBarPaint;
	private static Paint healthTextPaint;
	private static Paint titlePaint;
	private static Paint lostPaint;
	private static Paint backBlackPaint;
	private static Paint guiCoinPaint;
	private static Paint pricePaint;
	private static Paint continuePaint;
	private static Paint upgradeTextPaint;
	private static Paint circlePaint;
	private static Paint upgradePaint;
	private static Paint instructionPaint;
	private static Paint leaderboardPaint;
	private static Paint rateUsPaint;
	private static Paint imagePaint;
	private static Paint coinUpgradePaint;
	private static Paint coins;
	private static Paint tutorial;

	/**
	 * textFade and menuFade are passed straight to Paint.setAlpha, so they act as 0 to 255 alpha
	 * levels. Text sizes are integer fractions of screenWidth; for example, a width of 1080 gives
	 * a mediumSize of 1080 / 20 = 54 px.
	 */
	public PaintBucket(Context c, int screenWidth, int textFade, int menuFade,
			int densityDpi) {
		// screenWidth is useful for scaling paints across devices
		int mediumSize = screenWidth / 20; // Size of medium sized text

		// Timers
		// blackPaint is used to write timers and needs to increase only to be
		// readable. That is done in the drawGui method in the gameArena class
		blackPaint = new Paint();
		blackPaint.setAntiAlias(true);
		// setColor also sets alpha to the colour's own (opaque for BLACK), so the
		// setAlpha(textFade) below must come after it or the fade would be lost.
		blackPaint.setColor(Color.BLACK);
		// Each createFromAsset call builds its own Typeface from the asset, so the same font file
		// is loaded once per paint that uses it.
		blackPaint.setTypeface(Typeface.createFromAsset(c.getAssets(),
				"fonts/MarkyMarker.ttf"));
		blackPaint.setStyle(Paint.Style.FILL);
		blackPaint.setTextAlign(Paint.Align.LEFT);
		blackPaint.setTextSize(mediumSize);
		blackPaint.setAlpha(textFade);
		// Used for the paint to display the base health bar
		healthBarPaint = new Paint();
		healthBarPaint.setAntiAlias(true);
		healthBarPaint.setColor(Color.GREEN);
		healthBarPaint.setStyle(Paint.Style.FILL);
		healthBarPaint.setAlpha(textFade);
		healthTextPaint = new Paint();
		healthTextPaint.setAntiAlias(true);
		healthTextPaint.setColor(Color.WHITE);
		healthTextPaint.setTypeface(Typeface.createFromAsset(c.getAssets(),
				"fonts/FrancoisOne.ttf"));
		healthTextPaint.setStyle(Paint.Style.FILL);
		healthTextPaint.setTextAlign(Paint.Align.LEFT);
		// Integer division truncates: a width of 1080 gives 1080 / 32 = 33 px, not 33.75.
		healthTextPaint.setTextSize(screenWidth / 32);
		healthTextPaint.setAlpha(textFade);
		// Used to display title of the game
		titlePaint = new Paint();
		titlePaint.setAntiAlias(true);
		// No colour is set, so the alpha applies to Paint's default black.
		titlePaint.setAlpha(menuFade);
		titlePaint.setTypeface(Typeface.createFromAsset(c.getAssets(),
				"fonts/ERASDEMI.TTF"));
		// A width of 1080 gives 90 px, and the instruction, leaderboard and upgrade paints below
		// use the same size and font.
		titlePaint.setTextSize(screenWidth / 12);
		instructionPaint = new Paint();
		instructionPaint.setAntiAlias(true);
		instructionPaint.setAlpha(menuFade);
		instructionPaint.setTypeface(Typeface.createFromAsset(c.getAssets(),
				"fonts/ERASDEMI.TTF"));
		instructionPaint.setTextSize(screenWidth / 12);
		leaderboardPaint = new Paint();
		leaderboardPaint.setAntiAlias(true);
		leaderboardPaint.setAlpha(menuFade);
		leaderboardPaint.setTypeface(Typeface.createFromAsset(c.getAssets(),
				"fonts/ERASDEMI.TTF"));
		leaderboardPaint.setTextSize(screenWidth / 12);
		upgradePaint = new Paint();
		upgradePaint.setAntiAlias(true);
		upgradePaint.setAlpha(menuFade);
		upgradePaint.setTypeface(Typeface.createFromAsset(c.getAssets(),
				"fonts/ERASDEMI.TTF"));
		upgradePaint.setTextSize(screenWidth / 12);
		rateUsPaint = new Paint();
		rateUsPaint.setAntiAlias(true);
		rateUsPaint.setColor(Color.BLACK);
		// Alpha is set after the colour here for the same reason as with blackPaint. With a width
		// of 1080 the text size is 60 px.
		rateUsPaint.setAlpha(menuFade);
		rateUsPaint.setTypeface(Typeface.createFromAsset(c.getAssets(),
				"fonts/FrancoisOne.ttf"));
		rateUsPaint.setStyle(Paint.Style.FILL);
		rateUsPaint.setTextAlign(Paint.Align.LEFT);
		rateUsPaint.setTextSize(screenWidth / 18);
		// Displays when a user loses
		lostPaint = new Paint();
		lostPaint.setAntiAlias(true);
		// lostPaint, like pricePaint, continuePaint, coinUpgradePaint, coins and tutorial, never
		// gets setAlpha, so it stays fully opaque whatever the fade values are.
		lostPaint.setColor(Color.GREEN);
		lostPaint.setStyle(Paint.Style.FILL);
		lostPaint.setTextAlign(Paint.Align.LEFT);
		lostPaint.setTextSize(screenWidth / 16);
		lostPaint.setTypeface(Typeface.createFromAsset(c.getAssets(),
				"fonts/MarkyMarker.ttf"));
		// Used to display the circle when a user draws a tower or other objects
		// that will be create
		backBlackPaint = new Paint();
		backBlackPaint.setAntiAlias(true);
		backBlackPaint.setColor(Color.BLACK);
		backBlackPaint.setTypeface(Typeface.createFromAsset(c.getAssets(),
				"fonts/MarkyMarker.ttf"));
		backBlackPaint.setStyle(Paint.Style.FILL);
		backBlackPaint.setTextAlign(Paint.Align.LEFT);
		backBlackPaint.setTextSize(mediumSize);
		backBlackPaint.setAlpha(textFade);
		// Used in the GameArena to draw the coins in the GUI
		guiCoinPaint = new Paint();
		guiCoinPaint.setAntiAlias(true);
		guiCoinPaint.setColor(Color.BLACK);
		guiCoinPaint.setTypeface(Typeface.createFromAsset(c.getAssets(),
				"fonts/MarkyMarker.ttf"));
		guiCoinPaint.setStyle(Paint.Style.FILL);
		guiCoinPaint.setTextAlign(Paint.Align.LEFT);
		guiCoinPaint.setTextSize(mediumSize);
		guiCoinPaint.setAlpha(textFade);
		pricePaint = new Paint();
		pricePaint.setAntiAlias(true);
		pricePaint.setColor(Color.GREEN);
		pricePaint.setTypeface(Typeface.createFromAsset(c.getAssets(),
				"fonts/MarkyMarker.ttf"));
		pricePaint.setStyle(Paint.Style.FILL);
		pricePaint.setTextAlign(Paint.Align.LEFT);
		pricePaint.setTextSize(mediumSize);
		continuePaint = new Paint();
		continuePaint.setAntiAlias(true);
		continuePaint.setColor(Color.WHITE);
		continuePaint.setTypeface(Typeface.createFromAsset(c.getAssets(),
				"fonts/MarkyMarker.ttf"));
		continuePaint.setStyle(Paint.Style.FILL);
		continuePaint.setTextAlign(Paint.Align.LEFT);
		continuePaint.setTextSize(mediumSize);
		upgradeTextPaint = new Paint();
		upgradeTextPaint.setAntiAlias(true);
		upgradeTextPaint.setColor(Color.WHITE);
		upgradeTextPaint.setTypeface(Typeface.createFromAsset(c.getAssets(),
				"fonts/FrancoisOne.ttf"));
		upgradeTextPaint.setStyle(Paint.Style.FILL);
		upgradeTextPaint.setTextAlign(Paint.Align.LEFT);
		upgradeTextPaint.setTextSize(screenWidth / 26);
		upgradeTextPaint.setAlpha(textFade);

		// Used in the GameArena to draw when a user draws an object
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(Color.GREEN);
		circlePaint.setTypeface(Typeface.createFromAsset(c.getAssets(),
				"fonts/MarkyMarker.ttf"));
		// STROKE draws only outlines, and the round cap gives line ends rounded tips. With the
		// stroke width set below, a density of 480 dpi gives 480 * 6 / 160 = 18 px and 160 dpi
		// gives 6 px.
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeCap(Paint.Cap.ROUND);
		circlePaint.setTextAlign(Paint.Align.LEFT);
		circlePaint.setTextSize(mediumSize);
		// PaintWidthDraw Multiplied by 6, divided by 160 so the width will be
		// larger for higher resolutions
		// and smaller for lower resolutions, so they look comparable across
		// devices
		circlePaint.setStrokeWidth(densityDpi * 6 / 160.0F);

		blackPaint = new Paint();
		blackPaint.setAntiAlias(true);
		blackPaint.setColor(Color.BLACK);
		blackPaint.setTypeface(Typeface.createFromAsset(c.getAssets(),
				"fonts/MarkyMarker.ttf"));
		blackPaint.setStyle(Paint.Style.FILL);
		blackPaint.setTextAlign(Paint.Align.LEFT);
		blackPaint.setTextSize(mediumSize);
		blackPaint.setAlpha(textFade);

		coinUpgradePaint = new Paint();
		coinUpgradePaint.setAntiAlias(true);
		coinUpgradePaint.setColor(Color.BLACK);
		coinUpgradePaint.setTypeface(Typeface.createFromAsset(c.getAssets(),
				"fonts/FrancoisOne.ttf"));
		coinUpgradePaint.setStyle(Paint.Style.FILL);
		coinUpgradePaint.setTextAlign(Paint.Align.LEFT);
		// The smallest text here: a width of 1080 gives 1080 / 50 = 21 px.
		coinUpgradePaint.setTextSize(screenWidth / 50);

		coins = new Paint();
		coins.setAntiAlias(true);
		// Only this paint uses yellow.
		coins.setColor(Color.YELLOW);
		coins.setTypeface(Typeface.createFromAsset(c.getAssets(),
				"fonts/MarkyMarker.ttf"));
		coins.setStyle(Paint.Style.FILL);
		coins.setTextAlign(Paint.Align.LEFT);
		coins.setTextSize(mediumSize);

		tutorial = new Paint();
		tutorial.setAntiAlias(true);
		tutorial.setColor(Color.BLACK);
		tutorial.setTypeface(Typeface.createFromAsset(c.getAssets(),
				"fonts/FrancoisOne.ttf"));
		tutorial.setStyle(Paint.Style.FILL);
		tutorial.setTextAlign(Paint.Align.LEFT);
		// A width of 1080 gives 36 px.
		tutorial.setTextSize(screenWidth / 30);
		
		imagePaint = new Paint();
		// SRC mode writes the source pixels over the destination instead of blending them, so
		// transparent parts of an image clear what lies beneath. The textFade alpha lowers the
		// opacity of the pixels written.
		imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		imagePaint.setAlpha(textFade);

	}
	
	/**
	 * Looks a paint up by name with a chain of checks and returns the stored object rather than a
	 * copy. A null name throws a NullPointerException at the first check.
	 */
	public Paint getPaint(String name) {
		// Matching ignores case, so "BLACKPAINT" and "blackpaint" both return blackPaint. Since
		// every key is different, the order of the checks does not change the result.
		if (name.equalsIgnoreCase("blackPaint")) {
			return blackPaint;
		}
		if (name.equalsIgnoreCase("healthBarPaint")) {
			return healthBarPaint;
		}
		if (name.equalsIgnoreCase("healthTextPaint")) {
			return healthTextPaint;
		}
		if (name.equalsIgnoreCase("titlePaint")) {
			return titlePaint;
		}
		if (name.equalsIgnoreCase("lostPaint")) {
			return lostPaint;
		}
		if (name.equalsIgnoreCase("backBlackPaint")) {
			return backBlackPaint;
		}
		if (name.equalsIgnoreCase("guiCoinPaint")) {
			return guiCoinPaint;
		}
		if (name.equalsIgnoreCase("pricePaint")) {
			return pricePaint;
		}
		if (name.equalsIgnoreCase("continuePaint")) {
			return continuePaint;
		}
		if (name.equalsIgnoreCase("upgradeTextPaint")) {
			return upgradeTextPaint;
		}
		if (name.equalsIgnoreCase("circlePaint")) {
			return circlePaint;
		}
		if (name.equalsIgnoreCase("upgradePaint")) {
			return upgradePaint;
		}
		if (name.equalsIgnoreCase("instructionPaint")) {
			return instructionPaint;
		}
		if (name.equalsIgnoreCase("leaderboardPaint")) {
			return leaderboardPaint;
		}
		if (name.equalsIgnoreCase("coinUpgradePaint")) {
			return coinUpgradePaint;
		}
		if (name.equalsIgnoreCase("coins")) {
			return coins;
		}
		if (name.equalsIgnoreCase("tutorial")) {
			return tutorial;
		}
		if (name.equalsIgnoreCase("imagePaint")) {
			return imagePaint;
		}
		if (name.equalsIgnoreCase("rateUsPaint")) {
			return rateUsPaint;
		} else {
			// Any name not listed, including an empty string, falls back to blackPaint, so a
			// misspelt name draws in the black timer style instead of failing.
			return blackPaint;
		}									
	}
}
