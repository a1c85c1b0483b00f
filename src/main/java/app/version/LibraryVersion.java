/*
 * Immutable name and version pair with value equality, so equal pairs collapse to one entry in a
 * hash set.
 */
package app.version;

public final class LibraryVersion {
    public final String libraryName;
    public final String version;

    /**
     * Both fields are checked for null here, so equals, hashCode and toString can use them without
     * checks.
     */
    public LibraryVersion(String str, String str2) {
        if (str == null) {
            throw new NullPointerException("Null libraryName");
        }
        this.libraryName = str;
        if (str2 == null) {
            throw new NullPointerException("Null version");
        }
        this.version = str2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LibraryVersion)) {
            return false;
        }
        LibraryVersion libraryVersion = (LibraryVersion) obj;
        return this.libraryName.equals(libraryVersion.libraryName) && this.version.equals(libraryVersion.version);
    }

    @Override
    public final int hashCode() {
        // The name hash is mixed by XOR and multiply with 1000003 before the version hash is XORed
        // in, so swapping name and version usually changes the result.
        return (this.libraryName.hashCode() ^ 1000003) * 1000003 ^ this.version.hashCode();
    }

    @Override
    public final String toString() {
        return "LibraryVersion{libraryName=" + this.libraryName + ", version=" + this.version + "}";
    }
}
