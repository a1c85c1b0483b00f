package app.flashlight

import android.content.Context
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import prefs.SharedPrefHelper
import runnables.ContinuousTask
import kotlin.jvm.internal.Ref
import tasks.RemixTask

/**
 * Manages flashlight operations with support for custom patterns, continuous, blink, and call-related flashing modes.
 * Handles flashlight control including pattern management, call flash patterns, and flashlight state.
 * Implements flashlight control using Camera2 API.
 */
class FlashlightManager(
    private val context: Context,
    private val sharedPrefHelper: SharedPrefHelper
) {
    private val cameraManager: CameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    private var cameraId: String? = null

    // Mode flags
    var continuousMode = false
    var blinkMode = false

    // Patterns and pattern-related variables
    @JvmField var blinkGap: Int = 500
    @JvmField var binaryPattern: String = "1011011001101101"
    var flashingType: String = "Continuous"
    var flashGapDuration: Long = 700L

    // Call-related variables
    var numberOfFlashes: Int = 5

    val lock = Any()
    var flashOn = false

    // Handler and tasks for managing delayed operations
    @JvmField val handler = Handler(Looper.getMainLooper())
    private var patternTask: Runnable? = null
    var blinkTask: BlinkTask? = null
    var flashTask: BlinkTask? = null

    // Tasks related to call flashing patterns
    var callTask: Runnable? = null
    var delayedTask: Runnable? = null

    /**
     * If any step throws, the later settings keep their field defaults.
     */
    init {
        try {
            // first() throws on an empty id list. The catch leaves cameraId null, and each torch
            // call looks it up again.
            cameraId = cameraManager.cameraIdList?.first()
            flashingType = sharedPrefHelper.getString(PREF_FLASHING_TYPE, "Continuous") ?: "Continuous"
            // The default here is 500, while the field starts at 700. The field keeps 700 only if
            // an earlier step threw.
            flashGapDuration = sharedPrefHelper.getInt(PREF_FLASH_GAP_DURATION, 500).toLong()
            // Initialize the flashlight settings on startup
            numberOfFlashes = sharedPrefHelper.getInt(PREF_NUMBER_OF_FLASHES, 5)
            turnOff()
        } catch (e: Exception) {
            Log.e("FlashlightManager", "Error getting camera id: ${e.message}")
        }
    }

    /**
     * Schedules a flashing pattern for a specified number of flashes.
     *
     * @param flashCount The number of flashes for the pattern.
     */
    fun scheduleFlashes(flashCount: Int) {
        // Removes the pending call task first so two call counters never switch the torch at once.
        callTask?.let { handler.removeCallbacks(it) }

        // A fresh counter makes each schedule start again from step 0.
        val counter = Ref.IntRef()
        // Mode 1 makes the task clear callTask, not delayedTask, when it finishes.
        val task = FlashTask(counter, flashCount, this, 1)
        callTask = task
        handler.post(task)
    }


    /**
     * Cancels all callbacks related to flashlight operations.
     * This method stops all ongoing tasks and removes their callbacks from the handler.
     */
    fun cancelCallbacks() {
        flashTask?.let { handler.removeCallbacks(it) }
        blinkTask?.let { handler.removeCallbacks(it) }
        patternTask?.let { handler.removeCallbacks(it) }
        (patternTask as? RemixTask)?.let { handler.removeCallbacks(it.offStep) }
        callTask?.let { handler.removeCallbacks(it) }
        delayedTask?.let { handler.removeCallbacks(it) }

        flashTask = null
        blinkTask = null
        patternTask = null
        callTask = null
        delayedTask = null
    }

    /**
     * Toggles the flashlight based on the given state.
     * @param on True to turn on the flashlight, false to turn off.
     */
    fun toggleLight(on: Boolean) {
        // The same lock guards turnOn and turnOff. Kotlin synchronized is reentrant, so calling
        // them inside this block does not deadlock.
        synchronized(lock) {
            try {
                if (cameraId == null) {
                    cameraId = cameraManager.cameraIdList?.firstOrNull()
                    if (cameraId == null) {
                        Log.e("FlashlightManager", "Failed to initialize cameraId")
                        return
                    }
                }

                // flashOn records the requested state. updatePattern and startBlinkPattern start
                // tasks only while it is true.
                flashOn = on

                if (on) {
                    // A task still running is removed first, so a second one never runs beside it.
                    cancelCallbacks()
                    when {
                        // continuousMode is checked first, so it wins if both mode flags are set.
                        continuousMode -> {
                            flashTask = BlinkTask(this, 1)
                            handler.post(flashTask!!)
                        }
                        blinkMode -> {
                            Log.d("FlashlightManager", "Starting blink flashing")
                            blinkTask = BlinkTask(this, 0)
                            handler.post(blinkTask!!)
                        }
                        else -> turnOn()
                    }
                } else {
                    // Callbacks are cancelled before turnOff so no pending task can switch the
                    // torch back on.
                    cancelCallbacks()
                    turnOff()
                }
            } catch (e: Exception) {
                Log.e("FlashlightManager", "Error in toggleLight: ${e.message}")
                // On any failure the state is forced to off and every task is stopped.
                flashOn = false
                cancelCallbacks()
                turnOff()
            }
        }
    }

    /**
     * Toggles the flashlight for call-related flashing patterns.
     * @param enable True to start call flashing pattern, false to stop.
     */
    fun toggleLightForCall(enable: Boolean) {
        Log.d("FlashlightManager", "toggleLightForCall: $enable")
        synchronized(lock) {
            try {
                if (!enable) {
                    // Only the call task is stopped here. Pattern and blink tasks keep running.
                    callTask?.let { handler.removeCallbacks(it) }
                    callTask = null
                    turnOff()
                    Log.d("FlashlightManager", "Flashlight turned off for call end")
                    return
                }

                // Use the current number of flashes setting
                numberOfFlashes = sharedPrefHelper.getInt(PREF_NUMBER_OF_FLASHES, 5)
                Log.d("FlashlightManager", "Starting call flash pattern - Flashes: $numberOfFlashes")

                scheduleFlashes(numberOfFlashes)

            } catch (e: Exception) {
                Log.e("FlashlightManager", "Error in toggleLightForCall: ${e.message}")
                // Ensure flashlight is turned off on error
                try {
                    turnOff()
                } catch (e: Exception) {
                    Log.e("FlashlightManager", "Error turning off flashlight after error: ${e.message}")
                }
            }
        }
    }

    /**
     * Turns off the flashlight.
     * Thread-safe method that handles camera initialization if needed.
     */
    fun turnOff() {
        synchronized(lock) {
            try {
                if (cameraId == null) {
                    cameraId = cameraManager.cameraIdList?.firstOrNull()
                    if (cameraId == null) {
                        Log.e("FlashlightManager", "Failed to initialize cameraId")
                        return
                    }
                }
                // cameraId cannot be null here, because a null lookup has already returned.
                cameraManager.setTorchMode(cameraId!!, false)
                // A pattern's off step keeps flashOn, which records the requested state.
                if (flashTask == null && blinkTask == null && patternTask == null) flashOn = false
                Log.d("FlashlightManager", "Flashlight turned off successfully")
            } catch (e: Exception) {
                Log.e("FlashlightManager", "Error turning off flashlight: ${e.message}")
                // flashOn is cleared even when the torch call fails.
                flashOn = false
            }
        }
    }

    /**
     * Turns on the flashlight.
     * Thread-safe method that handles camera initialization if needed.
     * Automatically turns off the flashlight if an error occurs.
     */
    fun turnOn() {
        synchronized(lock) {
            try {
                if (cameraId == null) {
                    cameraId = cameraManager.cameraIdList?.firstOrNull()
                    if (cameraId == null) {
                        Log.e("FlashlightManager", "Failed to initialize cameraId")
                        return
                    }
                }
                cameraManager.setTorchMode(cameraId!!, true)
                flashOn = true
                Log.d("FlashlightManager", "Flashlight turned on successfully")
            } catch (e: Exception) {
                Log.e("FlashlightManager", "Error turning on flashlight: ${e.message}")
                flashOn = false
                try {
                    // If the id lookup itself threw, cameraId is still null. The !! then throws
                    // into the inner catch.
                    cameraManager.setTorchMode(cameraId!!, false)
                } catch (e: Exception) {
                    Log.e("FlashlightManager", "Error turning off flashlight after error: ${e.message}")
                }
            }
        }
    }

    /**
     * Updates the current flashing pattern and its associated properties.
     * @param duration Gap between flashes in milliseconds.
     * @param type Type of flashing pattern (Continuous, Remix).
     */
    fun updatePattern(duration: Long, type: String) {
        // The new values are applied and persisted whether or not the light is on.
        flashingType = type
        flashGapDuration = duration
        sharedPrefHelper.putString(PREF_FLASHING_TYPE, type)
        sharedPrefHelper.putInt(duration.toInt(), PREF_FLASH_GAP_DURATION)

        // While the light is off, this method only stores the settings and starts nothing.
        if (flashOn) {
            cancelCallbacks()  // Cancel all current callbacks
            cancelCallbacks()
            Log.d("FlashlightManager", "Starting pattern: $flashingType, gap: $flashGapDuration")

            // Type names must match exactly. Any other value logs an error and leaves no pattern
            // running, since all callbacks were cancelled.
            when (flashingType) {
                "Continuous" -> {
                    Log.d("FlashlightManager", "Starting continuous flashing")
                    patternTask = ContinuousTask(this, 22)  // Create new continuous task
                    handler.post(patternTask!!)  // Start it immediately
                }
                "Remix" -> {
                    Log.d("FlashlightManager", "Starting remix flashing")
                    val counter = Ref.IntRef()
                    patternTask = RemixTask(counter, this, 23)  // Create new remix task
                    handler.post(patternTask!!)   // Start it immediately
                }
                else -> Log.e("FlashlightManager", "Unknown type: $flashingType")
            }
        }
    }

    /**
     * This also cancels any running call task. continuousMode is cleared so toggleLight takes the
     * blink branch.
     */
    fun startBlinkPattern(binaryPattern: String) {
        Log.d("FlashlightManager", "Starting blink mode with pattern: $binaryPattern")
        cancelCallbacks()
        continuousMode = false
        blinkMode = true
        this.binaryPattern = binaryPattern

        // While the light is off, only the mode and pattern are stored. A later toggleLight(true)
        // posts the blink task.
        if (flashOn) {
            Log.d("FlashlightManager", "Starting blink flashing")
            blinkTask = BlinkTask(this, 0)
            handler.post(blinkTask!!)
        }
    }

    companion object {
        /**
         * Preference keys shared by init, toggleLightForCall and updatePattern.
         */
        const val PREF_FLASHING_TYPE = "flashingType"
        const val PREF_FLASH_GAP_DURATION = "flashGapDuration"
        const val PREF_NUMBER_OF_FLASHES = "number_of_flashes"
    }
}
