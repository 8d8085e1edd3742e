/*
 * Full-screen activity that hosts CastleDefenseView and ties the game thread, background music,
 * Google sign-in and a rewarded ad to the Android lifecycle. onCreate builds these and stores the
 * ad, the sign-in client and the account in public static fields. Pause, stop, resume and restart
 * then pause or restart the music, the view's thread and the ad in step. The signed-in account is
 * read in onStart and replaced when a sign-in result arrives through onActivityResult.
 */
package com.ps.castledefense;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.Task;

public class CastleDefenseActivity extends Activity {

    private CastleDefenseView castleDefenseView;
    public static GoogleSignInAccount account;

    public static RewardedVideoAd coinAd;
    public static GoogleSignInClient mGoogleSignInClient;
    /**
     * Needs coinAd to be set by onCreate; calling it earlier dereferences null. Skipping the load
     * while an ad is already loaded keeps a ready ad from being requested again.
     */
    public static void loadRewardedVideoAd() {
        if (!coinAd.isLoaded())
        {
            coinAd.loadAd("ca-app-pub-0000000000000000/0000000000",new AdRequest.Builder().build());
        }
    }
    /**
* Sets up the game view, sounds, sign-in client and rewarded ads.
*
* @see android.app.Activity#onCreate(android.os.Bundle)
*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            /**
             * getting rid of status bar
             */
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // The window feature is requested before setContentView because Android rejects
            // feature requests once content is set.
            setContentView(R.layout.castledefense_layout);
            castleDefenseView = findViewById(R.id.mainview);

            castleDefenseView.setKeepScreenOn(true);
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // The instance is not kept; the lifecycle methods below reach the player through the
            // static CastleDefenseSounds.getMediaPlayer().
            new CastleDefenseSounds(this);


        GoogleSignInOptions gso =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        // Add other APIs and scopes here as needed.
                        .requestScopes(Games.SCOPE_GAMES_LITE)
                        .requestEmail()
                        .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this,gso);

        MobileAds.initialize(getApplicationContext(),"ca-app-pub-0000000000000000~0000000000");
        // loadRewardedVideoAd is called only after coinAd is assigned here.
        coinAd = MobileAds.getRewardedVideoAdInstance(this);
        loadRewardedVideoAd();
    }
    @Override
    public void onStart() {
        super.onStart();
        // Returns null when no account has signed in, so account may stay null until
        // handleSignInResult succeeds.
        account = GoogleSignIn.getLastSignedInAccount(this);
    }
    @Override
    public void onPause() {
            Log.v("I AM OF PAUSE", "PAUSE IS ME");
            CastleDefenseSounds.getMediaPlayer().pause();
            // onPause only pauses the thread; onStop below also clears its running flag, and
            // onResume sets the flag again before unpausing.
            castleDefenseView.getThread().pause();
        coinAd.pause(this);
            super.onPause();

        }
        @Override
        public void onResume() {
            Log.v("resume", "resume");
            CastleDefenseSounds.getMediaPlayer().start();

            castleDefenseView.getThread().setRunning(true);

        castleDefenseView.getThread().unpause();
            coinAd.resume(this);
            super.onResume();
        }
        @Override
        public void onStop() {
            Log.v("pause", "pause");
            CastleDefenseSounds.getMediaPlayer().pause();
            castleDefenseView.getThread().setRunning(false);

            super.onStop();
        }
        @Override
        public void onRestart() {
            Log.v("resume", "resume");
            CastleDefenseSounds.getMediaPlayer().start();
            // After onRestart Android calls onStart and onResume, so the running flag is set and
            // the music started again there.
            castleDefenseView.getThread().setRunning(true);
            super.onRestart();
        }
    @Override
    public void onDestroy() {
        coinAd.destroy(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the sign-in request code
        if (requestCode == 100) {
            Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed; then the static account keeps its
            // previous value and only the status code is logged. The local name shadows the static
            // field, hence the class-qualified assignment.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Signed in successfully.
          CastleDefenseActivity.account = account;
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w("ContentValues", "signInResult:failed code=" + e.getStatusCode());

        }
    }
}
