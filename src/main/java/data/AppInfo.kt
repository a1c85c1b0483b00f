package data

import android.graphics.drawable.Drawable

/** A launcher app as listed on the app screens; [selected] is whether its notifications flash. */
data class AppInfo(val label: String, val packageName: String, val icon: Drawable?, var selected: Boolean)
