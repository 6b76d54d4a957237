// Host stand-in for the part of a device's SoundPool that Robolectric lacks: a sample loaded from an
// asset gets the next id of its pool (1, 2, ... in load order on a new pool) and its load is reported
// later on the main looper through the pool's OnLoadCompleteListener. Plays are recorded by
// Robolectric; each play gets a stream id of its own, apart from the sample ids (here from 1001 on
// each pool), and the stream keeps the volume and rate set with that id. autoPause and autoResume
// pause and resume the pool's streams.
package host;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

@Implements(SoundPool.class)
public class ShadowAssetSoundPool extends ShadowSoundPool {
    /** The pool's streams by stream id, in play order: sample id, volume, rate. */
    public final Map<Integer, float[]> streams = new LinkedHashMap<>();
    public boolean autoPaused;

    /** The name a loaded asset goes by in Robolectric's path-based records. */
    public static String key(AssetFileDescriptor descriptor) {
        return "asset@" + descriptor.getStartOffset();
    }

    @Implementation
    protected int load(AssetFileDescriptor descriptor, int priority) {
        String key = key(descriptor);
        int sampleId = load(key, priority);
        new Handler(Looper.getMainLooper()).post(() -> notifyPathLoaded(key, true));
        return sampleId;
    }

    @Implementation
    protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate, int playerIId) {
        super._play(soundID, leftVolume, rightVolume, priority, loop, rate, playerIId);
        int streamId = 1001 + streams.size();
        streams.put(streamId, new float[] {soundID, leftVolume, rate});
        return streamId;
    }

    @Implementation
    protected void _setVolume(int streamID, float leftVolume, float rightVolume) {
        if (streams.containsKey(streamID)) streams.get(streamID)[1] = leftVolume;
    }

    @Implementation
    protected void setRate(int streamID, float rate) {
        if (streams.containsKey(streamID)) streams.get(streamID)[2] = rate;
    }

    @Implementation
    protected void autoPause() {
        autoPaused = true;
    }

    @Implementation
    protected void autoResume() {
        autoPaused = false;
    }
}
