package app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.bluetooth.NetworkState;
import app.game.screen.GameScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.obvatra.harddieselracing.AndroidLauncher;

import host.ShadowNativelib;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * AndroidLauncher started as Android starts it, under Robolectric, with the GL thread's part done
 * here: the surface change that creates the game, and the frames.
 */
public class LaunchedApp {
    public static final int WIDTH = 1280, HEIGHT = 720;

    public final AndroidLauncher launcher;
    public final AndroidGraphics graphics;
    public final GameScreen screen;

    public LaunchedApp() {
        GdxNativesLoader.disableNativesLoading = true;
        ShadowNativelib.reset();
        // Statics start as in a new process.
        NetworkState.pauseFlag = -1;
        // A device reads each music asset's length; Robolectric's MediaPlayer is told it here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // A device's MediaPlayer refuses a call made in a state that doesn't allow it; so does this one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        graphics = (AndroidGraphics) launcher.getGraphics();
        Gdx.gl = Gdx.gl20 = new AndroidGL20();
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> null);
        graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
        screen = (GameScreen) launcher.getApplicationListener();
    }

    /** One frame on the GL thread, then what it posted to the UI thread; the slots the core received, or null without a state push. */
    public float[] frame() {
        ShadowNativelib.received = null;
        graphics.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowNativelib.received;
    }
}
