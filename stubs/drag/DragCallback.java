// Stand-in for a shrunk, merged class that the copied library code uses two ways: as the base of
// Material's swipe-dismiss drag callback (app.swipe.SwipeDismissCallback), with the parameter lists
// that copy overrides, adapted onto ViewDragHelper.Callback; and as the holder of
// kotlinx.serialization's internal charToTokenClass (app.json.StringJsonReader): the token class of
// one input character.
package drag;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

public abstract class DragCallback extends ViewDragHelper.Callback {

    public abstract int clampViewPositionHorizontal(View child, int left);

    public abstract int clampViewPositionVertical(View child, int top);

    public abstract void onViewPositionChanged(View child, int left, int dy);

    public abstract void onViewCaptured(int pointerId, View capturedChild);

    public abstract boolean tryCaptureView(int pointerId, View child);

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        return clampViewPositionHorizontal(child, left);
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        return clampViewPositionVertical(child, top);
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        onViewPositionChanged(changedView, left, dy);
    }

    @Override
    public void onViewCaptured(View capturedChild, int activePointerId) {
        onViewCaptured(activePointerId, capturedChild);
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        return tryCaptureView(pointerId, child);
    }

    public static byte charToTokenClass(char c) {
        switch (c) {
            case '"': return 1;
            case '\\': return 2;
            case ' ': case '\t': case '\n': case '\r': return 3;
            case ',': return 4;
            case ':': return 5;
            case '{': return 6;
            case '}': return 7;
            case '[': return 8;
            case ']': return 9;
            default: return c < ' ' ? (byte) 127 : 0;
        }
    }
}
