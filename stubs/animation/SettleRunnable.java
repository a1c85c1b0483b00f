// Stand-in for Material's private SwipeDismissBehavior.SettleRunnable: keeps settling the dragged
// view until the drag helper is done, then hides it when it was dismissed.
package animation;

import android.view.View;

import behavior.SwipeDismissBehavior;

public final class SettleRunnable implements Runnable {
    private final SwipeDismissBehavior<?> behavior;
    private final View view;
    private final boolean dismiss;

    public SettleRunnable(SwipeDismissBehavior<?> behavior, View view, boolean dismiss) {
        this.behavior = behavior;
        this.view = view;
        this.dismiss = dismiss;
    }

    @Override
    public void run() {
        if (behavior.viewDragHelper != null && behavior.viewDragHelper.continueSettling(true)) {
            view.postOnAnimation(this);
        } else if (dismiss) {
            view.setVisibility(View.GONE);
        }
    }
}
