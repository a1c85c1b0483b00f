/*
 * Path and geometry helpers for drawing. Scratch PathMeasure, Path and float[] objects come from
 * per-thread caches, so trimPath and getMatrixScale do not allocate on every call. trimPath keeps
 * a window of a path given as fractions of its length, shifted by an offset, and joins the pieces
 * where the window wraps past the path's end. The file also closes streams quietly, reads the
 * system display density and measures a matrix's scale.
 */
package app.path;

import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;

import cache.ThreadLocalCache;

import java.io.Closeable;

public abstract class PathUtils {
    /**
     * Scratch objects reused per thread. A caller must not keep one across another call on the
     * same thread.
     */
    public static final ThreadLocalCache measures = new ThreadLocalCache(4);
    public static final ThreadLocalCache tempPaths = new ThreadLocalCache(5);
    public static final ThreadLocalCache tempSegments = new ThreadLocalCache(6);
    public static final ThreadLocalCache tempPoints = new ThreadLocalCache(7);
    public static final float SQRT2_OVER_2 = (float) (Math.sqrt(2) / 2);

    public static void trimPath(Path path, float start, float end, float offset) {
        PathMeasure pathMeasure = (PathMeasure) measures.get();
        Path path2 = (Path) tempPaths.get();
        Path path3 = (Path) tempSegments.get();
        pathMeasure.setPath(path, false);
        float length = pathMeasure.getLength();
        // Start 1 with end 0, a path shorter than 1, or a window within 0.01 of the whole length
        // leaves the path untouched.
        if (start == 1.0f && end == 0.0f) {
            return;
        }
        if (length < 1.0f || Math.abs((end - start) - 1.0f) < 0.01d) {
            return;
        }
        float f = start * length;
        float f2 = end * length;
        float min = Math.min(f, f2);
        float max = Math.max(f, f2);
        float f3 = offset * length;
        float f4 = min + f3;
        float f5 = max + f3;
        if (f4 >= length && f5 >= length) {
            f4 = LanguageViewHolder.floorMod(f4, length);
            f5 = LanguageViewHolder.floorMod(f5, length);
        }
        if (f4 < 0.0f) {
            f4 = LanguageViewHolder.floorMod(f4, length);
        }
        if (f5 < 0.0f) {
            f5 = LanguageViewHolder.floorMod(f5, length);
        }
        if (f4 == f5) {
            path.reset();
            return;
        }
        // When the wrapped start is not before the end, the start is moved one length back. The
        // segment from the negative start is then completed by the piece added further down, from
        // start plus length to length.
        if (f4 >= f5) {
            f4 -= length;
        }
        path2.reset();
        pathMeasure.getSegment(f4, f5, path2, true);
        // Example: length 100, start 0, end 0.3, offset 0.8 gives 80 to 110. getSegment pins that
        // to 80 to 100, and this branch adds 0 to 10.
        if (f5 > length) {
            path3.reset();
            pathMeasure.getSegment(0.0f, f5 % length, path3, true);
            path2.addPath(path3);
        } else if (f4 < 0.0f) {
            path3.reset();
            pathMeasure.getSegment(f4 + length, length, path3, true);
            path2.addPath(path3);
        }
        // The result is built in the scratch path first, because the PathMeasure still reads from
        // the original path.
        path.set(path2);
    }
    /**
     * A null argument is ignored. Runtime exceptions from close are rethrown, and checked
     * exceptions are swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Uses the system Resources, so the density is not tied to any particular context.
     */
    public static float getDisplayDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Maps the origin and the unit-length diagonal (√2/2, √2/2) and returns the distance between
     * them, so translation cancels out. For example, a scale of 2 maps the diagonal to about
     * (1.414, 1.414), which gives 2.
     */
    public static float getMatrixScale(Matrix matrix) {
        float[] fArr = (float[]) tempPoints.get();
        fArr[0] = 0.0f;
        fArr[1] = 0.0f;
        fArr[3] = SQRT2_OVER_2;
        fArr[2] = SQRT2_OVER_2;
        matrix.mapPoints(fArr);
        return (float) Math.hypot(fArr[2] - fArr[0], fArr[3] - fArr[1]);
    }
}
