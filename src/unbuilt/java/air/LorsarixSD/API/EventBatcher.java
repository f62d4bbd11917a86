/*
 * Serves two unrelated roles, chosen by the constructor, and keeps each role's state in the same
 * untyped fields. Built with an AnalyticsHost, it tallies counts per (type, name) pair, can also
 * sum reported times per pair, and either schedules a delayed task 5000 ms out or, once 50
 * increments build up, runs that task and posts new m9_2(1, this) to the host's worker. flush then
 * turns the tallies into DiagnosticSignalParcel records and saves them. Built with a
 * TransportStreamExtractor, consume parses an MPEG-TS program map section, creates one payload
 * reader per newly seen elementary PID and registers each reader on the extractor. A third
 * constructor only stores its arguments.
 */
package air.LorsarixSD.API;

import analytics.AnalyticsFlags;
import analytics.AnalyticsHost;
import app.analytics.internal.AnalyticsService;
import app.analytics.internal.DelayedTask;
import app.analytics.internal.ClockUtil;
import app.analytics.internal.DiagnosticSignalParcel;

import app.dispatch.JsonMapper;

import stream.RequestBody;

import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import bits.BitReader;

import factory.ReaderFactory;

import http.HttpCallback;
import http.HttpResponse;
import http.ResponseBody;

import com.google.android.gms.internal.measurement.m9_2;
import com.google.android.gms.internal.measurement.t9_2;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import json.JsonFormatException;
import json.JsonRecord;

import extractor.OutputSink;
import extractor.SourceParams;

import parsing.ByteReader;
import parsing.ResultIterator;

import section.MimeSectionReader;

import app.tagged.TaggedDelegate;

import text.TextEncodings;

import time.Clock;

import ts.AdtsReader;
import ts.AvcReader;
import ts.CaptionDataReader;
import ts.DolbyAudioReader;
import ts.DtsReader;
import ts.HevcReader;
import ts.LatmReader;
import ts.Mpeg2VideoReader;
import ts.Mpeg4VideoReader;
import ts.MpegAudioReader;
import ts.MpeghAudioReader;
import ts.PayloadReader;
import ts.PesReader;
import ts.SectionConsumer;
import ts.SectionStreamReader;
import ts.SubtitleInfo;
import ts.TextDataReader;
import ts.TrackIdGenerator;
import ts.TransportStreamExtractor;

/**
 * Every method casts the shared Object fields to the types that one particular constructor stores.
 * recordCount, a and flush therefore need the AnalyticsHost constructor, and consume needs the
 * TransportStreamExtractor one; mixing them throws ClassCastException.
 */
