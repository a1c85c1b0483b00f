package app.version;

import java.util.HashSet;
import java.util.LinkedHashSet;

public final class LibraryRegistry {
    public static volatile LibraryRegistry INSTANCE;
    /**
     * The field is declared HashSet, and LinkedHashSet extends it, so either choice fits.
     */
    public final HashSet libraries;

    // 1 keeps insertion order, any other value uses a plain HashSet
    public LibraryRegistry(int self) {
        if (self != 1) {
            this.libraries = new HashSet();
            return;
        }
        this.libraries = new LinkedHashSet();
    }
}
