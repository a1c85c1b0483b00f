/*
 * Runs one step of an on/off flash cycle, reposting itself on the manager's handler after
 * flashGapDuration until the counter reaches twice flashCount, then turns the light off.
 */
package app.flashlight

import kotlin.jvm.internal.Ref

class FlashTask(
    private val counter: Ref.IntRef,
    private val flashCount: Int,
    private val manager: FlashlightManager,
    private val mode: Int
) : Runnable {
    override fun run() {
        // Mode 0 finishes by clearing delayedTask; any other mode clears callTask.
        when (mode) {
            0 -> {
                // Even counts turn on and odd counts turn off, so flashCount 3 runs counts 0 to 5
                // for three flashes.
                if (counter.element < flashCount * 2) {
                    if (counter.element % 2 == 0) manager.turnOn() else manager.turnOff()
                    counter.element++
                    manager.handler.postDelayed(this, manager.flashGapDuration)
                } else {
                    manager.turnOff()
                    manager.delayedTask = null
                }
            }
            else -> { // Call mode
                if (counter.element < flashCount * 2) {
                    if (counter.element % 2 == 0) manager.turnOn() else manager.turnOff()
                    counter.element++
                    manager.handler.postDelayed(this, manager.flashGapDuration)
                } else {
                    manager.turnOff()
                    manager.callTask = null
                }
            }
        }
    }
}