public final class EventBatcher
        implements HttpCallback, t9_2, SectionConsumer {

    /**
     * Holds the AnalyticsHost in counting mode, a 5-byte BitReader scratch buffer in stream mode,
     * or the SourceParams of the third constructor.
     */
    public final Object callback;

    /**
     * Counting mode: counters and extras become empty HashMaps keyed by type, and the running
     * increment total starts at zero.
     */
    public EventBatcher(AnalyticsHost host) {
        this.counters = new HashMap<>();
        this.extras = new HashMap<>();
        this.pendingCount = 0;
        this.callback = host;
    }

    /**
     * Counts one dropped parameter under a fixed type with a zero timestamp, so recordCount adds
     * to the count but never to the timing map; eventName is ignored.
     */
    @Override
    public synchronized void a(String eventName, String paramName) {
        recordCount("param_dropped_count", paramName, 1, 0L);
    }

    /**
     * Nothing to set up here, because consume takes its adjuster, output and lookup tables from
     * the extractor held in state.
     */
    @Override
    public void init(ResultIterator iterator, OutputSink output, TrackIdGenerator idGenerator) {
    }

    /**
     * Checks the section header, records the PCR PID and walks the elementary-stream loop to pick
     * a reader per stream type. It then registers readers for PIDs not seen before and marks the
     * extractor's tracks as ended.
     */
    @Override
    public void consume(ByteReader data) {

        // Scratch maps keyed by elementary PID and cleared for each section: the readers chosen in
        // this pass, and a PID-to-track-id map whose values always equal their keys.
        SparseArray tsProgramPayloads = (SparseArray) counters;
        SparseIntArray tsProgramPids  = (SparseIntArray) extras;

        // A five-byte bit buffer reused for each fixed-size group of header fields; no more than 5
        // bytes are read into it at once.
        BitReader bitArray = (BitReader) callback;
        SparseArray tsProgram = ((TransportStreamExtractor) state).readers;

        // PIDs handled by an earlier section; their streams are skipped, so a repeated table does
        // not create duplicate readers.
        SparseBooleanArray tsFoundProgramNumbers = ((TransportStreamExtractor) state).seenPids;

        // Only table id 0x02 (program map) is handled; any other section returns without changing
        // state.
        if (data.readUnsignedByte() != 0x02) return;

        // Every reader initialized below receives this same first adjuster from the extractor.
        ResultIterator programPatHeader =
                (ResultIterator) ((TransportStreamExtractor) state).adjusters.get(0);

        // The top bit is the section syntax indicator, and sections without it are dropped. The
        // section length, held in this byte's low bits and the skipped byte that follows, is not
        // used.
        if ((data.readUnsignedByte() & 128) == 0) return;

        data.skipBytes(1);
        // The 16-bit program number is passed later to every TrackIdGenerator.
        int programNumber = data.readUnsignedShort();

        // Skips the version/current-next byte, the section number and the last section number.
        data.skipBytes(3);

        // Three reserved bits, then the 13-bit PCR PID, which is stored directly on the extractor.
        data.readBytes(bitArray.data, 0, 2);
        bitArray.setPosition(0);
        bitArray.skipBits(3);

        ((TransportStreamExtractor) state).pcrPid =
                bitArray.readBits(13);

        // The program info length is the low 12 bits; the program-level descriptors it covers are
        // skipped unread.
        data.readBytes(bitArray.data, 0, 2);
        bitArray.setPosition(0);
        bitArray.skipBits(4);

        data.skipBytes(bitArray.readBits(12));

        tsProgramPayloads.clear();
        tsProgramPids.clear();

        // Everything left is the elementary stream loop. Each pass subtracts its 5-byte header
        // plus its descriptor length, and the loop ends once the count reaches zero or below.
        int remainingBytesInSection = data.bytesLeft();

        while (remainingBytesInSection > 0) {
            // Each entry header is 5 bytes: stream type (8 bits), reserved (3), elementary PID
            // (13), reserved (4) and ES info length (12).
            data.readBytes(bitArray.data, 0, 5);
            bitArray.setPosition(0);

            int streamType = bitArray.readBits(8);
            bitArray.skipBits(3);

            int elementaryPid = bitArray.readBits(13);

            bitArray.skipBits(4);
            int esInfoLength = bitArray.readBits(12);

            // payloadStart..payloadEnd bounds this stream's descriptors; the raw bytes are copied
            // into the RequestBody afterwards.
            int payloadStart = data.position;
            int payloadEnd = payloadStart + esInfoLength;

            String isoLanguageCode = null;
            int audioType = 0;
            ArrayList<SubtitleInfo> descriptorList = null;
            // Stays -1 when no descriptor maps to a type, so a private stream type falls to the
            // default case and gets no reader.
            int updatedStreamType = -1;

            while (data.position < payloadEnd) {
                int descrType = data.readUnsignedByte();
                int descrLength = data.readUnsignedByte();
                int endPos = data.position + descrLength;

                // A descriptor that runs past this stream's descriptor area stops parsing, and the
                // stream's later descriptors are ignored.
                if (endPos > payloadEnd) break;

                // Registration descriptor: its 32-bit format identifier selects one of four stream
                // types, and any other identifier leaves the type unchanged.
                if (descrType == 0x05) {
                    long formatId = data.readUnsignedInt();

                    if (formatId == 0x41432D33) updatedStreamType = 0x81;
                    else if (formatId == 0x45414333) updatedStreamType = 0x87;
                    else if (formatId == 0x41432D34) updatedStreamType = 0xAC;
                    else if (formatId == 0x48455643) updatedStreamType = 0x24;

                } else if (descrType == 0x6A) {
                    updatedStreamType = 0x81;
                } else if (descrType == 0x7A) {
                    updatedStreamType = 0x87;
                } else if (descrType == 0x7B) {
                    updatedStreamType = 0x8A;
                } else if (descrType == 0x0A) {
                    // ISO 639 language descriptor: keeps only the first trimmed 3-byte code and
                    // its audio type byte; further entries are passed over by the skip at the
                    // descriptor's end.
                    isoLanguageCode = data.readString(3, TextEncodings.CODE_CHARSET).trim();
                    audioType = data.readUnsignedByte();
                } else if (descrType == 0x59) {
                    // One SubtitleInfo per 8-byte entry: a 3-byte language, one skipped type byte
                    // and 4 bytes kept as they are. A later 0x59 descriptor replaces the list.
                    descriptorList = new ArrayList<>();
                    while (data.position < endPos) {
                        String lang = data.readString(3, TextEncodings.CODE_CHARSET).trim();
                        data.readUnsignedByte();
                        byte[] init = new byte[4];
                        data.readBytes(init, 0, 4);
                        descriptorList.add(new SubtitleInfo(lang, init));
                    }
                    updatedStreamType = 0x59;
                } else if (descrType == 0x6F) {
                    updatedStreamType = 0x101;
                } else if (descrType == 0x7F) {
                    // Extension descriptor: the tag-extension byte selects one of three stream
                    // types, and other values leave the type unchanged.
                    int extType = data.readUnsignedByte();
                    if (extType == 0x15) updatedStreamType = 0xAC;
                    else if (extType == 0x0E) updatedStreamType = 0x88;
                    else if (extType == 0x21) updatedStreamType = 0x8B;
                }

                // Moves to the end of the descriptor. Example: tag 0x0A with length 4 at position
                // 100 gives endPos 104; the branch reads 4 bytes, so this skips 0.
                data.skipBytes(endPos - data.position);
            }

            // Jumps to the end of the descriptor area however the inner loop ended, so the next
            // 5-byte entry header is read from the right offset.
            data.setPosition(payloadEnd);

            RequestBody esInfoBody =
                    new RequestBody(
                            updatedStreamType,
                            isoLanguageCode,
                            audioType,
                            descriptorList,
                            Arrays.copyOfRange(data.data, payloadStart, payloadEnd));

            // Only stream types 0x05 and 0x06 take the descriptor-derived type. For all other
            // streams the declared type wins, and descriptors supply only the language, flags and
            // caption data.
            int finalStreamType =
                    ((streamType == 0x06) || (streamType == 0x05))
                            ? updatedStreamType
                            : streamType;

            // Subtracted before the seen-PID check, so skipped streams still count toward the
            // loop's end. Example: an ES info length of 6 removes 11 bytes.
            remainingBytesInSection -= esInfoLength + 5;

            if (tsFoundProgramNumbers.get(elementaryPid)) continue;

            ReaderFactory defaultEsInfoFactory =
                    ((TransportStreamExtractor) state).readerFactory;

            Object payloadReader;

            // Most types wrap an elementary reader in a PesReader, while 0x86 and 0x101 use a
            // SectionStreamReader with a fixed MIME type.
            switch (finalStreamType) {
                case 0x02:
                case 0x80:
                    payloadReader = new PesReader(
                            new Mpeg2VideoReader(
                                    new CaptionDataReader(
                                            1,
                                            defaultEsInfoFactory.captionFormats(esInfoBody))));
                    break;

                case 0x03:
                case 0x04:
                    payloadReader = new PesReader(new MpegAudioReader(isoLanguageCode, esInfoBody.flags()));
                    break;

                case 0x0F:
                    payloadReader = new PesReader(
                            new AdtsReader(isoLanguageCode, esInfoBody.flags(), false));
                    break;

                case 0x10:
                    payloadReader = new PesReader(
                            new Mpeg4VideoReader(
                                    new CaptionDataReader(
                                            1,
                                            defaultEsInfoFactory.captionFormats(esInfoBody))));
                    break;

                case 0x11:
                    payloadReader = new PesReader(
                            new LatmReader(isoLanguageCode, esInfoBody.flags()));
                    break;

                case 0x15:
                    payloadReader = new PesReader(new TextDataReader());
                    break;

                case 0x1B:
                    payloadReader = new PesReader(
                            new AvcReader(
                                    new CaptionDataReader(
                                            0,
                                            defaultEsInfoFactory.captionFormats(esInfoBody)),
                                    false,
                                    false));
                    break;

                case 0x24:
                    payloadReader = new PesReader(
                            new HevcReader(
                                    new CaptionDataReader(
                                            0,
                                            defaultEsInfoFactory.captionFormats(esInfoBody))));
                    break;

                case 0x2D:
                    payloadReader = new PesReader(new MpeghAudioReader());
                    break;

                case 0x59:
                    payloadReader = new PesReader(
                            new TextDataReader((List) esInfoBody.subtitleInfos));
                    break;

                case 0x81:
                case 0x87:
                    payloadReader = new PesReader(
                            new DolbyAudioReader(
                                    isoLanguageCode,
                                    esInfoBody.flags(),
                                    0));
                    break;

                case 0x86:
                    payloadReader = new SectionStreamReader(
                            new MimeSectionReader("application/x-scte35"));
                    break;

                case 0x88:
                case 0x8A:
                    payloadReader = new PesReader(
                            new DtsReader(
                                    isoLanguageCode,
                                    esInfoBody.flags(),
                                    0x1000));
                    break;

                case 0x8B:
                    payloadReader = new PesReader(
                            new DtsReader(
                                    isoLanguageCode,
                                    esInfoBody.flags(),
                                    0x1520));
                    break;

                case 0xAC:
                    payloadReader = new PesReader(
                            new DolbyAudioReader(
                                    isoLanguageCode,
                                    esInfoBody.flags(),
                                    1));
                    break;

                case 0x101:
                    payloadReader = new SectionStreamReader(
                            new MimeSectionReader("application/vnd.dvb.ait"));
                    break;

                // Unknown types get a null reader, but the PID is still recorded below, so it is
                // marked seen and later sections do not reconsider it.
                default:
                    payloadReader = null;
            }

            // Key and value are both the PID, so trackId in the registration loop equals the PID.
            tsProgramPids.put(elementaryPid, elementaryPid);
            tsProgramPayloads.put(elementaryPid, payloadReader);
        }

        // Registration waits until the whole loop has run, so a section whose entries were all
        // seen before registers no readers.
        int registeredProgramPayloadCount = tsProgramPids.size();

        for (int i = 0; i < registeredProgramPayloadCount; i++) {
            int key = tsProgramPids.keyAt(i);
            int trackId = tsProgramPids.valueAt(i);

            tsFoundProgramNumbers.put(key, true);
            ((TransportStreamExtractor) state).trackPids.put(trackId, true);

            PayloadReader program =
                    (PayloadReader) tsProgramPayloads.valueAt(i);

            // Each non-null reader is initialized with the program number, the PID and 8192, then
            // stored in the extractor's reader map under the PID.
            if (program != null) {
                program.init(programPatHeader, ((TransportStreamExtractor) state).output, new TrackIdGenerator(
                        programNumber,
                        key,
                        8192));

                tsProgram.put(trackId, program);
            }
        }

        // Removes the reader stored under the key given at construction, then clears pending
        // tables, finishes the extractor output and sets tracksEnded. This runs after every
        // accepted section.
        tsProgram.remove(pendingCount);

        ((TransportStreamExtractor) state).pendingTables = 0;
        ((TransportStreamExtractor) state).output.finish();
        ((TransportStreamExtractor) state).tracksEnded = true;
    }

    /**
     * Adds increment to the count for (type, paramName), can also add realtimeMs to the time sum
     * for the same pair, and then triggers either an immediate run or a delayed one.
     */
    public synchronized void recordCount(
            String type,
            String paramName,
            int increment,
            long realtimeMs) {

        // Inner maps are created per type on first use.
        HashMap<String, Map<String, Integer>> map = (HashMap<String, Map<String, Integer>>) this.counters;
        Map<String, Integer> trackedParams =
                map.get(type);

        if (trackedParams == null) {
            trackedParams = new HashMap<>();
            map.put(type, trackedParams);
        }

        // A null name is stored under the empty string, so null and empty names share one count.
        if (paramName == null) {
            paramName = "";
        }

        // Example: an existing count of 3 with increment 2 stores 5, while a new name stores the
        // increment itself.
        Integer currentCount = (Integer) trackedParams.get(paramName);
        int newCount;
        if (currentCount == null) {
            newCount = increment;
        } else {
            newCount = currentCount.intValue() + increment;
        }

        trackedParams.put(paramName, newCount);
        AnalyticsHost analyticsHost = (AnalyticsHost) this.callback;

        AnalyticsService app =
                (AnalyticsService) analyticsHost.service;

        // Times are summed only when PARAM_DROP_TIMING is on and a nonzero time is passed; each
        // call adds realtimeMs to the pair's previous sum.
        boolean enabled =
                (app.config.isEnabled(null, AnalyticsFlags.PARAM_DROP_TIMING));

        if (enabled && realtimeMs != 0L) {
            Map<String, Long> nextValues =
                    ((HashMap<String, Map<String, Long>>) extras).get(type);

            if (nextValues == null) {
                nextValues = new HashMap<>();
                ((HashMap<String, Map<String, Long>>) extras).put(type, nextValues);
            }

            Long dropStartMs = (Long) nextValues.get(paramName);
            nextValues.put(
                    paramName,
                    dropStartMs == null ? realtimeMs : realtimeMs + dropStartMs.longValue());
        }

        // pendingCount totals all increments since the last non-empty flush, across every type and
        // name.
        int total = pendingCount + increment;
        pendingCount = total;

        // At 50 or more, the delayed task is run at once if it exists, new m9_2(1, this) is
        // posted, and no delayed run is scheduled.
        if (total >= 50) {
            DelayedTask task =
                    (DelayedTask) state;
            if (task != null) {
                task.runTask();
            }
            AnalyticsHost host =
                    (AnalyticsHost) callback;

            host.worker().post(new m9_2(
                    1,
                    this));
            return;
        }

        // Below the threshold, one DelayedTask is created and reused. A 5000 ms run is scheduled
        // only when none is pending, so repeated calls do not push it back.
        if (state == null) {
            AnalyticsHost host =
                    (AnalyticsHost) callback;
            state = new DelayedTask(this, host, 1);
        }

        if (!((DelayedTask) state).isPending()) {
            if (state == null) {
                AnalyticsHost host =
                        (AnalyticsHost) callback;

                state = new DelayedTask(this, host, 1);
            }

            ((DelayedTask) state).schedule(5000L);
        }
    }

    /**
     * Saves the counts as parcels, then empties both maps and resets pendingCount. host.prepare()
     * runs before the lock is taken.
     */
    public void flush() {
        AnalyticsHost analyticsHost =
                (AnalyticsHost) this.callback;

        analyticsHost.prepare();

        synchronized (this) {
            // Runs the delayed task directly, under the same lock that guards the counters.
            if (this.state != null) {
                ((DelayedTask) this.state).runTask();
            }

            Map counts =
                    (Map) this.counters;

            // With no counts there is nothing to save: only the timing map is cleared, and
            // pendingCount keeps its value.
            if (counts.isEmpty()) {
                ((HashMap) this.extras).clear();
            } else {
                AnalyticsHost app =
                        (AnalyticsHost) this.callback;

                // The flag is read again here. If it is off, every parcel carries a time of 0,
                // even when sums were stored earlier.
                boolean timingEnabled =
                        ((AnalyticsService) app.service).config.isEnabled(
                                null,
                                AnalyticsFlags.PARAM_DROP_TIMING);

                ArrayList parcels = new ArrayList();

                for (Map.Entry entry :
                        ((Set<Map.Entry>) counts.entrySet())) {

                    Map times = null;
                    String type =
                            (String) entry.getKey();

                    if (timingEnabled) {
                        times = (Map) ((HashMap) this.extras).get(type);
                    }

                    Map<String, Integer> trackedParams =
                            (Map<String, Integer>) entry.getValue();

                    for (Map.Entry entry2 :
                            trackedParams.entrySet()) {

                        String name =
                                (String) entry2.getKey();
                        int count =
                                ((Integer) entry2.getValue()).intValue();

                        if (timingEnabled) {
                            long dropStartMs = 0L;

                            // A pair with no stored time, such as one recorded by a(), gets 0.
                            if (times != null && times.containsKey(name)) {
                                dropStartMs = (Long) times.get(name);
                            }

                            parcels.add(
                                    new DiagnosticSignalParcel(type, name, count, dropStartMs));

                        } else {
                            parcels.add(
                                    new DiagnosticSignalParcel(type, name, count, 0L));
                        }
                    }
                }

                // Both maps and the total are reset inside the lock before saving, so the next
                // recordCount starts a fresh batch.
                counts.clear();
                ((HashMap) this.extras).clear();
                pendingCount = 0;

                ((AnalyticsService) app.service)
                        .store()
                        .saveDiagnostics(parcels);
            }
        }
    }

    /**
     * Stores each argument directly: params in callback, input in counters, data in extras, clocks
     * in state and the int in pendingCount.
     */
    public EventBatcher(SourceParams params, TaggedDelegate input,
                        byte[] data, Clock[] clocks, int state) {
        this.callback = params;
        this.counters = input;
        this.extras = data;
        this.state = clocks;
        this.pendingCount = state;
    }

    /**
     * Stream mode: programNumber is kept in pendingCount and later used as the key that consume
     * removes from the extractor's reader map.
     */
    public EventBatcher(TransportStreamExtractor state, int programNumber) {
        this.state = state;
        this.callback = new BitReader(5, new byte[5]);
        this.counters = new SparseArray();
        this.extras = new SparseIntArray();
        this.pendingCount = programNumber;
    }

    /**
     * Counting mode: the DelayedTask, which stays null until recordCount first needs it. Stream
     * mode: the extractor. Third constructor: the Clock array.
     */
    public Object state;

    /**
     * A HashMap of type to (name to count), a SparseArray of PID to reader, or the TaggedDelegate.
     */
    public final Object counters;

    /**
     * A HashMap of type to (name to summed time), a SparseIntArray of PID to track id, or the byte
     * array.
     */
    public final Object extras;

    /**
     * The running increment total in counting mode, the reader key removed after each section in
     * stream mode, or the int argument of the third constructor.
     */
    public int pendingCount;
}
