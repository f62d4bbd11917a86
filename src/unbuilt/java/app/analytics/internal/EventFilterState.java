/*
 * Gathers per-index filter results for one app into two bit sets, a map of latest values and
 * per-index lists of values, then serializes them into a ub_2 message. The seeded constructor
 * rebuilds the state from earlier values and marks it not complete. The two-argument constructor
 * starts empty, marks the state complete and leaves filterData null. addEvent can run any number
 * of times before buildFilter. buildFilter sorts the stored lists in place, so addEvent calls made
 * after it build on sorted lists.
 */
package app.analytics.internal;

import com.google.android.gms.internal.measurement.l5_2;
import com.google.android.gms.internal.measurement.mc;
import com.google.android.gms.internal.measurement.n2_2;
import com.google.android.gms.internal.measurement.oc;
import com.google.android.gms.internal.measurement.sa_2;
import com.google.android.gms.internal.measurement.ub_2;
import com.google.android.gms.internal.measurement.ya_2;
import com.google.android.gms.internal.measurement.yb;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

public final class EventFilterState {

    /**
     * Only the seeded constructor sets this. When it is null, buildFilter skips the E call.
     */
    public mc filterData;
    public final BitSet boolStates;
    public final BitSet seenIndices;
    /**
     * Maps each index to the largest value seen so far, stored after dividing by 1000.
     */
    public final o0.e_2 latestTimestamps;
    /**
     * Maps each index to a list of values, each divided by 1000 before it is added.
     */
    public final o0.e_2 timestampLists;
    public final boolean complete;
    public final String appId;
    public final c_2 owner;


    public EventFilterState(c_2 owner, String appId, mc filterData, BitSet boolStates, BitSet seenIndices, o0.e_2 latestTimestamps, o0.e_2 initialTimestamps) {
        this.owner = owner;
        this.appId = appId;
        this.boolStates = boolStates;
        this.seenIndices = seenIndices;
        // The caller's map object is stored, not copied, so later updates made by addEvent show up
        // in it.
        this.latestTimestamps = latestTimestamps;
        this.timestampLists = new o0.e_2(0);

        // each initial timestamp starts a list of its own
        for (Integer key : (Iterable<Integer>) (o0.b_2) initialTimestamps.keySet()) {
            List arrayList = new ArrayList();
            // A key mapped to null gives a one-element list holding null.
            arrayList.add((Long) initialTimestamps.get(key));
            this.timestampLists.put(key, arrayList);
        }
        this.complete = false;
        this.filterData = filterData;
    }

    public EventFilterState(c_2 owner, String appId) {
        this.owner = owner;
        this.appId = appId;
        this.complete = true;
        this.boolStates = new BitSet();
        this.seenIndices = new BitSet();
        this.latestTimestamps = new o0.e_2(0);
        this.timestampLists = new o0.e_2(0);
    }

    public final void addEvent(b_2 eventFilterResult) {
        int index;
        boolean shouldClear;
        boolean shouldResetTimestamps;
        // g decides the type of i: 0 means sa_2 and any other value means ya_2. Either way the
        // index comes from v().
        switch (eventFilterResult.g) {
            case 0:
                index = ((sa_2) eventFilterResult.i).v();
                break;
            default:
                index = ((ya_2) eventFilterResult.i).v();
                break;
        }
        // A non-null c only marks the index as seen; the value itself is not kept.
        if (eventFilterResult.c != null) {
            this.seenIndices.set(index, true);
        }
        Boolean boolState = eventFilterResult.d;
        if (boolState != null) {
            this.boolStates.set(index, boolState.booleanValue());
        }
        Long latest = eventFilterResult.e;
        if (latest != null) {
            // Integer division truncates, so 1999 becomes 1 and 2000 becomes 2.
            long latestMs = latest.longValue() / 1000;
            Long stored = (Long) this.latestTimestamps.get(Integer.valueOf(index));
            // Only a strictly larger value replaces the stored one. Equal or smaller values leave
            // it as it was.
            if (stored == null || latestMs > stored.longValue()) {
                this.latestTimestamps.put(Integer.valueOf(index), Long.valueOf(latestMs));
            }
        }
        Long timestamp = eventFilterResult.f;
        if (timestamp != null) {
            o0.e_2 lists = this.timestampLists;
            Integer key = Integer.valueOf(index);
            List list = (List) lists.get(key);
            if (list == null) {
                list = new ArrayList();
                this.timestampLists.put(key, list);
            }


            // A result whose g is not 0 empties the list first, so its index keeps only the newest
            // value. Results with g equal to 0 keep appending.
            switch (eventFilterResult.g) {
                case 0:
                    shouldClear = false;
                    break;
                default:
                    shouldClear = true;
                    break;
            }

            if (shouldClear) {
                list.clear();
            }
            l5_2.a();
            i1_2 service = (i1_2) owner.b;
            // When service.e.w(appId, b0_2.C0) is true, a g 0 result whose A() returns true also
            // empties the list before its value is added.
            if (service.e.w(appId, b0_2.C0)) {
                switch (eventFilterResult.g) {
                    case 0:
                        shouldResetTimestamps = ((sa_2) eventFilterResult.i).A();
                        break;
                    default:
                        shouldResetTimestamps = false;
                        break;
                }

                if (shouldResetTimestamps) {
                    list.clear();
                }
            }

            l5_2.a();
            // The same check turns on duplicate suppression. With it, adding 5000999 and then
            // 5000500 leaves one entry, 5000. Without it, both become 5000 and the list holds 5000
            // twice.
            if (service.e.w(appId, b0_2.C0)) {
                long timestampMs = timestamp / 1000;
                if (!list.contains(timestampMs)) {
                    list.add(timestampMs);
                }
            } else {
                list.add(timestamp / 1000);
            }
        }
    }

