/*
 * Combines several roles in one class. Each static constant holds a type index, and getFlagValue
 * switches on that index to read one measurement setting, either from a flag made from a key and a
 * default or from a prebuilt flag object, and returns it boxed. The class also implements
 * iterator, config-provider, result-listener and error-handler interfaces: the iterator yields
 * nothing, and every parsed config comes from createConfig, which expires one hour after the call.
 * A static helper deletes text around a collapsed cursor in an Editable, widened to cover any
 * emoji spans it touches, inside a batch edit.
 */
package app.analytics.internal;

import android.text.Editable;
import android.text.Selection;

import androidx.emoji2.text.y_2;

import app.protocol.RequestInfo;
import config.BackoffPolicy;
import config.ConfigProvider;
import config.NetworkPolicy;
import config.RemoteConfig;
import errors.ErrorHandler;
import factory.FlagFactory;
import http.HttpResponse;
import http.ResultListener;
import input.BatchEditor;
import store.FlagStore;
import time.Clock;

import com.google.android.gms.internal.measurement.b6_2;
import com.google.android.gms.internal.measurement.d6_2;
import com.google.android.gms.internal.measurement.k6_2;
import com.google.android.gms.internal.measurement.kf_2;
import com.google.android.gms.internal.measurement.l5_2;
import com.google.android.gms.internal.measurement.l6_2;
import com.google.android.gms.internal.measurement.m4_2;
import com.google.android.gms.internal.measurement.m5_2;
import com.google.android.gms.internal.measurement.m6_2;
import com.google.android.gms.internal.measurement.n5_2;
import com.google.android.gms.internal.measurement.n6;
import com.google.android.gms.internal.measurement.nf_2;
import com.google.android.gms.internal.measurement.o4_2;
import com.google.android.gms.internal.measurement.o6_2;
import com.google.android.gms.internal.measurement.p4_2;
import com.google.android.gms.internal.measurement.p6_2;
import com.google.android.gms.internal.measurement.q4_2;
import com.google.android.gms.internal.measurement.r4_2;
import com.google.android.gms.internal.measurement.r5_2;
import com.google.android.gms.internal.measurement.s5_2;
import com.google.android.gms.internal.measurement.s7_2;
import com.google.android.gms.internal.measurement.t5_2;
import com.google.android.gms.internal.measurement.v4_2;
import com.google.android.gms.internal.measurement.w4_2;
import com.google.android.gms.internal.measurement.x4_2;

import java.io.IOException;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.json.JSONObject;

public final class MeasurementFlags implements ResultIterator, ResultListener, ErrorHandler, ConfigProvider {
    public static final MeasurementFlags INT_AUDIENCE_MAX;
    public static final MeasurementFlags BOOLEAN_TEST;
    public static final MeasurementFlags LONG_TEST;
    public static final MeasurementFlags DOUBLE_TEST;
    public static final MeasurementFlags INT_MAX_PARAM_LENGTH;
    public static final MeasurementFlags LONG_APP_INSTANCE_TTL;
    public static final MeasurementFlags INT_DMA_DCU;
    public static final MeasurementFlags STRING_ATTRIBUTION_PATH;
    public static final MeasurementFlags STRING_USER_PROPERTIES;
    public static final MeasurementFlags INT_BUNDLE_SIZE;
    public static final MeasurementFlags INT_MIN_BOOT_SECONDS;
    public static final MeasurementFlags BOOLEAN_NOTIFY_BACKGROUND;
    public static final MeasurementFlags LONG_TIME_WINDOW;
    public static final MeasurementFlags BOOLEAN_FEATURE_FIRST;
    public static final MeasurementFlags BOOLEAN_FEATURE_SECOND;
    public static final MeasurementFlags INT_FEATURE_LIMIT;
    public static final MeasurementFlags BOOLEAN_FEATURE_THIRD;
    public static final MeasurementFlags BOOLEAN_FEATURE_FOURTH;
    public static final MeasurementFlags BOOLEAN_FEATURE_FIFTH;
    public static Boolean cachedFlag;
    /**
     * Selects the case in getFlagValue: 0 to 17 each have their own case, and any other value,
     * such as 18 or the 25 set by the JSON constructor, falls to the default branch.
     */
    public final int type;

