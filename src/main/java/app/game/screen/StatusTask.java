package app.game.screen;

import app.ads.InterstitialAdManager;

import com.obvatra.harddieselracing.AndroidLauncher;

public class StatusTask implements Runnable {
    public final GameScreen owner;
    public StatusTask(GameScreen screen) {
        owner = screen;
    }
    public void run() {
        InterstitialAdManager helper = AndroidLauncher.instance.extensionHelper;
        // Reports the helper's current ad state in slot 14 on the next frame.
        if(helper != null) GameScreen.setPendingStatus(owner,helper.getAdState());
    }
}
