/*
 * Drives a flashlight blink loop as a Runnable that reposts itself on the manager's handler after
 * each step, so once posted it keeps toggling the light through turnOn and turnOff. Mode 0 plays
 * the manager's binaryPattern string. Any other mode plays a fixed 18-step on/off sequence whose
 * timing scales with blinkGap. The step field is the only state the task keeps between runs.
 */
package app.flashlight;

import android.util.Log;

public final class BlinkTask implements Runnable {
    public final FlashlightManager manager;
    /**
     * Index of the next step to run; both modes wrap it back to 0 after the last step.
     */
    public int step;
    public final int mode;

    public BlinkTask(FlashlightManager manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FlashlightManager flashlightManager = this.manager;
        switch (this.mode) {
            case 0:
                // An empty pattern lands here on every run, giving just an off state repeated each
                // second.
                if(this.step >= flashlightManager.binaryPattern.length()) {
                    Log.d("FlashlightManager", "Blink pattern completed, restarting");
                    flashlightManager.turnOff();
                    flashlightManager.handler.postDelayed(this, 1000L);
                    this.step = 0;
                } else {
                    Log.d("FlashlightManager", "Blinking at position: " + this.step);
                    // Any character other than '1' turns the light off. For pattern "101" the
                    // light is on 500 ms, off 300 ms, on 500 ms, then off 1000 ms before
                    // repeating.
                    boolean on = flashlightManager.binaryPattern.charAt(this.step) == '1';
                    if(on) {
                        flashlightManager.turnOn();
                    } else {
                        flashlightManager.turnOff();
                    }
                    this.step++;
                    flashlightManager.handler.postDelayed(this, on ? 500L : 300L);
                }
                return;
            default:
                // The delay is keyed on the step run now, so it is how long this on or off state
                // lasts.
                int stepRun = this.step;
                // Fixed sequence: even steps turn on, odd steps turn off, step 17 restarts
                switch (this.step) {
                    case 0:
                    case 2:
                    case 4:
                    case 6:
                    case 8:
                    case 10:
                    case 12:
                    case 14:
                    case 16:
                        flashlightManager.turnOn();
                        break;
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 9:
                    case 11:
                    case 13:
                    case 15:
                        flashlightManager.turnOff();
                        break;
                    case 17:
                        flashlightManager.turnOff();
                        // Set to -1 so the increment below wraps it to 0.
                        this.step = -1;
                        break;
                }
                this.step++;
                // Delays scale with the configured gap, 500 ms being the reference
                float scale = flashlightManager.blinkGap / 500.0f;
                // With blinkGap 250, scale is 0.5, giving 100 ms, 300 ms and 700 ms.
                long delay = (long) (200 * scale);
                // The cast truncates: with blinkGap 333 the scale is about 0.666, so 200 times
                // scale gives 133 ms.
                long longDelay = (long) (600 * scale);
                long pauseDelay = (long) (1400 * scale);
                // Steps 5, 6, 8, 10 and 11 hold for the long delay, and step 17, the final off,
                // holds for the pause. The rest use the short delay.
                switch (stepRun) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 7:
                    case 9:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                        break;
                    case 5:
                    case 6:
                    case 8:
                    case 10:
                    case 11:
                        delay = longDelay;
                        break;
                    case 17:
                        delay = pauseDelay;
                        break;
                    // Reached only if step was below 0 or above 17 when the run began.
                    default:
                        throw new IllegalStateException("Unexpected step: " + this.step);
                }
                flashlightManager.handler.postDelayed(this, delay);
                return;
        }
    }
}
