/*
 * Runnable that toggles the torch of a FlashingTypeActivity and then schedules the next step on
 * that activity's handler, after a delay of its flashGapDuration. Mode 0 hands the next step to a
 * PostedTask of kind 7. Every other mode posts this same instance again, so each run schedules the
 * next toggle.
 */
package app.callbacks;

import com.example.flashlight.activity.FlashingTypeActivity;

public final class FlashBlinkTask implements Runnable {

    public final int mode;

    public final FlashingTypeActivity activity;

    public FlashBlinkTask(FlashingTypeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        FlashingTypeActivity flashingTypeActivity = this.activity;
        switch (this.mode) {
            case 0:
                FlashingTypeActivity.toggleTorch(flashingTypeActivity);
                // flashGapDuration is read on each run, so a change to it affects the next gap
                // without recreating the task.
                flashingTypeActivity.handler.postDelayed(new PostedTask(flashingTypeActivity, 7), flashingTypeActivity.flashGapDuration);
                return;
            default:
                FlashingTypeActivity.toggleTorch(flashingTypeActivity);
                // Reposting this instance makes the toggling continue for as long as the handler
                // keeps running posted work.
                flashingTypeActivity.handler.postDelayed(this, flashingTypeActivity.flashGapDuration);
                return;
        }
    }
}
