package app.game.screen;

import app.ads.InterstitialAdManager;

import com.obvatra.harddieselracing.AndroidLauncher;

public class StopTask implements Runnable {
    public StopTask(GameScreen screen) { }
    public void run() {
        InterstitialAdManager helper = AndroidLauncher.instance.extensionHelper;
        // Without a helper nothing happens and no status is reported.
        if(helper != null) helper.showAd();
    }
}
