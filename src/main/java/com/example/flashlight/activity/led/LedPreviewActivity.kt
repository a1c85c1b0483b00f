/*
 * Shows the LED text full screen in landscape. It inflates the layout, checks its two required
 * views and builds a LedPreviewBinding. It then reads the text, dot size, spacing, text size and
 * colour hue from intent extras, falling back to the same defaults the editor starts with. These
 * values are set on the LedTextView before its animation starts, and taps on the root and on the
 * close button go to PreviewClickListener. onDestroy stops the view, cancels any pending
 * hideRunnable on the main-thread handler and requests portrait orientation.
 */
package com.example.flashlight.activity.led

import dagger.hilt.android.AndroidEntryPoint
import com.example.flashlight.activity.BaseActivity
import analytics.AnalyticsManager
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import app.callbacks.PostedTask
import com.example.flashlight.view.LedTextView
import listeners.PreviewClickListener
import sharedbinding.LedPreviewBinding
import ads.util.AdsHelper
import javax.inject.Inject

@AndroidEntryPoint(BaseActivity::class)
class LedPreviewActivity : Hilt_LedPreviewActivity() {

    lateinit var binding: LedPreviewBinding
    var ledTextView: LedTextView? = null
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Any pending post of it on handler is cancelled in onDestroy.
     */
    val hideRunnable = PostedTask(this, 8)

    @Inject
    lateinit var analyticsManager: AnalyticsManager
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131558436, null, false)

        // Fails with the resource name of a required view the layout lacks
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val closeButton = AdsHelper.findViewInTree(2131362037, view) as ImageView?
            ?: missingView(2131362037)
        val ledView = AdsHelper.findViewInTree(2131362951, view) as LedTextView?
            ?: missingView(2131362951)
        val root = view as FrameLayout
        binding = LedPreviewBinding(root, closeButton, ledView, 4, 0)
        setContentView(root)
        setEdgeToEdgeContentView(binding.root)
        analyticsManager.logEvent("opened", "LedPreviewActivity")

        // The landscape request is made after setContentView; onDestroy switches the request to
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        ledTextView = binding.ledTextView

        // Get data from intent
        val ledText = intent.getStringExtra("ledText") ?: "LED LIGHT EFFECT"
        val ledSize = intent.getIntExtra("ledSize", 15)
        val ledSpace = intent.getIntExtra("ledSpace", 15)
        val textSize = intent.getIntExtra("textSize", 120)
        // The colour extra is a hue in degrees, not an ARGB value; the default 180 gives cyan, the
        // same colour the editor starts with.
        val textColor = intent.getIntExtra("textColor", 180)
        ledTextView?.ledText = ledText
        ledTextView?.ledSize = ledSize.toFloat()
        ledTextView?.ledSpace = ledSpace.toFloat()
        ledTextView?.textSize = textSize.toFloat()
        ledTextView?.textColor = Color.HSVToColor(floatArrayOf(textColor.toFloat(), 1f, 1f))
        // Started only after all the properties above are set.
        ledTextView?.start()
        binding.root.setOnClickListener(PreviewClickListener(this, 0))
        binding.closeButton.setOnClickListener(PreviewClickListener(this, 1))
    }

    override fun onDestroy() {
        super.onDestroy()
        ledTextView?.stop()
        // Cancels any pending run of hideRunnable so that it cannot act on the activity after
        // destruction.
        handler.removeCallbacks(hideRunnable)
        ledTextView = null
        // Always requests portrait on the way out, whatever orientation was requested before this
        // screen opened.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }
}