    static {
        // Each constant's index picks its case in getFlagValue, and the name prefix matches the
        // boxed type that case returns; for example, the INT_ constants return Integer and the
        // STRING_ constants return String.
        INT_AUDIENCE_MAX = new MeasurementFlags(0);
        BOOLEAN_TEST = new MeasurementFlags(1);
        LONG_TEST = new MeasurementFlags(2);
        DOUBLE_TEST = new MeasurementFlags(3);
        INT_MAX_PARAM_LENGTH = new MeasurementFlags(4);
        LONG_APP_INSTANCE_TTL = new MeasurementFlags(5);
        INT_DMA_DCU = new MeasurementFlags(6);
        STRING_ATTRIBUTION_PATH = new MeasurementFlags(7);
        STRING_USER_PROPERTIES = new MeasurementFlags(8);
        INT_BUNDLE_SIZE = new MeasurementFlags(9);
        INT_MIN_BOOT_SECONDS = new MeasurementFlags(10);
        BOOLEAN_NOTIFY_BACKGROUND = new MeasurementFlags(11);
        LONG_TIME_WINDOW = new MeasurementFlags(12);
        BOOLEAN_FEATURE_FIRST = new MeasurementFlags(13);
        BOOLEAN_FEATURE_SECOND = new MeasurementFlags(14);
        INT_FEATURE_LIMIT = new MeasurementFlags(15);
        BOOLEAN_FEATURE_THIRD = new MeasurementFlags(16);
        BOOLEAN_FEATURE_FOURTH = new MeasurementFlags(17);
        BOOLEAN_FEATURE_FIFTH = new MeasurementFlags(18);
    }

    public MeasurementFlags(int type) {
        this.type = type;
    }

