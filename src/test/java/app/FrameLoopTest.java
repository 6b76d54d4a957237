/*
 * Robolectric tests of the per-frame exchange between the launcher and the core. Each frame hands
 * the core a float array of slots, which the tests read back through LaunchedApp.frame, and the
 * native shadow's request slots drive exits and network checks. touch feeds multi-pointer events
 * straight to the launcher's touch handler, and slots cuts a range out of a frame's state.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import app.ads.InterstitialAdManager;
import app.bluetooth.NetworkState;
import app.context.AppContext;
import app.game.screen.GameScreen;

import com.obvatra.DirectSharedPreferences.SaveGameW;
import com.obvatra.harddieselracing.R;

import host.ShadowNativelib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameLoopTest {
    final LaunchedApp app = new LaunchedApp();

    @Test
    public void launchShowsTheGameViewAndCreatesTheAdManager() {
        LinearLayout layout = app.launcher.findViewById(R.id.gl_layout);
        assertEquals(1, layout.getChildCount());
        assertSame(app.graphics.getView(), layout.getChildAt(0));
        assertTrue(app.screen instanceof GameScreen);
        assertTrue(app.launcher.adManager instanceof InterstitialAdManager);
        assertSame(app.launcher.getApplicationContext(), AppContext.context);
    }

    @Test
    public void framesHandTheScreenSizeAndTheModeOnceToTheCore() {
        // Launch alone hands the context to the core once, and gives it the screen's save listener
        // and the shared save buffer.
        assertEquals(1, ShadowNativelib.putContextCalls);
        assertSame(app.screen.saveGame, ShadowNativelib.callListener);
        assertSame(SaveGameW.saveBuffer_0, ShadowNativelib.saveBuffer0);
        float[] first = app.frame();
        // Slots 0 to 2 carry width, height and width again; slot 9 is 1 only on the first frame.
        assertArrayEquals(new float[] {LaunchedApp.WIDTH, LaunchedApp.HEIGHT, LaunchedApp.WIDTH}, new float[] {first[0], first[1], first[2]}, 0);
        assertEquals(1, first[9], 0);
        assertEquals(-1, app.frame()[9], 0);
    }

    @Test
    public void twoFingerTouchReachesSlotsThreeToEight() {
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 300, 400);
        // Each pointer takes three slots, a flag then x and y. The flag is 1 on the frame after a
        // press and -1 afterwards, and all three slots become -1 once that pointer is up.
        assertArrayEquals(new float[] {1, 100, 200, 1, 300, 400}, slots(app.frame(), 3, 9), 0);
        touch(MotionEvent.ACTION_MOVE, 110, 210, 310, 410);
        assertArrayEquals(new float[] {-1, 110, 210, -1, 310, 410}, slots(app.frame(), 3, 9), 0);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, 210, 310, 410);
        assertArrayEquals(new float[] {-1, 110, 210, -1, -1, -1}, slots(app.frame(), 3, 9), 0);
        touch(MotionEvent.ACTION_UP, 110, 210);
        assertArrayEquals(new float[] {-1, -1, -1, -1, -1, -1}, slots(app.frame(), 3, 9), 0);
    }

    @Test
    public void backKeyShowsInSlotElevenOnOneFrame() {
        app.frame();
        app.launcher.getInput().onKey(app.graphics.getView(), KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, app.frame()[11], 0);
        assertEquals(-1, app.frame()[11], 0);
    }

    @Test
    public void pauseAndResumeReachSlotTenOnceAndDisposeReleasesAudio() {
        System.arraycopy(new float[] {1, 0, 1, 0.5f}, 0, ShadowNativelib.music, 0, 4);
        app.frame();
        app.frame();
        // Pause stops the music, sets the network pause flag to 1 and calls the core's finish
        // once; resume sets the flag back to -1.
        app.screen.pause();
        assertFalse(app.screen.musicController.music.mediaPlayer.isPlaying());
        assertEquals(1, NetworkState.pauseFlag);
        assertEquals(1, ShadowNativelib.finishCalls);
        app.screen.resume();
        assertEquals(-1, NetworkState.pauseFlag);
        // Slot 10 is 1 on the one frame after a resume; a pause alone leaves it at -1.
        assertEquals(1, app.frame()[10], 0);
        assertEquals(-1, app.frame()[10], 0);
        app.screen.pause();
        assertEquals(-1, app.frame()[10], 0);
        app.screen.dispose();
        assertNull(app.screen.musicController);
        assertNull(app.screen.soundController);
    }

    @Test
    public void exitRequestEndsTheActivityAndLaterFramesPushNoState() {
        ShadowNativelib.requests[0] = 1f;
        // The frame with the exit request still pushes state and finishes the activity; later
        // frames push none.
        assertNotNull(app.frame());
        assertTrue(app.launcher.isFinishing());
        assertNull(app.frame());
    }

    @Test
    public void networkCheckAnswersOneOnlyWithAnActiveNetwork() {
        ShadowNativelib.requests[1] = 0f;
        // The answer lands in slot 13 on the frame after the request, for one frame only, and it
        // is -1 without an active network.
        app.frame();
        assertEquals(1, app.frame()[13], 0);
        assertEquals(-1, app.frame()[13], 0);
        ConnectivityManager connectivity = (ConnectivityManager) app.launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ShadowNativelib.requests[1] = 0f;
        app.frame();
        assertEquals(-1, app.frame()[13], 0);
    }

    void touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids count up from 0 in argument order.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same uptime, and the event goes to onTouch directly
        // rather than through the view.
        app.launcher.onTouch(app.graphics.getView(), MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static float[] slots(float[] state, int from, int to) {
        // from is inclusive and to is exclusive, so 3 to 9 yields slots 3 to 8.
        return java.util.Arrays.copyOfRange(state, from, to);
    }
}
