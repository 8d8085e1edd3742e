/*
 * Draws the main menu, a centred title bitmap with four centred labels in a column and a corner
 * "Rate Us!" label, and turns touches on them into menu actions. The constructor lays out label
 * positions with textPlacement and then fixes one hit rectangle per label. The three touch
 * handlers shrink or recolour the touched label through the shared PaintBucket paints and rerun
 * textPlacement so the label stays centred. onActionUp returns a code for the chosen item and sets
 * static flags on CastleDefenseView, or launches sign-in, leaderboard or store activities.
 */
package com.ps.castledefense;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;

public class TitleScreen {
    /**
     * Screen size in pixels and the screen density; densityDpi/160 is one dp in pixels, e.g. 3 px
     * at 480 dpi.
     */
    private int screenW, screenH, densityDpi;
    private float titleW;
    /**
     * Left x and text baseline y of each label, recomputed by textPlacement whenever a paint's
     * text size changes.
     */
    private float playL, playB, upgradesL, upgradesB, leaderboardsL, leaderboardsB, instructionsL, instructionsB, rateUsL, rateUsB;
    private Bitmap zombieTitle;
    private PaintBucket paintBucket;
    private Upgrades upgradeData;
    private Context myContext;
    /**
     * Hit rectangles built once in the constructor from the sizes at that time; later text-size
     * changes do not resize them.
     */
    private RectF playBox, upgradeBox, leaderboardBox, instructionBox, rateUsBox;

    /**
     * Order matters: textPlacement must run before the boxes are built because they read its
     * positions, and while the boxes are still null textPlacement stacks each row on the previous
     * baseline.
     */
    public TitleScreen(PaintBucket newPaintBucket, EnvironmentInfo environmentInfo, Upgrades upgradeData, Context currentContext, Bitmap currentTitle){
        screenW = environmentInfo.getScreenW();
        screenH = environmentInfo.getScreenH();
        densityDpi = environmentInfo.getDensityDpi();

        paintBucket = newPaintBucket;
        this.upgradeData = upgradeData;
        zombieTitle = currentTitle;
        myContext = currentContext;

        titleW = zombieTitle.getWidth();
        textPlacement();

        // Each box runs from baseline minus text size down to the baseline: a 90 px Play label at
        // baseline 960 spans y 870 to 960, as wide as the measured text.
        playBox = new RectF(playL, playB-paintBucket.getPaint("titlePaint").getTextSize(), playL+paintBucket.getPaint("titlePaint").measureText("Play"), playB);
        upgradeBox = new RectF(upgradesL, upgradesB-paintBucket.getPaint("upgradePaint").getTextSize(), upgradesL+paintBucket.getPaint("upgradePaint").measureText("Upgrades"), upgradesB);
        leaderboardBox = new RectF(leaderboardsL, leaderboardsB-paintBucket.getPaint("leaderboardPaint").getTextSize(), leaderboardsL+paintBucket.getPaint("leaderboardPaint").measureText("Leaderboards"), leaderboardsB);
        instructionBox = new RectF(instructionsL, instructionsB-paintBucket.getPaint("instructionPaint").getTextSize(), instructionsL+paintBucket.getPaint("instructionPaint").measureText("Tutorial"), instructionsB);
        rateUsBox = new RectF(rateUsL, rateUsB-paintBucket.getPaint("rateUsPaint").getTextSize(), rateUsL+paintBucket.getPaint("rateUsPaint").measureText("Rate Us!"), rateUsB);
    }

    /**
     * Centres each column label from its current measured width and stacks rows below Play, each
     * baseline one text size plus a 1 dp gap below the row above. Example at 1080x1920, 480 dpi,
     * 90 px text: Play at 960, Upgrades at 960+90+3 = 1053. Once the boxes exist, stacking starts
     * from the fixed bottom of the box above, so shrinking one label does not move the rows below
     * it.
     */
    public void textPlacement(){
        playL = (screenW - paintBucket.getPaint("titlePaint").measureText("Play"))/2;
        playB = (screenH)/2.0F;
        upgradesL = (screenW - paintBucket.getPaint("upgradePaint").measureText("Upgrades"))/2;
        if(playBox==null){
            upgradesB = playB + paintBucket.getPaint("upgradePaint").getTextSize()+(densityDpi/160.0F);
        }else {
            upgradesB = playBox.bottom + paintBucket.getPaint("upgradePaint").getTextSize()+(densityDpi/160.0F);
        }
        leaderboardsL = (screenW - paintBucket.getPaint("leaderboardPaint").measureText("Leaderboards"))/2;
        if(upgradeBox==null){
            leaderboardsB = upgradesB + paintBucket.getPaint("leaderboardPaint").getTextSize()+(densityDpi/160.0F);
        }else {
            leaderboardsB = upgradeBox.bottom + paintBucket.getPaint("leaderboardPaint").getTextSize()+(densityDpi/160.0F);
        }
        instructionsL = (screenW - paintBucket.getPaint("instructionPaint").measureText("Tutorial"))/2;
        if(instructionBox==null) {
            instructionsB = leaderboardsB + paintBucket.getPaint("instructionPaint").getTextSize() + (densityDpi / 160.0F);
        }else{
            instructionsB = leaderboardBox.bottom + paintBucket.getPaint("instructionPaint").getTextSize() + (densityDpi / 160.0F);
        }
        // Rate Us! keeps a 5 dp margin from the left and bottom edges: at 480 dpi, x is 15 and the
        // baseline is screenH minus 15.
        rateUsL = (5*densityDpi)/160.0F;
        rateUsB = screenH - (5*densityDpi)/160.0F;
    }

