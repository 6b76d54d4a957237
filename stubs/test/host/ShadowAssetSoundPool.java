// Host stand-in for the part of a device's SoundPool that Robolectric lacks: a sample loaded from an
// asset gets the next id of its pool (1, 2, ... in load order on a new pool) and its load is reported
// later on the main looper through the pool's OnLoadCompleteListener. Plays are Robolectric's own.
package host;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

@Implements(SoundPool.class)
public class ShadowAssetSoundPool extends ShadowSoundPool {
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
}
