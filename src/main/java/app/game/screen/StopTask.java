package app.game.screen;

import app.ads.InterstitialAdManager;

import com.obvatra.harddieselracing.AndroidLauncher;

public class StopTask implements Runnable {
    public StopTask(GameScreen screen) { }
    public void run() {
        InterstitialAdManager adManager = AndroidLauncher.instance.adManager;
        // Without an ad manager nothing happens and no status is reported.
        if(adManager != null) adManager.showAd();
    }
}
