/*
 * Listens to posted notifications and blinks the camera flash when one comes from a user-selected
 * app, subject to the app-alerts switch, ringer mode, screen state, a quiet-time window and a list
 * of excluded titles and texts. Blinking is done by a Runnable posted on FlashlightManager's
 * handler and stored in its delayedTask. New notifications and onDestroy use that stored task to
 * cancel a sequence in progress. Lifecycle callbacks reload the selected package list and, while
 * app alerts stay enabled, disable and re-enable the component and request a rebind so the system
 * keeps the listener connected.
 */
package com.example.flashlight.services

import android.app.ActivityManager
import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import android.os.IBinder
import android.os.PowerManager
import android.os.Process
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.util.Log
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.initializer
import app.callbacks.CallbackDispatcher
import app.flashlight.FlashlightManager
import app.launcher.SelectedAppsViewModel
import dagger.hilt.android.AndroidEntryPoint
import data.SelectedAppDao
import javax.inject.Inject
import prefs.SharedPrefHelper

@AndroidEntryPoint(NotificationListenerService::class)
class AppAlertsService : Hilt_AppAlertsService(), ViewModelStoreOwner  {

  @Inject
  lateinit var flashlightManager: FlashlightManager
  @Inject
  lateinit var sharedPrefHelper: SharedPrefHelper
  @Inject
  lateinit var selectedAppDao: SelectedAppDao

  /**
   * Created on first use. The first use is in onCreate after super.onCreate(), where the generated
   * base class injects selectedAppDao.
   */
  private val lazyHelper by lazy { SelectedAppsViewModel(selectedAppDao) }
  /** Builds the same view model for a ViewModelProvider on [viewModelStore] (CallbackDispatcher 5). */
  val viewModelFactory: ViewModelProvider.Factory get() = androidx.lifecycle.viewmodel.viewModelFactory { initializer { CallbackDispatcher(selectedAppDao, 5)(this) as SelectedAppsViewModel } }
  override val viewModelStore: ViewModelStore = ViewModelStore()

