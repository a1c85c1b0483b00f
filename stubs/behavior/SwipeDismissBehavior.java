// Stand-in for the package-private drag state of Material's SwipeDismissBehavior that the copied
// drag callback (app.swipe.SwipeDismissCallback) reads: the drag helper, direction and thresholds.
package behavior;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

public class SwipeDismissBehavior<V extends View>
        extends com.google.android.material.behavior.SwipeDismissBehavior<V> {
    public ViewDragHelper a;
    public boolean c;
    public int d_4 = SWIPE_DIRECTION_ANY;
    public float e = 0.5f;
    public float f = 0f;
    public float g = 0.5f;

    public boolean r(View view) {
        return canSwipeDismissView(view);
    }
}
