/*
 * Converts a flag snapshot into an immutable name-to-value map, persists a keyed cache index to a
 * base/backup file pair, and records failures of an HTTP exchange. The role depends on how the
 * object was built: either flag constructor fills `flags` and `output` from a snapshot, while the
 * cache and HTTP methods cast the same untyped public fields to other types (a Cipher, a
 * SecretKeySpec, an x0_2 file pair, a call). The cache methods share `dirty`: e and g set it,
 * trackFailure and the ve constructor also set it, a successful a() clears it, and c() writes only
 * while it is set. The cache file holds a version word, a flags word, an entry count, the entries
 * and a hash sum; f() checks the sum and end-of-file, and on a bad file clears the maps and
 * deletes both files.
 */
package air.LorsarixSD.API;

import app.analytics.internal.k1_2;

import af.v_2;

import android.util.Log;
import android.util.SparseArray;

import cf.w_2;
import cf.y_2;

import com.google.android.gms.internal.measurement.le_2;
import com.google.android.gms.internal.measurement.ng;
import com.google.android.gms.internal.measurement.pe_2;
import com.google.android.gms.internal.measurement.pg;
import com.google.android.gms.internal.measurement.rg;
import com.google.android.gms.internal.measurement.se_2;
import com.google.android.gms.internal.measurement.te_2;
import com.google.android.gms.internal.measurement.ve;
import com.google.gson.reflect.TypeToken;

import i9.a2_2;
import i9.b2_2;
import i9.c0_2;
import i9.c2_2;
import i9.e0_2;
import i9.k0;
import i9.l0_2;
import i9.l2_2;
import i9.p_2;
import i9.x0_2;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kf.b0_2;

import n2.t;

import r2.m_2;
import r2.n_2;
import r2.o_2;
import r2.r_2;

/**
 * Holds a flag snapshot, persists cached content entries to an (optionally encrypted) file,
 * tracks HTTP exchange failures and handles the client-constants response.
 */
@SuppressWarnings({"unchecked","rawtypes"})
public final class FlagFileStore implements cf.e_2, m_2  {

    // Cast per role: the flag constructors store the finished name-to-value map here, f() reads it
    // as the SecretKeySpec for decryption, and trackFailure casts it to gf.d_2 and reports each
    // failure to it.
    public Object      flags;
    // Holds the listener in the flag constructors; a() instead keeps an r_2 stream here and reuses
    // it for later writes by pointing it at the new file output.
    public Object      output;
    // a() clears this only after a write finishes; if the write throws, it stays set, so the next
    // c() tries again.
    public boolean     dirty;
    // Used by the cache methods as an x0_2 whose field c is the base file and field d the backup
    // file, and by the HTTP methods as an hf.d_2.
    public Object      files;
    // Read by f() as the Cipher for encrypted files and by the HTTP methods as the gf.h_2 call.
    public Object      client;

