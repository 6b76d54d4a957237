/*
 * Runs on the UI thread and sets pending action 1 when the launcher reports a network connection;
 * otherwise the code is left unchanged.
 */
package app.game.screen;

import com.obvatra.harddieselracing.AndroidLauncher;

public class MenuCheckTask implements Runnable {
    public final GameScreen owner;
    public MenuCheckTask(GameScreen screen) {
        owner = screen;
    }
    public void run() {
        if(AndroidLauncher.instance.isNetworkConnected()) GameScreen.setPendingAction(owner,1);
    }
}
