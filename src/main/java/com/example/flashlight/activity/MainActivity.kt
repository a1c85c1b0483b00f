/*
 * Hosts a navigation graph under a toolbar with two mode tabs and a banner ad, and routes the
 * actions of incoming intents to chosen destinations. onCreate builds the view binding and
 * NavController, starts ad loads, handles the launch intent and then wires the tabs and a
 * destination listener; onNewIntent sends later intents through the same handleIntent. onStart and
 * onDestroy read booleans from the "app_prefs" preferences to switch the shared FlashlightManager
 * on at start or off at exit. setActiveMode and findHomeFragment are public helpers that read the
 * binding and fragment manager.
 */
package com.example.flashlight.activity

import ads.AdMobManager
import analytics.AnalyticsManager
import app.callbacks.FlashMode
import app.callbacks.MainNavListener
import app.callbacks.ModeClickListener
import app.flashlight.AdIds
import app.flashlight.FlashlightManager
import binding.ActivityMainBinding
import com.example.flashlight.R
import com.example.flashlight.fragment.Home
import prefs.SharedPrefHelper
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(BaseActivity::class)
class MainActivity : Hilt_MainActivity() {

    /**
     * Hilt fills these fields no later than super.onCreate, so they are only read after that call.
     */
    @Inject lateinit var adsIds: AdIds
    @Inject lateinit var adMobManager: AdMobManager
    @Inject lateinit var flashlightManager: FlashlightManager
    @Inject lateinit var sharedPrefHelper: SharedPrefHelper
    @Inject lateinit var analyticsManager: AnalyticsManager

    /**
     * Both are assigned in onCreate, so handleIntent and setActiveMode need onCreate to have run
     * first, or reading them throws UninitializedPropertyAccessException.
     */
    lateinit var navController: NavController
    lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setEdgeToEdgeContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        analyticsManager.logEvent("opened", "MainActivity")

        // The hard cast needs a NavHostFragment under nav_host_fragment in the layout;
        // findHomeFragment uses a safe cast and returns null instead.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHostFragment.navController

        adMobManager.interstitialLoader.loadAd(adsIds.interstitialAdUnitId, null)
        // This must come after navController is assigned, because the intent branches navigate
        // with it.
        handleIntent(intent)

        // Drawn before the listener is added, which then redraws the tabs for the destination
        // handleIntent may have opened.
        setActiveMode(FlashMode.FLASH_LIGHT)
        val navListener = MainNavListener(this)
        navController.addOnDestinationChangedListener(navListener)

        // Each tab passes its mode as the enum ordinal, so FLASH_LIGHT gives 0 and FLASH_ALERTS
        // gives 1 in declaration order.
        binding.flashLightLl.setOnClickListener(ModeClickListener(this, FlashMode.FLASH_LIGHT.ordinal))
        binding.fxLl.setOnClickListener(ModeClickListener(this, FlashMode.FLASH_ALERTS.ordinal))