    // Starts with dirty set, unlike the pg constructor.
    public FlagFileStore(ve core, ng listener){
        this.dirty=true;
        te_2 overrides=core.a;
        pe_2 snapshot=core.b;
        overrides.getClass();
        if (overrides.a.isEmpty()) {
            pe_2.B().equals(snapshot);
        }
        this.files=snapshot.u();
        this.client=snapshot.v();
        snapshot.getClass();
        snapshot.getClass();
        Map rawFlags;
        if (snapshot.y() == 0) {
            rawFlags = null;
        } else {
            rawFlags = snapshot.z();
        }
        if (rawFlags != null) {
            k0.r(rawFlags.keySet());
        } else {
            Object[] emptyEntries = b2_2.j;
        }
        te_2 merged = core.a;
        if (merged != null) {
            // Overrides are read only when the snapshot reports a positive count; they are then
            // merged into the override list of core.a before the final map is built.
            if (snapshot.y() > 0) {
                Iterable rawValues = snapshot.z().values();
                a2_2 overrideMap;
                if (rawValues == null) {
                    overrideMap = a2_2.e;
                } else {
                    v_2 builder = a2_2.a();
                    // Each flag is stored under flag.u() with the accessor chosen by its kind:
                    // kind 1 uses v(), 2 w(), 3 x(), 4 y() and 5 z().r(); any higher kind throws
                    // IllegalStateException.
                    for (le_2 flag : (Iterable<le_2>) rawValues) {
                        int kind = flag.I();
                        int kindIndex = kind - 1;
                        if (kind == 0) {
                            throw null;
                        }
                        if (kindIndex != 0) {
                            if (kindIndex != 1) {
                                if (kindIndex != 2) {
                                    if (kindIndex != 3) {
                                        if (kindIndex != 4) {
                                            String message = "Could not serialize Flag for override: "
                                                    .concat(String.valueOf(flag.u()));
                                            throw new IllegalStateException(message);
                                        }
                                        builder.j(flag.u(), flag.z().r());
                                        continue;
                                    }
                                    builder.j(flag.u(), flag.y());
                                    continue;
                                }
                                builder.j(flag.u(), flag.x());
                                continue;
                            }
                            builder.j(flag.u(), flag.w());
                            continue;
                        }
                        builder.j(flag.u(), flag.v());
                    }
                    overrideMap = builder.b(false);
                }
                // An empty override map leaves `merged` unchanged, so the existing list is used as
                // it is.
                if (!overrideMap.isEmpty()) {
                    // The copy is consumed with remove, so whatever is left after the loop is an
                    // override that matched no existing entry.
                    HashMap pending = new HashMap<>(overrideMap);
                    c0_2 existing = merged.a;
                    l0_2 listBuilder = new l0_2();
                    l2_2 iterator = existing.m_3();
                    // Replace existing entries with their overrides, keyed by name or numeric id.
                    while (true) {
                        e0_2 cursor = (e0_2) iterator;
                        if (!cursor.hasNext()) {
                            break;
                        }
                        se_2 entry = (se_2) cursor.next();
                        // Entries without a name are matched by their id in decimal, so an
                        // override keyed "42" replaces the unnamed entry with id 42.
                        String name = entry.c;
                        long id = entry.b;
                        if (name == null) {
                            name = Long.toString(id);
                        }
                        Object value = pending.remove(name);
                        if (value == null) {
                            listBuilder.a(entry);
                            continue;
                        }
                        // The replacement keeps the entry's id and name and encodes the value type
                        // as the first argument: 4 for String, 5 for byte[], 2 for Long, 3 for
                        // Double, and 0 or 1 for Boolean.
                        if (value instanceof String) {
                            long entryId = entry.b;
                            String entryName = entry.c;
                            listBuilder.a(new se_2(4, entryId, 0L, value, entryName));
                            continue;
                        }
                        if (value instanceof byte[]) {
                            long entryId = entry.b;
                            String entryName = entry.c;
                            listBuilder.a(new se_2(5, entryId, 0L, value, entryName));
                            continue;
                        }
                        if (value instanceof Boolean) {
                            Boolean boolValue = (Boolean) value;
                            long entryId = entry.b;
                            String entryName = entry.c;
                            // For a Boolean, the first argument carries the value itself, and no
                            // payload is stored; true gives 1 and false gives 0.
                            int booleanValue = boolValue.booleanValue() ? 1 : 0;
                            listBuilder.a(new se_2(booleanValue, entryId, 0L, null, entryName));
                            continue;
                        }
                        if (value instanceof Long) {
                            long entryId = entry.b;
                            String entryName = entry.c;
                            long longValue = (Long) value;
                            listBuilder.a(new se_2(2, entryId, longValue, null, entryName));
                            continue;
                        }
                        if (value instanceof Double) {
                            Double doubleValue = (Double) value;
                            long entryId = entry.b;
                            String entryName = entry.c;
                            // The Double is kept as its raw IEEE bits in the long slot, so 1.0 is
                            // stored as 0x3FF0000000000000.
                            long doubleToRawLongBits = Double.doubleToRawLongBits(doubleValue);
                            listBuilder.a(new se_2(3, entryId, doubleToRawLongBits, null, entryName));
                            continue;
                        }
                        // Any other value type stops the whole merge with IllegalStateException;
                        // entries already added are discarded along with the builder.
                        String entryName = entry.c;
                        if (entryName == null) {
                            entryName = Long.toString(id);
                        }
                        String text = value.toString();
                        int capacity = String.valueOf(entryName).length() + 46 + text.length();
                        String message = new StringBuilder(capacity).append("Cannot serialize override for existing flag ")
                                .append(entryName).append(": ").append(text).toString();
                        throw new IllegalStateException(message);
                    }
                    // Remaining overrides are new entries; a key of only digits is used as numeric id.
                    for (String key : (Set<String>) pending.keySet()) {
                        Object value = pending.get(key);
                        int length = key.length();
                        long id;
                        // A key becomes a numeric id only if it has 1 to 19 digits, starts with 1
                        // to 9, and its value lies from 0 to 2305843009213693951; otherwise id is
                        // 0 and the key is kept as the name. For example, "123" gives id 123 with
                        // no name, while "0123", "12a" and "" give id 0 with the key as name.
                        parsed: {
                            notNumeric: {
                                if (length <= 19) {
                                    if (length == 0) {
                                        id = 0L;
                                        break parsed;
                                    }
                                    // Subtracting 48 maps '0'..'9' to 0..9; any other first
                                    // character gives a value below 1 or above 9 and takes one of
                                    // the id-0 paths.
                                    id = key.charAt(0) - 48;
                                    if (id >= 1L) {
                                        if (id > 9L) {
                                            id = 0L;
                                            break parsed;
                                        }
                                        for (int index = 1; index < length; index++) {
                                            int digit = key.charAt(index) - 48;
                                            if (digit > 9 || digit < 0) {
                                                break notNumeric;
                                            }
                                            id = id * 10L + digit;
                                        }
                                        // A 19-digit key above Long.MAX_VALUE wraps negative, e.g.
                                        // "9999999999999999999" becomes -8446744073709551617, so
                                        // the range check also rejects overflow.
                                        if (id >= 0L && id <= 2305843009213693951L) {
                                            break parsed;
                                        }
                                    }
                                }
                            }
                            id = 0L;
                        }
                        String name;
                        if (id == 0L) {
                            name = key;
                        } else {
                            name = null;
                        }
                        if (value instanceof String) {
                            listBuilder.a(new se_2(4, id, 0L, value, name));
                            continue;
                        }
                        if (value instanceof byte[]) {
                            listBuilder.a(new se_2(5, id, 0L, value, name));
                            continue;
                        }
                        if (value instanceof Boolean) {
                            int booleanValue = ((Boolean) value).booleanValue() ? 1 : 0;
                            listBuilder.a(new se_2(booleanValue, id, 0L, null, name));
                            continue;
                        }
                        if (value instanceof Long) {
                            long longValue = (Long) value;
                            listBuilder.a(new se_2(2, id, longValue, null, name));
                            continue;
                        }
                        // New overrides use the same type codes as the replacements above; an
                        // unsupported type again throws.
                        if (!(value instanceof Double)) {
                            String text = String.valueOf(value);
                            int capacity = key.length() + 28 + text.length();
                            String message = new StringBuilder(capacity).append("Cannot serialize override ").append(key).append(": ")
                                    .append(text).toString();
                            throw new IllegalStateException(message);
                        }
                        long doubleToRawLongBits = Double.doubleToRawLongBits((Double) value);
                        listBuilder.a(new se_2(3, id, doubleToRawLongBits, null, name));
                    }
                    // The merged list replaces core.a's list only for building the map below; core
                    // itself is not assigned.
                    merged = new te_2(listBuilder.i());
                }
            }
            c0_2 flagList;
            c0_2 source = flagList = merged.a;
            // The extra 3 leaves room for the three token entries added after the loop.
            int expectedSize = ((c2_2) flagList).h.size() + 3;
            p_2.d(expectedSize, "expectedSize");
            v_2 values = new v_2(expectedSize);
            l2_2 entries = source.m_3();
            while (true) {
                e0_2 cursor = (e0_2) entries;
                if (!cursor.hasNext()) {
                    break;
                }
                se_2 entry = (se_2) cursor.next();
                String name = entry.c;
                if (name == null) {
                    name = Long.toString(entry.b);
                }
                // Keys fall back to the id in decimal for unnamed entries, matching the lookup
                // used in the merge.
                values.j(name, entry.a());
            }
            // Three reserved keys are added after the flags, so a flag with one of these names
            // would share a key with a token entry.
            values.j("__phenotype_server_token", snapshot.w());
            values.j("__phenotype_snapshot_token", snapshot.u());
            values.j("__phenotype_configuration_version", snapshot.x());
            this.flags=values.b(false);
            this.output=listener;
            return;
        }
        try {
            if (false) {
                throw (IOException) null;
            }
            Inflater inflater = new Inflater(true);
            try {
                throw null;
            } catch (Throwable e) {
                try {
                    inflater.end();
                } catch (Throwable endError) {
                    e.addSuppressed(endError);
                }
                throw e;
            }
        } catch (IOException e) {
            throw new IllegalStateException("Failed to inflate raw flags", e);
        }
    }

