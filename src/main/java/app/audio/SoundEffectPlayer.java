/*
 * Plays one-shot sound effects from a SoundPool with ten streams. load fills the asset list for
 * sound set -1 or 0 and queues one SoundPool load per file, keeping each sample id in a
 * SoundHandle. update reads a float buffer each frame: slot 0 pauses, resumes or skips, slot 1
 * counts the requests, and the slots after that hold four values per request. release stops and
 * unloads everything and drops the pool so load can build a new one.
 */
package app.audio;

import app.context.AppContext;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import java.nio.FloatBuffer;

public class SoundEffectPlayer {

    /**
     * One handle per path, indexed like soundPaths; each request in update picks one by its sound
     * index.
     */
    public SoundHandle[] soundHandles = null;
    public SoundPool soundPool = null;
    public String[] soundPaths = null;
    public AssetFileDescriptor descriptor = null;
    /**
     * Read position in the buffer during update, equal to 2 plus 4 per request already read.
     */
    public int bufferOffset = 0;
    /**
     * Set to true by load so that a positive slot 0 can trigger autoResume.
     */
    public boolean paused = false;
    /**
     * Successful play calls since load; with set 0, update resumes a paused pool only after 16 of
     * them.
     */
    public int playCount = 0;
    /**
     * Number of paths in the loaded set; it stays 0 until load sets it, and a set other than -1 or
     * 0 leaves it unchanged.
     */
    public int soundCount = 0;

    public SoundEffectPlayer() {

    }

    public void release() {
        try {
            if(soundPool != null){
                soundPool.autoPause();

                for(int index = 0; index < soundCount; index++){
                    // stop receives the sample id here, since the stream ids returned by play are
                    // not stored.
                    soundPool.stop(SoundHandle.getSoundId(soundHandles[index]));
                    soundPool.unload(SoundHandle.getSoundId(soundHandles[index]));
                    soundHandles[index] = null;
                }

                soundPool.release();
                soundPool = null;
                soundHandles = null;
            }
        } catch (Exception e) {
            Log.d("logo", "Ошибка во время удаления медиа файла" + e);
        }
    }

