/*
 * Builds the LED text editor screen. It inflates the layout, looks up each required view by ID and
 * stops with an exception if one is absent, then wraps the found views in a LedLightBinding. After
 * the content is shown, it gives the LedTextView default text, dot size, spacing, text size and a
 * colour derived from a hue, and sets the seek bars and value labels to match. The click, text and
 * seek-bar listeners all receive the activity itself, and a banner ad is loaded into the included
 * ad frame. onDestroy stops the view and drops the reference to it.
 */
package com.example.flashlight.activity.led

import dagger.hilt.android.AndroidEntryPoint
import com.example.flashlight.activity.BaseActivity
import ads.AdMobManager
import analytics.AnalyticsManager
import android.graphics.Color
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.AdBannerBinding
import binding.LedLightBinding
import com.example.flashlight.view.LedTextView
import app.flashlight.AdIds
import listeners.LedClickListener
import listeners.LedSeekBarListener
import listeners.LedTextWatcher
import ads.util.AdsHelper
import javax.inject.Inject

@AndroidEntryPoint(BaseActivity::class)
class LedLightActivity : Hilt_LedLightActivity() {

    /**
     * Assigned in onCreate; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: LedLightBinding
    /**
     * Nullable so that onDestroy can clear it; every use goes through ?. so calls made after
     * clearing do nothing.
     */
    var ledTextView: LedTextView? = null

    @Inject
    lateinit var adsIds: AdIds

    @Inject
    lateinit var adMobManager: AdMobManager

    @Inject
    lateinit var analyticsManager: AnalyticsManager
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent and not attached, so the root is only placed in the window by
        // setContentView below.
        val view = layoutInflater.inflate(2131558435, null, false)

        // Fails with the resource name of a required view the layout lacks
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each lookup casts to a nullable type and, on null, calls missingView, whose Nothing
        // return type lets it stand after ?: and ends onCreate with the missing view's resource
        // name.
        val backButton = AdsHelper.findViewInTree(2131362036, view) as ImageView?
            ?: missingView(2131362036)
        val previewButton = AdsHelper.findViewInTree(2131362038, view) as ImageView?
            ?: missingView(2131362038)
        val ledTextInput = AdsHelper.findViewInTree(2131362196, view) as EditText?
            ?: missingView(2131362196)
        val colorSeekBar = AdsHelper.findViewInTree(2131362273, view) as SeekBar?
            ?: missingView(2131362273)
        val adBannerView = AdsHelper.findViewInTree(2131362296, view)
            ?: missingView(2131362296)
        // The banner is an included layout, so its own binding is built from the container view
        // found above.
        val adBanner = AdBannerBinding.bind(adBannerView)
        val root = view as ConstraintLayout
        val ledSizeSeekBar = AdsHelper.findViewInTree(2131362754, view) as SeekBar?
            ?: missingView(2131362754)
        val ledSpaceSeekBar = AdsHelper.findViewInTree(2131362755, view) as SeekBar?
            ?: missingView(2131362755)
        val textSizeSeekBar = AdsHelper.findViewInTree(2131362757, view) as SeekBar?
            ?: missingView(2131362757)
        // These views are only checked for presence and not kept; the layout must still contain
        // them or onCreate throws.
        if (AdsHelper.findViewInTree(2131362898, view) as CardView? == null) missingView(2131362898)
        if (AdsHelper.findViewInTree(2131362915, view) as ConstraintLayout? == null) missingView(2131362915)
        if (AdsHelper.findViewInTree(2131362946, view) as TextView? == null) missingView(2131362946)
        val ledView = AdsHelper.findViewInTree(2131362950, view) as LedTextView?
            ?: missingView(2131362950)
        if (AdsHelper.findViewInTree(2131362952, view) as TextView? == null) missingView(2131362952)
        val ledSizeValue = AdsHelper.findViewInTree(2131362953, view) as TextView?
            ?: missingView(2131362953)
        if (AdsHelper.findViewInTree(2131362954, view) as TextView? == null) missingView(2131362954)
        val ledSpaceValue = AdsHelper.findViewInTree(2131362955, view) as TextView?
            ?: missingView(2131362955)
        if (AdsHelper.findViewInTree(2131362961, view) as TextView? == null) missingView(2131362961)
        if (AdsHelper.findViewInTree(2131362962, view) as TextView? == null) missingView(2131362962)
        val textSizeValue = AdsHelper.findViewInTree(2131362963, view) as TextView?
            ?: missingView(2131362963)
        if (AdsHelper.findViewInTree(2131362964, view) as TextView? == null) missingView(2131362964)

        // The arguments are positional, so their order must match the parameters of
        // LedLightBinding's constructor.
        binding = LedLightBinding(
            root, backButton, previewButton, ledTextInput, colorSeekBar, adBanner,
            ledSizeSeekBar, ledSpaceSeekBar, textSizeSeekBar, ledView, ledSizeValue,
            ledSpaceValue, textSizeValue
        )
        setContentView(root)
        setEdgeToEdgeContentView(binding.root)
        analyticsManager.logEvent("opened", "LedLightActivity")

        ledTextView = binding.ledTextView
        var ledText = binding.ledTextInput.text.toString()
        if (ledText.isEmpty()) ledText = "LED LIGHT EFFECT"
        ledTextView?.ledText = ledText
        ledTextView?.start()
        // Each setting is written to the bar position, the label and the view; the bar position is
        // not the number shown (14 shows 15, 110 shows 120).
        binding.ledSizeSeekBar.progress = 14
        binding.ledSizeValue.text = "15"
        ledTextView?.ledSize = 15f
        binding.ledSpaceSeekBar.progress = 14
        binding.ledSpaceValue.text = "15"
        ledTextView?.ledSpace = 15f
        binding.textSizeSeekBar.progress = 110
        binding.textSizeValue.text = "120"
        ledTextView?.textSize = 120f
        binding.colorSeekBar.progress = 180
        // The colour bar's position is used as a hue: 180 with full saturation and full value
        // gives cyan, 0xFF00FFFF.
        ledTextView?.textColor = Color.HSVToColor(floatArrayOf(180f, 1f, 1f))
        // Each listener gets the activity and an integer; one click class serves both buttons and
        // one seek-bar class serves all four bars, told apart only by that integer.
        binding.backButton.setOnClickListener(LedClickListener(this, 0))
        binding.ledTextInput.addTextChangedListener(LedTextWatcher(this))
        binding.ledSizeSeekBar.setOnSeekBarChangeListener(LedSeekBarListener(this, 0))
        binding.ledSpaceSeekBar.setOnSeekBarChangeListener(LedSeekBarListener(this, 1))
        binding.textSizeSeekBar.setOnSeekBarChangeListener(LedSeekBarListener(this, 2))
        binding.colorSeekBar.setOnSeekBarChangeListener(LedSeekBarListener(this, 3))
        binding.previewButton.setOnClickListener(LedClickListener(this, 1))
        // The banner goes into the included layout's frame, with its shimmer layout passed
        // alongside, and uses the unit ID from the injected AdIds.
        adMobManager.bannerLoader.loadBanner(
            this,
            binding.adBanner.adFrame,
            binding.adBanner.shimmerLayout,
            adsIds.getBannerAdUnitId()
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is stopped before the reference is cleared, because after clearing nothing here
        // can reach it.
        ledTextView?.stop()
        ledTextView = null
    }
}