    @Override
    public final Object getFlagValue() {
        // Cases 0 to 12 ask a factory for a flag by key with a default and read its value; case 3
        // builds its flag by hand; cases 13 to 18 read prebuilt flags.
        switch (this.type) {
            case 0: {
                List catalog = FlagCatalog.entries;
                m4_2.c.get();
                // Casting the long to int keeps only its low 32 bits, so a stored value above
                // Integer.MAX_VALUE wraps; for example, 4294967496 becomes 200.
                return (int) ((Long) o4_2.a.createLongFlag(200L, 22, "measurement.audience.filter_result_max_count").get())
                        .longValue();
            }
            case 1: {
                List catalog = FlagCatalog.entries;
                b6_2.c.get();
                // Argument order differs by kind: boolean flags take key, number, default; long
                // flags take default, number, key; string flags take number, key, default.
                return (Boolean) d6_2.a.createBooleanFlag("measurement.test.boolean_flag", 0, false).get();
            }
            case 2: {
                List catalog = FlagCatalog.entries;
                b6_2.c.get();
                return (Long) d6_2.a.createLongFlag(-1L, 4, "measurement.test.long_flag").get();
            }
            case 3: {
                List catalog = FlagCatalog.entries;
                b6_2.c.get();
                FlagFactory factory = d6_2.a;
                // Unlike the other cases, the double flag is created here and cached in slot 2 of
                // the factory's shared array, so that all callers end up reading one instance.
                AtomicReferenceArray cache = (AtomicReferenceArray) factory.flagCache;
                nf_2 flag = (nf_2) cache.get(2);
                // On first use, a fresh flag is created and then offered to the shared slot.
                if (flag == null) {
                    FlagStore store = (FlagStore) ((s7_2) factory.source).c;
                    flag = new kf_2("measurement.test.double_flag", store);
                    // Publish the new flag unless another thread stored one first
                    do {
                        // Only the thread whose compareAndSet swaps null for its own flag returns
                        // that flag directly.
                        if (cache.compareAndSet(2, null, flag)) {
                            return (Double) flag.get();
                        }
                    } while (cache.get(2) == null);
                    flag = (nf_2) cache.get(2);
                }
                return (Double) flag.get();
            }
            case 4: {
                List catalog = FlagCatalog.entries;
                m4_2.c.get();
                return (int) ((Long) o4_2.a.createLongFlag(500L, 19, "measurement.upload.max_event_parameter_value_length").get())
                        .longValue();
            }
            case 5: {
                List catalog = FlagCatalog.entries;
                m4_2.c.get();
                return (Long) o4_2.a.createLongFlag(7200000L, 67, "measurement.redaction.app_instance_id.ttl").get();
            }
            case 6: {
                List catalog = FlagCatalog.entries;
                m4_2.c.get();
                return (int) ((Long) o4_2.a.createLongFlag(1L, 18, "measurement.dma_consent.max_daily_dcu_realtime_events").get())
                        .longValue();
            }
            case 7: {
                List catalog = FlagCatalog.entries;
                m4_2.c.get();
                return (String) o4_2.a.createStringFlag(63, "measurement.rb.attribution.uri_path",
                        "privacy-sandbox/register-app-conversion").get();
            }
            case 8: {
                List catalog = FlagCatalog.entries;
                m4_2.c.get();
                return (String) o4_2.a.createStringFlag(85, "measurement.rb.attribution.user_properties", "_npa,npa|_fot,fot")
                        .get();
            }
            case 9: {
                List catalog = FlagCatalog.entries;
                m4_2.c.get();
                return (int) ((Long) o4_2.a.createLongFlag(65536L, 71, "measurement.upload.max_bundle_size").get()).longValue();
            }
            case 10: {
                List catalog = FlagCatalog.entries;
                m4_2.c.get();
                return (int) ((Long) o4_2.a.createLongFlag(90L, 60,
                        "measurement.rb.attribution.client.min_time_after_boot_seconds").get()).longValue();
            }
            case 11: {
                List catalog = FlagCatalog.entries;
                m4_2.c.get();
                return (Boolean) o4_2.a.createBooleanFlag("measurement.config.notify_trigger_uris_on_backgrounded", 30, true).get();
            }
            case 12: {
                List catalog = FlagCatalog.entries;
                m4_2.c.get();
                return (Long) o4_2.a.createLongFlag(3600000L, 11, "45769094").get();
            }
            case 13: {
                List catalog = FlagCatalog.entries;
                // From here on, cases read a prebuilt flag's value instead of creating a flag from
                // a key.
                m5_2 component = (m5_2) l5_2.c.b.b;
                return (Boolean) n5_2.a.get();
            }
            case 14: {
                List catalog = FlagCatalog.entries;
                w4_2 component = (w4_2) v4_2.c.b.b;
                return (Boolean) x4_2.b.get();
            }
            case 15: {
                List catalog = FlagCatalog.entries;
                q4_2 component = (q4_2) p4_2.c.b.b;
                return (int) ((Long) r4_2.a.get()).longValue();
            }
            case 16: {
                List catalog = FlagCatalog.entries;
                o6_2 component = (o6_2) n6.c.b.b;
                return (Boolean) p6_2.a.get();
            }
            case 17: {
                s5_2 component = (s5_2) r5_2.c.b.b;
                boolean booleanValue = (Boolean) t5_2.a.get();
                // The unboxed value is boxed again with new Boolean, so each call returns a fresh
                // Boolean object.
                return new Boolean(booleanValue);
            }
            default: {
                l6_2 component = (l6_2) k6_2.c.b.b;
                boolean booleanValue = (Boolean) m6_2.a.get();
                return new Boolean(booleanValue);
            }
        }
    }

    @Override
    public final long getMaxValue() {
        // next never advances to an element, so there is no minimum to report and this always
        // throws.
        throw new NoSuchElementException();
    }

    @Override
    public final long getMinValue() {
        // Throws for the same reason as getMaxValue: there is never a current element.
        throw new NoSuchElementException();
    }

    @Override
    public final boolean next() {
        // Always returns false, so iteration over this instance ends before any element.
        return false;
    }

    public static RemoteConfig createConfig(RequestInfo requestInfo) {
        // requestInfo is ignored, so every call gives the same policy settings and differs only in
        // its expiry time.
        BackoffPolicy backoffPolicy = new BackoffPolicy(8);
        NetworkPolicy networkPolicy = new NetworkPolicy(true, false, false);
        // The expiry is one hour from the call: 3600000 ms is 60 minutes.
        long expireTime = System.currentTimeMillis() + 3600000L;
        Clock clock = new Clock(false);
        return new RemoteConfig(expireTime, backoffPolicy, networkPolicy, 10.0d, 1.2d, 60, clock);
    }

