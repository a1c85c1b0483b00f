// Stand-in for a shrunk, merged view-helper class whose static weak view map the copied drag
// callback (app.swipe.SwipeDismissCallback) reads.
package views;

import java.util.WeakHashMap;

public final class ViewUtils {
    public static final WeakHashMap<Object, Object> weakViewMap = new WeakHashMap<>();

    private ViewUtils() {
    }
}