    /**
     * The bitmap is centred horizontally 14 dp from the top; labels use the positions from the
     * last textPlacement call.
     */
    public void drawTitleScreen(Canvas canvas){
        canvas.drawBitmap(zombieTitle, (screenW-titleW)/2, (float)((14*densityDpi)/ 160.0), paintBucket.getPaint("titlePaint"));
        canvas.drawText("Play", playL, playB, paintBucket.getPaint("titlePaint"));
        canvas.drawText("Upgrades", upgradesL, upgradesB,paintBucket.getPaint("upgradePaint"));
        canvas.drawText("Tutorial", instructionsL, instructionsB,paintBucket.getPaint("instructionPaint"));
        canvas.drawText("Leaderboards", leaderboardsL, leaderboardsB,paintBucket.getPaint("leaderboardPaint"));
        canvas.drawText("Rate Us!", rateUsL, rateUsB, paintBucket.getPaint("rateUsPaint"));
    }

    /**
     * Press feedback: the first box that contains the touch, checked in this order, gets its label
     * shrunk to screenW/20 (integer division, 54 px on a 1080 px screen), or turned yellow for
     * Rate Us!.
     */
    public void onActionDown(double touchX, double touchY){
        if(playBox.contains((float)touchX, (float)touchY)){
            paintBucket.getPaint("titlePaint").setTextSize(screenW/20);
            textPlacement();
        }else if(upgradeBox.contains((float)touchX, (float)touchY)){
            paintBucket.getPaint("upgradePaint").setTextSize(screenW/20);
            textPlacement();
        } else if(instructionBox.contains((float)touchX, (float)touchY)){
            paintBucket.getPaint("instructionPaint").setTextSize(screenW/20);
            textPlacement();
        } else if(leaderboardBox.contains((float)touchX, (float)touchY)){
            paintBucket.getPaint("leaderboardPaint").setTextSize(screenW/20);
            textPlacement();
        }else if(rateUsBox.contains((float)touchX, (float)touchY)){
            paintBucket.getPaint("rateUsPaint").setColor(Color.YELLOW);
            textPlacement();
        }
    }

