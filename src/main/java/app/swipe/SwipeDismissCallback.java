package app.swipe;

import android.view.View;
import android.view.ViewParent;

import animation.SettleRunnable;

import behavior.SwipeDismissBehavior;

import drag.DragCallback;

import java.util.WeakHashMap;

import views.ViewUtils;

/**
 * Drag callback that lets a view be swiped away horizontally.
 */
public final class SwipeDismissCallback extends DragCallback {

    public int originalCapturedViewLeft;
    public int activePointerId = -1;

    public final SwipeDismissBehavior dismissBehavior;

    public SwipeDismissCallback(SwipeDismissBehavior swipeDismissBehavior) {
        this.dismissBehavior = swipeDismissBehavior;
    }

    /**
     * Keeps the view within one width of where it was captured. Direction settings allow only one
     * side, and right-to-left layouts mirror that side. Example: left 0, width 300, start-to-end,
     * left-to-right gives 0..300, so a drag to -50 stays at 0.
     */
    @Override
    public final int clampViewPositionHorizontal(View child, int left) {
        int min;
        int max;
        WeakHashMap unusedMap = ViewUtils.weakViewMap;
        final boolean isRtl =
                child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int dragDirection = this.dismissBehavior.swipeDirection;
        if (dragDirection == SwipeDismissBehavior.SWIPE_DIRECTION_ANY) {
            min = originalCapturedViewLeft - child.getWidth();
            max = originalCapturedViewLeft + child.getWidth();
        } else if (dragDirection == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END) {
            if (isRtl) {
                min = originalCapturedViewLeft - child.getWidth();
                max = originalCapturedViewLeft;
            } else {
                min = originalCapturedViewLeft;
                max = originalCapturedViewLeft + child.getWidth();
            }
        } else if (dragDirection == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START) {
            if (isRtl) {
                min = originalCapturedViewLeft;
                max = originalCapturedViewLeft + child.getWidth();
            } else {
                min = originalCapturedViewLeft - child.getWidth();
                max = originalCapturedViewLeft;
            }
        } else {
            min = originalCapturedViewLeft - child.getWidth();
            max = originalCapturedViewLeft + child.getWidth();
        }
        return Math.min(Math.max(min, left), max);
    }

    /**
     * Vertical movement is locked to the current top.
     */
    @Override
    public final int clampViewPositionVertical(View child, int top) {
        return child.getTop();
    }

    @Override
    public final int getViewHorizontalDragRange(View child) {
        return child.getWidth();
    }

    @Override
    public final void onViewDragStateChanged(int state) {
    }

    /**
     * Alpha stays 1 up to width × dismissBehavior.alphaStartSwipeDistance from the start, is 0
     * from width × dismissBehavior.alphaEndSwipeDistance, and is linear between. With 30 and 150,
     * distance 90 gives 1 − 60/120 = 0.5. The middle branch is reached only when the second bound is larger, so it never divides
     * by zero.
     */
    @Override
    public final void onViewPositionChanged(View child, int left, int dy) {
        float startAlphaSwipeDistance =
                child.getWidth() * dismissBehavior.alphaStartSwipeDistance;
        float endAlphaSwipeDistance =
                child.getWidth() * dismissBehavior.alphaEndSwipeDistance;
        float distance = Math.abs(left - originalCapturedViewLeft);
        if (distance <= startAlphaSwipeDistance) {
            child.setAlpha(1f);
        } else if (distance >= endAlphaSwipeDistance) {
            child.setAlpha(0f);
        } else {
            // We're within the drag range. Calculate the progress within the range from 0 to 1
            float fractionDragged =
                    1f
                            - ((distance - startAlphaSwipeDistance)
                            / (endAlphaSwipeDistance - startAlphaSwipeDistance));
            child.setAlpha(Math.min(Math.max(0f, fractionDragged), 1f));
        }
    }

    /**
     * The pointer and start left set here are the reference for clamping, fading and release.
     */
    @Override
    public final void onViewCaptured(int pointerId, View activeChild) {
        activePointerId = pointerId;
        originalCapturedViewLeft = activeChild.getLeft();
        final ViewParent parent = activeChild.getParent();
        if (parent != null) {
            // dismissBehavior.requestingDisallowInterceptTouchEvent is true only while the parent is
            // asked to stop intercepting touches.
            dismissBehavior.requestingDisallowInterceptTouchEvent = true;
            parent.requestDisallowInterceptTouchEvent(true);
            dismissBehavior.requestingDisallowInterceptTouchEvent = false;
        }
    }

    /**
     * Only one pointer is tracked; -1 means none, and a different pointer cannot capture mid-drag.
     */
    @Override
    public final boolean tryCaptureView(int pointerId, View child) {
        return (activePointerId == -1 || activePointerId == pointerId)
                && dismissBehavior.canSwipeDismissView(child);
    }

    @Override
    public final void onViewReleased(View child, float xvel, float yvel) {
        final int childWidth = child.getWidth();
        int targetLeft;
        boolean dismiss = false;

        // Cleared first so the next gesture can capture the view whatever happens below.
        activePointerId = -1;
        // First check whether the release counts as a swipe in an allowed direction.
        boolean isSwipeDirectionValid;
        // With horizontal velocity, direction alone decides, however short the drag.
        if (xvel != 0f) {
            WeakHashMap unusedMap = ViewUtils.weakViewMap;
            final boolean isRtl =
                    child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            if (dismissBehavior.swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_ANY) {
                isSwipeDirectionValid = true;
            } else {
                if (dismissBehavior.swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END) {
                    isSwipeDirectionValid = isRtl ? xvel < 0f : xvel > 0f;
                } else if (dismissBehavior.swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START) {
                    isSwipeDirectionValid = isRtl ? xvel > 0f : xvel < 0f;
                } else {
                    // Any other direction setting never dismisses.
                    isSwipeDirectionValid = false;
                }
            }
        } else {
            // If the X velocity is 0, we use the position of view to determine whether the swipe
            // gesture should dismiss the child or not.
            final int distance = child.getLeft() - originalCapturedViewLeft;
            // The distance test applies for every direction setting, since it never reads
            // dismissBehavior.swipeDirection.
            final int thresholdDistance = Math.round(child.getWidth() * dismissBehavior.dragDismissThreshold);

            isSwipeDirectionValid = Math.abs(distance) >= thresholdDistance;
        }
        if (isSwipeDirectionValid) {
            dismiss = true;
            // Leaves by one full width on the side it moved toward; velocity is checked first.
            if (xvel < 0f || child.getLeft() < originalCapturedViewLeft) {
                targetLeft = originalCapturedViewLeft - childWidth;
            } else {
                targetLeft = originalCapturedViewLeft + childWidth;
            }
        } else {
            // Else, we'll just snap the view back in its original position.
            targetLeft = originalCapturedViewLeft;
            dismiss = false;
        }

        // The settle runnable is posted only when this call on the drag helper returns true.
        if (dismissBehavior.viewDragHelper.settleCapturedViewAt(targetLeft, child.getTop())) {
            SettleRunnable settleRunnable = new SettleRunnable(dismissBehavior, child, dismiss);
            WeakHashMap unusedMap = ViewUtils.weakViewMap;
            child.postOnAnimation(settleRunnable);
        } else if (dismiss) {
            // Already at the target, so nothing settles: the view is dismissed now.
            new SettleRunnable(dismissBehavior, child, true).run();
        }
    }
}
