// Stand-in for the shrunk, merged class the copied path helpers (app.path.PathUtils) call for
// floorMod: the remainder with the sign of the divisor.
package app.path;

public final class LanguageViewHolder {
    private LanguageViewHolder() {
    }

    public static float floorMod(float value, float divisor) {
        return ((value % divisor) + divisor) % divisor;
    }
}
