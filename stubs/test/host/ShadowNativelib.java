// Host stand-in for the game core (libNativelib, a native library that is not in this repo): a
// Robolectric shadow of com.obvatra.Native.Nativelib. It plays no game; it holds what the game would
// ask and hands it over through the real calls. Runs and tests set it through its static members.
package host;

import android.content.Context;
import android.content.res.AssetManager;

import com.obvatra.Native.Nativelib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;

@Implements(Nativelib.class)
public class ShadowNativelib {
    /** Network settings: 0 state, 1 mode, 2 unused, 3 role, 4 counter. */
    public static final int[] settings = new int[5];
    /** Command and status last reported through setSettings. */
    public static int command, status;
    /** Requests for slots 12-15 (exit, menu check, ad code, save) on the next frame, each once; null: none. */
    public static final Float[] requests = new Float[4];
    /** The 16 state slots the core received on the last frame, and what went back. */
    public static float[] received, returned;
    /** Music: enable, track (sent once, then -1), play, volume. */
    public static final float[] music = new float[4];
    /** Effects: index 0 held; new entries (volume, priority, rate, sound index) are sent once. */
    public static float effectsActive;
    public static float[] effectEntries;
    /** Engine: channel count held, type sent once (then -1), volume and rate per channel held. */
    public static float engineChannels, engineType;
    public static float[] engineLevels;
    /** Outgoing packet for the next sendData, sent once. */
    public static byte[] outgoing;
    /** What takeData was last given. */
    public static byte[] taken;
    public static int takenWords, takenUpdate;
    public static IntBuffer saveBuffer0, saveBuffer1;
    public static Object callListener;
    public static int putContextCalls, finishCalls;

    static {
        reset();
    }

    public static void reset() {
        Arrays.fill(settings, 0);
        settings[0] = -1;
        command = -1;
        status = -1;
        Arrays.fill(requests, null);
        received = returned = null;
        Arrays.fill(music, 0);
        music[1] = -1;
        effectsActive = 0;
        effectEntries = null;
        engineChannels = 0;
        engineType = -1;
        engineLevels = new float[0];
        outgoing = taken = null;
        takenWords = takenUpdate = 0;
        saveBuffer0 = saveBuffer1 = null;
        callListener = null;
        putContextCalls = finishCalls = 0;
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    public static void PutContext(Context context, AssetManager assetManager, long timeMillis) {
        putContextCalls++;
    }

    @Implementation
    public static void Iteration(Context ctx, FloatBuffer state, long timeMillis) {
        received = new float[16];
        state.get(0, received);
        for (int i = 0; i < 4; i++) {
            if (requests[i] != null) state.put(12 + i, requests[i]);
            requests[i] = null;
        }
        returned = new float[16];
        state.get(0, returned);
    }

    @Implementation
    public static void InitSaveBuffer(IntBuffer saveBuffer_0, IntBuffer saveBuffer_1) {
        saveBuffer0 = saveBuffer_0;
        saveBuffer1 = saveBuffer_1;
    }

    @Implementation
    public static void Finish(Context ctx) {
        finishCalls++;
    }

    @Implementation
    public static void sendData(ByteBuffer buffer, int state, long timeMillis) {
        if (outgoing != null) buffer.put(0, outgoing);
        outgoing = null;
    }

    @Implementation
    public static void takeData(ByteBuffer buffer, int words, int updateCount, int state, long timeMillis) {
        takenWords = words;
        takenUpdate = updateCount;
        taken = new byte[Math.max(words, 0) * 4];
        if (buffer != null) buffer.get(0, taken);
    }

    @Implementation
    public static void InitCallListener(Object listener) {
        callListener = listener;
    }

    @Implementation
    public static void getSettings(IntBuffer buffer) {
        buffer.put(0, settings);
    }

    @Implementation
    public static void setSettings(IntBuffer buffer) {
        settings[0] = buffer.get(0);
        command = buffer.get(1);
        status = buffer.get(2);
    }

    @Implementation
    public static void GetStateAudio(FloatBuffer musicBuffer, FloatBuffer soundBuffer, FloatBuffer engineBuffer) {
        musicBuffer.put(0, music);
        music[1] = -1;
        int entries = effectEntries == null ? 0 : effectEntries.length / 4;
        soundBuffer.put(0, effectsActive).put(1, entries);
        if (entries > 0) soundBuffer.put(2, effectEntries);
        effectEntries = null;
        engineBuffer.put(0, engineChannels).put(1, engineType).put(2, engineLevels);
        engineType = -1;
    }
}
