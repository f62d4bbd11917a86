/*
 * Static helpers around the request-based AudioManager focus calls; the builder asks for transient
 * focus that lets other audio duck, and SoundPlayer uses them on Android O and later.
 */
package audio;

import android.media.AudioFocusRequest;
import android.media.AudioManager;

public abstract class AudioFocusHelper {
   public static void abandonFocus(AudioManager manager, AudioFocusRequest request) {
      manager.abandonAudioFocusRequest(request);
   }

   public static AudioFocusRequest.Builder createFocusRequestBuilder() {
      return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
   }

   public static void requestFocus(AudioManager manager, AudioFocusRequest request) {
      manager.requestAudioFocus(request);
   }
}
