/*
 * Builds the paints and path used to draw shadows, with colors derived from opaque black at set
 * alpha levels.
 */
package app.shadow;

import android.graphics.Paint;
import android.graphics.Path;
import androidx.core.graphics.ColorUtils;

public final class ShadowPaints {
    public static final int[] AMBIENT_COLORS = new int[3];
    public static final float[] AMBIENT_STOPS = {0.0f, 0.5f, 1.0f};
    public static final int[] SPOT_COLORS = new int[4];
    public static final float[] SPOT_STOPS = {0.0f, 0.0f, 0.5f, 1.0f};
    public int ambientAlpha;
    public final Paint clearPaint;
    public final Paint cornerPaint;
    public final Paint edgePaint;
    public final Paint shadowPaint;
    public final Path shadowPath;
    public int spotAlpha;
    public int transparentAlpha;

    public ShadowPaints() {
        Path path = new Path();
        this.shadowPath = path;
        Paint paint = new Paint();
        this.clearPaint = paint;
        Paint paint2 = new Paint();
        this.shadowPaint = paint2;
        // -16777216 is opaque black as an ARGB int; replacing its alpha with 68, 20 and 0 gives
        // the ambient, spot and fully transparent shadow colors.
        this.ambientAlpha = ColorUtils.setAlphaComponent(-16777216, 68);
        this.spotAlpha = ColorUtils.setAlphaComponent(-16777216, 20);
        this.transparentAlpha = ColorUtils.setAlphaComponent(-16777216, 0);
        paint2.setColor(this.ambientAlpha);
        paint.setColor(0);
        // Flag 4 is Paint.DITHER_FLAG. edgePaint is copied from cornerPaint after the fill style
        // is set, so it inherits both.
        Paint paint3 = new Paint(4);
        this.cornerPaint = paint3;
        paint3.setStyle(Paint.Style.FILL);
        Paint paint4 = new Paint(paint3);
        this.edgePaint = paint4;
    }
}
