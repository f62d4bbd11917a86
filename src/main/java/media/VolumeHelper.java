/*
 * Gives the music stream's lowest volume index; AudioManager.getStreamMinVolume exists only from
 * API 28, so callers check the version first.
 */
package media;

import android.media.AudioManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

/** The music stream's lowest volume (API 28). */
public final class VolumeHelper {
    @RequiresApi(Build.VERSION_CODES.P)
    public static int getStreamMinVolume(AudioManager audioManager) {
        return audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC);
    }
}