    // Builds the same map as the ve constructor, but from a pg without overrides, and starts with
    // dirty cleared.
    public FlagFileStore(pg core, ng listener){
        this.dirty=false;
        pg.C().equals(core);
        this.files=core.u();
        this.client=core.v();
        int sizeHint = k0.d_4;
        Object[] emptyEntries = b2_2.j;
        // Sized as the flag count plus the three token entries.
        int expectedSize = core.z() + 3;
        p_2.d(expectedSize, "expectedSize");
        v_2 values = new v_2(expectedSize);
        for (rg flag : (Iterable<rg>) core.y()) {
            int kind = flag.H();
            int kindIndex = kind - 1;
            if (kind == 0) {
                throw null;
            }
            // Same kind-to-accessor mapping as the ve constructor, except that kinds above 5 are
            // skipped instead of throwing.
            if (kindIndex != 0) {
                if (kindIndex != 1) {
                    if (kindIndex != 2) {
                        if (kindIndex != 3) {
                            if (kindIndex != 4) {
                                continue;
                            }
                            values.j(flag.u(), flag.z().r());
                            continue;
                        }
                        values.j(flag.u(), flag.y());
                        continue;
                    }
                    values.j(flag.u(), flag.x());
                    continue;
                }
                values.j(flag.u(), flag.w());
                continue;
            }
            values.j(flag.u(), flag.v());
        }
        values.j("__phenotype_server_token", core.w());
        values.j("__phenotype_snapshot_token", core.u());
        values.j("__phenotype_configuration_version", core.x());
        this.flags=values.b(false);
        this.output=listener;
    }

