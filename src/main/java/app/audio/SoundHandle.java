/*
 * Holds one SoundPool sample id, 0 until it is set, with static accessors; the setter returns the
 * value it wrote.
 */
package app.audio;

public class SoundHandle {
    public int soundId = 0;

    public SoundHandle(){

    }

    public static int setSoundId(SoundHandle soundHandle, int value){
        soundHandle.soundId = value;
        return value;
    }

    public static int getSoundId(SoundHandle soundHandle){
        return soundHandle.soundId;
    }
}
