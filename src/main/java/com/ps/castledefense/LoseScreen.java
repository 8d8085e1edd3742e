/*
 * Draws and runs the game-over screen: a title bitmap under a black overlay, a "You lost" line,
 * the final kill count and two text buttons, "Main Menu" and "Submit Score". The constructor works
 * out the text positions and touch boxes once, from the screen size and the shared paints.
 * Touch-down and move events set which button is highlighted, and drawing turns that into the
 * colour of the shared "continuePaint". Touch-up reports whether the menu was chosen, or submits
 * the kill count to a Play Games leaderboard and then shows that leaderboard.
 */
package com.ps.castledefense;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.SoundPool;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;

public class LoseScreen
{
    private int screenW;
    private int screenH;
    /**
     * Which button is highlighted: 0 for none, 1 for Main Menu, 2 for Submit Score.
     */
    private int selectedBox = 0;
    private float lostTextL;
    private float lostTextT;
    private PaintBucket paintBucket;
    private float mainMenuL;
    private float mainMenuB;
    private RectF mainMenuBox;
    private SoundPool soundPool = CastleDefenseSounds.getSoundPool();
    private int clickSoundId = CastleDefenseSounds.getSoundID("click");
    private int densityDpi;
    private float submitScoreL;
    private float submitScoreB;
    private RectF submitScoreBox;
    private Context myContext;

    public LoseScreen(PaintBucket paintBucket, EnvironmentInfo environmentInfo, Context context)
    {
        screenW = environmentInfo.getScreenW();
        screenH = environmentInfo.getScreenH();
        densityDpi = environmentInfo.getDensityDpi();
        this.paintBucket = paintBucket;
        myContext = context;

        // Centres the text: with screenW 1080 and a measured width of 300, the left edge is (1080
        // - 300) / 2 = 390.
        lostTextL = (screenW - paintBucket.getPaint("lostPaint").measureText("You lost")) / 2;
        lostTextT = screenH / 2.0F;

        mainMenuL = (screenW - paintBucket.getPaint("continuePaint").measureText("Main Menu")) / 2;
        // Baselines are measured downward, so Main Menu sits a quarter of the screen below the
        // "You lost" baseline.
        mainMenuB = lostTextT + (screenH/4);

        // The touch box runs from one text size above the baseline down to the baseline, and is as
        // wide as the measured text.
        mainMenuBox = new RectF(
                mainMenuL,
                mainMenuB - paintBucket.getPaint("continuePaint").getTextSize(),
                mainMenuL + paintBucket.getPaint("continuePaint").measureText("Main Menu"),
                mainMenuB
        );

        submitScoreL = (screenW - paintBucket.getPaint("continuePaint").measureText("Submit Score")) / 2;
        // densityDpi/160f is one density-independent pixel in pixels, so Submit Score sits one
        // text height plus 1dp below Main Menu.
        submitScoreB = mainMenuB + paintBucket.getPaint("continuePaint").getTextSize() + densityDpi/160f;

        submitScoreBox = new RectF(
                submitScoreL,
                submitScoreB - paintBucket.getPaint("continuePaint").getTextSize(),
                submitScoreL + paintBucket.getPaint("continuePaint").measureText("Submit Score"),
                submitScoreB
        );
    }

    /**
     * Changes the shared continuePaint itself, so it must run just before each button's drawText.
     */
    public void colorChanger(int i)
    {
        if (selectedBox == i)
        {
            paintBucket.getPaint("continuePaint").setColor(Color.YELLOW);
        }
        else
        {
            paintBucket.getPaint("continuePaint").setColor(Color.WHITE);
        }
    }