    // Leaves every field null and dirty false, so the cache or HTTP methods work only after their
    // fields have been assigned directly.
    public FlagFileStore(){
    }

    // Combines id, key and metadata as id*31 + key hash, then *31 plus a metadata term; with id 1
    // and key "a", keyHash is 31 + 97 = 128. Version 2 adds the metadata hash to 128*31 = 3968,
    // while versions below 2 add a stored length folded to an int, giving 3973 for length 5. Sums
    // wrap on overflow, identically when writing and reading.
    public static int hashCachedContent(r2.k_2 content, int version) {
        int idHash = content.a * 31;
        int keyHash = content.b.hashCode() + idHash;
        if (version < 2) {
            long length = n_2.a(content.e);
            return keyHash * 31 + (int) (length ^ length >>> 32);
        }
        return content.e.hashCode() + keyHash * 31;
    }

    public static r2.k_2 readCachedContent(int version, DataInputStream input) throws IOException {
        int id = input.readInt();
        String key = input.readUTF();
        o_2 metadata;
        // Versions below 2 store only a long length, which is turned into metadata as an "exo_len"
        // entry; version 2 reads the full metadata from the stream.
        if (version < 2) {
            long length = input.readLong();
            r2.g_2 mutations = new r2.g_2();
            mutations.a(length, "exo_len");
            metadata = o_2.c.b(mutations);
        } else {
            metadata = e6.b2_2.h(input);
        }
        return new r2.k_2(id, key, metadata);
    }

