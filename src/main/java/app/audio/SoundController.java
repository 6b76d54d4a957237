/*
 * Routes the per-frame sound and engine buffers to a SoundEffectPlayer, which loads set 0 when
 * built, and to an EngineSoundPlayer. A non-negative engine slot 1 releases and reloads the engine
 * sounds for that vehicle type on that frame, -2 only releases them, and other negative values
 * keep them. stop, pause and resume forward to both players.
 */
package app.audio;

import java.nio.FloatBuffer;

public class SoundController {

    public SoundEffectPlayer soundEffects = null;
    public EngineSoundPlayer engineSounds = null;

    public SoundController() {
        soundEffects = new SoundEffectPlayer();
        soundEffects.load(0);
        engineSounds = new EngineSoundPlayer();
    }

    public void update(FloatBuffer SOUND_BUFFER, FloatBuffer ENGINE_BUFFER){
        soundEffects.update(SOUND_BUFFER);

        if(ENGINE_BUFFER.get(1) >= 0) {
            engineSounds.release();
            engineSounds.load(ENGINE_BUFFER);
        }else{
            if(ENGINE_BUFFER.get(1) == -2) {
                engineSounds.release();
            }
        }

        engineSounds.update(ENGINE_BUFFER);
    }

    public void stop(){
        soundEffects.release();
        engineSounds.release();
    }

    public void pause(){
        soundEffects.pause();
        engineSounds.pause();
    }

    public void resume(){
        soundEffects.resume();
        engineSounds.resume();
    }
}
