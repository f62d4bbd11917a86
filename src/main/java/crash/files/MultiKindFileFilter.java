/*
 * Accepts file names by a rule that kind selects, looking only at the name and never at the
 * directory. Kinds 0 to 3 check prefixes, kind 4 matches two exact marker names, and every other
 * value checks for heap-dump suffixes.
 */
package crash.files;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public final class MultiKindFileFilter implements FilenameFilter {
    public final int kind;

    public MultiKindFileFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean accept(File dir, String name) {
        switch (this.kind) {
            case 0:
                return name.startsWith("event");
            case 1:
                // Works like kind 0, but a trailing underscore rejects the name, so "event1_"
                // fails while "event1" passes.
                if (name.startsWith("event") && !name.endsWith("_")) {
                    return true;
                }
                return false;
            case 2:
                return name.startsWith("aqs.");
            case 3:
                return name.startsWith(".ae");
            case 4: {
                // The list is rebuilt on every call. Its contains uses equals, so a name must
                // equal a marker exactly; containing one is not enough.
                Object[] markers = {"trigger-heap-dump-generated", "trigger-heap-dump-collection-enabled"};
                ArrayList list = new ArrayList<>(2);
                for (int i = 0; i < 2; i++) {
                    Object marker = markers[i];
                    Objects.requireNonNull(marker);
                    list.add(marker);
                }
                return Collections.unmodifiableList(list).contains(name);
            }
        }

        // Lower-casing makes the suffix test case-insensitive, so "Dump.HPROF" passes.
        return name.toLowerCase().endsWith(".hprof") || name.toLowerCase().endsWith(".perfetto-java-heap-dump");
    }
}