    // Always writes version 2 with a flags word of 0, so files it produces are never encrypted;
    // the count is map.size() and the trailing int is the sum of hashCachedContent over the
    // written entries.
    @Override
    public void a(HashMap map) throws IOException {
        x0_2 atomicFile = (x0_2) this.files;
        DataOutputStream stream = null;
        try {
            n2.a_2 fileOutput = atomicFile.C();
            r_2 bufferedOutput = (r_2) this.output;
            if (bufferedOutput == null) {
                this.output = new r_2(fileOutput);
            } else {
                bufferedOutput.a(fileOutput);
            }
            r_2 target = (r_2) this.output;
            stream = new DataOutputStream(target);
            stream.writeInt(2);
            stream.writeInt(0);
            stream.writeInt(map.size());
            Iterator iterator = map.values().iterator();
            int hashSum = 0;
            while (iterator.hasNext()) {
                r2.k_2 content = (r2.k_2) iterator.next();
                stream.writeInt(content.a);
                stream.writeUTF(content.b);
                e6.b2_2.i(content.e, stream);
                hashSum += hashCachedContent(content, 2);
            }
            stream.writeInt(hashSum);
            stream.close();
            ((File) atomicFile.d).delete();
        } catch (Throwable error) {
            // On any failure, the partly written stream is passed to t.f and the error is rethrown
            // before dirty is cleared.
            t.f(stream);
            throw error;
        }
        dirty = false;
    }

    // Reports an existing cache when either the base or the backup file is present.
    @Override
    public boolean b() {
        x0_2 atomicFile = (x0_2) this.files;
        return ((File) atomicFile.c).exists() || ((File) atomicFile.d).exists();
    }

    // Skips the write when nothing has changed since the last successful a().
    @Override
    public void c(HashMap map) throws IOException {
        if (!dirty) {
            return;
        }
        a(map);
    }

    // Has no effect in this store.
    @Override
    public void d(long l) {}

    @Override
    public void delete() {
        x0_2 atomicFile = (x0_2) this.files;
        ((File) atomicFile.c).delete();
        ((File) atomicFile.d).delete();
    }

    // Any added or changed entry only marks the store for the next c(); the file is rewritten as a
    // whole.
    @Override
    public void e(r2.k_2 content) {
        dirty = true;
    }

    // Fills map with key to entry and array with id to key from the file; an empty result is left
    // when neither file exists.
    @Override
    public void f(HashMap map, SparseArray array) {
        boolean isDirty = this.dirty;
        int endMarker = 1;
        n2.b_2.h(!isDirty);
        Cipher cipher = (Cipher) this.client;
        x0_2 atomicFile = (x0_2) this.files;
        File baseFile = (File) atomicFile.c;
        File file = (File) atomicFile.c;
        File backupFile = (File) atomicFile.d;
        if (!baseFile.exists() && !backupFile.exists()) {
            return;
        }
        DataInputStream input = null;
        failed: {
            DataInputStream dataInput;
            invalid: {
                DataInputStream opened = null;
                try {
                    opened = input;
                    // Restore from the backup if a previous write did not finish.
                    if (backupFile.exists()) {
                        file.delete();
                        backupFile.renameTo(file);
                    }
                    BufferedInputStream buffered = new BufferedInputStream(new FileInputStream(file));
                    dataInput = new DataInputStream(buffered);
                    input = dataInput;
                    opened = dataInput;
                    int version = dataInput.readInt();
                    // Accepted versions are 0 to 2; anything else counts as invalid and wipes both
                    // files.
                    if (version < 0 || version > 2) {
                        break invalid;
                    }
                    // Bit 0 of the flags word marks an encrypted body: a 16-byte plaintext IV
                    // follows, and the rest is read through the cipher. Without a cipher the file
                    // is treated as invalid.
                    if ((dataInput.readInt() & 1) != 0) {
                        if (cipher == null) {
                            break invalid;
                        }
                        byte[] iv = new byte[16];
                        dataInput.readFully(iv);
                        IvParameterSpec spec = new IvParameterSpec(iv);
                        try {
                            SecretKeySpec key = (SecretKeySpec) this.flags;
                            cipher.init(Cipher.DECRYPT_MODE, key, spec);
                        } catch (InvalidKeyException | InvalidAlgorithmParameterException keyError) {
                            // Key errors are wrapped unchecked, so they reach the Throwable
                            // handler and are rethrown without deleting the files.
                            throw new IllegalStateException(keyError);
                        }
                        dataInput = new DataInputStream(new CipherInputStream(buffered, cipher));
                        input = dataInput;
                        opened = dataInput;
                    }
                    int count = dataInput.readInt();
                    int hashSum = 0;
                    for (int index = 0; index < count; index++) {
                        r2.k_2 content = readCachedContent(version, dataInput);
                        String key = content.b;
                        map.put(key, content);
                        array.put(content.a, key);
                        hashSum += hashCachedContent(content, version);
                    }
                    int storedHash = dataInput.readInt();
                    // The file must end right after the stored hash; any trailing byte makes it
                    // invalid, as does a hash mismatch.
                    int atEnd = dataInput.read() != -1 ? 0 : endMarker;
                    if (storedHash != hashSum || atEnd == 0) {
                        break invalid;
                    }
                } catch (IOException readError) {
                    DataInputStream toClose = opened;
                    if (toClose != null) {
                        t.f(toClose);
                    }
                    // Read errors fall through to the clearing step, so a truncated or unreadable
                    // file also leaves the maps empty and both files deleted.
                    break failed;
                } catch (Throwable error) {
                    if (input != null) {
                        t.f(input);
                    }
                    throw error;
                }
                t.f(dataInput);
                return;
            }
            t.f(dataInput);
        }
        // Entries added before the fault was found are removed, so callers never see a partial
        // index.
        map.clear();
        array.clear();
        file.delete();
        backupFile.delete();
    }

