package app.context;

import android.content.Context;

import app.game.input.TouchTracker;

// Handles [ Context ]

public class AppContext {
    // A- services
    public static TouchTracker touchTracker =null;
    // B-
    public static Context context;

}
