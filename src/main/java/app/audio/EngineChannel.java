/*
 * Mutable record for one engine sound channel, read and written by EngineSoundPlayer and
 * EngineLoadListener through static helpers; each setter returns the value it wrote.
 */
package app.audio;

/**
 * Per-channel engine state: sample id from load, stream id from play, load and play flags, last
 * volume and rate.
 */
public class EngineChannel {

    /**
     * Sample id returned by SoundPool.load; it stays 0 until a load call returns.
     */
    public int soundId = 0;
    /**
     * Stream id returned by a successful SoundPool.play; release passes it to setRate and stop.
     */
    public int streamId = 0;
    /**
     * Becomes true once play returns a non-zero stream; from then on update sends volume and rate
     * instead of starting a new stream.
     */
    public boolean playing = false;
    /**
     * Set to true by EngineLoadListener when the sample loads with status 0; update skips every
     * channel where this is still false.
     */
    public boolean loaded = false;
    public float volume;
    public float rate;

    public EngineChannel() {
    }

    public static boolean isLoaded(EngineChannel engineChannel) {
        return engineChannel.loaded;
    }

    public static boolean setLoaded(EngineChannel engineChannel, boolean value) {
        engineChannel.loaded = value;
        return value;
    }

    public static int getSoundId(EngineChannel engineChannel) {
        return engineChannel.soundId;
    }

    public static int setSoundId(EngineChannel engineChannel, int value) {
        engineChannel.soundId = value;
        return value;
    }

    public static int getStreamId(EngineChannel engineChannel) {
        return engineChannel.streamId;
    }

    public static int setStreamId(EngineChannel engineChannel, int value) {
        engineChannel.streamId = value;
        return value;
    }

    public static boolean isPlaying(EngineChannel engineChannel) {
        return engineChannel.playing;
    }

    public static boolean setPlaying(EngineChannel engineChannel, boolean value) {
        engineChannel.playing = value;
        return value;
    }

    public static float setVolume(EngineChannel engineChannel, float value) {
        engineChannel.volume = value;
        return value;
    }

    public static float setRate(EngineChannel engineChannel, float value) {
        engineChannel.rate = value;
        return value;
    }
}
