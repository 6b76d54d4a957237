package app.game.screen;

import com.obvatra.DirectSharedPreferences.SaveGameW;

public class SaveGameTask implements Runnable {
    public final GameScreen owner;
    public SaveGameTask(GameScreen screen) {
        owner = screen;
    }
    public void run() {
        // Stores the entry the native side left in the shared save buffer (key up to -2, value up
        // to -3).
        SaveGameW.putString();
    }
}
