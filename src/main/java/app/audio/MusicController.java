/*
 * Drives one MusicPlayer from a float buffer. When slot 0 is positive and slot 1 is non-negative,
 * track slot 1 is played; when slot 0 is not positive, the player is released. A positive slot 2
 * applies volume slot 3; otherwise the music pauses.
 */
package app.audio;

import java.nio.FloatBuffer;

public class MusicController {

    public MusicPlayer music = null;

    public MusicController() {
        music = new MusicPlayer();
    }

    public void update(FloatBuffer MUSIC_BUFFER) {
        if (MUSIC_BUFFER.get(0) > 0) {
            if (MUSIC_BUFFER.get(1) >= 0) {
                music.play((int) MUSIC_BUFFER.get(1));
            }
        } else {
            music.release();
        }

        if (MUSIC_BUFFER.get(2) > 0) {
            music.setVolume(MUSIC_BUFFER.get(3));
        } else {
            music.pause();
        }
    }

    public void stop() {
        music.release();
    }

    public void pause() {
        music.pause();
    }
}
