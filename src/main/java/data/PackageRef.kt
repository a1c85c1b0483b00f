package data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A row of table `selected_apps`: an app the user chose for notification flashes. */
@Entity(tableName = "selected_apps")
data class PackageRef(@PrimaryKey val packageName: String, val appName: String, val isSelected: Boolean)
