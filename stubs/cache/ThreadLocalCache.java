// Stand-in for a shrunk, merged ThreadLocal subclass that the copied path helpers
// (app.path.PathUtils) keep per thread; kind chooses what it holds: 4 a PathMeasure, 5 and 6 a
// Path, 7 a four-float point buffer.
package cache;

import android.graphics.Path;
import android.graphics.PathMeasure;

public final class ThreadLocalCache extends ThreadLocal<Object> {
    private final int kind;

    public ThreadLocalCache(int kind) {
        this.kind = kind;
    }

    @Override
    protected Object initialValue() {
        switch (kind) {
            case 4: return new PathMeasure();
            case 5: case 6: return new Path();
            default: return new float[4];
        }
    }
}
