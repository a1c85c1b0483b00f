/*
 * Implements LoadCallback with a behaviour chosen by the kind value given at construction.
 * onResult switches on kind and ignores the Boolean it receives. Kinds 0 to 6 each read a
 * default-value static from one activity class. Any other kind returns at once.
 */
package app.callbacks;

import android.util.Log;

import com.example.flashlight.activity.AppAlertsActivity;
import com.example.flashlight.activity.FlashingTypeActivity;
import com.example.flashlight.activity.OnBoard;
import com.example.flashlight.activity.SelectLanguageActivity;
import com.example.flashlight.activity.ringtone.RingtoneActivity;

import results.LoadCallback;

public final class BooleanCallback implements LoadCallback {

    /**
     * Selects the onResult branch. It is fixed for the life of the instance, so one class can
     * serve several callers.
     */
    public final int kind;

    public BooleanCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onResult(Boolean result) {
        switch (this.kind) {
            case 0: {
                int alertsValue = AppAlertsActivity.DEFAULT_VALUE;
                return;
            }
            case 1: {
                int flashingValue = FlashingTypeActivity.initialValue;
                return;
            }
            case 2: {
                int onBoardValue = OnBoard.DEFAULT_VALUE;
                return;
            }
            case 3: {
                int onBoardValue = OnBoard.DEFAULT_VALUE;
                return;
            }
            case 4: {
                int languageValue = SelectLanguageActivity.DEFAULT_VALUE;
                // Of all the branches, only kind 4 has a visible effect: it writes this debug log
                // line.
                Log.d("dffgh", "initializeAds: load Interstitial ad ");
                return;
            }
            case 5: {
                int languageValue = SelectLanguageActivity.DEFAULT_VALUE;
                return;
            }
            case 6: {
                int ringtoneValue = RingtoneActivity.DEFAULT_VALUE;
                return;
            }
            default:
                return;
        }
    }
}