        adMobManager.bannerLoader.loadBanner(this, binding.adLayout.adFrame, binding.adLayout.shimmerLayout, adsIds.bannerAdUnitId)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        // The premium entry is hidden for premium users, judged when the menu is created or
        // invalidated.
        menu.findItem(R.id.action_become_premium).isVisible = !sharedPrefHelper.isPremium()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handled items return true; any other id goes to the superclass.
        return when (item.itemId) {
            R.id.action_settings -> {
                analyticsManager.logEvent("clicked", "menu_settings")
                startActivity(Intent(this, SettingsActivity::class.java))
                true
            }

            R.id.action_become_premium -> {
                analyticsManager.logEvent("clicked", "menu_premium")
                startActivity(Intent(this, PremiumActivity::class.java))
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, also when coming back from settings, so with "startup_enabled"
        // true the light is switched on each time; unset reads as false.
        val sharedPrefs = getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        if (sharedPrefs.getBoolean("startup_enabled", false)) {
            flashlightManager.toggleLight(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val sharedPrefs = getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        // Turns the light off only if it is on and the preference is set, and not for a
        // configuration change. The preference is false when unset.
        if (!isChangingConfigurations && sharedPrefs.getBoolean("exit_enabled", false) && flashlightManager.flashOn) {
            flashlightManager.toggleLight(false)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Storing the intent makes getIntent return this newer one rather than the launch intent.
        setIntent(intent)
        handleIntent(intent)
    }

    /**
     * Exactly one tab gets a visible indicator and white tint while the other turns blue;
     * INVISIBLE rather than GONE keeps the indicator's space so the tabs do not shift.
     */
    fun setActiveMode(mode: FlashMode) {
        val whiteColor = resources.getColor(R.color.mainWhite, theme)
        val unselectedColor =  resources.getColor(R.color.additionalBlue3, theme)

        when (mode) {
            FlashMode.FLASH_LIGHT -> {
                binding.flashLightIndicator.visibility = View.VISIBLE
                binding.fxIndicator.visibility = View.INVISIBLE
                binding.ivFlashLight.setColorFilter(whiteColor)
                binding.tvFlashLight.setTextColor(whiteColor)
                binding.tvFx.setTextColor(unselectedColor)
                binding.ivFx.setColorFilter(unselectedColor)
            }
            FlashMode.FLASH_ALERTS -> {
                binding.flashLightIndicator.visibility = View.INVISIBLE
                binding.fxIndicator.visibility = View.VISIBLE
                binding.ivFlashLight.setColorFilter(unselectedColor)
                binding.tvFlashLight.setTextColor(unselectedColor)
                binding.tvFx.setTextColor(whiteColor)
                binding.ivFx.setColorFilter(whiteColor)
            }
        }
    }

    /**
     * Searches only the fragments the nav host currently holds; returns null if the host is absent
     * or holds no Home.
     */
    fun findHomeFragment(): Home? {
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment
        val navFragments = navHostFragment?.childFragmentManager?.fragments
        return navFragments?.firstOrNull { it is Home } as? Home
    }

    fun handleIntent(intent: Intent?) {
        // A null intent, or any action not listed below, changes nothing.
        if (intent == null) return

        when (intent.action) {
            "com.example.flashlight.ACTION_FLASH_ALERTS" -> {
                analyticsManager.logEvent("clicked", "intent_flash_alerts_action")
                // The check avoids pushing a second copy of the destination when it is already
                // showing.
                if (navController.currentDestination?.id != com.example.flashlight.R.id.notificationsFlashFragment) {
                    navController.navigate(com.example.flashlight.R.id.notificationsFlashFragment)
                }
            }

            "com.example.flashlight.ACTION_DJ" -> {
                analyticsManager.logEvent("clicked", "intent_dj_action")
                if (navController.currentDestination?.id != R.id.effectsAudioFragment) {
                    navController.navigate(R.id.effectsAudioFragment)
                }

                // Posted, so Home is looked up after the navigation above has shown it (also at a
                // cold start); with no Home the light and mode steps are skipped.
                binding.root.post { findHomeFragment()?.let {
                    // toggleMode flips the state, so it is called only when blinking is off,
                    // leaving blink mode on either way.
                    if (!it.blinkMode) {
                        it.toggleMode()
                    }
                    if (!it.lightOn) {
                        it.turnOnLight()
                    }
                } }
            }

            "com.example.flashlight.ACTION_FLASH" -> {
                analyticsManager.logEvent("clicked", "intent_flash_action")
                if (navController.currentDestination?.id != R.id.effectsAudioFragment) {
                    navController.navigate(R.id.effectsAudioFragment)
                }

                // Same flow as the DJ action but only the light is turned on; the blink mode stays
                // as it was.
                binding.root.post { findHomeFragment()?.let {
                    if (!it.lightOn) {
                        it.turnOnLight()
                    }
                } }
            }
        }
    }
}
