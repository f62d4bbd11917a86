/*
 * An immutable name and version pair with value equality: two instances are equal when both
 * strings match.
 */
package library.versions;

public final class LibraryVersion {

    public final String libraryName;
    public final String version;

    public LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        if (version == null) {
            throw new NullPointerException("Null version");
        } else {
            this.version = version;
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        } else {
            if (o instanceof LibraryVersion) {
                LibraryVersion that = (LibraryVersion) o;
                // Both fields are dereferenced here and in hashCode, so a null libraryName would
                // throw.
                if (this.libraryName.equals(that.libraryName) && this.version.equals(that.version)) {
                    return true;
                }
            }
            return false;
        }

    }

    @Override
    public final int hashCode() {
        // Takes the name's hash XOR 1000003, multiplies by 1000003, then XORs the version's hash;
        // int overflow simply wraps.
        return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
    }

    @Override
    public final String toString() {
        return "LibraryVersion{libraryName=" + this.libraryName + ", version=" + this.version + "}";
    }
}