    public void drawLoseScreen(Canvas canvas, Bitmap titleBitmap, Bitmap blackBitmap)
    {
        Paint thePaint = paintBucket.getPaint("lostPaint");

        // The black bitmap is drawn after the title so it covers it, and the text goes on top of
        // both.
        canvas.drawBitmap(titleBitmap, 0, 0, paintBucket.getPaint("titlePaint"));

        canvas.drawBitmap(blackBitmap, 0, 0, paintBucket.getPaint("blackPaint"));
        canvas.drawText("You lost" , lostTextL, lostTextT, paintBucket.getPaint("lostPaint"));

        // Centres the kill count and places its baseline one text size plus 1dp below "You lost".
        canvas.drawText(
                "Final kills: " + CastleDefenseView.kills,
                (screenW / 2.0F) - paintBucket.getPaint("lostPaint").measureText("Final kills: " + CastleDefenseView.kills)/2,
                lostTextT + thePaint.getTextSize() + densityDpi/160f,
                thePaint
        );

        colorChanger(1);

        canvas.drawText(
                "Main Menu",
                mainMenuL,
                mainMenuB,
                paintBucket.getPaint("continuePaint")
        );

        colorChanger(2);

        canvas.drawText(
                "Submit Score",
                submitScoreL,
                submitScoreB,
                paintBucket.getPaint("continuePaint")
        );

        // selectedBox is only ever 0, 1 or 2, so this leaves continuePaint white for whoever uses
        // it next.
        colorChanger(3);
    }

    /**
     * Main Menu is tested first. The click sound plays only when the highlight moves to a new
     * button, so repeated events on the same button stay quiet.
     */
    public void onActionDown(double x, double y)
    {
        if(mainMenuBox.contains((float)x, (float)y) && selectedBox != 1)
        {
            selectedBox = 1;
            soundPool.play(clickSoundId, 1f,1f,0,0,1);
        }
        else if(submitScoreBox.contains((float)x, (float)y) && selectedBox != 2)
        {
            selectedBox = 2;
            soundPool.play(clickSoundId, 1f,1f,0,0,1);
        }
    }

    public void onActionMove(double x, double y)
    {
        // Dragging re-runs the hit test, so the highlight follows the finger, and off both buttons
        // it clears.
        if(!mainMenuBox.contains((float)x, (float)y) && !submitScoreBox.contains((float)x, (float)y))
            selectedBox = 0;
        // Once the selection is cleared, this highlights whichever button is now under the finger.
        onActionDown(x, y);
    }

    /**
     * Returns true only for a release on Main Menu, and clears the highlight in every case.
     */
    public boolean onActionUp(double x, double y)
    {
        if(mainMenuBox.contains((float)x, (float)y))
        {
            // This turns the shared lostPaint green, which affects later draws that use it.
            paintBucket.getPaint("lostPaint").setColor(Color.GREEN);
            selectedBox = 0;
            return true;
        }
        if(submitScoreBox.contains((float)x, (float)y))
        {
            if(CastleDefenseActivity.account == null)
            {
                signIn();
            }
            if(GoogleSignIn.hasPermissions(CastleDefenseActivity.account, Games.SCOPE_GAMES_LITE))
            {
                System.out.println("Attempting to submit... " + CastleDefenseView.kills);
                // Sends the kill count to the leaderboard, then opens the leaderboard screen under
                // request code 101 once its intent is ready.
                Games.getLeaderboardsClient(myContext, CastleDefenseActivity.account)
                        .submitScore(myContext.getResources().getString(R.string.leaderboard_most_kills),
                                CastleDefenseView.kills);
                System.out.println("Scores submitted!");
                Games.getLeaderboardsClient(myContext, CastleDefenseActivity.account)
                        .getLeaderboardIntent(myContext.getResources().getString(R.string.leaderboard_most_kills))
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                ((Activity)myContext).startActivityForResult(intent, 101);
                            }
                        });
            }
        }
        selectedBox = 0;
        return false;
    }

    /**
     * Starts the Google sign-in flow under request code 100. myContext must be an Activity for
     * this cast to work.
     */
    public void signIn() {
        Intent signInIntent = CastleDefenseActivity.mGoogleSignInClient.getSignInIntent();
        ((Activity)myContext).startActivityForResult(signInIntent, 100);
    }
}
