/*
 * Tests a File argument according to kind: 0 checks that the file exists, 1 that its name contains
 * the collection-enabled marker, and every other kind that its name contains the generated marker.
 */
package crash.files;

import java.io.File;
import java.util.function.Predicate;

public final class FileTestPredicate implements Predicate {
    public final int kind;

    public FileTestPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object o) {
        switch (this.kind) {
            case 0:
                return ((File) o).exists();
            case 1:
                return ((File) o).getName().contains("trigger-heap-dump-collection-enabled");
        }

        return ((File) o).getName().contains("trigger-heap-dump-generated");
    }
}
