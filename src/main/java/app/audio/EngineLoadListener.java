/*
 * Marks an engine channel as loaded when SoundPool reports that a sample finished loading with
 * status 0.
 */
package app.audio;

import android.media.SoundPool;

public class EngineLoadListener implements SoundPool.OnLoadCompleteListener {

    public final EngineSoundPlayer engine;

    public EngineLoadListener(EngineSoundPlayer soundPlayer) {
        this.engine = soundPlayer;
    }

    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        if (status == 0) {
            // The channel index is sampleId - 1, so sample ids must follow load order from 1;
            // sample 2 marks channels[1].
            EngineChannel.setLoaded(EngineSoundPlayer.getChannels(engine)[sampleId - 1], true);
        }
    }
}
