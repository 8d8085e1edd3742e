/*
 * Checks the buttons that reach Play services and the store, and the pause, stop, restart and
 * resume lifecycle. Each tap that needs an account starts sign-in for result with request 100, and
 * the test feeds back a result that GoogleSignIn.getSignedInAccountFromIntent turns into an
 * account or a 12501 failure. Once CastleDefenseActivity.account is set, the same taps start the
 * leaderboard with request 101, and its Intent carries the best score that LeaderboardsClient
 * keeps in a static map.
 */
package com.ps.castledefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.RectF;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class ServicesTest extends GameHost {

    /**
     * GoogleSignIn reads the name under AccountManager.KEY_ACCOUNT_NAME, so a result carrying this
     * Intent signs in as this e-mail; a result with no Intent fails with status 12501.
     */
    private static final Intent ACCOUNT = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com");

    /**
     * Checks both request code and action, so a sign-in started where a leaderboard was expected
     * fails here.
     */
    private ShadowActivity.IntentForResult nextForResult(int requestCode, String action) {
        ShadowActivity.IntentForResult started = shadowOf(game.get()).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(action, started.intent.getAction());
        return started;
    }

    @Test
    public void leaderboardsSignsInFirstThenOpensTheLeaderboard() {
        tap(titleBox("leaderboardBox"));
        ShadowActivity.IntentForResult signIn = nextForResult(100, GoogleSignInClient.ACTION_SIGN_IN);
        // A cancelled result with no data gives the 12501 failure: the account stays null and the
        // code is logged under the tag ContentValues.
        shadowOf(game.get()).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertNull(CastleDefenseActivity.account);
        assertTrue(ShadowLog.getLogsForTag("ContentValues").stream().anyMatch(log -> log.msg.endsWith("code=12501")));

        // With no account yet, the same tap asks for sign-in again.
        tap(titleBox("leaderboardBox"));
        signIn = nextForResult(100, GoogleSignInClient.ACTION_SIGN_IN);
        shadowOf(game.get()).receiveResult(signIn.intent, Activity.RESULT_OK, ACCOUNT);
        assertEquals("player@example.com", CastleDefenseActivity.account.getEmail());

        // Now signed in, the tap skips sign-in and opens the most-kills leaderboard.
        tap(titleBox("leaderboardBox"));
        Intent leaderboard = nextForResult(101, LeaderboardsClient.ACTION_SHOW_LEADERBOARD).intent;
        assertEquals(game.get().getString(R.string.leaderboard_most_kills),
                leaderboard.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void losingWhileSignedInSubmitsTheKills() {
        // Feeding the result straight to the activity signs in without starting a sign-in screen.
        game.get().onActivityResult(100, Activity.RESULT_OK, ACCOUNT);
        loseAfterOneKill();
        tap((RectF) field(LoseScreen.class, game("loseScreen"), "mainMenuBox"));
        tap(titleBox("leaderboardBox"));
        Intent leaderboard = nextForResult(101, LeaderboardsClient.ACTION_SHOW_LEADERBOARD).intent;
        // The best-score extra is only put once a score was submitted, so the default -1 would
        // mean losing sent nothing; 1 is the single kill.
        assertEquals(1, leaderboard.getLongExtra(LeaderboardsClient.EXTRA_BEST_SCORE, -1));
    }

    @Test
    public void submitScoreSignsInFirstThenSubmitsAndShowsTheLeaderboard() {
        loseAfterOneKill();
        RectF submit = (RectF) field(LoseScreen.class, game("loseScreen"), "submitScoreBox");
        // Not yet signed in, so this first tap only starts sign-in; the second tap submits and
        // shows the leaderboard.
        tap(submit);
        ShadowActivity.IntentForResult signIn = nextForResult(100, GoogleSignInClient.ACTION_SIGN_IN);
        shadowOf(game.get()).receiveResult(signIn.intent, Activity.RESULT_OK, ACCOUNT);

        tap(submit);
        Intent leaderboard = nextForResult(101, LeaderboardsClient.ACTION_SHOW_LEADERBOARD).intent;
        assertEquals(1, leaderboard.getLongExtra(LeaderboardsClient.EXTRA_BEST_SCORE, -1));
        assertTrue(CastleDefenseView.lose);
    }

    @Test
    public void rateUsOpensTheStorePageOrElseTheWebPage() {
        tap(titleBox("rateUsBox"));
        Intent store = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.ps.castledefense"), store.getData());

        Uri page = Uri.parse("http://play.google.com/store/apps/details?id=com.ps.castledefense");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        shadowOf(game.get().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
        // From here startActivity fails for an Intent nothing resolves, so the market Intent fails
        // and the button falls back to the web page, which the browser registered above resolves.
        shadowOf(game.get().getApplication()).checkActivities(true);
        tap(titleBox("rateUsBox"));
        assertEquals(page, shadowOf(game.get()).getNextStartedActivity().getData());
    }

    @Test
    public void pausingStopsTheGameAndTheMusicAndResumingStartsThemAgain() {
        play();
        CastleDefenseTextPhysics levelText = game("levelTextPhysics");
        game.pause();
        assertFalse(CastleDefenseSounds.getMediaPlayer().isPlaying());
        double x = levelText.getCenterX();
        frames(10);
        // A delta of 0 demands the paused text did not move at all in 10 frames.
        assertEquals(x, levelText.getCenterX(), 0);
        game.stop();
        assertFalse((boolean) game("running"));
        // Restart sets running and restarts the music before resume, while the text only moves
        // again after resume.
        game.restart();
        assertTrue((boolean) game("running"));
        assertTrue(CastleDefenseSounds.getMediaPlayer().isPlaying());
        game.resume();
        frames(10);
        assertTrue(levelText.getCenterX() > x);
    }
}
