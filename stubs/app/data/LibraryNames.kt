// Stand-ins for what the copied library factories of app.data.DeferredProvider reach that the
// libraries keep private: NavHostFragment's graph id (kept here in the fragment's arguments) and a
// paging data source.
package app.data

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment

var NavHostFragment.graphId: Int
    get() = arguments?.getInt("android-support-nav:fragment:graphId") ?: 0
    set(value) {
        (arguments ?: Bundle().also { arguments = it }).putInt("android-support-nav:fragment:graphId", value)
    }

interface DataSource
