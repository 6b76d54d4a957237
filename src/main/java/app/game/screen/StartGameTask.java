package app.game.screen;

import app.ads.InterstitialAdManager;

import com.obvatra.harddieselracing.AndroidLauncher;

public class StartGameTask implements Runnable {
    public final GameScreen owner;
    public StartGameTask(GameScreen screen) {
        owner = screen;
    }
    public void run() {
        InterstitialAdManager adManager = AndroidLauncher.instance.adManager;
        if(adManager != null) {
            adManager.loadAd();
        } else {
            // With no ad manager, status -2 goes back to the native side in place of an ad load.
            GameScreen.setPendingStatus(owner,-2);
        }
    }
}
