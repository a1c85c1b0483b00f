/*
 * Puts a home-screen widget on screen that shows the flashlight state and toggles the light when
 * tapped. onUpdate builds the layout for each widget id, picking the icon from
 * flashlightManager.flashOn and attaching a click broadcast that targets this same provider.
 * onReceive handles that broadcast by flipping the light, then running onUpdate again for every
 * placed instance so all of them show the new state.
 */
package com.example.flashlight.utils

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.RemoteViews
import com.example.flashlight.R
import app.flashlight.FlashlightManager
import javax.inject.Inject
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppWidgetProvider::class)
class FlashlightWidgetProvider : Hilt_FlashlightWidgetProvider() {

    @Inject
    lateinit var flashlightManager: FlashlightManager

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.item_flash)

            // Update the widget button image based on flashlight state
            views.setImageViewResource(
                R.id.img_thumbnail,
                if (flashlightManager.flashOn) R.drawable.ic_flashlight_on else R.drawable.ic_flashlight
            )

            // Debugging
            Log.d("FlashlightWidgetProvider", "Updating widget with ID: $appWidgetId, Light is ${if (flashlightManager.flashOn) "ON" else "OFF"}")

            // The explicit component sends the tap back to this provider's onReceive, which acts
            // only when the action string matches exactly.
            val intent = Intent(context, FlashlightWidgetProvider::class.java).apply {
                action = "com.example.flashlight.TOGGLE_FLASHLIGHT"
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            }
            // Using appWidgetId as the request code keeps a separate PendingIntent for each
            // widget, and FLAG_UPDATE_CURRENT refreshes the extras on an existing one.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                appWidgetId,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            views.setOnClickPendingIntent(R.id.img_thumbnail, pendingIntent)

            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The Hilt-generated base performs injection in its onReceive, so flashlightManager may be
        // read only after this call; it also dispatches standard widget broadcasts to onUpdate.
        super.onReceive(context, intent)

        // Debugging
        Log.d("FlashlightWidgetProvider", "Received intent: ${intent.action}")

        if (intent.action == "com.example.flashlight.TOGGLE_FLASHLIGHT") {
            // Passes the negation of the current state, so flashOn false requests true.
            flashlightManager.toggleLight(!flashlightManager.flashOn)

            val appWidgetManager = AppWidgetManager.getInstance(context)
            // Refreshes every instance of this widget, not only the tapped one, so all icons stay
            // in step.
            val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, FlashlightWidgetProvider::class.java))
            onUpdate(context, appWidgetManager, appWidgetIds)
        }
    }
}