    /**
     * Keeps at most one item highlighted while the finger moves: the item under it is shrunk or
     * turned yellow, every other column label goes back to screenW/12 (90 px at 1080) and Rate Us!
     * back to black, and a move outside all boxes restores every item.
     */
    public void onActionMove(double touchX, double touchY){
        if(playBox.contains((float)touchX, (float)touchY)){
            paintBucket.getPaint("titlePaint").setTextSize(screenW/20);
            paintBucket.getPaint("upgradePaint").setTextSize(screenW/12);
            paintBucket.getPaint("instructionPaint").setTextSize(screenW/12);
            paintBucket.getPaint("leaderboardPaint").setTextSize(screenW/12);
            paintBucket.getPaint("rateUsPaint").setColor(Color.BLACK);
            textPlacement();
        }else if(upgradeBox.contains((float)touchX, (float)touchY)){
            paintBucket.getPaint("upgradePaint").setTextSize(screenW/20);
            paintBucket.getPaint("titlePaint").setTextSize(screenW/12);
            paintBucket.getPaint("instructionPaint").setTextSize(screenW/12);
            paintBucket.getPaint("leaderboardPaint").setTextSize(screenW/12);
            paintBucket.getPaint("rateUsPaint").setColor(Color.BLACK);
            textPlacement();
        } else if(instructionBox.contains((float)touchX, (float)touchY)){
            paintBucket.getPaint("instructionPaint").setTextSize(screenW/20);
            paintBucket.getPaint("upgradePaint").setTextSize(screenW/12);
            paintBucket.getPaint("titlePaint").setTextSize(screenW/12);
            paintBucket.getPaint("leaderboardPaint").setTextSize(screenW/12);
            paintBucket.getPaint("rateUsPaint").setColor(Color.BLACK);
            textPlacement();
        } else if(leaderboardBox.contains((float)touchX, (float)touchY)){
            paintBucket.getPaint("leaderboardPaint").setTextSize(screenW/20);
            paintBucket.getPaint("upgradePaint").setTextSize(screenW/12);
            paintBucket.getPaint("titlePaint").setTextSize(screenW/12);
            paintBucket.getPaint("instructionPaint").setTextSize(screenW/12);
            paintBucket.getPaint("rateUsPaint").setColor(Color.BLACK);
            textPlacement();
        }else if(rateUsBox.contains((float)touchX, (float)touchY)){
            paintBucket.getPaint("leaderboardPaint").setTextSize(screenW/12);
            paintBucket.getPaint("upgradePaint").setTextSize(screenW/12);
            paintBucket.getPaint("titlePaint").setTextSize(screenW/12);
            paintBucket.getPaint("instructionPaint").setTextSize(screenW/12);
            paintBucket.getPaint("rateUsPaint").setColor(Color.YELLOW);
            textPlacement();
        } else {
            paintBucket.getPaint("titlePaint").setTextSize(screenW/12);
            paintBucket.getPaint("upgradePaint").setTextSize(screenW/12);
            paintBucket.getPaint("instructionPaint").setTextSize(screenW/12);
            paintBucket.getPaint("leaderboardPaint").setTextSize(screenW/12);
            paintBucket.getPaint("rateUsPaint").setColor(Color.BLACK);
            textPlacement();
        }
    }

    /**
     * A release over an item restores that label and reports it: 1 Play, 2 Upgrades, 3 Tutorial, 4
     * Leaderboards, and 0 for Rate Us! or a release outside every box. The first three act only by
     * setting static CastleDefenseView flags.
     */
    public int onActionUp(double touchX, double touchY){

        if(playBox.contains((float)touchX, (float)touchY)){
            paintBucket.getPaint("titlePaint").setTextSize(screenW/12);
            textPlacement();
            CastleDefenseView.title = false;
            CastleDefenseView.titleTransition = true;
            return 1;
        }else if(upgradeBox.contains((float)touchX, (float)touchY)){
            paintBucket.getPaint("upgradePaint").setTextSize(screenW/12);
            textPlacement();
            CastleDefenseView.coinScreen = true;
            return 2;
        } else if(instructionBox.contains((float)touchX, (float)touchY)){
            paintBucket.getPaint("instructionPaint").setTextSize(screenW/12);
            textPlacement();
            CastleDefenseView.tutorialScreen = true;
            // Reset before the tutorial, which unlocks curing, repair, archery and bombs one stage
            // at a time.
            upgradeData.reset();
            return 3;
        } else if(leaderboardBox.contains((float)touchX, (float)touchY)){
            paintBucket.getPaint("leaderboardPaint").setTextSize(screenW/12);
            textPlacement();
            // signIn only launches the sign-in activity; nothing here sets the account field, so
            // the check below sees whatever CastleDefenseActivity.account held before this tap.
            if(CastleDefenseActivity.account == null){
                signIn();
            }
            // Only when the games scope is granted is the leaderboard intent fetched,
            // asynchronously, for the id in string resources; it is started with request code 101
            // when it arrives.
            if(GoogleSignIn.hasPermissions(CastleDefenseActivity.account, Games.SCOPE_GAMES_LITE)){
                System.out.println(CastleDefenseActivity.account.getEmail());
                Games.getLeaderboardsClient(myContext, CastleDefenseActivity.account)
                        .getLeaderboardIntent(myContext.getResources().getString(R.string.leaderboard_most_kills))
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                ((Activity)myContext).startActivityForResult(intent, 101);
                            }
                        });
            }
            return 4;
        }else if(rateUsBox.contains((float)touchX, (float)touchY)){
            paintBucket.getPaint("rateUsPaint").setColor(Color.BLACK);
            // Opens this package's own store listing through the market scheme. NO_HISTORY keeps
            // the store page out of the back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it
            // as a separate task.
            Uri uri = Uri.parse("market://details?id=" + myContext.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                myContext.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                myContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + myContext.getPackageName())));
            }
        }
        return 0;
    }

    /**
     * Casts myContext to Activity, so the menu must be built with an Activity; the sign-in result
     * returns to that activity's onActivityResult under request code 100.
     */
    public void signIn(){
        Intent signInIntent = CastleDefenseActivity.mGoogleSignInClient.getSignInIntent();
        ((Activity)myContext).startActivityForResult(signInIntent, 100);
    }
}
