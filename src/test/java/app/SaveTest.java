/*
 * Robolectric tests of save storage. core writes ints into the shared save buffer the native side
 * would fill, a save request or a direct SaveGameW call converts them, and assertBuffer reads the
 * ints left behind. SaveGame and SaveGame_V2 are checked by round trips through shared
 * preferences.
 */
package app;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvatra.DirectSharedPreferences.SaveGame;
import com.obvatra.DirectSharedPreferences.SaveGameW;
import com.obvatra.DirectSharedPreferences.SaveGame_V2;

import host.ShadowNativelib;

import java.nio.IntBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    final LaunchedApp app = new LaunchedApp();

    @Test
    public void saveRequestStoresTheCoresEntryAndGetStringGivesItBack() {
        app.frame();
        // Key 7 up to -2, then 5, -1, 6, -2, -3, is stored under "7#" as "5:6#!": -1 writes ':',
        // -2 writes '#' and -3 writes '!'.
        core(7, -2, 5, -1, 6, -2, -3);
        // Request slot 3 makes the frame run the save.
        ShadowNativelib.requests[3] = 1f;
        app.frame();
        assertEquals("5:6#!", preferences("Hard_Diesel_Racing_v2").getString("7#", null));
        core(3, -2, 5, -1, 0, -2, -3);
        ShadowNativelib.requests[3] = 1f;
        app.frame();
        assertEquals("5:0#!", preferences("Hard_Diesel_Racing_v2").getString("3#", null));

        core(7, -2, 9, -2, 1, -3);
        // Key 7 exists, so its stored 5:6 comes back as 1, 5, 6, -2, -3; key 8 is missing, so its
        // second default group, 4:2, comes back instead.
        SaveGameW.getString();
        assertBuffer(1, 5, 6, -2, -3);
        core(8, -2, 9, -2, 4, -1, 2, -3);
        SaveGameW.getString();
        assertBuffer(1, 4, 2, -2, -3);
        core(8, -2);
        SaveGameW.getStringArr();
        assertBuffer(1, -3, -2, -3);
    }

    @Test
    public void saveBufferRulesParseEachGroupAndFallBackOnAnotherType() {
        // Two #-ended groups come out as 2, then 1, 2, -2, 3, -2, -3, with the ':' dropped.
        SaveGameW.parseValueArr("1:2#3#!");
        assertBuffer(2, 1, 2, -2, 3, -2, -3);
        // Key 7 now holds an int, so getString falls back to the first default, 9.
        preferences("Hard_Diesel_Racing_v2").edit().putInt("7#", 3).commit();
        core(7, -2, 9, -2, 1, -3);
        SaveGameW.getString();
        assertBuffer(1, 9, -2, -3);
    }

    @Test
    public void saveGameRoundTripsEachTypeByName() {
        assertTrue(SaveGame.putBool("b", true) & SaveGame.putFloat("f", 1.5f) & SaveGame.putInt("i", 7) & SaveGame.putLong("l", 1L << 40) & SaveGame.putString("s", "text"));
        assertTrue(SaveGame.getBool("b", false, false));
        assertEquals(1.5f, SaveGame.getFloat("f", 0, 0), 0);
        assertEquals(7, SaveGame.getInt("i", 0, 0));
        assertEquals(1L << 40, SaveGame.getLong("l", 0, 0));
        assertEquals("text", SaveGame.getString("s", "def", "def2"));
        assertTrue(preferences("Hard_Diesel").contains("s"));
        // A missing key gives the second default; a key holding another type gives the first.
        assertEquals(2, SaveGame.getInt("missing", 1, 2));
        assertEquals(1, SaveGame.getInt("s", 1, 2));
        assertEquals("def", SaveGame.getString("i", "def", "def2"));
    }

    @Test
    public void saveGameV2RoundTripsEachTypeByIntKey() {
        assertTrue(SaveGame_V2.putBool(1, true) & SaveGame_V2.putFloat(2, 1.5f) & SaveGame_V2.putInt(3, 7) & SaveGame_V2.putLong(4, 1L << 40));
        assertTrue(SaveGame_V2.getBool(1, false, false));
        assertEquals(1.5f, SaveGame_V2.getFloat(2, 0, 0), 0);
        assertEquals(7, SaveGame_V2.getInt(3, 0, 0));
        assertEquals(1L << 40, SaveGame_V2.getLong(4, 0, 0));
        assertEquals(7, preferences("Hard_Diesel_Racing_v2").getInt("3", 0));
        assertEquals(2, SaveGame_V2.getInt(9, 1, 2));
        // Key 1 holds a bool, so getLong gives the first default.
        assertEquals(1L, SaveGame_V2.getLong(1, 1L, 2L));
    }

    SharedPreferences preferences(String name) {
        return app.launcher.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** What the native side leaves in the shared save buffer. */
    static void core(int... ints) {
        IntBuffer buffer = SaveGameW.saveBuffer_0;
        for (int i = 0; i < ints.length; i++) buffer.put(i, ints[i]);
    }

    static void assertBuffer(int... expected) {
        int[] actual = new int[expected.length];
        SaveGameW.saveBuffer_0.get(0, actual);
        assertArrayEquals(expected, actual);
    }
}
