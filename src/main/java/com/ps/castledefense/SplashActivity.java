package com.ps.castledefense;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class SplashActivity extends Activity {

public static long testTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Don't show the splash again when the task is only brought to front
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
		    finish();
		    return;
		}
		
		// nanoTime only measures elapsed intervals, so this is a start point for later
		// differences.
		testTime = System.nanoTime();
		final SplashView sV = new SplashView(this);
		sV.setKeepScreenOn(true);
		// Removes Title and makes activity full screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Set content view to the splash view declared earlier
		setContentView(sV);
		sV.setKeepScreenOn(true);
		// The hardware volume keys adjust music volume while this activity has focus.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
}