  // Re-enables the listener component when it is not running in this process
  fun ensureServiceRunning() {
    // Only restart if app alerts are enabled
    if (!sharedPrefHelper.getBoolean("app_alerts_enabled", false)) {
      Log.d("AppAlertsService", "Not ensuring service running as app alerts are disabled by user.")
      return
    }
    // Does nothing when app alerts are off.
    val componentName = ComponentName(applicationContext, AppAlertsService::class.java)
    val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    @Suppress("DEPRECATION")
    val runningServices = activityManager.getRunningServices(Int.MAX_VALUE)
    if (runningServices == null) {
      Log.w("AppAlertsService", "ensureServiceRunning: runningServices is null")
      return
    }
    // An entry counts only if both the component and this process id match.
    val isRunning = runningServices.any { it.service == componentName && it.pid == Process.myPid() }
    if (!isRunning) {
      Log.w("AppAlertsService", "ensureServiceRunning: Service is not running, restarting it")
      // Restart by disabling and re-enabling the component
      val pm = packageManager
      val comp = componentName
      // Disabling and then enabling the component makes the system drop the listener and bind it
      // again. DONT_KILL_APP keeps the running process alive during the switch.
      pm.setComponentEnabledSetting(comp, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
      pm.setComponentEnabledSetting(comp, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
    }
  }

  /**
   * Does the same component toggle as ensureServiceRunning but without the running check, then
   * asks the system to rebind the listener. It runs only while app alerts are enabled.
   */
  fun restartListener() {
    if (sharedPrefHelper.getBoolean("app_alerts_enabled", false)) {
      val pm = packageManager
      val comp = ComponentName(applicationContext, AppAlertsService::class.java)
      pm.setComponentEnabledSetting(comp, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
      pm.setComponentEnabledSetting(comp, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
      requestRebind(ComponentName(applicationContext, AppAlertsService::class.java))
    } else {
      Log.d("AppAlertsService", "Not re-enabling service as app alerts are disabled by user.")
    }
  }

  override fun onCreate() {
    super.onCreate()
    // The selected package list is loaded before any notification can be checked against it.
    lazyHelper.loadSelectedApps()
    ensureServiceRunning()
    try {
      val cameraManager = getSystemService(CAMERA_SERVICE) as CameraManager
      val cameraId = cameraManager.cameraIdList.getOrNull(0)
      // The torch starts off. Any error from the camera service here is logged and does not stop
      // creation.
      flashlightManager.turnOff()
    } catch (e: Exception) {
      Log.e("AppAlertsService", "Error setting up camera: ${e.message}")
    }
  }

  override fun onBind(intent: Intent?): IBinder? {
    if (intent != null) {
      // The selected list is reloaded on every bind with an intent, which picks up apps chosen
      // since the last load.
      lazyHelper.loadSelectedApps()
    }
    return super.onBind(intent)
  }

  override fun onDestroy() {
    // The pending blink Runnable is removed and delayedTask cleared first. A step already queued
    // could otherwise turn the torch back on after the turnOff below.
    flashlightManager.delayedTask?.let {
      flashlightManager.handler.removeCallbacks(it)
    }
    flashlightManager.delayedTask = null
    flashlightManager.turnOff() // Ensure flashlight is off when service is destroyed

    if (sharedPrefHelper.getBoolean("app_alerts_enabled", false)) {
      restartListener()
      ensureServiceRunning()
    } else {
      Log.d("AppAlertsService", "Not re-enabling service from onDestroy as app alerts are disabled by user.")
    }
    super.onDestroy()
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    lazyHelper.loadSelectedApps()
    ensureServiceRunning()
    restartListener()
    // START_STICKY asks the system to recreate the service if its process is killed.
    return START_STICKY
  }

  override fun onNotificationPosted(sbn: StatusBarNotification) {
    // Group summary notifications return here, so only the individual notifications of a group can
    // cause a flash.
    if (sbn.notification.flags and Notification.FLAG_GROUP_SUMMARY != NO_FLAGS) {
      return
    }
    try {
      val flashAlertEnabled = sharedPrefHelper.getBoolean("flash_alert", false)
      val appAlertsEnabled = sharedPrefHelper.getBoolean("app_alerts_enabled", false)
      val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
      val isScreenOn = powerManager.isInteractive
      val audioManager = getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager
      Log.d("AppAlertsService", "App Alerts Feature Enabled: $appAlertsEnabled, Screen On: $isScreenOn")

      // The master switch is checked before any other setting or the notification content.
      if (!appAlertsEnabled) {
        Log.d("AppAlertsService", "Flash alert skipped for notification because app alerts feature is disabled by user.")
        return
      }

      val extras = sbn.notification.extras
      val packageName = sbn.packageName?.trim()
      val timerEnabled = sharedPrefHelper.getBoolean("flashlight_off_timer", false)
      val startTimeStr = sharedPrefHelper.getString("timer_start_time", "23:00") ?: "23:00"
      val endTimeStr = sharedPrefHelper.getString("timer_end_time", "06:00") ?: "06:00"

      // Uses the same window rule as the call receiver. For 23:00 to 06:00, 01:30 is inside and
      // 12:00 is outside. A parse failure returns false, so the flash is blocked.
      fun isWithinTimeRange(start: String, end: String): Boolean {
        return try {
          val sdf = java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault())
          val startCal = java.util.Calendar.getInstance().apply { time = sdf.parse(start)!! }
          val endCal = java.util.Calendar.getInstance().apply { time = sdf.parse(end)!! }
          val now = java.util.Calendar.getInstance()
          startCal.set(java.util.Calendar.YEAR, 2000)
          startCal.set(java.util.Calendar.MONTH, 0)
          startCal.set(java.util.Calendar.DAY_OF_MONTH, 1)
          endCal.set(java.util.Calendar.YEAR, 2000)
          endCal.set(java.util.Calendar.MONTH, 0)
          endCal.set(java.util.Calendar.DAY_OF_MONTH, 1)
          now.set(java.util.Calendar.YEAR, 2000)
          now.set(java.util.Calendar.MONTH, 0)
          now.set(java.util.Calendar.DAY_OF_MONTH, 1)
          if (startCal.before(endCal)) {
            !(now.before(startCal) || now.after(endCal))
          } else {
            !(now.before(startCal) && now.after(endCal))
          }
        } catch (e: java.text.ParseException) {
          Log.e("AppAlertsService", "Error parsing time strings: ${e.message}")
          false
        }
      }

      val isWithinTimeRange = if (timerEnabled) isWithinTimeRange(startTimeStr, endTimeStr) else true

      val flashRingtone = sharedPrefHelper.getBoolean("enable_flash_ringtone", true)
      val flashVibrate = sharedPrefHelper.getBoolean("enable_flash_vibrate", true)
      val flashMute = sharedPrefHelper.getBoolean("enable_flash_mute", true)

      val isRingerModeAllowed = when (audioManager.ringerMode) {
        android.media.AudioManager.RINGER_MODE_NORMAL -> flashRingtone
        android.media.AudioManager.RINGER_MODE_VIBRATE -> flashVibrate
        android.media.AudioManager.RINGER_MODE_SILENT -> flashMute
        else -> false
      }

      // Ringer mode is checked before the package, so a disallowed mode stops all apps.
      if (!isRingerModeAllowed) {
        Log.d("AppAlertsService", "Flash alert skipped for notification because outside allowed ringer mode.")
        return
      }
      if (packageName!= null && extras != null) {

        // The value can be null before the list has loaded. The check below then treats every
        // package as not selected.
        val selectedPackages = lazyHelper.selectedApps.value

        if (selectedPackages?.contains(packageName) == true) {
          if (flashAlertEnabled && isScreenOn) {
            Log.d("AppAlertsService", "Flash alert skipped for notification because screen is on.")
            return
          }

          // Check if we should flash now based on timer settings
          if (!isWithinTimeRange) {
            Log.d("AppAlertsService", "Flash alert skipped for notification because outside timer range.")
            return
          }

          // Both title and text must be present; a notification missing either returns without
          // flashing.
          val title = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()?.trim()
          val message = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()?.trim()

          if (title == null || message == null)
            return

          val excludedTitles = listOf(
            "Backup in progress",
            "Finished backup",
            "Chat heads active"
          )
          val excludedMessages = listOf(
            "Calling...",
            "Ringing...",
            "Ongoing call",
            "You have new messages",
            "new messages",
            "messages from",
            "Missed voice call",
            "Missed video call",
            "Missed call",
            "You missed a call"
          )

          // Titles must match exactly, while texts are matched as case-insensitive substrings. For
          // example, text "2 new messages" matches "new messages", and a title "3 missed calls" is
          // caught by the "missed" check.
          if (title in excludedTitles) return
          if (excludedMessages.any { message.contains(it, ignoreCase = true) }) return
          if (title.contains("unread messages", ignoreCase = true) || title.contains("missed", ignoreCase = true)) return

          Log.d("AppAlertsService", "Notification from $packageName: $title - $message")

          // The count defaults to 5. Each flash is one on step and one off step, so 5 gives 10
          // steps 250 ms apart, with the torch on at steps 0, 2, 4, 6 and 8.
          val flashes = sharedPrefHelper.getInt("number_of_flashes", 5)
          val manager = flashlightManager
          val handler = manager.handler
          // Any sequence in progress is cancelled, so a new notification restarts from count 0
          // instead of interleaving with the old one.
          manager.delayedTask?.let { handler.removeCallbacks(it) }
          var flashCount = 0
          // Alternates the torch on and off until the requested number of flashes is done
          val task = Runnable {
            // Each run re-posts whatever delayedTask holds. Setting it to null, as onDestroy does,
            // ends the chain after the current step.
            if (flashCount < flashes * 2) {
              if (flashCount % 2 == 0) manager.turnOn() else manager.turnOff()
              flashCount++
              manager.delayedTask?.let { manager.handler.postDelayed(it, 250L) }
            } else {
              // At count 2 × flashes the torch is forced off and the task unregisters itself.
              manager.turnOff()
              manager.delayedTask = null
            }
          }
          // The task is stored before its first run, because each run finds itself again through
          // delayedTask to schedule the next step.
          manager.delayedTask = task
          handler.post(task)
        }
      }
    } catch (e: Exception) {
      // Any error while checking or flashing is logged and the notification is dropped.
      Log.e("AppAlertsService", "Error processing notification: ${e.message}")
    }
  }

  override fun onListenerDisconnected() {
    if (sharedPrefHelper.getBoolean("app_alerts_enabled", false)) {
      // A lost connection to the notification system is followed by a rebind request, but only
      // while app alerts are enabled.
      requestRebind(ComponentName(applicationContext, AppAlertsService::class.java))
    } else {
      Log.d("AppAlertsService", "Not rebinding service from onListenerDisconnected as app alerts are disabled by user.")
    }
  }

  override fun onUnbind(intent: Intent?): Boolean {
    // An unbind triggers the component toggle and rebind, then the running-process check. Both
    // return early when app alerts are off.
    restartListener()
    ensureServiceRunning()
    return super.onUnbind(intent)
  }

  companion object {
    /**
     * Masking the flags with FLAG_GROUP_SUMMARY and comparing the result to this value tests
     * whether that bit is set.
     */
    private const val NO_FLAGS = 0

  }
}
