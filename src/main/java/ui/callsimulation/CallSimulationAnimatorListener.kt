package ui.callsimulation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.example.flashlight.activity.simulation.CallSimulationActivity

/**
 * Animator listener for call simulation button animations
 * @param type 0 for the accept button, any other value for the reject button
 */
class CallSimulationAnimatorListener(val activity: CallSimulationActivity, val type: Int) : AnimatorListenerAdapter() {
    /**
     * Both types stop the simulation and close the activity once the exit animation ends, whether
     * accepted or rejected.
     */
    override fun onAnimationEnd(animation: Animator) {
        if (type == 0) {
            // Handle accept action
            activity.stopSimulation()
            activity.finish()
        } else {
            // Handle reject action
            activity.stopSimulation()
            activity.finish()
        }
    }
}
