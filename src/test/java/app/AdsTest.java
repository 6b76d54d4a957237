/*
 * Robolectric tests of the ad request channel: adCode writes each code into request slot 2, runs
 * one frame per code, then runs one more frame and returns slot 14 of it.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import host.ShadowNativelib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    final LaunchedApp app = new LaunchedApp();

    @Test
    public void adLoadsReportsLoadedAndClosesAfterShow() {
        // Codes 0 then 1 give 5; after code 2, both the manager state and a lone code 1 give -1.
        assertEquals(5, adCode(0, 1));
        adCode(2);
        assertEquals(-1, app.launcher.adManager.getAdState());
        assertEquals(-1, adCode(1));
    }

    @Test
    public void failedLoadsAndAMissingManagerReportMinusTwo() {
        ConnectivityManager connectivity = (ConnectivityManager) app.launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(-2, adCode(0, 1));
        // With no manager, code 0 alone gives -2.
        app.launcher.adManager = null;
        assertEquals(-2, adCode(0));
    }

    /** Asks for each ad code on its own frame; slot 14 of the frame after the last. */
    int adCode(int... codes) {
        for (int code : codes) {
            ShadowNativelib.requests[2] = (float) code;
            app.frame();
        }
        return (int) app.frame()[14];
    }
}
