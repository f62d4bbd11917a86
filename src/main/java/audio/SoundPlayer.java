/*
 * Turns camera alerts into a queue of MP3 asset names and plays them one after another through a
 * single MediaPlayer. announce appends the clips and calls play only when no player exists, so
 * calls made during playback just lengthen the queue. play loads the next clip, the MediaPlayer
 * callbacks chain onPrepared to start and onCompletion back to play, and finishPlayback ends the
 * session by clearing the queue, giving up audio focus and releasing the player. Output routing is
 * switched before the first clip, with a one-second wait when Bluetooth SCO is requested.
 */
package audio;

import air.StrelkaSD.MainApplication;
import air.StrelkaSD.Settings.OnboardSlots;
import air.StrelkaSD.Statistics.ScheduledTask;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import app.hud.AppUtils;
import app.hud.ConnectionMonitor;

import common.ActionRunnable;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

public final class SoundPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, AudioManager.OnAudioFocusChangeListener {
   /**
    * Shared by all instances and rebuilt by every constructor call; play picks one set per clip
    * from currentOutput: default for 1, the Bluetooth set for 2, the speaker set for 3.
    */
   public static AudioAttributes attrBluetooth = null;
   public static AudioAttributes attrDefault = null;
   public static AudioAttributes attrSpeaker = null;
   // One timer thread for every bluetooth start, not a new one each session.
   public static final Timer scoTimer = new Timer(true);
   public final AudioManager audioManager;
   public float volume;
   public boolean routeChanged;
   /**
    * Output the caller asked for, compared in play with currentOutput to decide whether the route
    * still has to be switched.
    */
   public int stream;
   /**
    * Route in effect, starting at 1; switchOutput sets it even when the audio mode blocked the
    * change, so play will not try that switch again.
    */
   public int currentOutput;
   public int beepAttenuation;
   /**
    * Whether this session requested focus and must abandon it; announce sets it only while idle,
    * play may force it on, and finishPlayback reads it.
    */
   public boolean audioFocus;
   public long lastBeepTime;
   public long lastTruckBeepTime;
   public long lastAmbushBeepTime;
   public long lastBumpBeepTime;
   public long lastGpsVoiceTime;
   /**
    * Wall-clock milliseconds of the latest clip preparation or start of the SCO wait.
    */
   public long lastStartTime;
   public final Handler handler;
   public MediaPlayer mediaPlayer;
   public final ConnectionMonitor deviceState;
   public AudioFocusRequest focusRequest;
   /**
    * Pending clip names relative to the sounds/ asset folder, consumed from the front by play.
    */
   public final ArrayList<String> queue;
   /**
    * Posted one second after each finishPlayback and cancelled whenever a new clip starts loading.
    */
   public final ActionRunnable delayedTask;

