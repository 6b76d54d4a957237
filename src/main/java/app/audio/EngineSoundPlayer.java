/*
 * Plays looping engine sounds through a SoundPool driven by a float buffer. load reads the channel
 * count and vehicle type, builds the pool, picks asset paths and starts asynchronous sample loads;
 * EngineLoadListener records each completion on its EngineChannel. update, called every frame with
 * the same buffer, pauses or resumes the pool from slot 0. It starts each loaded channel once at
 * zero volume and afterwards pushes per-channel volume and rate. release stops, unloads and drops
 * everything so that load can run again.
 */
package app.audio;

import app.context.AppContext;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import java.nio.FloatBuffer;

public class EngineSoundPlayer {

    /**
     * One entry per channel, created in load and set to null in release; index i plays
     * soundPaths[i].
     */
    public EngineChannel[] channels = null;
    public SoundPool soundPool = null;
    public String[] soundPaths = null;
    public AssetFileDescriptor descriptor = null;
    /**
     * Read position in the engine buffer during update: it starts at 2 and advances by 2 per
     * channel.
     */
    public int bufferOffset = 0;
    /**
     * Set to true by load, so the resume branch in update can fire once all channels are playing.
     */
    public boolean paused = false;
    /**
     * Counts successful play calls since load; update auto-resumes only once this reaches
     * channelCount.
     */
    public int playCount = 0;
    public int channelCount = 2;

    public static EngineChannel[] getChannels(EngineSoundPlayer soundPlayer) {
        return soundPlayer.channels;
    }

    /**
     * Paths start empty; load fills them according to the vehicle type.
     */
    public EngineSoundPlayer() {
        soundPaths = new String[3];
        soundPaths[0] = "";
        soundPaths[1] = "";
        soundPaths[2] = "";
    }

    public void release() {
        try {
            // After the first release the pool is null, so a second call does nothing.
            if(soundPool != null) {
                soundPool.autoPause();
                for (int index = 0; index < channelCount; index++) {
                    // Rate is reset before stop; stop takes the stream id, unload the sample id.
                    soundPool.setRate(EngineChannel.getStreamId(channels[index]), 1.0f);
                    soundPool.stop(EngineChannel.getStreamId(channels[index]));
                    soundPool.unload(EngineChannel.getSoundId(channels[index]));
                    // If an exception is thrown inside this block, it is only logged, and the
                    // fields assigned after the failing call keep their old values.
                    channels[index] = null;
                }
                soundPool.release();
                soundPool = null;
                channels = null;
            }
        } catch (final Exception e) {
            Log.d("logo", "Ошибка во время удаления медиа файла" + e);
        }
    }

    public void load(final FloatBuffer ENGINE_BUFFER) {
        playCount = 0;
        paused = true;
        // The channel count is the absolute value of slot 0, truncated to int: -2.0 gives 2, 3.7
        // gives 3 and -0.5 gives 0.
        channelCount = (int) ENGINE_BUFFER.get(0) < 0 ? (int) -ENGINE_BUFFER.get(0) : (int) ENGINE_BUFFER.get(0);
        channels = new EngineChannel[channelCount];

        // A pool is only built when none exists; release nulls it, so each reload gets a new pool
        // sized to the new channel count.
        if(soundPool == null) {
            // SoundPool.Builder needs API 21, so older devices use the deprecated constructor.
            if (Build.VERSION.SDK_INT < 21) {
                soundPool = new SoundPool(channelCount, AudioManager.STREAM_MUSIC, 0);
            }else{
                SoundPool.Builder builder = new SoundPool.Builder();
                builder.setMaxStreams(channelCount);
                soundPool = builder.build();
            }
        }

        // Slot 1 selects the vehicle's sample set. Types 1 and 2 set only two paths, so
        // soundPaths[2] keeps whatever an earlier load left there, and any other value leaves all
        // paths unchanged.
        switch ((int)ENGINE_BUFFER.get(1)){
            case 0:
            {
                soundPaths[0] = "audio/engine/bison/engine_bison_normal.wav";
                soundPaths[1] = "audio/engine/bison/engine_bison_run.wav";
                soundPaths[2] = "audio/engine/engine_heavy_0.wav";
            }break;
            case 1:
            {
                soundPaths[0] = "audio/engine/wolf/engine_wolf_normal.wav";
                soundPaths[1] = "audio/engine/wolf/engine_wolf_run.wav";
            }break;
            case 2:
            {
                soundPaths[0] = "audio/engine/grizzly/engine_grizzly_normal.wav";
                soundPaths[1] = "audio/engine/grizzly/engine_grizzly_run.wav";
            }break;
        }

        // Each sample starts unloaded because SoundPool.load is asynchronous. If
        // AppContext.context is null the channel stays null, and a failure on one path is logged
        // before the loop moves to the next channel.
        for(int i = 0; i < channelCount; i++){
            try {
                if (AppContext.context != null) {
                    channels[i] = new EngineChannel();
                    EngineChannel.setLoaded(channels[i], false);
                    descriptor = AppContext.context.getAssets().openFd(soundPaths[i]);
                    EngineChannel.setSoundId(channels[i], soundPool.load(descriptor, 1));
                    descriptor.close();
                    // The completion listener is set inside the loop, after each load call.
                    soundPool.setOnLoadCompleteListener(new EngineLoadListener(this));
                }
            } catch (Exception e) {
                Log.d("logo", "Не удалось загрузить медиа файл " + e);
            }
        }
    }

