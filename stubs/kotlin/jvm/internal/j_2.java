// Stand-in for the shrunk Kotlin Intrinsics string helper that the copied DataStore file lookup
// (app.callbacks.StoreProvider) calls: h(suffix, prefix) joins prefix and suffix.
package kotlin.jvm.internal;

public final class j_2 {
    private j_2() {
    }

    public static String h(String suffix, String prefix) {
        return prefix + suffix;
    }
}