   /**
    * Reads the context from MainApplication, so that context must exist before the first instance
    * is built; starts idle with output 1, stream 1 and full volume.
    */
   public SoundPlayer() {
      attrDefault = (new AudioAttributes.Builder()).setUsage(AudioAttributes.USAGE_MEDIA).setLegacyStreamType(AudioManager.STREAM_MUSIC).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
      attrBluetooth = (new AudioAttributes.Builder()).setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).setLegacyStreamType(AudioManager.STREAM_VOICE_CALL).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
      attrSpeaker = (new AudioAttributes.Builder()).setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).setLegacyStreamType(AudioManager.STREAM_VOICE_CALL).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
      this.queue = new ArrayList();
      this.handler = new Handler();
      this.mediaPlayer = null;
      this.focusRequest = null;
      this.routeChanged = false;
      this.volume = 1.0F;
      this.currentOutput = 1;
      this.stream = 1;
      this.beepAttenuation = 0;
      this.audioFocus = false;
      this.lastBeepTime = 0L;
      this.lastTruckBeepTime = 0L;
      this.lastAmbushBeepTime = 0L;
      this.lastBumpBeepTime = 0L;
      this.lastGpsVoiceTime = 0L;
      this.lastStartTime = 0L;
      this.delayedTask = new ActionRunnable(21, this);
      Context context = MainApplication.appContext;
      this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
      this.deviceState = new ConnectionMonitor(context);
   }

   // Sound folder of the selected voice.
   public static String getVoicePrefix(int voice) {
      // Ordinal 0 adds no folder, ordinal 1 uses its own subfolder, and any other ordinal throws
      // IncompatibleClassChangeError.
      voice = OnboardSlots.ordinalOf(voice);
      if (voice != 0) {
         if (voice != 1) {
            throw new IncompatibleClassChangeError();
         } else {
            return "oleg_voice/";
         }
      } else {
         return "";
      }
   }

   /**
    * Appends one announcement in this order: optional alert tone, camera type, speed limit,
    * distance, direction. Volume and stream are overwritten on each call, so they also apply to
    * clips queued earlier that have not played yet.
    */
   public final void announce(int cameraType, int cameraDirection, int speedLimit, int distance, Boolean skipAlert, float volume, int outputMode, boolean useAudioFocus, int voice) {
      this.volume = volume;
      this.stream = outputMode;
      // A running session keeps the focus choice it started with, so that it gives back the focus
      // it took.
      if (this.mediaPlayer == null) {
         this.audioFocus = useAudioFocus;
      }
      String folder = getVoicePrefix(voice);
      ArrayList<String> queue = this.queue;
      if (!skipAlert) {
         queue.add("alert.mp3");
      }

      // The camera profile supplies the clip name for the type, placed in the voice folder.
      queue.add(folder.concat(AppUtils.getCamProfile(cameraType).typeSound));
      String prefix;
      // Camera types 1 and 5 use the na_ speed clips, every other type the ogr_ clips.
      if (cameraType != 1 && cameraType != 5) {
         prefix = "ogr_";
      } else {
         prefix = "na_";
      }

      // Only limits from 20 to 130 in steps of 10 have clips; any other value, such as 0 or 55,
      // adds nothing.
      switch(speedLimit) {
      case 20:
         queue.add(folder + prefix + "20.mp3");
         break;
      case 30:
         queue.add(folder + prefix + "30.mp3");
         break;
      case 40:
         queue.add(folder + prefix + "40.mp3");
         break;
      case 50:
         queue.add(folder + prefix + "50.mp3");
         break;
      case 60:
         queue.add(folder + prefix + "60.mp3");
         break;
      case 70:
         queue.add(folder + prefix + "70.mp3");
         break;
      case 80:
         queue.add(folder + prefix + "80.mp3");
         break;
      case 90:
         queue.add(folder + prefix + "90.mp3");
         break;
      case 100:
         queue.add(folder + prefix + "100.mp3");
         break;
      case 110:
         queue.add(folder + prefix + "110.mp3");
         break;
      case 120:
         queue.add(folder + prefix + "120.mp3");
         break;
      case 130:
         queue.add(folder + prefix + "130.mp3");
         break;
      default:
         break;
      }

      // Announces the distance rounded to the nearest recorded step.
      if (distance > 0) {
         // Each band ends halfway to the next step: 920 m falls in 850..950 and gives
         // distance-900, 951 gives distance-1000, 180 gives distance-200, and 5 m or less adds no
         // clip.
         if (distance > 950) {
            queue.add(folder.concat("distance-1000.mp3"));
         }

         if (distance > 850 && distance <= 950) {
            queue.add(folder.concat("distance-900.mp3"));
         }

         if (distance > 750 && distance <= 850) {
            queue.add(folder.concat("distance-800.mp3"));
         }

         if (distance > 650 && distance <= 750) {
            queue.add(folder.concat("distance-700.mp3"));
         }

         if (distance > 550 && distance <= 650) {
            queue.add(folder.concat("distance-600.mp3"));
         }

         if (distance > 450 && distance <= 550) {
            queue.add(folder.concat("distance-500.mp3"));
         }

         if (distance > 350 && distance <= 450) {
            queue.add(folder.concat("distance-400.mp3"));
         }

         if (distance > 250 && distance <= 350) {
            queue.add(folder.concat("distance-300.mp3"));
         }

         if (distance > 175 && distance <= 250) {
            queue.add(folder.concat("distance-200.mp3"));
         }

         if (distance > 125 && distance <= 175) {
            queue.add(folder.concat("distance-150.mp3"));
         }

         if (distance > 75 && distance <= 125) {
            queue.add(folder.concat("distance-100.mp3"));
         }

         if (distance > 45 && distance <= 75) {
            queue.add(folder.concat("distance-50.mp3"));
         }

         if (distance > 35 && distance <= 45) {
            queue.add(folder.concat("distance-40.mp3"));
         }

         if (distance > 25 && distance <= 35) {
            queue.add(folder.concat("distance-30.mp3"));
         }

         if (distance > 15 && distance <= 25) {
            queue.add(folder.concat("distance-20.mp3"));
         }

         if (distance > 5 && distance <= 15) {
            queue.add(folder.concat("distance-10.mp3"));
         }
      }

      // Directions 3 and 4 each add a mode clip; any other direction adds none. Case 4 is last, so
      // it needs no break.
      switch(cameraDirection) {
      case 3:
         queue.add(folder.concat("rear_mode.mp3"));
         break;
      case 4:
         queue.add(folder.concat("rear_and_front_mode.mp3"));
      }

      // Starts a session only when idle; otherwise the running completion chain reaches the new
      // clips on its own.
      if (this.mediaPlayer == null) {
         this.play();
      }

   }

   // Routes playback to Bluetooth SCO (2) or the speakerphone (3) while the audio mode is normal.
   public final void switchOutput(int output) {
      // Routing calls are made only in normal audio mode; in any other mode nothing is rerouted,
      // and output 1 or an unknown value changes nothing either.
      AudioManager manager = this.audioManager;
      int mode = manager.getMode();
      if (mode == AudioManager.MODE_NORMAL) {
         if (output != 2) {
            if (output == 3) {
               manager.setSpeakerphoneOn(true);
               this.routeChanged = true;
            }
         } else {
            // Moving the mode to in-communication also means a later switchOutput call sees a
            // non-normal mode and leaves the route alone.
            manager.setBluetoothScoOn(true);
            manager.startBluetoothSco();
            manager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            this.routeChanged = true;
         }
      }

      // Recorded even when routing was skipped, so play treats the route as already switched.
      this.currentOutput = output;
   }

   /**
    * Called once per clip. The first call of a session creates the player and may take focus; each
    * call then either starts the SCO wait or loads and prepares the head of the queue.
    */
   public final void play() {
      if (this.mediaPlayer == null) {
         this.mediaPlayer = new MediaPlayer();
         int state = this.deviceState.getConnectionCount();
         AudioManager manager = this.audioManager;
         boolean takeFocus;
         // Focus is forced on only when the connection count is 2, no music is playing and stream
         // 1 is in use; otherwise the choice made in announce stands.
         if (state == 2 && !manager.isMusicActive() && this.stream == 1) {
            takeFocus = true;
         } else {
            takeFocus = false;
         }

         if (takeFocus) {
            this.audioFocus = true;
         }

         if (this.audioFocus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
               AudioFocusRequest request = AudioFocusHelper.createFocusRequestBuilder().setOnAudioFocusChangeListener(this).setAudioAttributes(attrDefault).build();
               this.focusRequest = request;
               AudioFocusHelper.requestFocus(manager, request);
            } else {
               // Before Android O the listener-based request is used and no focusRequest is kept,
               // which is why finishPlayback also has a listener-based abandon.
               manager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            }
         }
      }

      boolean bluetoothRequested = this.stream == 2;
      int output = this.currentOutput;
      // Taken only while the route is still 1; since switchOutput then sets currentOutput to 2, a
      // later play call goes on to load the clip.
      if (bluetoothRequested && output == 1) {
         // Gives the SCO link a second to come up before playing.
         this.switchOutput(2);
         this.lastStartTime = (new Date()).getTime();
         scoTimer.schedule(new ScheduledTask(6, this), 1000L);
      } else {
         if (this.stream == 3 && this.currentOutput == 1) {
            this.switchOutput(3);
         }

         // An empty queue ends the session at once instead of leaving an idle player behind.
         if (this.queue.isEmpty()) {
            this.finishPlayback();
         } else {
            // Reset returns the reused player to idle so a new data source can be set, and the
            // delayedTask still pending from an earlier finishPlayback is cancelled so it does not
            // run during this clip.
            try {
               this.mediaPlayer.reset();
               this.handler.removeCallbacks(this.delayedTask);
            } catch (Exception exception) {
               Log.e("HUD_Speed", "SoundClass : mediaPlayer.reset() exception " + exception.getMessage());
               this.finishPlayback();
               return;
            }

            // The clip is removed before loading, so one that fails to load is dropped together
            // with the rest of the queue by finishPlayback.
            String sound = this.queue.remove(0);

            AssetFileDescriptor descriptor;
            try {
               // Clips are read from the app's assets under sounds/; the descriptor is closed as
               // soon as the player holds the data source.
               descriptor = MainApplication.appContext.getAssets().openFd("sounds/" + sound);
               this.mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
               descriptor.close();
            } catch (Exception exception) {
               Log.e("HUD_Speed", "SoundClass : loading mp3 file exception " + exception.getMessage());
               this.finishPlayback();
               return;
            }

            // An output other than 1, 2 or 3 leaves the player's attributes as they were.
            chooseAttributes: {
               output = this.currentOutput;
               if (output != 1) {
                  if (output != 2) {
                     if (output != 3) {
                        break chooseAttributes;
                     }

                     this.mediaPlayer.setAudioAttributes(attrSpeaker);
                     break chooseAttributes;
                  }

                  this.mediaPlayer.setAudioAttributes(attrBluetooth);
               } else {
                  this.mediaPlayer.setAudioAttributes(attrDefault);
               }
            }

            this.mediaPlayer.setOnCompletionListener(this);
            this.mediaPlayer.setOnPreparedListener(this);
            this.mediaPlayer.setOnErrorListener(this);
            if (sound.equals("beep.mp3")) {
               // Beep loudness falls with the attenuation value, kept within 0.05..1.
               float level = this.beepAttenuation * -0.002F + 1.6F;
               float clamped = level;
               if (level > 1.0F) {
                  clamped = 1.0F;
               }

               float beepVolume = clamped;
               if (clamped < 0.05F) {
                  beepVolume = 0.05F;
               }

               MediaPlayer player = this.mediaPlayer;
               beepVolume *= this.volume;
               player.setVolume(beepVolume, beepVolume);
            } else {
               MediaPlayer player = this.mediaPlayer;
               float playerVolume = this.volume;
               player.setVolume(playerVolume, playerVolume);
            }

            try {
               this.lastStartTime = (new Date()).getTime();
               // Preparation is asynchronous; onPrepared starts playback once the clip is ready.
               this.mediaPlayer.prepareAsync();
            } catch (IllegalArgumentException illegalArgument) {
               Log.e("HUD_Speed", "SoundClass : AudioTrackUrl seems to be incorrectly formatted", illegalArgument);
               this.finishPlayback();
            } catch (IllegalStateException illegalState) {
               Log.e("HUD_Speed", "SoundClass : MediaPlayer is in an illegal state", illegalState);
               this.finishPlayback();
            }
         }
      }
   }

   /**
    * Ends the session from any state: drops unplayed clips, gives focus back only when this
    * session took it, releases the player so the next announce starts a fresh session, then
    * reposts delayedTask one second later.
    */
   public final void finishPlayback() {
      this.queue.clear();
      if (this.audioFocus) {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioManager manager = this.audioManager;
            AudioFocusRequest request = this.focusRequest;
            // On Android O or later a null request falls back to the listener-based abandon call.
            if (request != null) {
               AudioFocusHelper.abandonFocus(manager, request);
               this.focusRequest = null;
            } else {
               manager.abandonAudioFocus(this);
            }
         } else {
            this.audioManager.abandonAudioFocus(this);
         }
      }

      if (this.mediaPlayer != null) {
         this.mediaPlayer.release();
         this.mediaPlayer = null;
      }

      // Removing before posting keeps at most one pending delayedTask, even when finishPlayback
      // runs several times in a row.
      this.handler.removeCallbacks(this.delayedTask);
      this.handler.postDelayed(this.delayedTask, 1000L);
   }

   /**
    * Focus gain and loss are ignored, so other apps taking focus neither pause nor duck this
    * playback here.
    */
   public final void onAudioFocusChange(int focusChange) {
   }

   /**
    * Advances the chain: the next clip reuses the same player through play, and the last one
    * closes the session.
    */
   public final void onCompletion(MediaPlayer player) {
      if (!this.queue.isEmpty()) {
         this.play();
      } else {
         this.finishPlayback();
      }
   }

   /**
    * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion on
    * the player finishPlayback has just released.
    */
   public final boolean onError(MediaPlayer player, int what, int extra) {
      Log.e("HUD_Speed", "SoundClass : onError");
      this.finishPlayback();
      return true;
   }

   /**
    * Second half of the prepareAsync call in play.
    */
   public final void onPrepared(MediaPlayer player) {
      player.start();
   }
}
