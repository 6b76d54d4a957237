package app.game.screen;

import app.ads.InterstitialAdManager;

import com.obvatra.harddieselracing.AndroidLauncher;

public class StatusTask implements Runnable {
    public final GameScreen owner;
    public StatusTask(GameScreen screen) {
        owner = screen;
    }
    public void run() {
        InterstitialAdManager adManager = AndroidLauncher.instance.adManager;
        // Reports the ad manager's current ad state in slot 14 on the next frame.
        if(adManager != null) GameScreen.setPendingStatus(owner,adManager.getAdState());
    }
}