    /**
     * sourceIndex is passed straight to C. The flag passed to F reflects which constructor built
     * this state.
     */
    public final ub_2 buildFilter(int sourceIndex) {
        List<yb> timestampEntries;

        n2_2 eventState = ub_2.B();
        eventState.b();
        ((ub_2) eventState.c).C(sourceIndex);
        eventState.b();
        ((ub_2) eventState.c).F(this.complete);

        mc filterData = this.filterData;
        if (filterData != null) {
            eventState.b();
            ((ub_2) eventState.c).E(filterData);
        }
        n2_2 filterDataBuilder = mc.C();
        // Each BitSet becomes an ArrayList<Long> through q3_2.T before being set on the mc
        // builder.
        ArrayList<Long> boolBitLongs = q3_2.T(this.boolStates);
        filterDataBuilder.b();
        ((mc) filterDataBuilder.c).G(boolBitLongs);
        ArrayList<Long> seenBitLongs = q3_2.T(this.seenIndices);
        filterDataBuilder.b();
        ((mc) filterDataBuilder.c).E(seenBitLongs);

        o0.e_2 latestTimestamps = this.latestTimestamps;
        if (latestTimestamps == null) {
            timestampEntries = null;
        } else {
            timestampEntries = new ArrayList<>(latestTimestamps.d_4);
            for (Integer index : (Iterable<Integer>) (o0.b_2) latestTimestamps.keySet()) {
                int x = index;
                Long timestamp = (Long) latestTimestamps.get(index);
                // Keys mapped to null are left out entirely rather than written with a
                // placeholder.
                if (timestamp != null) {
                    n2_2 latestTimestamp = yb.y();
                    latestTimestamp.b();
                    ((yb) latestTimestamp.c).z(x);
                    long longValue = timestamp;
                    latestTimestamp.b();
                    ((yb) latestTimestamp.c).A(longValue);
                    yb latestTimestampBuilt = (yb) latestTimestamp.e();
                    timestampEntries.add(latestTimestampBuilt);
                }
            }
        }
        if (timestampEntries != null) {
            filterDataBuilder.b();
            ((mc) filterDataBuilder.c).I(timestampEntries);
        }

        List<oc> list;
        o0.e_2 timestampLists = this.timestampLists;
        if (timestampLists == null) {
            list = Collections.emptyList();
        } else {
            list = new ArrayList<>(timestampLists.d_4);
            for (int x : (Iterable<Integer>) (o0.b_2) timestampLists.keySet()) {
                n2_2 idTimestamp = oc.z();
                idTimestamp.b();
                ((oc) idTimestamp.c).A(x);

                List<Long> longs = (List<Long>) timestampLists.get(Integer.valueOf(x));
                if (longs != null) {
                    // This sorts the stored list itself, not a copy, so the state's lists stay
                    // ascending after this call. Duplicates added while the w check was false are
                    // kept.
                    Collections.sort(longs);
                    idTimestamp.b();
                    ((oc) idTimestamp.c).B((List) longs);
                }
                // Each key produces exactly one oc, even when its list is null, in which case only
                // the index is set.
                list.add((oc) idTimestamp.e());
            }
        }
        filterDataBuilder.b();
        ((mc) filterDataBuilder.c).K(list);
        eventState.b();
        ((ub_2) eventState.c).D((mc) filterDataBuilder.e());
        return (ub_2) eventState.e();
    }
}
