/*
 * Runnable with two modes. Mode 0, from the log constructor, keeps a sample of error and warn
 * messages in persisted preferences: it caches whether this is the main process, fixes a version
 * number, prefixes the message with level, process marker and version, truncates it to 1024
 * characters and keeps one sampled entry with a running count. Mode 1, from the upload
 * constructor, passes text, code, error, body and headers to a response handler. In mode 1 the
 * headers sit in the owner field.
 */
package app.analytics.internal;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.io.IOException;
import java.util.Map;

import common.Checks;
import numbers.IntMath;
import platform.ProcessUtils;

public final class LogTask implements Runnable {
    public final int kind;
    public final int code;
    public final String text;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object owner;

    public LogTask(MeasurementLog owner, int code, String text, Object arg1, Object arg2, Object arg3) {
        this.kind = 0;
        this.code = code;
        this.text = text;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.owner = owner;
    }

    public LogTask(String text, UploadResponseHandler handler, int code, IOException error, byte[] body, Map headers) {
        this.kind = 1;
        Checks.notNull(handler);
        this.arg1 = handler;
        this.code = code;
        this.arg2 = error;
        this.arg3 = body;
        this.text = text;
        this.owner = headers;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                MeasurementLog log = (MeasurementLog) this.owner;
                PersistedConfig persisted = ((MeasurementService) log.service).persistedConfig;
                MeasurementService.checkInitialized(persisted);
                // Without initialized persisted config nothing is stored, and the code falls
                // through to print one platform error line.
                if (persisted.initialized) {
                    // '\0' means the marker is not yet worked out; after the first run it is 'C'
                    // for the main process and 'c' otherwise.
                    if (log.processMarker == '\0') {
                        MeasurementConfig config = ((MeasurementService) log.service).config;
                        // Double-checked under the config lock so only one thread resolves the
                        // process flag and the others reuse it.
                        if (config.isMainProcess == null) {
                            synchronized (config) {
                                if (config.isMainProcess == null) {
                                    MeasurementService service = (MeasurementService) config.service;
                                    ApplicationInfo applicationInfo = service.context.getApplicationInfo();
                                    String currentProcess = ProcessUtils.currentProcessName();
                                    if (applicationInfo != null) {
                                        String processName = applicationInfo.processName;
                                        // Main process only when the application's process name
                                        // equals the current process name; a null name counts as
                                        // not main.
                                        config.isMainProcess = processName != null && processName.equals(currentProcess);
                                    }

                                    // Reached only when ApplicationInfo is null; the flag then
                                    // defaults to true and a warning is logged.
                                    if (config.isMainProcess == null) {
                                        config.isMainProcess = Boolean.TRUE;
                                        MeasurementLog serviceLog = service.log;
                                        MeasurementService.checkCreated(serviceLog);
                                        serviceLog.warn.log("My process not in the list of running processes");
                                    }
                                }
                            }
                        }

                        if (config.isMainProcess) {
                            log.processMarker = 'C';
                        } else {
                            log.processMarker = 'c';
                        }
                    }

                    // A negative version means unset; it is filled once and then reused.
                    if (log.versionNumber < 0L) {
                        ((MeasurementService) log.service).config.checkVersion();
                        log.versionNumber = 192000L;
                    }

                    // The code indexes a nine-character table, so it must be 0 to 8 or charAt
                    // throws; code 5, for instance, picks 'W'.
                    char level = "01VDIWEA?".charAt(this.code);
                    char marker = log.processMarker;
                    long version = log.versionNumber;
                    String message = MeasurementLog.formatMessage(true, this.text, this.arg1, this.arg2, this.arg3);
                    int capacity = IntMath.sum(String.valueOf(level).length() + 1, String.valueOf(marker).length(), String.valueOf(version).length(), 1);
                    // Level 'E', marker 'C' and version 192000 give "2EC192000:" followed by the
                    // message.
                    String entry = new StringBuilder(capacity + message.length()).append('2').append(level).append(marker).append(version).append(':').append(message).toString();
                    if (entry.length() > 1024) {
                        entry = entry.substring(0, 1024);
                    }

                    SampledPreference sampler = persisted.sampledErrors;
                    if (sampler != null) {
                        String valueKey = (String) sampler.valueKey;
                        PersistedConfig samplerConfig = (PersistedConfig) sampler.config;
                        samplerConfig.assertWorkerThread();
                        // A zero stored timestamp makes the sampler reset its window before this
                        // entry is counted.
                        if (((PersistedConfig) sampler.config).getPreferences().getLong((String) sampler.timestampKey, 0L) == 0L) {
                            sampler.resetWindow();
                        }

                        if (entry == null) {
                            entry = "";
                        }

                        SharedPreferences preferences = samplerConfig.getPreferences();
                        String countKey = (String) sampler.countKey;
                        long count = preferences.getLong(countKey, 0L);
                        // First entry of a window is stored outright with a count of 1.
                        if (count <= 0L) {
                            SharedPreferences.Editor editor = samplerConfig.getPreferences().edit();
                            editor.putString(valueKey, entry);
                            editor.putLong(countKey, 1L);
                            editor.apply();
                        } else {
                            MeasurementUtils utils = ((MeasurementService) samplerConfig.service).utils;
                            MeasurementService.checkInitialized(utils);
                            // Keeps each new entry with probability 1/count, so one entry is sampled uniformly
                            long random = utils.getRandom().nextLong() & 0x7fffffffffffffffL;
                            // The masked random value is non-negative, so it ranges over 0 to
                            // Long.MAX_VALUE; a count of 3 gives newCount 4 and threshold
                            // Long.MAX_VALUE/4, replacing the kept entry about one time in four.
                            long newCount = count + 1L;
                            long threshold = Long.MAX_VALUE / newCount;
                            SharedPreferences.Editor editor = samplerConfig.getPreferences().edit();
                            if (random < threshold) {
                                editor.putString(valueKey, entry);
                            }

                            // The count grows for every entry, whether or not it was kept.
                            editor.putLong(countKey, newCount);
                            editor.apply();
                        }
                    }
                    break;
                }

                Log.println(Log.ERROR, log.getTag(), "Persisted config not initialized. Not logging error/warn");
                break;
            // Mode 1: arg1 holds the handler, arg2 the error, arg3 the body and owner the headers
            // map.
            default:
                ((UploadResponseHandler) this.arg1).onResponse(this.text, this.code, (Throwable) this.arg2, (byte[]) this.arg3, (Map) this.owner);
        }
    }

}
