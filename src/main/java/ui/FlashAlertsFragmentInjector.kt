package ui

import com.example.flashlight.fragment.FlashAlertsFragment
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.FragmentComponent

/** FlashAlertsFragment builds its own fragment component and injects itself through this. */
@EntryPoint
@InstallIn(FragmentComponent::class)
interface FlashAlertsFragmentInjector {
    fun injectFlashAlertsFragment(fragment: FlashAlertsFragment)
}
