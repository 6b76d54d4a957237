/*
 * Android activity that hosts the libGDX GameScreen view inside the activity_app layout and sends
 * its touches to a TouchHandler. It publishes itself through the static instance that the
 * preference helpers use to open SharedPreferences. onCreate and onResume both hide the system
 * bars.
 */
package com.obvatra.harddieselracing;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.ads.InterstitialAdManager;
import app.context.AppContext;
import app.game.input.TouchHandler;
import app.game.screen.GameScreen;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

public class AndroidLauncher extends AndroidApplication implements View.OnTouchListener
{
	/**
	 * Null until onCreate runs. Until then, the preference helpers catch the resulting exception
	 * and return their fallbacks.
	 */
	public static AndroidLauncher instance;

	public InterstitialAdManager adManager = null;

	public TouchHandler touchHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set right after super.onCreate and before the game view is built, so code run during
		// setup can already reach it.
		instance = this;

		touchHandler = new TouchHandler();

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

		if (Build.VERSION.SDK_INT < 11)
		{
			config.useGLSurfaceView20API18 = true;
		}

		setContentView(R.layout.activity_app);
		View viewGame = initializeForView(new GameScreen(), config);

		// Each touch on the game view goes to onTouch below.
		viewGame.setOnTouchListener(this);
		((LinearLayout) findViewById(R.id.gl_layout)).addView(viewGame);

		hideSystemUi();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		AppContext.context = getApplicationContext();
		// The ad manager is created only on API 16 and above; elsewhere adManager stays
		// null.
		if (Build.VERSION.SDK_INT >= 16)
		{
			adManager = new InterstitialAdManager(this);
		}
	}

	/**
	 * These flags include API 19 constants such as IMMERSIVE_STICKY, which is why hideSystemUi
	 * checks for API 19.
	 */
	private static final int INVIS_UI =
		View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
		View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
		View.SYSTEM_UI_FLAG_LOW_PROFILE |
		View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
		View.SYSTEM_UI_FLAG_FULLSCREEN |
		View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	public void hideSystemUi()
	{
		if (Build.VERSION.SDK_INT >= 19)
		{
			getWindow().getDecorView().setSystemUiVisibility(INVIS_UI);
		}
	}

	public boolean isNetworkConnected()
	{
		ConnectivityManager conMgr =  (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so it is checked before
		// isConnected is called.
		if ( conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected() )
		{ return true; }
		else
		{ return false; }
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The bars are hidden again after each resume, not only once in onCreate.
		hideSystemUi();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		finish();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		touchHandler.onTouchEvent(event);
		// Returning true marks every event as consumed.
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

}
