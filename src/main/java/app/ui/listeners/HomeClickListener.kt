/*
 * Routes taps on the Home screen to actions chosen by the `kind` it was built with. These cover
 * the exit dialog, the light, vibration, sound, SOS and DJ toggles, ad-gated navigation and the
 * blink-pattern popup. Most branches log an analytics click first, then change state held on
 * `Home` (`lightOn`, `sosMode` and the mode flags) and on its `flashlightManager`. They then
 * refresh the views and persist the new value. The popup branch builds one menu row per
 * `patternsByIcon` entry, each wired to a `PopupItemClickListener`. It styles the mode card as
 * active and attaches a `PopupDismissListener` that restores the card when the popup closes.
 */
package app.ui.listeners

import android.content.Context
import android.content.res.Resources
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsCompat
import app.flashlight.BlinkTask
import com.example.flashlight.R
import com.example.flashlight.fragment.Home
import com.google.android.material.slider.Slider

/**
 * Multi-purpose click listener whose behavior is selected by [kind].
 */
class HomeClickListener(
    val home: Home,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            // Exit dialog: ok
            0 -> {
                home.analyticsManager.logEvent("clicked", "exit_dialog_ok")
                home.exitDialog?.dismiss()
                // `finishAffinity` closes this activity and any activities below it in the same
                // task, so the app exits rather than going back.
                home.requireActivity().finishAffinity()
            }
            // Exit dialog: cancel
            1 -> {
                home.analyticsManager.logEvent("clicked", "exit_dialog_cancel")
                home.exitDialog?.dismiss()
            }
            // Main flashlight toggle
            2 -> {
                home.analyticsManager.logEvent("clicked", "btn_switch_light")
                try {
                    // `lightOn` is flipped before `toggleLight`, so the manager receives the new
                    // state. If anything in the block throws, the catch forces the light state to
                    // off and redraws the icon. In that case `savePreferences` is skipped.
                    home.lightOn = !home.lightOn
                    home.flashlightManager.toggleLight(home.lightOn)
                    home.updatePowerIcon()
                    home.playSoundIfOn()
                    if (home.vibrationModeOn) home.vibrate()
                    home.savePreferences()
                } catch (e: Exception) {
                    Log.e("Home", "Error toggling light: ${e.message}")
                    home.lightOn = false
                    home.updatePowerIcon()
                }
            }
            // Vibration mode toggle
            3 -> {
                home.analyticsManager.logEvent("clicked", "btn_vibration_mode")
                home.vibrationModeOn = !home.vibrationModeOn
                home.binding.btnVibration.setImageResource(
                    if (home.vibrationModeOn) R.drawable.radio_button else R.drawable.radio_button_off
                )
                // The vibration flag goes straight into the activity's "FlashlightPrefs"
                // `SharedPreferences` under "isVibrationModeOn". `apply` writes it asynchronously.
                val preferences = home.requireActivity()
                    .getSharedPreferences("FlashlightPrefs", Context.MODE_PRIVATE)
                preferences.edit().putBoolean("isVibrationModeOn", home.vibrationModeOn).apply()
            }
            // Camera button (interstitial ad, then open camera)
            4 -> {
                home.analyticsManager.logEvent("clicked", "btn_camera_open")
                // The ad is shown with an `AdResultListener` of kind 0. Its `onResult` opens
                // `CameraActivity` whatever result it receives, so the camera opens after the ad
                // flow reports back.
                home.adMobManager.interstitialLoader.showAd(
                    home.requireActivity(), home.adsIds.interstitialAdUnitId,
                    AdResultListener(home, 0)
                )
            }
            // Sound mode toggle
            5 -> {
                home.analyticsManager.logEvent("clicked", "btn_sound_mode")
                home.soundModeOn = !home.soundModeOn
                home.binding.btnSound.setImageResource(
                    if (home.soundModeOn) R.drawable.tune_white else R.drawable.tune_off
                )
                // Kept where the Settings sound switch reads and writes it.
                home.sharedPrefHelper.putBoolean("isSoundModeOn", home.soundModeOn)
            }
            // SOS mode toggle
            6 -> {
                home.analyticsManager.logEvent("clicked", "btn_sos_mode")
                home.sosMode = !home.sosMode
                if (home.sosMode) {
                    home.blinkMode = false
                    val flashlightManager = home.flashlightManager
                    val slider = home.binding.slider as Slider
                    // The slider value maps linearly to the gap between blinks. For example, a
                    // slider value of 50 gives 50 * 9 + 100 = 550, and 0 gives the minimum gap of
                    // 100.
                    val interval = slider.value.toInt() * 9 + 100
                    // Pending callbacks are cancelled before the manager is reconfigured. This
                    // stops an earlier blink runnable from running alongside the new SOS one.
                    flashlightManager.cancelCallbacks()
                    flashlightManager.continuousMode = true
                    flashlightManager.blinkMode = false
                    flashlightManager.blinkGap = interval
                    // Start blinking right away only while the torch is lit
                    if (flashlightManager.flashOn) {
                        // The runnable is kept in flashTask as well as posted on the manager's
                        // handler.
                        val runnable = BlinkTask(flashlightManager, 1)
                        flashlightManager.flashTask = runnable
                        flashlightManager.handler.post(runnable)
                    }
                    home.analyticsManager.logEvent("mode_selected", "sos")
                } else {
                    // Leaving SOS always clears `continuousMode`. If the light is meant to be on,
                    // pending blinks are cancelled and a lit torch is turned on again as a steady
                    // light. Otherwise the queued callbacks are simply dropped.
                    home.flashlightManager.continuousMode = false
                    if (home.lightOn) {
                        val flashlightManager = home.flashlightManager
                        flashlightManager.cancelCallbacks()
                        flashlightManager.continuousMode = false
                        flashlightManager.blinkMode = false
                        if (flashlightManager.flashOn) {
                            flashlightManager.turnOn()
                        }
                    } else {
                        home.flashlightManager.cancelCallbacks()
                    }
                    home.analyticsManager.logEvent("mode_selected", "flash")
                }
                // Both branches end here, so the mode views and the saved preferences reflect the
                // new `sosMode`.
                home.updateModeViews()
                home.savePreferences()
            }
            // DJ mode toggle
            7 -> {
                home.analyticsManager.logEvent("clicked", "btn_dj_mode")
                // DJ mode switching is handled entirely by `Home.toggleMode`.
                home.toggleMode()
            }
            // Color test button (interstitial ad, then open color test)
            8 -> {
                home.analyticsManager.logEvent("clicked", "btn_open_color_test")
                // This uses the same interstitial flow as the camera button. `AdResultListener`
                // kind 1 opens `ColorTestActivity` once the ad reports a result.
                home.adMobManager.interstitialLoader.showAd(
                    home.requireActivity(), home.adsIds.interstitialAdUnitId,
                    AdResultListener(home, 1)
                )
            }
            // Mode-card tap: blink-pattern popup menu
            else -> {
                val popupView = LayoutInflater.from(home.requireContext()).inflate(R.layout.popup, null)
                // Passing `true` makes the popup focusable, so it takes touch and key focus while
                // it is open.
                val popupWindow = PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, true)
                val menuContainer = popupView.findViewById<LinearLayout>(R.id.menu_container)

                // Each entry becomes one menu row. The row's title comes from the icon id, and its
                // pattern string goes to `PopupItemClickListener`. That listener sets the mode
                // text, starts the pattern, turns the light back off if it was off, and dismisses
                // this popup.
                home.patternsByIcon.forEach { (iconId, binaryCodes) ->
                    val menuTitle = when (iconId) {
                        R.id.morseCodeButton -> home.resources.getString(R.string.morse)
                        R.id.morseReverseButton -> home.resources.getString(R.string.reverse_morse)
                        R.id.pulseButton -> home.resources.getString(R.string.pulse)
                        R.id.mosquitoButton -> home.resources.getString(R.string.mosquito)
                        R.id.partyPopperButton -> home.resources.getString(R.string.party)
                        R.id.reverseButton -> home.resources.getString(R.string.reverse)
                        R.id.strobeButton -> home.resources.getString(R.string.strobe)
                        R.id.disco_button -> home.resources.getString(R.string.disco)
                        2131361855 -> home.resources.getString(2132017261)
                        else -> home.resources.getString(R.string.morse)
                    }
                    val menuItem = TextView(home.requireContext())
                    menuItem.text = menuTitle
                    menuItem.setPadding(16, 16, 16, 16)
                    menuItem.setTextColor(ContextCompat.getColor(home.requireContext(), R.color.white))
                    // If the style resource is missing, the row falls back to a 14sp text size.
                    // The font is set afterwards either way.
                    try {
                        menuItem.setTextAppearance(R.style.FontFamilyGoogleSansFlex)
                    } catch (e: Resources.NotFoundException) {
                        menuItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    }
                    menuItem.typeface = ResourcesCompat.getFont(home.requireContext(), R.font.google_sans_flex)
                    menuItem.setOnClickListener(PopupItemClickListener(home, menuTitle, binaryCodes, popupWindow))
                    menuContainer.addView(menuItem)
                }

                (home.binding.modeCard as CardView).background = ContextCompat.getDrawable(
                    home.requireContext(),
                    R.drawable.spinner_bg_active
                )
                // The card is shown in its active colours and icons only while the popup is open.
                // `PopupDismissListener` puts back the normal look.
                home.binding.modeText.setTextColor(ContextCompat.getColor(home.requireContext(), R.color.text_active))
                home.binding.modeLabel.setTextColor(ContextCompat.getColor(home.requireContext(), R.color.text_active))
                home.binding.modeIcon.setImageResource(R.drawable.mode_down)
                home.binding.powerIcon.setImageResource(R.drawable.mode_part_blt_up)

                // The bottom system-bar inset, typically the navigation bar, is counted so the
                // popup is not placed under it.
                val bottomInset = WindowInsetsCompat.toWindowInsetsCompat(
                    home.requireActivity().window.decorView.rootWindowInsets
                ).getInsets(WindowInsetsCompat.Type.systemBars()).bottom
                val location = IntArray(2)
                (home.binding.modeCard as CardView).getLocationOnScreen(location)
                val screenHeight: Int = home.requireActivity().window.decorView.height
                val modeCardBottom = location[1] + (home.binding.modeCard as CardView).height
                // The popup is measured with no constraints to get its natural size before it is
                // shown.
                popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                val popupHeight = popupView.measuredHeight
                val modeCardWidth = (home.binding.modeCard as CardView).width
                // The popup's width is capped at the card's width. For example, a popup that
                // measures 400 px next to a 300 px card is shown 300 px wide.
                popupWindow.width = if (popupView.measuredWidth > modeCardWidth) {
                    modeCardWidth
                } else {
                    popupView.measuredWidth
                }
                // Open above the card when there is no room below it
                val yOffset = if (modeCardBottom + popupHeight + bottomInset > screenHeight) {
                    -(home.binding.modeCard as CardView).height - popupHeight
                } else {
                    // Zero leaves the popup just below the card. For example, with the card bottom
                    // at 1800, a popup 400 high, a 100 inset and a screen 2200 high, 2300 > 2200,
                    // so the offset moves the popup up by the card height plus 400 to sit above
                    // the card.
                    0
                }
                val modeCardRight = location[0] + (home.binding.modeCard as CardView).width
                val screenWidth: Int = home.resources.displayMetrics.widthPixels
                // The x offset is the card width minus the popup width, so with `Gravity.START`
                // the popup's right edge lines up with the card's right edge. For example, a 300
                // px card and a 200 px popup give an offset of 100.
                val xOffset = if (modeCardRight - popupWindow.width < 0) {
                    modeCardWidth - popupWindow.width
                } else {
                    modeCardWidth - popupWindow.width
                }
                popupWindow.showAsDropDown(home.binding.modeCard as CardView,
                    xOffset, yOffset, Gravity.START)

                // The dismiss listener is set after the popup is shown. It still runs on any later
                // dismissal, including the one a menu item triggers.
                popupWindow.setOnDismissListener(PopupDismissListener(home))
            }
        }
    }
}
