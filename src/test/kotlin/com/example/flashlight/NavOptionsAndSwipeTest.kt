/*
 * Checks two small helpers under Robolectric: the NavOptions built by the buildNavOptions DSL, and
 * SwipeDismissCallback driving a real ViewDragHelper over a laid-out FrameLayout.
 */
package com.example.flashlight

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper
import app.lifecycle.buildNavOptions
import app.swipe.SwipeDismissCallback
import behavior.SwipeDismissBehavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The copied navigation-options builder and swipe-to-dismiss callback. */
@RunWith(RobolectricTestRunner::class)
class NavOptionsAndSwipeTest {
    @Test
    fun navOptionsKeepThePopUpRouteAndInclusiveFlag() {
        // Both singleTop and a pop-up route with inclusive set must carry into the built options.
        val options = buildNavOptions {
            launchSingleTop = true
            popUpTo("home") { inclusive = true }
        }
        assertTrue(options.shouldLaunchSingleTop())
        assertEquals("home", options.popUpToRoute)
        assertTrue(options.isPopUpToInclusive())
    }

    @Test
    fun swipeReleasedAtTheFullWidthDismissesWithoutSettling() {
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        val child = View(parent.context)
        parent.addView(child)
        // Parent 300 px wide and child 100 px at left 0, so one child width is 100 px.
        parent.layout(0, 0, 300, 100)
        child.layout(0, 0, 100, 100)
        val behavior = SwipeDismissBehavior<View>()
        val helper = ViewDragHelper.create(parent, SwipeDismissCallback(behavior))
        // The behavior is given the helper driving the callback.
        behavior.viewDragHelper = helper
        val t = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float, at: Long) =
            helper.processTouchEvent(MotionEvent.obtain(t, t + at, action, x, 50f, 0))
        // Dragged past one width: clamped there, so the release needs no settling.
        touch(MotionEvent.ACTION_DOWN, 50f, 0)
        // A move from 50 to 180 would put left at 130; it is held at 100, one child width.
        touch(MotionEvent.ACTION_MOVE, 180f, 100)
        assertEquals(100, child.left)
        touch(MotionEvent.ACTION_UP, 180f, 200)
        // Releasing at the clamp hides the child at once, with no settle step needed.
        assertEquals(View.GONE, child.visibility)
    }
}
