/*
 * Shows a list screen whose adapter reports clicks through a CallbackDispatcher bound back to this
 * activity, and whose only button closes it. onCreate inflates and binds the layout, logs an
 * "opened" event, wires the list, starts InstalledAppsLoader in the background and requests a
 * banner ad. The binding must be assigned before any view wiring below it.
 */
package com.example.flashlight.activity

import analytics.AnalyticsManager
import app.callbacks.CallbackDispatcher
import app.callbacks.InstalledAppsLoader
import app.settings.OptionsAdapter
import app.launcher.AppListViewModel
import ads.AdMobManager
import app.flashlight.AdIds
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.flashlight.R
import com.example.flashlight.databinding.ActivitySelectAppsBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseActivity::class)
class SelectAppsActivity : Hilt_SelectAppsActivity() {

    private lateinit var binding: ActivitySelectAppsBinding
    lateinit var appAdapter: OptionsAdapter

    val viewModel: AppListViewModel by viewModels()

    @Inject
    lateinit var admobHelper: AdMobManager

    @Inject
    lateinit var adsIds: AdIds

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout is inflated with a null parent and then bound, and binding is used by every
        // later step, so this assignment has to come first.
        binding = ActivitySelectAppsBinding.bind(layoutInflater.inflate(R.layout.activity_select_apps, null))

        setContentView(binding.root)
        setEdgeToEdgeContentView(binding.root)

        analyticsManager.logEvent("opened", "SelectAppsActivity")

        // Tapping the button only finishes the activity and sets no result.
        binding.button.setOnClickListener{
            finish()
        }
        // The adapter gets mode DEFAULT_INDEX (0) and a dispatcher in mode 2 pointing at this
        // activity; no list is submitted here.
        appAdapter = OptionsAdapter(
            mode = DEFAULT_INDEX,
            callback = CallbackDispatcher(
                target = this,
                mode = 2)
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = appAdapter

        // lifecycleScope cancels this load if the activity is destroyed before it completes.
        lifecycleScope.launch { InstalledAppsLoader(this@SelectAppsActivity).load() }

        // The banner goes into the included ad frame, with its shimmer view passed alongside.
        admobHelper.bannerLoader.loadBanner(
            this,
            binding.adBanner.adFrame,
            binding.adBanner.shimmerLayout,
            adsIds.getBannerAdUnitId(),
        )

    }

}
