/*
 * Routes many unrelated callback interfaces through one object. Each instance pairs an int kind
 * with a target, and each interface method casts the target to the type it needs and works on it.
 * Methods that serve interfaces of the same shape (accept, createInstance, apply, runTask) switch
 * on kind, and their default branch takes every kind not named. The only state is the two final
 * fields, so an instance only makes sense for the method that matches its kind. Any other method
 * would cast the target to a type it does not have and fail.
 */
package app.adapter;

import air.StrelkaSD.MainActivity;

import android.app.usage.UsageStatsManager;
import android.content.ClipData;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import app.listeners.MainActivityTask;
import app.listeners.MainActivityViewListener;
import app.hud.Refreshable;
import app.hud.AdDismissListener;
import app.hud2.CameraOverlay;
import app.tagged.TaggedDelegate;
import files.FileNames;

import com.google.android.gms.tasks.Task;
import com.google.android.material.internal.CheckableImageButton;
import com.yandex.div.core.view2.divs.tabs.DivTabsBinder;
import com.yandex.div.internal.widget.tabs.BaseDivTabbedCardUi;
import com.yandex.mobile.ads.common.InitializationListener;

import collect.FrozenArrayList;

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable;
import io.appmetrica.analytics.coreapi.internal.servicecomponents.ActivationBarrierCallback;
import io.appmetrica.analytics.impl.G2;
import io.appmetrica.analytics.impl.U5;
import io.appmetrica.analytics.impl.o2_2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import viewcompat.ViewContent;
import viewcompat.InsetsImpl;
import viewcompat.InsetsWrapper;

import media.CallbackAdapter;
import media.FormatGroup;

public final class DispatchAdapter implements ScoreProvider, icons.IconStateListener, Refreshable, InitializationListener, androidx.car.app.w_2, consumers.ItemConsumer, air.StrelkaSD.API.ReadyListener, tracks.TrackInfoFactory, FunctionWithThrowable, toggles.ToggleListener, ActivationBarrierCallback, BaseDivTabbedCardUi.Input, reflect.ObjectFactory, AdDismissListener, viewcompat.InsetsListener, sync.GuardedWork {
    /**
     * The object each method casts to the type its interface expects. It is set once in the
     * constructor and never reassigned, so an instance serves one target for its whole life.
     */
    public final Object target;
    /**
     * Chooses the branch in the switching methods: 16 in accept, 22 in createInstance, 15 in apply
     * and 1 in runTask. Every other value falls to the default branch of each switch.
     */
    public final int kind;