    public void load(int soundType) {
        playCount = 0;
        paused = true;

        // A pool left by an earlier load is reused; a new one gets ten streams, using the older
        // constructor below API 21.
        if(soundPool == null) {
            if (Build.VERSION.SDK_INT < 21) {
                soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            }else{
                SoundPool.Builder builder = new SoundPool.Builder();
                builder.setMaxStreams(10);
                soundPool = builder.build();
            }
        }

        // Set -1 has 19 paths and set 0 has 16; any other value keeps the previous arrays and
        // count.
        switch (soundType){
            case -1:
            {
                soundCount = 19;
                soundHandles = new SoundHandle[19];
                soundPaths = new String[19];
                soundPaths[0] = "audio/short_normal/buy.wav";
                soundPaths[1] = "audio/short_normal/sweep_3.wav";
                soundPaths[2] = "audio/short_normal/sweep_2.wav";
                soundPaths[3] = "audio/short_normal/coin_3.wav";
                soundPaths[4] = "audio/short_normal/coin_2.wav";
                soundPaths[5] = "audio/short_normal/error_2.wav";
                soundPaths[6] = "audio/short_normal/click_1.wav";
                soundPaths[7] = "audio/short_normal/drop_2.wav";
                soundPaths[8] = "audio/short_normal/show_t_4_4.wav";
                soundPaths[9] = "audio/short_normal/fail_0_1.wav";
                soundPaths[10] = "audio/short_normal/crash/crash_vehicle_0.wav";
                soundPaths[11] = "audio/short_normal/crash/crash_vehicle_medium_0.wav";
                soundPaths[12] = "audio/short_normal/crash/crash_vehicle_short_0.wav";
                soundPaths[13] = "audio/sound_normal/main_sound/creaking_spring/creaking_spring_short_0.wav";
                soundPaths[14] = "audio/sound_normal/main_sound/creaking_spring/creaking_spring_short_1.wav";
                soundPaths[15] = "audio/sound_normal/main_sound/creaking_spring/creaking_spring_short_2.wav";
                soundPaths[16] = "audio/sound_normal/main_sound/creaking_spring/creaking_spring_short_3.wav";
                soundPaths[17] = "audio/sound_normal/main_sound/creaking_spring/creaking_spring_short_4.wav";
                soundPaths[18] = "audio/short_normal/bang_wheels/bang_vehicle_0.wav";
            }break;
            case 0:
            {
                soundCount = 16;
                soundHandles = new SoundHandle[16];
                soundPaths = new String[16];
                soundPaths[0] = "audio/sound_normal/main_sound/buy_0.wav";
                soundPaths[1] = "audio/sound_normal/main_sound/coin_0.wav";
                soundPaths[2] = "audio/sound_normal/main_sound/coin_1.wav";
                soundPaths[3] = "audio/sound_normal/main_sound/sweep_0.wav";
                soundPaths[4] = "audio/sound_normal/main_sound/\u0441lick_1.wav";
                soundPaths[5] = "audio/sound_normal/crash/crash_0.wav";
                soundPaths[6] = "audio/sound_normal/crash/crash_1.wav";
                soundPaths[7] = "audio/sound_normal/creaking_spring/creaking_spring_short_0.wav";
                soundPaths[8] = "audio/sound_normal/creaking_spring/creaking_spring_short_1.wav";
                soundPaths[9] = "audio/sound_normal/creaking_spring/creaking_spring_short_2.wav";
                soundPaths[10] = "audio/sound_normal/creaking_spring/creaking_spring_short_3.wav";
                soundPaths[11] = "audio/sound_normal/creaking_spring/creaking_spring_short_4.wav";
                soundPaths[12] = "audio/sound_normal/counting_start/counting_start_0.wav";
                soundPaths[13] = "audio/sound_normal/counting_start/counting_start_1.wav";
                soundPaths[14] = "audio/sound_normal/counting_start/counting_start_2.wav";
                soundPaths[15] = "audio/sound_normal/counting_start/counting_start_3.wav";
            }break;
        }

        // Sample ids are stored as soon as load returns, although SoundPool finishes loading
        // later; no completion listener is attached.
        for(int index = 0; index < soundCount; index++){
            try {
                Context context = AppContext.context;
                // With no context set, the handle at this index stays null.
                if (context != null) {
                    soundHandles[index] = new SoundHandle();
                    descriptor = context.getAssets().openFd(soundPaths[index]);
                    SoundHandle.setSoundId(soundHandles[index], soundPool.load(descriptor, 1));
                    descriptor.close();
                }
            } catch (Exception e) {
                Log.d("logo", "SoundNormal Не удалось загрузить медиа файл " + e);
            }
        }
    }

    public void pause() {
        if (soundPool != null) {
            soundPool.autoPause();
            paused = true;
        }
    }

    public void update(FloatBuffer SOUND_BUFFER) {
        if (soundPool != null) {
            // A positive slot 0 resumes only when this player paused the pool and playCount has
            // reached soundCount; zero or negative pauses it, once.
            if (SOUND_BUFFER.get(0) > 0) {
                if (paused && playCount >= soundCount) {
                    paused = false;
                    soundPool.autoResume();
                }
            } else {
                if (!paused) {
                    paused = true;
                    soundPool.autoPause();
                }
            }

            // A negative slot 0 drops this frame's requests, while zero still plays them.
            if (SOUND_BUFFER.get(0) < 0) {
                return;
            }

            bufferOffset = 2;

            // each entry holds volume, priority, rate and sound index
            for (int index = 0; index < SOUND_BUFFER.get(1); index++) {
                // Plays the handle chosen by slot+3, with equal left and right volume from slot+0,
                // priority slot+1 truncated to int, no loop and rate slot+2.
                int streamId = soundPool.play(SoundHandle.getSoundId(soundHandles[(int) SOUND_BUFFER.get(bufferOffset + 3)]), SOUND_BUFFER.get(bufferOffset), SOUND_BUFFER.get(bufferOffset), (int) SOUND_BUFFER.get(bufferOffset + 1), 0, SOUND_BUFFER.get(bufferOffset + 2));
                if (streamId != 0) {
                    playCount++;
                }
                bufferOffset += 4;
            }
        }
    }

    /**
     * Resumes the streams that pause stopped.
     */
    public void resume() {
        // Unlike update, this resumes without checking playCount.
        if (soundPool != null) {
            paused = false;
            soundPool.autoResume();
        }
    }
}
