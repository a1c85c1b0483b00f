// The shrunk name of AndroidX core's ColorUtils as the copied shadow paints (app.shadow.ShadowPaints)
// call it: d = setAlphaComponent.
package j0;

public final class a_2 {
    private a_2() {
    }

    public static int d(int color, int alpha) {
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha);
    }
}
