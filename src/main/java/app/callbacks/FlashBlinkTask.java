package app.callbacks;

import com.example.flashlight.activity.FlashingTypeActivity;

/**
 * mode 0 toggles the torch once and posts a different runnable. Any other mode toggles and reposts
 * itself every flashGapDuration, so blinking runs until removed from the handler.
 */
public final class FlashBlinkTask implements Runnable {

    public final int mode;

    public final FlashingTypeActivity activity;

    public FlashBlinkTask(FlashingTypeActivity flashingTypeActivity, int i) {
        this.mode = i;
        this.activity = flashingTypeActivity;
    }

    @Override
    public final void run() {
        int i = this.mode;
        FlashingTypeActivity flashingTypeActivity = this.activity;
        switch (i) {
            case 0:
                FlashingTypeActivity.toggleTorch(flashingTypeActivity);
                flashingTypeActivity.handler.postDelayed(new PostedTask(flashingTypeActivity, 7), flashingTypeActivity.flashGapDuration);
                return;
            default:
                FlashingTypeActivity.toggleTorch(flashingTypeActivity);
                flashingTypeActivity.handler.postDelayed(this, flashingTypeActivity.flashGapDuration);
                return;
        }
    }
}
