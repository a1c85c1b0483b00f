/*
 * Turns drags on the call simulation's accept and reject buttons into swipe gestures. onTouch
 * picks a handler by type, and both handlers keep the drag origin and the dragging flag on the
 * activity, so an ACTION_DOWN must come before MOVE and UP make sense. While dragging, the view
 * follows the finger up to a capped distance and fades as it nears the threshold. On release past
 * the threshold the handler logs an analytics event and plays an exit animation whose
 * CallSimulationAnimatorListener stops the simulation and finishes the activity; a shorter release
 * snaps the view back.
 */
package ui.callsimulation

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import util.MathUtils
import com.example.flashlight.activity.simulation.CallSimulationActivity
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Touch listener for swipe gestures on call simulation buttons
 * @param type 0 for the accept button, any other value for the reject button
 */
class CallSimulationTouchListener(val activity: CallSimulationActivity, val type: Int) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return if (type == 0) {
            handleAcceptSwipe(v, event)
        } else {
            handleRejectSwipe(v, event)
        }
    }

    /**
     * Returning true for DOWN, MOVE, UP and CANCEL consumes those events; any other action returns
     * false.
     */
    private fun handleAcceptSwipe(v: View, event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates are used because the view itself moves with the finger;
                // view-relative coordinates would shift as translation changes and distort the
                // delta.
                activity.downX = event.rawX
                activity.downY = event.rawY
                activity.isDragging = true
                true
            }
            MotionEvent.ACTION_MOVE -> {
                // The flag lives on the activity, so a MOVE arriving after UP or CANCEL, or
                // without a preceding DOWN, is ignored.
                if (!activity.isDragging) return false
                
                val deltaX = event.rawX - activity.downX
                val deltaY = event.rawY - activity.downY
                val distance = sqrt(deltaX * deltaX + deltaY * deltaY)
                
                if (distance > activity.MAX_SWIPE_DISTANCE) {
                    // Scaling both axes by the same factor keeps the drag direction and caps its
                    // length, e.g. if MAX_SWIPE_DISTANCE were 200, a delta of (300, 400) has
                    // distance 500, factor 0.4, and the view sits at (120, 160).
                    val factor = activity.MAX_SWIPE_DISTANCE / distance
                    v.translationX = deltaX * factor
                    v.translationY = deltaY * factor
                } else {
                    v.translationX = deltaX
                    v.translationY = deltaY
                }
                
                // Add visual feedback based on swipe distance
                val progress = distance / activity.SWIPE_THRESHOLD
                // The alpha falls linearly from 1.0 to 0.5, e.g. half the threshold gives progress
                // 0.5 and alpha 0.75; beyond the threshold it stays at 0.5.
                val clampedProgress = MathUtils.min(progress, 1.0f)
                v.alpha = 1.0f - (clampedProgress * 0.5f)
                
                true
            }
            MotionEvent.ACTION_UP -> {
                activity.isDragging = false
                val deltaX = event.rawX - activity.downX
                val deltaY = event.rawY - activity.downY
                val distance = sqrt(deltaX * deltaX + deltaY * deltaY)
                
                // The test uses the raw finger distance, not the clamped translation, so a
                // threshold larger than MAX_SWIPE_DISTANCE can still be reached.
                if (distance >= activity.SWIPE_THRESHOLD) {
                    // Successful swipe - accept call
                    activity.analyticsManager.logEvent("clicked", "CallSimulation_accept")
                    
                    // Animate button out
                    val animatorSet = AnimatorSet()
                    // Start values come from the view's current drag state so the exit animation
                    // continues from where the finger left it instead of jumping.
                    val currentX = v.translationX
                    val currentY = v.translationY
                    val currentAlpha = v.alpha
                    val currentScaleX = v.scaleX
                    val currentScaleY = v.scaleY
                    
                    // Calculate final position based on swipe direction
                    val finalX = if (abs(deltaX) > abs(deltaY)) {
                        currentX + if (deltaX > 0) 100f else -100f
                    } else {
                        currentX
                    }
                    
                    val finalY = if (abs(deltaY) > abs(deltaX)) {
                        currentY + if (deltaY < 0) -100f else 100f
                    } else {
                        currentY
                    }
                    
                    animatorSet.playTogether(
                        ObjectAnimator.ofFloat(v, "translationX", currentX, finalX),
                        ObjectAnimator.ofFloat(v, "translationY", currentY, finalY),
                        ObjectAnimator.ofFloat(v, "alpha", currentAlpha, 0f),
                        ObjectAnimator.ofFloat(v, "scaleX", currentScaleX, 0.8f),
                        ObjectAnimator.ofFloat(v, "scaleY", currentScaleY, 0.8f)
                    )
                    // All five properties run together for 300 ms with acceleration, and the
                    // listener acts only once the whole set ends.
                    animatorSet.duration = 300L
                    animatorSet.interpolator = AccelerateInterpolator()
                    // Type 0 selects the accept branch of the listener, which stops the simulation
                    // and finishes the activity.
                    animatorSet.addListener(CallSimulationAnimatorListener(activity, 0))
                    animatorSet.start()
                } else {
                    // Reset position
                    CallSimulationActivity.resetViewPosition(v)
                }
                true
            }
            // A cancelled gesture never counts as a swipe; the flag is cleared and the view
            // returns to rest.
            MotionEvent.ACTION_CANCEL -> {
                activity.isDragging = false
                CallSimulationActivity.resetViewPosition(v)
                true
            }
            else -> false
        }
    }

    /**
     * Mirrors handleAcceptSwipe step for step, differing only in the analytics label and listener
     * type, so changes to the drag, threshold or animation maths need to be made in both.
     */
    private fun handleRejectSwipe(v: View, event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                activity.downX = event.rawX
                activity.downY = event.rawY
                activity.isDragging = true
                true
            }
            MotionEvent.ACTION_MOVE -> {
                if (!activity.isDragging) return false
                
                val deltaX = event.rawX - activity.downX
                val deltaY = event.rawY - activity.downY
                val distance = sqrt(deltaX * deltaX + deltaY * deltaY)
                
                if (distance > activity.MAX_SWIPE_DISTANCE) {
                    val factor = activity.MAX_SWIPE_DISTANCE / distance
                    v.translationX = deltaX * factor
                    v.translationY = deltaY * factor
                } else {
                    v.translationX = deltaX
                    v.translationY = deltaY
                }
                
                // Add visual feedback based on swipe distance
                val progress = distance / activity.SWIPE_THRESHOLD
                val clampedProgress = MathUtils.min(progress, 1.0f)
                v.alpha = 1.0f - (clampedProgress * 0.5f)
                
                true
            }
            MotionEvent.ACTION_UP -> {
                activity.isDragging = false
                val deltaX = event.rawX - activity.downX
                val deltaY = event.rawY - activity.downY
                val distance = sqrt(deltaX * deltaX + deltaY * deltaY)
                
                if (distance >= activity.SWIPE_THRESHOLD) {
                    // Successful swipe - reject call
                    activity.analyticsManager.logEvent("clicked", "CallSimulation_reject")
                    
                    // Animate button out
                    val animatorSet = AnimatorSet()
                    val currentX = v.translationX
                    val currentY = v.translationY
                    val currentAlpha = v.alpha
                    val currentScaleX = v.scaleX
                    val currentScaleY = v.scaleY
                    
                    // Calculate final position based on swipe direction
                    val finalX = if (abs(deltaX) > abs(deltaY)) {
                        // This gives the same result as the accept branch's form: the offset takes
                        // deltaX's sign, and deltaX cannot be zero here because its magnitude must
                        // exceed abs(deltaY).
                        currentX + if (deltaX < 0) -100f else 100f
                    } else {
                        currentX
                    }
                    
                    val finalY = if (abs(deltaY) > abs(deltaX)) {
                        currentY + if (deltaY < 0) -100f else 100f
                    } else {
                        currentY
                    }
                    
                    animatorSet.playTogether(
                        ObjectAnimator.ofFloat(v, "translationX", currentX, finalX),
                        ObjectAnimator.ofFloat(v, "translationY", currentY, finalY),
                        ObjectAnimator.ofFloat(v, "alpha", currentAlpha, 0f),
                        ObjectAnimator.ofFloat(v, "scaleX", currentScaleX, 0.8f),
                        ObjectAnimator.ofFloat(v, "scaleY", currentScaleY, 0.8f)
                    )
                    animatorSet.duration = 300L
                    animatorSet.interpolator = AccelerateInterpolator()
                    // Type 1 selects the reject branch of the listener, which currently performs
                    // the same stop and finish as accept.
                    animatorSet.addListener(CallSimulationAnimatorListener(activity, 1))
                    animatorSet.start()
                } else {
                    // Reset position
                    CallSimulationActivity.resetViewPosition(v)
                }
                true
            }
            MotionEvent.ACTION_CANCEL -> {
                activity.isDragging = false
                // Clearing the shared flag here also stops any later MOVE events for this gesture
                // from moving the view.
                CallSimulationActivity.resetViewPosition(v)
                true
            }
            else -> false
        }
    }


}
