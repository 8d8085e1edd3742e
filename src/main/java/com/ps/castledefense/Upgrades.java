/*
 * Keeps the player's castle state between levels and runs the shop screen shown after a level is
 * complete. That state is cash, wall health and its cap, the archer, repairman and bomb counts,
 * and the unlock flags. The constructor lays out nine shop rectangles in two columns, plus a
 * Continue button, from the screen size and density. drawUpgrades paints them with shared paints
 * taken from PaintBucket. Touches arrive as down, move, then up: down and move set selectedBox (1
 * to 9 for shop boxes, 101 for Continue), and up either buys the selected upgrade or leaves the
 * screen and clears the per-level counts.
 */
package com.ps.castledefense;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Unit counts come in two kinds: perm* values are bought in the shop and last across levels, while
 * new* and usedBombs count only the current level. The getters add the two kinds together.
 */
public class Upgrades {
	/**
	 * 0 means nothing is selected, 1 to 9 are the shop boxes in boxArray order, and 101 is the
	 * Continue button.
	 */
	private int selectedBox = 0;
	/**
	 * Prices for boxes 1 to 9 in boxArray order; drawUpgrades shows each one as "$" plus the
	 * number.
	 */
	private int box1Cost = 2, box2Cost = 9, box3Cost = 35, box4Cost = 100, box5Cost = 950, box6Cost = 100, box7Cost = 200, box8Cost = 300, box9Cost = 400;
	private int points = 0;
	private double health = 100.98, maxHealth = 100.98;
	private SoundPool sp = CastleDefenseSounds.getSoundPool();
	private int click = CastleDefenseSounds.getSoundID("click");
	private int purchase = CastleDefenseSounds.getSoundID("purchase");
	private int error = CastleDefenseSounds.getSoundID("error");
	private int metal = CastleDefenseSounds.getSoundID("metal");
	private int arrowSound = CastleDefenseSounds.getSoundID("arrow");
	/**
	 * usedBombs counts down permBombs during a level and is cleared by Continue and by reset, so
	 * the permanent stock is never decremented itself.
	 */
	private int permArchers = 0, newArchers = 0, permRepairmen = 0, newRepairmen = 0, permBombs = 0, usedBombs = 0;
	private int coinCount = 0;
	/**
	 * Pool of units built up during play by addConverted; each unit can become one repairman, one
	 * archer or one bomb.
	 */
	private int converted = 0;
	private boolean curingUnlocked = false, archeryUnlocked = false, selfRepairUnlocked = false, bombsUnlocked = false;
	private boolean onUpgradeScreen = false;
	/**
	 * Value shown and bought through box 6; every repeat purchase moves it 10% closer to 1,
	 * starting from 6.
	 */
	private double convertTime = 6;
	private int resetMoney = 0;
	private int startingMoney = 0;
	private int screenW, screenH, densityDpi;
	private BitmapDrawable background;
	private Bitmap wall, repairBrown, repair, repairGold, flask, arrowSheet, selfRepair, bomb;
	private PaintBucket paintBucket;
	private Context myContext;
	// used to draw each box
	private float boxRadius;
	// used to draw continue box and text
	private RectF continueBox;
	/**
	 * Baseline (continueB) and left edge (continueL) of the "Continue" text, which also bound
	 * continueBox.
	 */
	private float continueB, continueL;
	// used to draw coordinates for the boxes
	private float boxCol1L, boxCol2L;
	/**
	 * There is no box6T because box 6 shares box1T at the top of the second column.
	 */
	private float box1T, box2T, box3T, box4T, box5T, box7T, box8T, box9T;
	private RectF box1, box2, box3, box4, box5, box6, box7, box8, box9;
	// the individual boxes collected in a list for the shop
	private ArrayList<RectF> boxArray;
	/**
	 * Builds every touch and draw rectangle once, so layout depends on the screen size and bitmap
	 * heights at construction time.
	 */
	public Upgrades(PaintBucket paintBucket, EnvironmentInfo info, Context context, Bitmap wall, Bitmap repairBrown, Bitmap repair, Bitmap repairGold, Bitmap flask, Bitmap arrowsheet, Bitmap selfRepair, Bitmap bomb) {
		screenW = info.getScreenW();
		screenH = info.getScreenH();
		densityDpi = info.getDensityDpi();
		background = new BitmapDrawable(context.getResources(), wall);
		this.wall = wall;
		this.repairBrown = repairBrown;
		this.repair = repair;
		this.repairGold = repairGold;
		this.flask = flask;
		this.arrowSheet = arrowsheet;
		this.selfRepair = selfRepair;
		this.bomb = bomb;

		this.paintBucket = paintBucket;
		// Sizes scale with densityDpi; at 480 dpi the corner radius is 50 px and each 18/160 gap
		// is 54 px.
		boxRadius = (50*densityDpi)/480f;
		myContext = context;
		// Right-aligns "Continue" with a 6 dp margin from the right and bottom screen edges.
		continueL = screenW - paintBucket.getPaint("continuePaint").measureText("Continue") - (6*densityDpi)/160f;
		continueB = screenH - (6*densityDpi)/160f;
		continueBox = new RectF(continueL, continueB - paintBucket.getPaint("continuePaint").getTextSize(), continueL+paintBucket.getPaint("continuePaint").measureText("Continue"), continueB);
		// screenW is an int, so the division truncates; a 1080 px screen gives 67 rather than
		// 67.5.
		boxCol1L = screenW/16;
		// For 1080 px the second column starts near 67 + 502.3 = 569.3, and each box is 1080/2.3 ≈
		// 469.6 px wide, leaving a small gap between the columns.
		boxCol2L = boxCol1L + screenW/2.15f;
		box1T = screenH/4;
		// Every left-column row steps down by the height of the repair bitmap plus 18 dp, so all
		// five rows assume images of that height.
		box2T = box1T + repair.getHeight() + (18*densityDpi)/160f;
		box3T = box2T + repair.getHeight() + (18*densityDpi)/160f;
		box4T = box3T + repair.getHeight() + (18*densityDpi)/160f;
		box5T = box4T + repair.getHeight() + (18*densityDpi)/160f;
		// Right-column rows step by the height of the image in the row above, so rows of different
		// heights stack without overlapping.
		box7T = box1T + flask.getHeight() + (18*densityDpi)/160f;
		box8T = box7T + selfRepair.getHeight() + (18*densityDpi)/160f;
		box9T = box8T + arrowsheet.getHeight() + (18*densityDpi)/160f;
		// Boxes are 12 dp taller than their image, while rows are spaced 18 dp apart, which leaves
		// a 6 dp gap between boxes.
		box1 = new RectF(boxCol1L, box1T, boxCol1L+screenW/2.3f, box1T + repair.getHeight() + (12*densityDpi)/160f);
		box2 = new RectF(boxCol1L, box2T, boxCol1L+screenW/2.3f, box2T + repair.getHeight() + (12*densityDpi)/160f);
		box3 = new RectF(boxCol1L, box3T, boxCol1L+screenW/2.3f, box3T + repair.getHeight() + (12*densityDpi)/160f);
		box4 = new RectF(boxCol1L, box4T, boxCol1L+screenW/2.3f, box4T + repair.getHeight() + (12*densityDpi)/160f);
		box5 = new RectF(boxCol1L, box5T, boxCol1L+screenW/2.3f, box5T + repair.getHeight() + (12*densityDpi)/160f);
		box6 = new RectF(boxCol2L, box1T, boxCol2L+screenW/2.3f, box1T + flask.getHeight() + (12*densityDpi)/160f);
		box7 = new RectF(boxCol2L, box7T, boxCol2L+screenW/2.3f, box7T + selfRepair.getHeight() + (12*densityDpi)/160f);
		box8 = new RectF(boxCol2L, box8T, boxCol2L+screenW/2.3f, box8T + arrowsheet.getHeight() + (12*densityDpi)/160f);
		box9 = new RectF(boxCol2L, box9T, boxCol2L+screenW/2.3f, box9T + bomb.getHeight() + (12*densityDpi)/160f);
		// The list order defines the box numbers: index + 1 is the value stored in selectedBox and
		// passed to purchase.
		boxArray = new ArrayList<RectF>();
		boxArray.add(box1);
		boxArray.add(box2);
		boxArray.add(box3);
		boxArray.add(box4);
		boxArray.add(box5);
		boxArray.add(box6);
		boxArray.add(box7);
		boxArray.add(box8);
		boxArray.add(box9);
	}
	public void addPoints(int points) {
		this.points += points;
	}
	public int getPoints() {
		return points;
	}
	public void addHealth(double health) {
		// Clamps the result into 0..maxHealth; for example, health 95 with max 100.98 plus 10
		// gives 100.98, and minus 200 gives 0.
		if(this.health + health <= maxHealth && this.health + health >= 0) {
			this.health += health;
		} else {
			if(this.health + health > maxHealth) {
				this.health = maxHealth;
			} else if(this.health + health < 0) {
				this.health = 0;
			}
		}
	}
	public double getHealth() {
		return health;
	}
	public double getMaxHealth() {
		return maxHealth;
	}
	public int getArchers() {
		return permArchers + newArchers;
	}
	public int getRepairmen() {
		return permRepairmen + newRepairmen;
	}
	public int getBombs() {
		// converted units count as bombs as well, so the same pool is shared with addRepairman and
		// addArcher.
		return permBombs + converted - usedBombs;
	}
	public int getCoins() {
		return coinCount;
	}
	public void addCoins(int coins) {
		coinCount += coins;
	}
	public void setCoins(int coins) {
		coinCount = coins;
	}
	public int getConverted() {
		return converted;
	}
	public void addConverted(int converted) {
		this.converted += converted;
	}
	// turns one converted unit into a repairman for this level
	public void addRepairman() {
		if(converted > 0) {
			newRepairmen++;
			converted--;
			sp.play(metal, 1, 1, 0, 0, 1);
		} else {
			sp.play(error, 1, 1, 0, 0, 1);
		}
	}
	// turns one converted unit into an archer for this level
	public void addArcher() {
		if(converted > 0) {
			newArchers++;
			converted--;
			sp.play(arrowSound, 1, 1, 0, 0, 1);
		} else {
			sp.play(error, 1, 1, 0, 0, 1);
		}
	}
	// uses a permanent bomb first, then a converted unit; returns false if none is left
	public boolean getBomb() {
		// Uses up the remaining permanent bombs before taking from the converted pool; with
		// permBombs 2, usedBombs 2 and converted 1, the call drops converted to 0 and returns
		// true.
		if(permBombs - usedBombs > 0) {
			usedBombs++;
			return true;
		}
		if(converted > 0) {
			converted--;
			return true;
		}
		return false;
	}
	// draws the upgrade screen
	public void drawUpgrades(Canvas canvas) {
		// changes the text size to fit the upgrade context
		float healthTextSize = paintBucket.getPaint("healthTextPaint").getTextSize();
		// Temporarily shrinks the shared health paint for box labels; the size is saved first and
		// restored at the end, so later drawing elsewhere keeps its own size.
		paintBucket.getPaint("healthTextPaint").setTextSize(screenW/28);
		// draws the upgrade background using the background image
		BitmapDrawable requiredBackground = new BitmapDrawable(myContext.getResources(), wall);
		requiredBackground.setBounds(0, 0, screenW, screenH);
		requiredBackground.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		requiredBackground.draw(canvas);
		// draws the title
		canvas.drawText("LEVEL COMPLETE", (8*densityDpi)/160f, paintBucket.getPaint("lostPaint").getTextSize() + (8*densityDpi)/160f, paintBucket.getPaint("lostPaint"));
		// draws the player's current points and the continue button
		textColorChanger(100,paintBucket.getPaint("continuePaint"));
		canvas.drawText("Cash: $" + points, boxCol1L,paintBucket.getPaint("lostPaint").getTextSize()+paintBucket.getPaint("continuePaint").getTextSize() + (16*densityDpi)/160f,paintBucket.getPaint("continuePaint"));
		textColorChanger(101,paintBucket.getPaint("continuePaint"));
		canvas.drawText("Continue", continueL, continueB, paintBucket.getPaint("continuePaint"));
		// draws all 9 upgrade boxes
		drawUpgrades(canvas, 1, box1, boxCol1L, box1T, purchaseText(1), box1Cost, repairBrown, null);
		drawUpgrades(canvas, 2, box2, boxCol1L, box2T, purchaseText(2), box2Cost, repair, null);
		drawUpgrades(canvas, 3, box3, boxCol1L, box3T, purchaseText(3), box3Cost, repairGold, null);
		drawUpgrades(canvas, 4, box4, boxCol1L, box4T, purchaseText(4), box4Cost, wall, null);
		drawUpgrades(canvas, 5, box5, boxCol1L, box5T, purchaseText(5), box5Cost, wall, null);
		drawUpgrades(canvas, 6, box6, box6.left, box1T, purchaseText(6), box6Cost, flask, null);
		drawUpgrades(canvas, 7, box7, box7.left, box7.top, purchaseText(7), box7Cost, selfRepair, null);
		// The arrow box passes a source rectangle so only part of the arrow sheet is drawn; every
		// other box draws its whole bitmap.
		drawUpgrades(canvas, 8, box8, box8.left, box8.top, purchaseText(8), box8Cost, arrowSheet, CastleDefenseArrow.getDisplayBox(2, arrowSheet.getHeight(), arrowSheet.getHeight()));
		drawUpgrades(canvas, 9, box9, box9.left, box9.top, purchaseText(9), box9Cost, bomb, null);
		// changes back the paintBucket
		textColorChanger(10,paintBucket.getPaint("healthTextPaint"));
		paintBucket.getPaint("healthTextPaint").setTextSize(healthTextSize);
	}
	// sets the selected box and plays a click
	public void onActionDown(double x, double y) {
		if(continueBox.contains((float)x, (float)y)) {
			selectedBox = 101;
			sp.play(click, 1, 1, 0, 0, 1);
		}
		// At most one box is taken because of the break, and the box number is its list position +
		// 1.
		for (RectF box : boxArray) {
			if (box.contains((float) x, (float) y)) {
				selectedBox = boxArray.indexOf(box) + 1;
				sp.play(click, 1, 1, 0, 0, 1);
				break;
			}
		}
	}
	// updates selectedBox while dragging, clicking when it changes
	public void onActionMove(double x, double y) {
		if(continueBox.contains((float)x, (float)y)) {
			if(selectedBox != 101) {
				sp.play(click, 1, 1, 0, 0, 1);
			}
			selectedBox = 101;
		}
		// The break on a hit means the last list entry is reached only when no earlier box
		// matched. So the else branch clears the selection only when the pointer is on no box and
		// not on Continue.
		for (RectF box : boxArray) {
			if (box.contains((float) x, (float) y)) {
				System.out.println(selectedBox + " " + (boxArray.indexOf(box) + 1));
				// A click plays only when the selection changes, so dragging within one box stays
				// silent.
				if (selectedBox != boxArray.indexOf(box) + 1) {
					sp.play(click, 1, 1, 0, 0, 1);
				}
				selectedBox = boxArray.indexOf(box) + 1;
				break;
			} else if (boxArray.indexOf(box) == boxArray.size() - 1 && !continueBox.contains((float) x, (float) y)) {
				selectedBox = 0;
			}
		}
	}
	// if you are touching a button, fires the button's event and sets the selectedBox to 0 regardless
	public void onActionUp(double x, double y) {
		// Leaving the screen clears this level's extra archers, repairmen and spent bombs, but
		// unspent converted units are kept.
		if(continueBox.contains((float)x, (float)y)) {
			onUpgradeScreen = false;
			newArchers = 0;
			usedBombs = 0;
			newRepairmen = 0;
		}
		for(RectF box : boxArray) {
			if(box.contains((float)x, (float)y)) {
				purchase(selectedBox);
				break;
			}
		}
		selectedBox = 0;
	}
	public double getConvertTime() {
		return convertTime;
	}
	public void setConvertTime(double time) {
		convertTime = time;
	}
	public boolean isCuringUnlocked() {
		return curingUnlocked;
	}
	public boolean isArcheryUnlocked() {
		return archeryUnlocked;
	}
	public boolean isSelfRepairUnlocked() {
		return selfRepairUnlocked;
	}
	public void unlockCuring() {
		curingUnlocked = true;
	}
	public void unlockRepair() {
		selfRepairUnlocked = true;
	}
	public void unlockArchery() {
		archeryUnlocked = true;
	}
	public void unlockBombs() {
		bombsUnlocked = true;
	}
	public boolean isBombsUnlocked() {
		return bombsUnlocked;
	}
	public boolean isOnUpgradeScreen() {
		return onUpgradeScreen;
	}
	public void setOnUpgradeScreen(boolean onUpgradeScreen) {
		this.onUpgradeScreen = onUpgradeScreen;
	}
	public void setPermArchers(int permArchers) {
		this.permArchers = permArchers;
	}
	public void setPermRepairmen(int permRepairmen) {
		this.permRepairmen = permRepairmen;
	}
	public void setPermBombs(int permBombs) {
		this.permBombs = permBombs;
	}
	/**
	 * Returns to starting-level state: cash becomes resetMoney, health refills to the current cap,
	 * and the unlocks and per-level counts are cleared. maxHealth and the perm* counts are left as
	 * they are.
	 */
	public void reset() {
		newRepairmen = 0;
		converted = 0;
		newArchers = 0;
		selfRepairUnlocked = false;
		curingUnlocked = false;
		archeryUnlocked = false;
		bombsUnlocked = false;
		points = resetMoney;
		startingMoney = 0;
		convertTime = 6;
		health = maxHealth;
		usedBombs = 0;
	}
	public void setResetMoney(int resetMoney) {
		this.resetMoney = resetMoney;
	}
	public void setStartingMoney(int startingMoney) {
		this.startingMoney = startingMoney;
	}
	public void setPoints() {
		// Cash for a new level is the bonus set through setStartingMoney plus the base from
		// setResetMoney.
		points = startingMoney + resetMoney;
	}
	/**
	 * Boxes 1 to 3 refill health and refuse the sale at full health. Boxes 4 and 5 raise the cap.
	 * Boxes 6 to 9 unlock a feature on the first purchase, then improve it on each repeat
	 * purchase. A box number outside 1..9 does nothing and plays no sound.
	 */
	private void purchase(int boxNumber) {
		if(boxNumber == 1) {
			if (points >= box1Cost && maxHealth != health) {
				// Caps the refill at maxHealth; at 95 of 100.98, a 10 HP repair sets health to
				// 100.98 and still charges the full price.
				if(maxHealth - health < 10) {
					health = maxHealth;
				} else {
					health += 10;
				}
				points -= box1Cost;
				sp.play(purchase, 1, 1, 0, 0, 1);
			} else {
				sp.play(error, 1, 1, 0, 0, 1);
			}
		} else if(boxNumber == 2) {
			if (points >= box2Cost && maxHealth != health) {
				if(maxHealth - health < 50) {
					health = maxHealth;
				} else {
					health += 50;
				}
				points -= box2Cost;
				sp.play(purchase, 1, 1, 0, 0, 1);
			} else {
				sp.play(error, 1, 1, 0, 0, 1);
			}
		} else if(boxNumber == 3) {
			if (points >= box3Cost && maxHealth != health) {
				if(maxHealth - health < 100) {
					health = maxHealth;
				} else {
					health += 100;
				}
				points -= box3Cost;
				sp.play(purchase, 1, 1, 0, 0, 1);
			} else {
				sp.play(error, 1, 1, 0, 0, 1);
			}
		} else if(boxNumber == 4) {
			if (points < box4Cost) {
				sp.play(error, 1, 1, 0, 0, 1);
			} else {
				// Raising the cap leaves current health unchanged, so the new room must be filled
				// with the repair boxes.
				maxHealth += 10;
				points -= box4Cost;
				sp.play(purchase, 1, 1, 0, 0, 1);
			}
		} else if(boxNumber == 5) {
			if (points < box5Cost) {
				sp.play(error, 1, 1, 0, 0, 1);
			} else {
				maxHealth += 100;
				points -= box5Cost;
				sp.play(purchase, 1, 1, 0, 0, 1);
			}
		} else if(boxNumber == 6) {
			if (points < box6Cost) {
				sp.play(error, 1, 1, 0, 0, 1);
			} else {
				points -= box6Cost;
				sp.play(purchase, 1, 1, 0, 0, 1);
				if (!curingUnlocked) {
					curingUnlocked = true;
				} else {
					// Each repeat purchase shrinks the gap above 1 by 10%: 6 becomes 5.5, then
					// 5.05, approaching but never reaching 1.
					setConvertTime(1+((convertTime-1)*.90));
				}
			}
		} else if(boxNumber == 7) {
			if (points < box7Cost) {
				sp.play(error, 1, 1, 0, 0, 1);
			} else {
				points -= box7Cost;
				sp.play(purchase, 1, 1, 0, 0, 1);
				if (!selfRepairUnlocked) {
					selfRepairUnlocked = true;
				} else {
					// The first purchase of box 7 only unlocks self-repair; every later purchase
					// adds one permanent repairman.
					permRepairmen++;
				}
			}
		} else if(boxNumber == 8) {
			if (points < box8Cost) {
				sp.play(error, 1, 1, 0, 0, 1);
			} else {
				points -= box8Cost;
				sp.play(purchase, 1, 1, 0, 0, 1);
				if (!archeryUnlocked) {
					archeryUnlocked = true;
				} else {
					permArchers++;
				}
			}
		} else if(boxNumber == 9) {
			if (points < box9Cost) {
				sp.play(error, 1, 1, 0, 0, 1);
			} else {
				points -= box9Cost;
				sp.play(purchase, 1, 1, 0, 0, 1);
				if (!bombsUnlocked) {
					bombsUnlocked = true;
				} else {
					permBombs++;
				}
			}
		}
	}
	// returns the upgrade text
	private String purchaseText(int boxNumber) {
		if(boxNumber == 1) {
			return "Repair 10HP";
		} else if(boxNumber == 2) {
			return "Repair 50HP";
		} else if(boxNumber == 3) {
			return "Repair 200HP";
		} else if(boxNumber == 4) {
			return "Fortify 10HP";
		} else if(boxNumber == 5) {
			return "Fortify 100HP";
		} else if(boxNumber == 6) {
			if(!curingUnlocked) {
				return "Curing Station";
			} else {
				DecimalFormat df = new DecimalFormat("#0.00");
				// Uses the same formula as purchase, so the label previews the cure time that the
				// next purchase will set, for example "5.50 sec cure" when convertTime is 6.
				return df.format(1+((convertTime-1)*.90)) + " sec cure";
			}
		} else if(boxNumber == 7) {
			if(!selfRepairUnlocked) {
				return "Self-Repair";
			} else {
				return "Repairman (" + permRepairmen + ")";
			}
		} else if(boxNumber == 8) {
			if(!archeryUnlocked) {
				return "Archery";
			} else {
				return "Archer (" + permArchers + ")";
			}
		} else if(boxNumber == 9) {
			if(!bombsUnlocked) {
				return "Explosives";
			} else {
				return "Bombs (" + permBombs + ")";
			}
		} else return "Error";
	}
	// colours the text of the selected box yellow, otherwise white
	private void textColorChanger(int boxNumber, Paint paint) {
		if(selectedBox == boxNumber) {
			paint.setColor(Color.YELLOW);
		} else {
			paint.setColor(Color.WHITE);
		}
	}
	// draws a single upgrade box with its image, text and price
	private void drawUpgrades(Canvas canvas, int boxNumber, RectF box, float boxL, float boxT, String purchaseText, int boxCost, Bitmap image, Rect arrowDisplay) {
		float imgWidth;
		if(arrowDisplay == null) {
			// For the arrow sheet the width comes from the display rectangle, so the text starts
			// after one frame rather than after the whole sheet.
			imgWidth = image.getWidth();
		} else {
			imgWidth = arrowDisplay.width();
		}
		float imgHeight = image.getHeight();
		// These dp terms use integer division before the float sum, so at 420 dpi 12*420/160
		// becomes 31 rather than 31.5.
		float textL = boxL+imgWidth+(12*densityDpi)/160;
		// Centres the label vertically against the image height by offsetting the text baseline by
		// half the space left over.
		float textT = boxT + paintBucket.getPaint("healthTextPaint").getTextSize() + (3*densityDpi)/160 + ((imgHeight-paintBucket.getPaint("healthTextPaint").getTextSize())/2);
		float textEndLength = boxL+screenW/2.3f-paintBucket.getPaint("pricePaint").measureText("$"+boxCost) - (12*densityDpi)/160;
		float textEndHeight = boxT + paintBucket.getPaint("pricePaint").getTextSize() + ((imgHeight + (6*densityDpi)/160) - paintBucket.getPaint("pricePaint").getTextSize()) / 2;
		// Colours the shared health paint for this box only; every box call resets it, so the
		// highlight does not spread to other boxes.
		textColorChanger(boxNumber,paintBucket.getPaint("healthTextPaint"));
		canvas.drawRoundRect(box, boxRadius, boxRadius, paintBucket.getPaint("backBlackPaint"));
		canvas.drawText(purchaseText, textL, textT, paintBucket.getPaint("healthTextPaint"));
		canvas.drawText("$"+boxCost, textEndLength, textEndHeight, paintBucket.getPaint("pricePaint"));
		if(arrowDisplay == null) {
			canvas.drawBitmap(image, boxL+(6*densityDpi)/160f, boxT+(6*densityDpi)/160f, paintBucket.getPaint("backBlackPaint"));
		} else {
			// Draws only the arrowDisplay region of the sheet into a target of the same size at
			// the 6 dp inset, so the frame is drawn unscaled.
			canvas.drawBitmap(image, arrowDisplay, new Rect((int)(boxL+(6*densityDpi)/160f),(int)(boxT+(6*densityDpi)/160f),(int)(boxL+(6*densityDpi)/160f+arrowDisplay.width()),(int)(boxT+(6*densityDpi)/160f+arrowDisplay.height())), paintBucket.getPaint("backBlackPaint"));
		}
	}
}
