package com.example.flashlight

import com.example.flashlight.activity.StartActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ZzSmokeTest {
    @Test
    fun startActivityLaunches() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        val next = shadowOf(activity).nextStartedActivity
        println("SMOKE next=" + next?.component)
    }
}
