/*
 * Sets up a camera screen with a preview view, a slider and two image buttons, and logs an
 * analytics event when it opens. onCreate looks up every required child view before building the
 * binding. It then either starts the camera at once or asks for the camera permission, and
 * onRequestPermissionsResult starts the camera on a grant or closes the screen on a denial.
 * startCamera reuses one shared provider initialization future, transforms it with a configurator
 * and hands the result to a bind task on the main thread. onDestroy turns the torch off, releases
 * the session and shuts down the executor made in onCreate.
 */
package com.example.flashlight.activity

import ads.ProviderInitTask
import analytics.AnalyticsManager
import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.callbacks.ScreenBackPressedCallback
import bindings.CameraBinding
import androidx.camera.core.Camera
import camera.CameraProvider
import camera.ProviderConfigurator
import com.google.android.material.slider.Slider
import core.CameraCore
import dagger.hilt.android.AndroidEntryPoint
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.camera.core.impl.utils.futures.Futures
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.inject.Inject
import app.callbacks.CameraClickListener
import app.callbacks.SliderChangeListener
import ads.util.AdsHelper

@AndroidEntryPoint(BaseActivity::class)
class CameraActivity : Hilt_CameraActivity() {

    /**
     * Set only after every view lookup in onCreate succeeds and cleared in onDestroy, so code
     * running after onDestroy sees null here.
     */
    var binding: CameraBinding? = null
    /**
     * Read here only in onDestroy, through a null-safe chain, so nothing happens if no camera was
     * ever assigned.
     */
    var cameraController: Camera? = null
    var cameraSession: CameraProvider? = null

    /**
     * Created in onCreate only on the success path. onDestroy shuts it down, so it must not be
     * given work after that.
     */
    lateinit var cameraExecutor: ExecutorService
    var torchEnabled = false
    var cameraReady = true
    lateinit var backPressedCallback: ScreenBackPressedCallback

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate binding
        val view = layoutInflater.inflate(2131558431, null, false)
        // missingId is updated before each lookup, so when a lookup returns null the throw at the
        // end names the view that failed. For example, a missing flash button leaves it holding
        // the flash button's id.
        var missingId = 2131362009
        val switchCameraButton = AdsHelper.findViewInTree(2131362009, view) as ImageView?
        if (switchCameraButton != null) {
            missingId = 2131362318
            val flashButton = AdsHelper.findViewInTree(2131362318, view) as ImageView?
            if (flashButton != null) {
                missingId = 2131362708
                val previewView = AdsHelper.findViewInTree(2131362708, view) as PreviewView?
                if (previewView != null) {
                    val root = view as ConstraintLayout
                    missingId = 2131362777
                    val zoomSlider = AdsHelper.findViewInTree(2131362777, view) as Slider?
                    if (zoomSlider != null) {
                        missingId = 2131362893
                        val zoomLabel = AdsHelper.findViewInTree(2131362893, view) as TextView?
                        if (zoomLabel != null) {
                            // Reached only when all five lookups returned non-null. The root
                            // layout is passed twice, once as the binding root and once as a view
                            // argument.
                            binding = CameraBinding(
                                root, switchCameraButton, flashButton, previewView, root, zoomSlider, zoomLabel, 3
                            )
                            // setContentView must run before setEdgeToEdgeContentView, which
                            // receives the same root view.
                            setContentView(binding!!.root)

                            setEdgeToEdgeContentView(binding!!.root)

                            // Analytics event
                            analyticsManager.logEvent("opened", "CameraActivity")

                            // Background thread for camera operations
                            cameraExecutor = Executors.newSingleThreadExecutor()

                            // Request camera permission
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                // The permission is already held, so the camera starts without a
                                // prompt.
                                startCamera()
                            } else {
                                // Request code 1 must match the check in
                                // onRequestPermissionsResult, or the result is ignored and the
                                // camera never starts.
                                requestPermissions(arrayOf(Manifest.permission.CAMERA), 1)
                            }

                            (binding!!.switchCameraButton as ImageView).setOnClickListener(CameraClickListener(this, 0))

                            (binding!!.flashButton as ImageView).setOnClickListener(CameraClickListener(this, 1))

                            //======================= zoom ==========================

                            (binding!!.zoomSlider as Slider).addOnChangeListener(SliderChangeListener(this, 0))

                            //======================= Back press ==========================

                            backPressedCallback = ScreenBackPressedCallback(this, 2)

                            // Registered with this activity as the lifecycle owner, so the
                            // dispatcher ties the callback to the activity's lifecycle.
                            onBackPressedDispatcher.addCallback(this, backPressedCallback)
                            // This return skips the throw below, which only the failed-lookup path
                            // reaches.
                            return
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its resource name for a readable error
        // message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The torch is switched off through the camera control before the session is released,
        // while the control is still usable.
        cameraController?.cameraControl?.enableTorch(false)
        cameraSession?.release()
        cameraExecutor.shutdown()
        binding = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            // An empty result array, as when the permission request is cancelled, is treated like
            // a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera()
            } else {
                Toast.makeText(this, "Camera permission denied", Toast.LENGTH_SHORT).show()
                // Without the permission the screen cannot work, so it closes after the toast.
                finish()
            }
        }
    }

    fun startCamera() {
        // The shared provider creates its initialization future only once
        val provider = CameraProvider.instance
        // The lock makes the check-then-create step atomic, so concurrent callers cannot each
        // create an initialization future. The first caller stores its future and later callers
        // reuse it.
        val initFuture = synchronized(provider.lock) {
            var future = provider.initFuture
            if (future == null) {
                val cameraCore = CameraCore(this)
                // CallbackToFutureAdapter wraps the init task in a ListenableFuture, and the task
                // completes it once the provider is ready.
                future = androidx.concurrent.futures.CallbackToFutureAdapter.getFuture(ProviderInitTask(6, provider, cameraCore))
                provider.initFuture = future
            }
            future
        }
        val configurator = ProviderConfigurator(this)
        val directExecutor = CameraXExecutors.directExecutor()
        // The configurator is applied on the direct executor, so it runs on whichever thread
        // completes the init future.
        val providerFuture = Futures.transform(initFuture, configurator, directExecutor)
        // The bind task is given the transformed future and runs on the main executor, so it
        // executes on the UI thread after configuration finishes.
        providerFuture.addListener(
            camera.CameraBindTask(12, this, providerFuture),
            ContextCompat.getMainExecutor(this)
        )
    }

    companion object {
        const val initialValue = 0
    }
}