    // A removal marks the store dirty the same way e does.
    @Override
    public void g(r2.k_2 content, boolean removed) {
        dirty = true;
    }

    // Failures are recorded on the connection before the outcome is passed to the call, which
    // returns the exception to rethrow.
    public IOException onBodyDone(boolean responseDone, boolean requestDone, IOException e) {
        gf.h_2 call = (gf.h_2) this.client;
        if (e != null) {
            trackFailure(e);
        }
        return call.i(this, requestDone, responseDone, e);
    }

    public cf.v_2 readResponseHeaders(boolean expectContinue) {
        // IOException is rethrown unchecked because this method declares no exceptions.
        try {
            try {
                if (false) {
                    throw (IOException) null;
                }
                // A non-null builder is pointed back at this exchange through its field m before
                // it is returned.
                cf.v_2 builder = ((hf.d_2) this.files).e(expectContinue);
                if (builder != null) {
                    builder.m = this;
                    return builder;
                }
                return builder;
            } catch (IOException e) {
                trackFailure(e);
                throw e;
            }
        } catch (Throwable thrown) {
            // sneakyThrow lets the checked IOException pass out of a method that declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Sets dirty, reports the error to `flags`, then updates the connection under its own lock,
    // because other calls may share it.
    public void trackFailure(IOException e) {
        dirty = true;
        ((gf.d_2) flags).c(e);
        gf.j connection = ((hf.d_2) this.files).f();
        gf.h_2 call = (gf.h_2) this.client;
        synchronized (connection) {
            if (e instanceof b0_2) {
                // Code 8 does nothing on its first occurrence on a connection and marks the
                // connection and bumps its counter l from the second on; code 9 does so only when
                // call.n is false, and any other code always does.
                if (((b0_2) e).b == 8) {
                    if (++connection.n > 1) {
                        connection.j = true;
                        connection.l++;
                    }
                } else if (((b0_2) e).b != 9 || !call.n) {
                    connection.j = true;
                    connection.l++;
                }
            } else if (connection.g == null || e instanceof kf.a_2) {
                connection.j = true;
                if (connection.m == 0) {
                    gf.j.d(call.b, connection.b, e);
                    connection.l++;
                }
            }
        }
    }

    // The unchecked cast to T is erased, so the Throwable is thrown as it is; the RuntimeException
    // return type lets callers write throw sneakyThrow(...).
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
