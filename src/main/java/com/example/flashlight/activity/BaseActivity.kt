package com.example.flashlight.activity

import android.os.Bundle
import android.view.View
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import app.callbacks.MultiCallback
import com.example.flashlight.R

/**
 * Subclasses should use setEdgeToEdgeContentView instead of setContentView so their root view
 * receives system-bar insets.
 */
abstract class BaseActivity : AppCompatActivity() {
    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // status-bar colours; the navigation bar keeps the default scrims
        val darkSystemBarsConfig: SystemBarStyle =
            SystemBarStyle.auto(
                resources.getColor(R.color.background, null),
                resources.getColor(R.color.background, null)
            )

        // Apply the style to the status bar & navigation bar
        enableEdgeToEdge(statusBarStyle = darkSystemBarsConfig)
    }
    /**
     * A view keeps only one insets listener, so each of these methods replaces whatever listener
     * the view had before.
     */
    fun setEdgeToEdgeContentView(view: View) {
        setContentView(view)

        // Handle system-bar insets on the root view
        ViewCompat.setOnApplyWindowInsetsListener(view, MultiCallback(2))
    }

    /** If you only need the bottom gap zero-ed out */
    fun setSystemBarsBottomPaddingZero(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view, MultiCallback(0))
    }

    fun setSystemBarsTopPaddingZero(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view, MultiCallback(1))
    }

}
