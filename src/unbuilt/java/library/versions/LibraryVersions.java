/*
 * Builds one line of library versions. The first part is formatted once, from the public set, when
 * the object is constructed. The second part is formatted on each describe call, from a shared set
 * held by VersionHolder.
 */
package library.versions;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class LibraryVersions {

    public final String description;
    public final VersionHolder versions;

    public LibraryVersions(Set<LibraryVersion> publicVersions, VersionHolder onlineHolder) {
        description = formatVersions(publicVersions);
        versions = onlineHolder;
    }

    /**
     * Joins entries as name/version with single spaces, in the set's iteration order. For example,
     * {a 1, b 2} gives "a/1 b/2", and an empty set gives "".
     */
    public static String formatVersions(Set<LibraryVersion> versions) {
        StringBuilder result = new StringBuilder();
        Iterator<LibraryVersion> it = versions.iterator();
        while (it.hasNext()) {
            LibraryVersion version = it.next();
            result.append(version.libraryName).append('/').append(version.version);
            if (it.hasNext()) {
                result.append(' ');
            }
        }
        return result.toString();
    }

    public final String describe() {
        String prefix = this.description;
        Set versions;
        // This cast requires VersionHolder's set to be a HashSet at runtime.
        HashSet hashSet = (HashSet) this.versions.set;
        // The first lock wraps the set for the emptiness check; the second copies it, so that
        // formatting iterates a snapshot and not the shared HashSet.
        synchronized (hashSet) {
            versions = Collections.unmodifiableSet(hashSet);
        }
        // With no online versions, the result is the prefix alone with no trailing space. The set
        // can change between the two locks, so the copy below may differ from what was checked
        // here.
        if (versions.isEmpty()) {
            return prefix;
        }
        StringBuilder result = new StringBuilder().append(prefix).append(' ');
        hashSet = (HashSet) this.versions.set;
        synchronized (hashSet) {
            versions = Collections.unmodifiableSet(new HashSet(hashSet));
        }
        return result.append(formatVersions(versions)).toString();
    }
}