    @Override
    public RemoteConfig parseConfig(RequestInfo requestInfo, JSONObject json) {
        // The JSON body is not read; the result depends only on createConfig.
        return createConfig(requestInfo);
    }

    public final int mapCodeToLength(int code) {
        // Code 7 maps to 6, and every other code, including negative ones, maps to 3.
        return (code == 7) ? 6 : 3;
    }

    @Override
    public final void onResult(HttpResponse responseInfo) {

    }

    @Override
    public final void handleError(IOException exception) {

    }

    // Deletes the text around a collapsed cursor, widened to cover any emoji spans it touches
    public static boolean deleteEmojiAroundCursor(final BatchEditor editor, Editable editable, int surroundingText, int surroundingEmojiText, boolean countCodePoints) {
        // Null text or a negative count on either side returns false without touching the text.
        if (editable != null && surroundingText >= 0 && surroundingEmojiText >= 0) {
            int cursorStart = Selection.getSelectionStart(editable);
            int cursorEnd = Selection.getSelectionEnd(editable);
            // Works only with a collapsed cursor; a missing selection (-1) or a selection that
            // covers text returns false.
            if (cursorStart != -1 && cursorEnd != -1 && cursorStart == cursorEnd) {
                int startIndexOfEmojiText;
                // In code-point mode, the range edges come from walking the text so that a
                // surrogate pair is never split; in char mode, they are plain offsets clamped to
                // the text.
                if (countCodePoints) {
                    // Step back over the requested number of code points, rejecting broken surrogate pairs
                    int remainingChars = Math.max(surroundingText, 0);
                    int inputLength = editable.length();
                    // A cursor past the text length gives -1, which later makes the method return
                    // false.
                    if (cursorStart < 0 || inputLength < cursorStart || remainingChars < 0) {
                        startIndexOfEmojiText = -1;
                    } else {
                        int i = cursorStart;
                        label146:
                        while(true) {
                            // endIndex marks that a low surrogate was just passed, so its high
                            // half must come next; it resets after each completed pair.
                            int endIndex = 0;
                            while(true) {
                                // Example: in "a", a pair at 1..2, then "b", with the cursor at 3
                                // and one code point requested, index 2 is a low surrogate and
                                // sets endIndex; index 1 is its high half, so the count drops to 0
                                // and the start becomes 1, which takes the whole pair.
                                if (remainingChars == 0) {
                                    startIndexOfEmojiText = i;
                                    break label146;
                                }
                                --i;
                                if (i < 0) {
                                    // Running off the start mid-pair is invalid; otherwise the
                                    // start clamps to 0, so asking for more code points than exist
                                    // deletes back to the beginning.
                                    if (endIndex != 0) {
                                        startIndexOfEmojiText = -1;
                                    } else {
                                        startIndexOfEmojiText = 0;
                                    }
                                    break label146;
                                }

                                char c = editable.charAt(i);
                                if (endIndex != 0) {
                                    if (!Character.isHighSurrogate(c)) {
                                        startIndexOfEmojiText = -1;
                                        break label146;
                                    }

                                    --remainingChars;
                                    break;
                                }

                                if (!Character.isSurrogate(c)) {
                                    --remainingChars;
                                } else {
                                    // Meeting a high surrogate first means the cursor sits inside
                                    // a pair, so the walk fails.
                                    if (Character.isHighSurrogate(c)) {
                                        startIndexOfEmojiText = -1;
                                        break label146;
                                    }
                                    endIndex = 1;
                                }
                            }
                        }
                    }
                    // Step forward over the requested number of code points, rejecting broken surrogate pairs
                    surroundingText = Math.max(surroundingEmojiText, 0);
                    // From here the parameters are reused: surroundingText counts the code points
                    // still to pass, and surroundingEmojiText holds the text length and then the
                    // end index, or -1.
                    surroundingEmojiText = editable.length();
                    if (cursorEnd >= 0 && surroundingEmojiText >= cursorEnd && surroundingText >= 0) {
                        int i = cursorEnd;
                        label112:
                        while(true) {
                            int endIndex = 0;
                            while(true) {
                                if (surroundingText == 0) {
                                    surroundingEmojiText = i;
                                    break label112;
                                }

                                // Reaching the end mid-pair is invalid; otherwise the end stops at
                                // the text length.
                                if (i >= surroundingEmojiText) {
                                    if (endIndex != 0) {
                                        surroundingEmojiText = -1;
                                    } else {
                                        surroundingEmojiText = i;
                                    }
                                    break label112;
                                }

                                char c = editable.charAt(i);
                                if (endIndex != 0) {
                                    // After a high surrogate, only its low half may follow;
                                    // anything else fails the walk.
                                    if (!Character.isLowSurrogate(c)) {
                                        surroundingEmojiText = -1;
                                        break label112;
                                    }

                                    --surroundingText;
                                    ++i;
                                    break;
                                }

                                if (!Character.isSurrogate(c)) {
                                    --surroundingText;
                                    ++i;
                                } else {
                                    // Meeting a low surrogate first means the cursor splits a
                                    // pair.
                                    if (Character.isLowSurrogate(c)) {
                                        surroundingEmojiText = -1;
                                        break label112;
                                    }
                                    ++i;
                                    endIndex = 1;
                                }
                            }
                        }
                    } else {
                        surroundingEmojiText = -1;
                    }

                    cursorStart = startIndexOfEmojiText;
                    cursorEnd = surroundingEmojiText;
                    // If either walk failed, the method returns false and nothing is deleted.
                    if (startIndexOfEmojiText == -1) {
                        return false;
                    }

                    if (surroundingEmojiText == -1) {
                        return false;
                    }
                } else {
                    // Char mode clamps each side: a cursor at 2 with 5 before gives start 0, and
                    // with 3 after in a 10-char text gives end 5.
                    cursorStart = Math.max(cursorStart - surroundingText, 0);
                    cursorEnd = Math.min(cursorEnd + surroundingEmojiText, editable.length());
                }

                surroundingText = cursorStart;
                surroundingEmojiText = cursorEnd;
                // Only spans that overlap the computed range count; if there are none, the method
                // returns false and deletes nothing, even though a valid range was found.
                y_2[] emojiSpans = editable.getSpans(cursorStart, cursorEnd, y_2.class);
                if (emojiSpans != null && emojiSpans.length > 0) {
                    y_2[] emojiSpansArray = emojiSpans;
                    int emojiSpansLength = emojiSpans.length;

                    for(int spanIndex = 0; spanIndex < emojiSpansLength; ++spanIndex) {
                        y_2 emojiSpan = emojiSpansArray[spanIndex];
                        startIndexOfEmojiText = editable.getSpanStart(emojiSpan);
                        int endIndexOfEmojiText = editable.getSpanEnd(emojiSpan);
                        // Widens the range to its union with every span; for example, range 4..5
                        // and a span at 3..6 give 3..6, so no emoji is cut in half.
                        surroundingText = Math.min(startIndexOfEmojiText, surroundingText);
                        surroundingEmojiText = Math.max(endIndexOfEmojiText, surroundingEmojiText);
                    }

                    // Clamps the widened range to the text bounds before deleting.
                    surroundingText = Math.max(surroundingText, 0);
                    surroundingEmojiText = Math.min(surroundingEmojiText, editable.length());
                    // The delete runs between the editor's batch begin and end calls, and these
                    // two calls must stay paired.
                    editor.beginBatchEdit();
                    editable.delete(surroundingText, surroundingEmojiText);
                    editor.endBatchEdit();
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public MeasurementFlags(JSONObject json) {
        // 25 has no case in getFlagValue, so an instance built here always reads the default
        // branch.
        type = 25;
        // optString, optLong and optInt return fallback values instead of throwing when a key is
        // absent, so missing price fields never fail construction.
        json.optString("billingPeriod");
        json.optString("priceCurrencyCode");
        json.optString("formattedPrice");
        json.optLong("priceAmountMicros");
        json.optInt("recurrenceMode");
        json.optInt("billingCycleCount");
    }
}
