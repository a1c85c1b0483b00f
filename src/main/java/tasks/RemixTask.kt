package tasks

import app.dispatch.DispatchTask
import app.flashlight.FlashlightManager
import kotlin.jvm.internal.Ref
import support.BlinkRunnable

/**
 * Remix flashing (mode 23): the torch goes on for one, two or three gaps by the flash count, then
 * offStep (DispatchTask 16) turns it off, counts the flash and reposts this task 100 ms later.
 */
class RemixTask(
    private val counter: Ref.IntRef,
    private val manager: FlashlightManager,
    private val mode: Int
) : BlinkRunnable {
    val offStep = DispatchTask(manager, counter, this, 16)

    override fun run() {
        manager.turnOn()
        manager.handler.postDelayed(offStep, manager.flashGapDuration * (counter.element % 3 + 1))
    }
}
