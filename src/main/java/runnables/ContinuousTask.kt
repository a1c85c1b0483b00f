package runnables

import app.flashlight.FlashlightManager

/**
 * Continuous flashing (mode 22): each run switches the torch to the other state and reposts itself
 * after flashGapDuration, until FlashlightManager.cancelCallbacks removes it.
 */
class ContinuousTask(private val manager: FlashlightManager, private val mode: Int) : Runnable {
    private var lit = false

    override fun run() {
        lit = !lit
        if (lit) manager.turnOn() else manager.turnOff()
        manager.handler.postDelayed(this, manager.flashGapDuration)
    }
}
