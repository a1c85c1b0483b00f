// Stand-in for the package-private drag state of Material's SwipeDismissBehavior that the copied
// drag callback (app.swipe.SwipeDismissCallback) reads: the drag helper, direction and thresholds,
// under the library's own field names.
package behavior;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

public class SwipeDismissBehavior<V extends View>
        extends com.google.android.material.behavior.SwipeDismissBehavior<V> {
    public ViewDragHelper viewDragHelper;
    public boolean requestingDisallowInterceptTouchEvent;
    public int swipeDirection = SWIPE_DIRECTION_ANY;
    public float dragDismissThreshold = 0.5f;
    public float alphaStartSwipeDistance = 0f;
    public float alphaEndSwipeDistance = 0.5f;
}
