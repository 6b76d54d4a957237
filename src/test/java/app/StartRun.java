package app;

import host.ShadowNativelib;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): AndroidLauncher under Robolectric with the host stand-ins, printing per frame
 * the 16 state slots the game core received and what came back, until the core asks to exit.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {
    @Test
    public void run() {
        LaunchedApp app = new LaunchedApp();
        for (int frame = 1; !app.launcher.isFinishing(); frame++) {
            if (frame == 5) ShadowNativelib.requests[0] = 1f;
            app.frame();
            System.out.println("frame " + frame + " received " + Arrays.toString(ShadowNativelib.received));
            System.out.println("frame " + frame + " returned " + Arrays.toString(ShadowNativelib.returned));
        }
        System.out.println("exit requested: activity finishing");
    }
}
