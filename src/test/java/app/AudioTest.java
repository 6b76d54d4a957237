/*
 * Robolectric tests of the audio path: the core's four music floats, effect entries and engine
 * levels come through the native shadow, and each frame hands them to the music, effect and engine
 * players. The tests read the players' fields and the shadow pools' playbacks. setMusic fills the
 * music floats, and playbacks looks up what a pool played from one asset.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;

import app.audio.EngineSoundPlayer;
import app.audio.MusicPlayer;
import app.audio.SoundEffectPlayer;

import host.ShadowAssetSoundPool;
import host.ShadowNativelib;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool.Playback;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    final LaunchedApp app = new LaunchedApp();

    @Test
    public void musicFollowsTheStatusBuffer() {
        // As this test traces it, slot 0 set to 0 releases the player, slot 1 picks the track,
        // slot 2 set to 0 stops playback and slot 3 gives the volume, 0.5 here.
        setMusic(1, MusicPlayer.MUSIC_MENU, 1, 0.5f);
        app.frame();
        // Playing is asserted only after a second frame, here and after each track change.
        app.frame();
        MediaPlayer menu = app.screen.musicController.music.mediaPlayer;
        assertEquals("audio/music/music_regular_menu.ogg", app.screen.musicController.music.trackPath);
        assertTrue(menu.isPlaying());
        assertTrue(menu.isLooping());
        assertEquals(0.5f, shadowOf(menu).getLeftVolume(), 0);

        ShadowNativelib.music[1] = MusicPlayer.MUSIC_MOUNTAINS;
        app.frame();
        app.frame();
        assertEquals("audio/music/music_regular_mountains.ogg", app.screen.musicController.music.trackPath);
        assertTrue(app.screen.musicController.music.mediaPlayer.isPlaying());

        // An id the player doesn't know keeps the current track.
        ShadowNativelib.music[1] = 7;
        app.frame();
        assertEquals("audio/music/music_regular_mountains.ogg", app.screen.musicController.music.trackPath);

        ShadowNativelib.music[2] = 0;
        app.frame();
        assertFalse(app.screen.musicController.music.mediaPlayer.isPlaying());
        ShadowNativelib.music[0] = 0;
        app.frame();
        assertNull(app.screen.musicController.music.mediaPlayer);
    }

    @Test
    public void menuMusicSeeksFromTheLevelTimePlayed() {
        // Each level time played pairs with the start position it must give: exactly 120000 and
        // 300000 start at 0, while one millisecond more seeks to 12631 and 76532.
        long[] played = {120000, 120001, 300000, 300001};
        int[] seekTo = {0, 12631, 0, 76532};
        for (int i = 0; i < played.length; i++) {
            setMusic(1, MusicPlayer.MUSIC_MENU, 1, 0.5f);
            app.frame();
            MusicPlayer.playedMillis = played[i];
            app.frame();
            app.frame();
            assertEquals("played " + played[i], seekTo[i], app.screen.musicController.music.mediaPlayer.getCurrentPosition());
        }
    }

    @Test
    public void effectsPlayTheBufferEntriesAndPauseOnRequest() throws IOException {
        SoundEffectPlayer effects = app.screen.soundController.soundEffects;
        assertEquals(16, effects.soundCount);
        ShadowNativelib.effectsActive = 1;
        // Entries are four floats each: volume, priority, rate and sound index. So {0.7, 1, 1.2,
        // 3} plays index 3 (pool id 4) at volume 0.7 on both sides, with priority 1, no loop and
        // rate 1.2.
        ShadowNativelib.effectEntries = new float[] {0.7f, 1, 1.2f, 3, 0.4f, 2, 0.9f, 5};
        app.frame();
        assertEquals(List.of(new Playback(4, 0.7f, 0.7f, 1, 0, 1.2f)), playbacks(effects.soundPool, "audio/sound_normal/main_sound/sweep_0.wav"));
        assertEquals(List.of(new Playback(6, 0.4f, 0.4f, 2, 0, 0.9f)), playbacks(effects.soundPool, "audio/sound_normal/crash/crash_0.wav"));

        ShadowNativelib.effectsActive = 0;
        // paused is cleared by hand, so the frame with effects inactive must set it again.
        effects.paused = false;
        app.frame();
        assertTrue(effects.paused);

        SoundPool pool = effects.soundPool;
        // Dispose drops the player's pool reference; the saved reference shows there had been one.
        app.screen.dispose();
        assertNull(effects.soundPool);
        assertNotNull(pool);
    }

    @Test
    public void effectsResumeOnlyOnceEveryLoadedSoundHasPlayed() {
        SoundEffectPlayer effects = app.screen.soundController.soundEffects;
        ShadowNativelib.effectsActive = 1;
        ShadowNativelib.effectEntries = new float[15 * 4];
        // Fifteen entries, with indexes 0 to 14 at volume 0. With 16 sounds loaded, the player
        // stays paused until the sound for index 15 also plays.
        for (int i = 0; i < 15; i++) ShadowNativelib.effectEntries[4 * i + 3] = i;
        app.frame();
        app.frame();
        assertTrue(effects.paused);
        ShadowNativelib.effectEntries = new float[] {1, 1, 1, 15};
        app.frame();
        app.frame();
        assertFalse(effects.paused);
    }

    @Test
    public void engineLoopsEachLoadedChannelAndFollowsItsVolumeAndRate() throws IOException {
        ShadowNativelib.engineChannels = 2;
        ShadowNativelib.engineType = 1;
        // Volume, then rate, for each of the two channels.
        ShadowNativelib.engineLevels = new float[] {0.3f, 1.1f, 0.6f, 1.4f};
        app.frame();
        EngineSoundPlayer engine = app.screen.soundController.engineSounds;
        // Nothing plays on the first frame; the second frame starts each channel looping (-1) at
        // volume 0 and rate 0.8, as pool ids 1 and 2.
        assertEquals(List.of(), playbacks(engine.soundPool, "audio/engine/wolf/engine_wolf_normal.wav"));
        app.frame();
        assertEquals(List.of(new Playback(1, 0, 0, 1, -1, 0.8f)), playbacks(engine.soundPool, "audio/engine/wolf/engine_wolf_normal.wav"));
        assertEquals(List.of(new Playback(2, 0, 0, 1, -1, 0.8f)), playbacks(engine.soundPool, "audio/engine/wolf/engine_wolf_run.wav"));
        app.frame();
        assertFalse(engine.paused);
        assertArrayEquals(new float[] {0.3f, 1.1f, 0.6f, 1.4f}, new float[] {engine.channels[0].volume, engine.channels[0].rate, engine.channels[1].volume, engine.channels[1].rate}, 0);
        ShadowAssetSoundPool pool = (ShadowAssetSoundPool) shadowOf(engine.soundPool);
        // Each stream holds its pool id, volume and rate, in the order the shadow keeps them.
        float[][] streams = pool.streams.values().toArray(new float[0][]);
        assertArrayEquals(new float[] {1, 0.3f, 1.1f}, streams[0], 0);
        assertArrayEquals(new float[] {2, 0.6f, 1.4f}, streams[1], 0);
        // After a pause and a resume, the next frame must leave the pool not auto-paused.
        app.screen.pause();
        app.screen.resume();
        app.frame();
        assertFalse(pool.autoPaused);

        // A channel count of -2 pauses the engine and the new levels are not applied, so channel 0
        // keeps 0.3.
        ShadowNativelib.engineChannels = -2;
        ShadowNativelib.engineLevels = new float[] {0.9f, 2, 0.9f, 2};
        app.frame();
        assertTrue(engine.paused);
        assertEquals(0.3f, engine.channels[0].volume, 0);

        ShadowNativelib.engineType = -2;
        app.frame();
        assertNull(engine.soundPool);
    }

    void setMusic(float... status) {
        System.arraycopy(status, 0, ShadowNativelib.music, 0, 4);
    }

    /**
     * Playbacks are keyed by the asset's file descriptor, built with the same key function the
     * shadow pool uses.
     */
    List<Playback> playbacks(SoundPool pool, String asset) throws IOException {
        return shadowOf(pool).getPathPlaybacks(ShadowAssetSoundPool.key(app.launcher.getAssets().openFd(asset)));
    }
}