    public DispatchAdapter(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public InsetsWrapper onApplyWindowInsets(View view, InsetsWrapper windowInsets) {
        insets.InsetsTracker tracker = (insets.InsetsTracker) this.target;
        ArrayList groups = tracker.groups;
        InsetsImpl impl = windowInsets.impl;
        // Folds the insets for both type masks into one Margins value, once as currently visible
        // and once ignoring visibility. Both values are compared with what the tracker last
        // stored.
        geometry.Margins margins = geometry.Margins.of(impl.getInsets(519), impl.getInsets(64));
        geometry.Margins ignoringVisibility = geometry.Margins.of(impl.getInsetsIgnoringVisibility(519), impl.getInsetsIgnoringVisibility(64));
        // Nothing happens unless either value differs from the stored one. Equal insets return at
        // once and leave the tracker and its groups untouched.
        if (!margins.equals(tracker.insets) || !ignoringVisibility.equals(tracker.ignoringVisibilityInsets)) {
            tracker.insets = margins;
            tracker.ignoringVisibilityInsets = ignoringVisibility;
            // Walks the groups from last to first. The first group whose callbacks list is
            // non-empty makes the method throw the error built from that list's last index. So it
            // only returns normally when every group's callbacks list is empty.
            for (int size = groups.size() - 1; size >= 0; size--) {
                ArrayList pending = ((insets.InsetsGroup) groups.get(size)).callbacks;
                int size2 = pending.size() - 1;
                if (size2 >= 0) {
                    throw errors.ErrorFactory.indexError(size2, pending);
                }
            }
        }
        // The insets go back unchanged, so this listener never consumes any of them.
        return windowInsets;
    }

    @Override
    public FrozenArrayList createTracks(int groupIndex, FormatGroup group, int[] supports) {
        // The same selector parameters go into every TrackInfo built here. Only the index and its
        // support value change from track to track.
        tracks.SelectorParameters parameters = (tracks.SelectorParameters) this.target;
        collect.FrozenListBuilder builder = collect.FrozenList.builder();
        // Builds one track per format in the group, so supports must hold at least group.length
        // entries.
        for (int index = 0; index < group.length; index++) {
            builder.add(new tracks.TrackInfo(groupIndex, group, index, parameters, supports[index]));
        }
        // An empty group (length 0) yields an empty frozen list without reading supports.
        return builder.build();
    }

    /**
     * Turns committed keyboard content into a payload for the edit text. It returns true only when
     * ViewContent.receiveContent returns null for that payload.
     */
    public boolean commitContent(CallbackAdapter inputContent, int i, Bundle bundle) {
        widget.ContentEditText editText = (widget.ContentEditText) this.target;
        // On API 25 and up, with bit 1 of the flags set, permission is requested first. Any
        // exception there returns false before the view receives any content.
        if (Build.VERSION.SDK_INT >= 25 && (i & 1) != 0) {
            try {
                ((inputcontent.ContentInfoImpl) inputContent.target).requestPermission();
            } catch (Exception e) {
                return false;
            }
            Parcelable parcelable = (Parcelable) ((inputcontent.ContentInfoImpl) inputContent.target).unwrap();
            // The extras are copied rather than changed in place, so the caller's bundle never
            // gains the content-info key. A null bundle becomes a fresh empty one.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        inputcontent.ContentInfoImpl contentInfo = (inputcontent.ContentInfoImpl) inputContent.target;
        // The clip holds a single item carrying the content URI, labelled with the content's
        // description.
        ClipData clipData = new ClipData(contentInfo.getDescription(), new ClipData.Item(contentInfo.getContentUri()));
        viewcompat.ContentBuilder builder;
        // API 31 and up use the tagged delegate builder, older versions the compat builder. Both
        // get source 2 and the same clip, then the link URI and extras below.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new TaggedDelegate(clipData, 2);
        } else {
            viewcompat.CompatContentBuilder compatBuilder = new viewcompat.CompatContentBuilder();
            builder = compatBuilder;
            compatBuilder.clip = clipData;
            compatBuilder.source = 2;
        }
        builder.setLinkUri(contentInfo.getLinkUri());
        builder.setExtras(bundle);
        // Example: if the view hands back nothing (null), the call returns true; any remaining
        // content makes it return false.
        return ViewContent.receiveContent(editText, builder.build()) == null;
    }

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 16:
                // Kind 16: each batch of timed cues is encoded with its duration into a CueGroup
                // and is always appended to the merger's groups.
                subtitles.CueMerger merger = (subtitles.CueMerger) this.target;
                subtitles.TimedCues timedCues = (subtitles.TimedCues) obj;
                subtitles.CueGroup cueGroup = new subtitles.CueGroup(timedCues.startTimeUs, subtitles.CueCodec.encode(timedCues.cues, timedCues.durationUs));
                merger.groups.add(cueGroup);
                long outputStartTimeUs = merger.outputStartTimeUs;
                // The group is emitted at once only when outputStartTimeUs still holds that
                // sentinel constant or the cues start at or after it. Earlier cues are stored but
                // not emitted.
                if (outputStartTimeUs == -9223372036854775807L || timedCues.startTimeUs >= outputStartTimeUs) {
                    merger.emit(cueGroup);
                    return;
                }
                return;
            default:
                ((collect.FrozenListBuilder) this.target).add((subtitles.TimedCues) obj);
                return;
        }
    }

    @Override
    public Object createInstance() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            // Kind 22 calls a no-arg constructor; passing null as the varargs array means no
            // arguments. Each reflective failure is wrapped in a RuntimeException that describes
            // the constructor.
            case 22:
                Constructor constructor = (Constructor) obj;
                try {
                    return constructor.newInstance(null);
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to invoke constructor '" + reflection.ReflectionSupport.describe(constructor) + "' with no args", e);
                } catch (InvocationTargetException e) {
                    // The cause is unwrapped so the report carries the exception the constructor
                    // itself threw, not the reflection wrapper.
                    throw new RuntimeException("Failed to invoke constructor '" + reflection.ReflectionSupport.describe(constructor) + "' with no args", e.getCause());
                } catch (IllegalAccessException e) {
                    FileNames fileNames = reflection.ReflectionSupport.fileNames;
                    throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.14.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e);
                }
            default:
                // Every other kind treats the target as a Class and hands it to the default
                // allocator. Any exception it raises becomes a RuntimeException that names the
                // class.
                Class cls = (Class) obj;
                try {
                    return reflect.Allocators.DEFAULT.allocate(cls);
                } catch (Exception e) {
                    throw new RuntimeException("Unable to create instance of " + cls + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e);
                }
        }
    }

    @Override
    public int matches(Object obj) {
        // Returns 1 only when the codec's MIME type equals the format's own or its alternative
        // MIME type, and the codec also reports the format supported with the flag false. Every
        // other case returns 0; e.g. a codec whose type matches neither returns 0 before the
        // support check runs.
        media.FormatInfo format = (media.FormatInfo) this.target;
        String mimeType = ((CodecInfo) obj).mimeType;
        if (!mimeType.equals(format.mimeType) && !mimeType.equals(CodecMimeTypes.alternativeMimeType(format))) {
            return 0;
        }
        if (((CodecInfo) obj).isFormatSupported(format, false)) {
            return 1;
        }
        return 0;
    }

    @Override
    public void applyContentDescription() {
        textfield.EndIconHelper helper = (textfield.EndIconHelper) this.target;
        CheckableImageButton checkableImageButton = helper.iconButton;
        // Reapplies the end icon's state with the helper's tint and whatever content description
        // the button holds right now.
        ui.IconStates.refresh(checkableImageButton, helper.iconTint, checkableImageButton.getContentDescription());
    }

    @Override
    public Object execute() {
        // Reads every row of the dropped-events table inside one transaction. A MultiCallback
        // given the store, an empty map and a fresh ValueSet walks the cursor, and its result
        // becomes the method's return value.
        storage.SQLiteEventStore eventStore = (storage.SQLiteEventStore) this.target;
        int i = metrics.ClientMetrics.version;
        data.ValueSet values = new data.ValueSet();
        values.location = null;
        values.items = new ArrayList<>();
        values.extra = null;
        values.text = "";
        HashMap hashMap = new HashMap();
        SQLiteDatabase database = eventStore.getDatabase();
        // endTransaction in the finally block always runs. If withCursor throws,
        // setTransactionSuccessful is skipped, so the transaction is rolled back and the exception
        // propagates.
        database.beginTransaction();
        try {
            metrics.ClientMetrics result = (metrics.ClientMetrics) storage.SQLiteEventStore.withCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new callbacks.MultiCallback(8, eventStore, hashMap, values));
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 15:
                // Kind 15 passes the argument as a LocationManager. Every other kind passes it as
                // a UsageStatsManager to the other static helper.
                return io.appmetrica.analytics.location.impl.u.a((io.appmetrica.analytics.location.impl.u) this.target, (LocationManager) obj);
            default:
                return G2.b((o2_2) this.target, (UsageStatsManager) obj);
        }
    }

    @Override
    public Object runTask(Task task) throws Exception {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            // Kind 1 calls the Callable and returns the Task it produces. Any other kind runs the
            // Runnable and returns a completed task with a null result. The incoming task is never
            // read.
            case 1:
                return (Task) ((Callable) obj).call();
            default:
                ((Runnable) obj).run();
                return tasks.TaskResults.completed(null);
        }
    }

    @Override
    public void onWaitFinished() {
        U5.a((U5) this.target);
    }

    /**
     * Posts a gzip-compressed JSON batch and maps the outcome to a BackendResponse. Opening and
     * encoding failures give 500 and 400, redirects carry the Location URL, and 200 carries the
     * parsed wait time and NID cookie. Any other status carries only its code. request.location is
     * the URL, request.items the batch, request.extra an optional API key and request.text an
     * optional cookie value.
     */
    public transport.BackendResponse sendRequest(data.ValueSet request) throws IOException {
        try {
            String str = (String) request.extra;
            transport.CctBackend backend = (transport.CctBackend) this.target;
            URL url = (URL) request.location;
            if (Log.isLoggable(logging.Logs.tag("CctTransportBackend"), Log.INFO)) {
                String.format("Making request to: %s", url);
            }
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
            // backend. Redirects are not followed, so 301, 302 and 307 reach the check further
            // down as they are.
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(backend.readTimeout);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setInstanceFollowRedirects(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("User-Agent", "datatransport/5.0.0 android/");
            httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
            String cookie = (String) request.text;
            if (cookie != null) {
                // The value is sent as the NID cookie; e.g. a cookie value abc becomes the header
                // NID=abc.
                httpURLConnection.setRequestProperty("Cookie", "NID=".concat(cookie));
            }
            if (str != null) {
                httpURLConnection.setRequestProperty("X-Goog-Api-Key", str);
            }
            // Only opening and writing the request body map failures to 500/400 responses
            try {
                OutputStream outputStream = httpURLConnection.getOutputStream();
                try {
                    // Nested try blocks close the gzip stream, then the raw stream, on every path.
                    // Close errors are added as suppressed to the exception in flight, so the
                    // first failure is the one reported.
                    GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream);
                    try {
                        CallbackAdapter encoderHolder = backend.encoder;
                        payload.BatchRequest batch = (payload.BatchRequest) request.items;
                        json.EncoderConfig config = (json.EncoderConfig) encoderHolder.target;
                        json.JsonEncoder encoder = new json.JsonEncoder(new BufferedWriter(new OutputStreamWriter(gZIPOutputStream)), config.objectEncoders, config.valueEncoders, config.fallback, config.ignoreNulls);
                        encoder.add(batch);
                        encoder.finish();
                        encoder.writer.flush();
                    } catch (Throwable th) {
                        try {
                            gZIPOutputStream.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                        throw th;
                    }
                    // Closing the gzip stream writes its trailer before the underlying output
                    // stream is closed, so this order keeps the body complete.
                    gZIPOutputStream.close();
                } catch (Throwable th3) {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (Throwable th4) {
                            th3.addSuppressed(th4);
                        }
                    }
                    throw th3;
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (ConnectException | UnknownHostException e) {
                logging.Logs.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                return new transport.BackendResponse(500, null, 0L, null);
            } catch (encoding.EncodingException | IOException e) {
                logging.Logs.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
                return new transport.BackendResponse(400, null, 0L, null);
            }
            // getResponseCode sits outside the mapping try. An IOException here is not turned into
            // 400 but reaches the outer catch and is rethrown unchanged.
            int responseCode = httpURLConnection.getResponseCode();
            if (Log.isLoggable(logging.Logs.tag("CctTransportBackend"), Log.INFO)) {
                String.format("Status Code: %d", Integer.valueOf(responseCode));
            }
            logging.Logs.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
            logging.Logs.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
            // Only 200 is parsed. Example: 503 returns BackendResponse(503, null, 0, null), and
            // 307 skips this block to the redirect return below.
            if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                if (responseCode != 200) {
                    return new transport.BackendResponse(responseCode, null, 0L, null);
                }
                InputStream inputStream = httpURLConnection.getInputStream();
                transport.BackendResponse response;
                try {
                    // The body is unzipped only when the response's Content-Encoding header is
                    // exactly gzip; otherwise the raw stream is parsed.
                    InputStream gZIPInputStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
                    try {
                        long waitMillis = payload.ResponseParser.parse(new BufferedReader(new InputStreamReader(gZIPInputStream))).waitMillis;
                        String headerField = httpURLConnection.getHeaderField("Set-Cookie");
                        if (headerField != null) {
                            // Scans the Set-Cookie parts split on ';' for a NID entry; e.g.
                            // "NID=xyz; Path=/" yields xyz. No NID part, or no header at all,
                            // leaves the cookie null. str is reused here, so the API key no longer
                            // matters.
                            String[] split = headerField.split(";");
                            int length = split.length;
                            int i = 0;
                            while (true) {
                                if (i >= length) {
                                    str = null;
                                    break;
                                }
                                String[] split2 = split[i].trim().split("=", 2);
                                if (split2.length == 2 && split2[0].equals("NID")) {
                                    str = split2[1];
                                    break;
                                }
                                i++;
                            }
                        } else {
                            str = null;
                        }
                        // The response keeps the 200 code with no redirect URL, the wait time from
                        // the parsed body and the NID value or null.
                        response = new transport.BackendResponse(responseCode, null, waitMillis, str);
                    } catch (Throwable th) {
                        if (gZIPInputStream != null) {
                            try {
                                gZIPInputStream.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                        }
                        throw th;
                    }
                    if (gZIPInputStream != null) {
                        gZIPInputStream.close();
                    }
                } catch (Throwable th3) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Throwable th4) {
                            th3.addSuppressed(th4);
                        }
                    }
                    throw th3;
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                return response;
            }
            // A redirect returns its status with the Location header as a URL, no wait time and no
            // cookie.
            URL url2 = new URL(httpURLConnection.getHeaderField("Location"));
            return new transport.BackendResponse(responseCode, url2, 0L, null);
        } catch (Throwable th) {
            // Anything thrown, checked or not, leaves through rethrow unchanged rather than being
            // wrapped.
            throw rethrow(th);
        }
    }

    @Override
    public List getTabs() {
        return DivTabsBinder.a((ArrayList) this.target);
    }

    /**
     * Each call builds a new SplitIterator over the given text with the target filter, so
     * iterators share only the filter and not their position.
     */
    public Iterator matchIterator(strings.Splitter splitter, CharSequence charSequence) {
        text.CharFilter filter = (text.CharFilter) this.target;
        return new text.SplitIterator(splitter, charSequence, filter);
    }

    /**
     * The cast to T is erased at runtime, so any Throwable is thrown as it is. The
     * RuntimeException return type only lets callers write throw rethrow(th) to satisfy flow
     * analysis; the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
