/*
 * Formats library versions as a space-separated string. A fixed set is joined once in the
 * constructor, and getAllVersions appends the registry's current libraries after it on every call.
 */
package app.version;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public final class LibraryVersionInfo {
    public final LibraryRegistry registry;
    public final String versionString;

    public LibraryVersionInfo(Set set, LibraryRegistry registry) {
        this.versionString = joinVersions(set);
        this.registry = registry;
    }

    /**
     * Elements must be LibraryVersion, and the set's iteration order decides output order. For
     * example, {(a,1),(b,2)} gives "a/1 b/2", and an empty set gives an empty string.
     */
    public static String joinVersions(Set set) {
        StringBuilder sb = new StringBuilder();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            LibraryVersion libraryVersion = (LibraryVersion) it.next();
            sb.append(libraryVersion.libraryName);
            sb.append('/');
            sb.append(libraryVersion.version);
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    public final String getAllVersions() {
        LibraryRegistry libraryRegistry = this.registry;
        Set unmodifiableSet;
        synchronized (libraryRegistry.libraries) {
            unmodifiableSet = Collections.unmodifiableSet(libraryRegistry.libraries);
        }
        // Returning here avoids a trailing space when the registry has no entries.
        if (unmodifiableSet.isEmpty()) {
            return this.versionString;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(this.versionString);
        sb.append(' ');
        LibraryRegistry libraryRegistry2 = this.registry;
        Set unmodifiableSet2;
        synchronized (libraryRegistry2.libraries) {
            unmodifiableSet2 = Collections.unmodifiableSet(libraryRegistry2.libraries);
        }
        sb.append(joinVersions(unmodifiableSet2));
        return sb.toString();
    }
}