    /**
     * Recording paused lets update's resume check act on the next positive slot 0.
     */
    public void pause() {
        if(soundPool != null) {
            soundPool.autoPause();
            paused = true;
        }
    }

    public void update(FloatBuffer ENGINE_BUFFER) {
        ENGINE_BUFFER.position(0);
        if(soundPool != null) {
            // A positive slot 0 resumes only when this player paused the pool and every channel
            // has started a stream; zero or negative pauses it, once.
            if (ENGINE_BUFFER.get(0) > 0) {
                if (paused && playCount >= channelCount) {
                    paused = false;
                    soundPool.autoResume();
                }
            } else {
                if (!paused) {
                    paused = true;
                    soundPool.autoPause();
                }
            }

            // A negative slot 0 skips all stream work this frame, while zero still lets channels
            // start or update during a pause.
            if (ENGINE_BUFFER.get(0) < 0) {
                return;
            }

            bufferOffset = 2;

            // each channel holds volume and rate
            for (int index = 0; index < channelCount; index++) {
                if (EngineChannel.isLoaded(channels[index])) {
                    if (!EngineChannel.isPlaying(channels[index])) {
                        // New streams start at volume 0, priority 1, looping forever (-1) and rate
                        // 0.8; the real volume and rate come on later frames.
                        int streamId = soundPool.play(EngineChannel.getSoundId(channels[index]), 0, 0, 1, -1, 0.8f);
                        // A zero stream id means play failed, so the channel stays not playing and
                        // play is tried again next frame.
                        if (streamId != 0) {
                            playCount++;
                            EngineChannel.setStreamId(channels[index], streamId);
                            EngineChannel.setPlaying(channels[index], true);
                        } else {
                            EngineChannel.setPlaying(channels[index], false);
                        }
                    } else {
                        // Left and right both take the channel's volume slot. Channel 1 reads its
                        // volume from slot 4 and its rate from slot 5.
                        soundPool.setVolume(EngineChannel.getStreamId(channels[index]), ENGINE_BUFFER.get(bufferOffset), ENGINE_BUFFER.get(bufferOffset));
                        EngineChannel.setVolume(channels[index], ENGINE_BUFFER.get(bufferOffset));
                        soundPool.setRate(EngineChannel.getStreamId(channels[index]), ENGINE_BUFFER.get(bufferOffset + 1));
                        EngineChannel.setRate(channels[index], ENGINE_BUFFER.get(bufferOffset + 1));
                    }
                }
                // The offset advances even for unloaded channels, so each channel keeps fixed
                // slots 2 + 2*index.
                bufferOffset += 2;
            }
        }
    }

    /**
     * Unlike update, this resumes without waiting for playCount.
     */
    public void resume() {
        if(soundPool != null) {
            paused = false;
            soundPool.autoResume();
        }
    }
}
