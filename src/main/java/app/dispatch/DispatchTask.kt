/*
 * A single Runnable that carries many unrelated small jobs and picks one by the integer type code
 * given at construction. The three untyped slots arg0, arg1 and arg2 are cast inside the chosen
 * branch to whatever that branch needs. Data flows only from the constructor arguments into one
 * branch's calls, and nothing is shared between runs. Callers must put the arguments in the slot
 * order the branch expects, because a wrong type or code shows up only when run() executes.
 */
package app.dispatch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.hardware.camera2.CameraCaptureSession
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.C0_2
import androidx.fragment.app.Fragment
import androidx.fragment.app.g_2
import androidx.fragment.app.q_2
import androidx.fragment.app.w0_2
import androidx.lifecycle.H_2

import async.ResultListener
import async.TaskScope
import async.ToggleState
import camera.CameraLog
import camera.CameraNotActiveException
import camera.CameraValueState
import camera.PendingSurfaceRequest
import cameracore.CaptureListener
import cameracore.StateSource
import com.applovin.impl.adview.a_2
import com.applovin.impl.sdk.network.b_2
import com.applovin.impl.sdk.network.d_2
import com.applovin.sdk.AppLovinPostbackListener
import com.google.android.gms.common.util.BiConsumer
import com.google.android.gms.tasks.TaskCompletionSource
import com.ironsource.a5_2
import com.ironsource.an
import com.ironsource.cl
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mj
import com.ironsource.n4_2
import com.ironsource.pj
import com.ironsource.qg
import com.ironsource.ql
import com.ironsource.t6_2
import com.ironsource.u5_2
import com.ironsource.z6_2
import com.ironsource.zk
import com.unity3d.ironsourceads.InitListener
import com.unity3d.ironsourceads.InitRequest
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayInitListener
import com.unity3d.mediation.LevelPlayInitRequest
import config.ConfigUpdate
import crashmodel.EventMetadata
import crashreport.CrashReporter
import database.QueryTracker
import emoji.EmojiFontLoader
import emoji.FontMetadataLoader
import emoji.LoaderCallback
import entries.EntryProcessor
import fonts.FontRequests
import loader.LoadCallback
import messaging.MessageHandlerService
import preview.SurfacePreviewImpl
import session.SessionCallbackAdapter
import session.SessionCallbacks
import state.ImmutableCameraState
import support.BlinkRunnable
import support.RedirectingSource
import tracking.Monitor
import util.Errors

import app.flashlight.FlashlightManager

import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

import kotlin.jvm.internal.Ref

/**
 * A mismatched slot fails inside run() as a ClassCastException, and a null in a non-null cast
 * fails as a NullPointerException; construction itself checks nothing.
 */
class DispatchTask(
	val arg0: Any?,
	val arg1: Any?,
	val arg2: Any?,
	val type: Int,
) : Runnable {
	/**
	 * Generic casts such as MutableSet<CaptureListener?> are checked only against the raw type at
	 * run time, so wrong element types would surface later, at use.
	 */
	@Suppress("UNCHECKED_CAST")
	override fun run() {
		// Any code not listed below, including negative ones, falls through to the else branch.
		when (type) {
			0 -> {
				// Registers a capture listener and its executor. A listener added twice stays once
				// in the set, while its map entry is replaced by the newer executor.
				val executor = arg0 as CameraController
				val callbackExecutor = arg1 as Executor?
				val callback = arg2 as CaptureListener?
				val callbackSet = executor.captureCallbacks
				(callbackSet.callbacks as MutableSet<CaptureListener?>).add(callback)
				(callbackSet.callbackExecutors as MutableMap<CaptureListener?, Executor?>).put(callback, callbackExecutor)
			}

			1 -> {
				val observer = arg0 as StateControl
				val completer = arg1 as future.ResultCompleter
				val action = arg2 as CameraValueState
				// When the camera is inactive, the value is reset to 1.0 and the caller's
				// completer is failed, so the requester gets an error instead of waiting.
				if (!observer.isActive) {
					// Reset the state to its default before reporting the inactive camera
					val snapshot: ImmutableCameraState = synchronized(observer.stateHolder as MutableCameraState) {
						(observer.stateHolder as MutableCameraState).setValue(1.0F)
						// The copy is taken inside the same lock as setValue, so the snapshot
						// holds exactly the reset value with no interleaved write.
						ImmutableCameraState.copyOf(observer.stateHolder as MutableCameraState)
					}
					observer.updateState(snapshot)
					completer.setError(CameraNotActiveException("Camera is not active."))
				} else {
					// The order is to publish the requested state, give the value and completer to
					// the applier, then submit the update, so the applier holds the completer
					// before the controller acts.
					observer.updateState(action)
					(observer.valueApplier as ValueApplier).apply(action.value(), completer)
					(observer.cameraController as CameraController).submitUpdate()
				}
			}

			// Forwards surface preparation for a session to the adapter's wrapped state callback.
			// The session and surface may be null.
			2 -> {
				val callback = arg0 as SessionCallbackAdapter
				val cameraCaptureSession = arg1 as CameraCaptureSession?
				val surface = arg2 as Surface?
				SessionCallbacks.onSurfacePrepared(callback.stateCallback, cameraCaptureSession, surface)
			}

			// Calls i on the mediator only for a non-null new input, then f with the real input,
			// which may be null.
			4 -> {
				val source = arg0 as RedirectingSource
				val newInput = arg1 as StateSource?
				val realInput = arg2 as StateSource?
				if (newInput != null) {
					(source.mediator as H_2).i(newInput)
				}
				(source.mediator as H_2).f(realInput)
			}

			5 -> {
				val dataSource = arg0 as ToggleState
				val subscribableRequest = arg1 as Runnable
				val unsubscribableRequest = arg2 as Runnable
				// The enabled flag is read at run time rather than at construction, so a flag
				// changed in between decides which runnable runs.
				if (dataSource.enabled) subscribableRequest.run() else unsubscribableRequest.run()
			}

			// If Errors.raise returns, the branch then throws NullPointerException, so this case
			// never completes normally.
			6 -> {
				val monitor = arg0 as Monitor
				Errors.raise(monitor.target)
				throw NullPointerException()
			}

			// Hands the nullable scope and map entry straight to the processor.
			7 -> {
				val spanData = arg0 as EntryProcessor
				val scope = arg1 as TaskScope?
				val pattern = arg2 as Map.Entry<*, *>?
				spanData.process(scope, pattern)
			}

			8 -> {
				val surfaceImpl = arg0 as SurfacePreviewImpl
				val surface = arg1 as PendingSurfaceRequest
				val completer1 = arg2 as ResultListener?
				val requestCallback = surfaceImpl.requestCallback
				// Any earlier request is cleared first, so the new one replaces it instead of
				// stacking.
				requestCallback.clearRequest()
				// A detached callback consumes the flag, declines this request and completes its
				// completion with null, so whoever waits on it resumes.
				if (requestCallback.detached) {
					requestCallback.detached = false
					surface.decline()
					surface.completion.complete(null)
				} else {
					// Storing the request, listener and size, and resetting provided, is what lets
					// tryProvideSurface hand over a surface for this request.
					requestCallback.request = surface
					requestCallback.listener = completer1
					val size: Size = surface.resolution
					requestCallback.targetSize = size
					requestCallback.provided = false
					// With no fitting surface yet, the holder is fixed to the requested
					// resolution. For example, 1280x720 asks the view for a 1280x720 surface, and
					// the code then waits for it.
					if (!requestCallback.tryProvideSurface()) {
						CameraLog.debug("SurfaceViewImpl", "Wait for new Surface creation.")
						requestCallback.owner.surfaceView.holder.setFixedSize(size.width, size.height)
					}
				}
			}

			9 -> {
				val emojiProcessCallback = arg0 as EmojiFontLoader
				val callbackCompat = arg1 as LoadCallback
				val executor1 = arg2 as ThreadPoolExecutor
				try {
					// A missing font provider becomes a RuntimeException that the catch below
					// reports.
					val fontConfig = FontRequests.fromContext(emojiProcessCallback.context)
					if (fontConfig == null) {
						throw RuntimeException("EmojiCompat font provider not available on this device.")
					}
					val metadataLoader = fontConfig.loader as FontMetadataLoader
					// The executor is set under the loader's own lock so the loader sees a fully
					// assigned executor.
					synchronized(metadataLoader.lock) {
						metadataLoader.executor = executor1
					}
					fontConfig.loader.load(LoaderCallback(callbackCompat, executor1))
				} catch (e: Throwable) {
					// Any failure, including one thrown by load, goes to onFailed, and the
					// executor is shut down since no loading will use it.
					callbackCompat.onFailed(e)
					executor1.shutdown()
				}
			}

			10 -> {
				val parent = arg0 as ViewGroup
				val view = arg1 as View?
				val transitionInfo = arg2 as g_2
				// Ending the view transition on the parent comes before passing transitionInfo on.
				parent.endViewTransition(view)
				transitionInfo.c.a.c(transitionInfo)
			}

			11 -> {
				val inHolder = arg0 as C0_2
				val outHolder = arg1 as C0_2
				val st = arg2 as q_2
				val inFragment: Fragment = inHolder.c
				val outFragment: Fragment = outHolder.c
				// When st.o is true, the outgoing fragment's enter-transition callback is fetched,
				// otherwise the incoming one's; the returned value is not used.
				val isPop = st.o
				if (isPop) {
					outFragment.getEnterTransitionCallback()
				} else {
					inFragment.getEnterTransitionCallback()
				}
			}

			12 -> {
				val victim = arg0 as w0_2
				val remainView = arg1 as View?
				val sharedViewFinishRect = arg2 as Rect
				// Calls the static j with the finish rectangle and the remaining view.
				w0_2.j(sharedViewFinishRect, remainView)
			}

			13 -> {
				val callback1 = arg0 as QueryTracker
				val firstError = arg1 as String
				val secondError = arg2 as List<*>
				throw NullPointerException()
			}

			// Here and through the else branch, each case passes its three nullable arguments, in
			// order, to a single static method. No null checks happen in this class.
			14 -> {
				val product = arg0 as a_2?
				val shopId = arg1 as String?
				val message = arg2 as String?
				a_2.n(product, shopId, message)
			}

			15 -> {
				val restApiService = arg0 as b_2?
				val backupEndpoint = arg1 as d_2?
				val callback2 = arg2 as AppLovinPostbackListener?
				b_2.f(restApiService, backupEndpoint, callback2)
			}

			16 -> {
				// One blink step turns the light off, bumps the shared counter and reposts the
				// same runnable after 100 ms. For example, a counter at 3 becomes 4 before the
				// next post.
				val manager = arg0 as FlashlightManager
				val state = arg1 as Ref.IntRef
				val caller = arg2 as BlinkRunnable
				manager.turnOff()
				state.element++
				manager.handler.postDelayed(caller, 100L)
			}

			17 -> {
				val messagingItem = arg0 as CrashReporter
				val enqueuedMessage = arg1 as Throwable?
				val priority = arg2 as Map<String, String>?
				val controller = messagingItem.controller
				// The thread and time are captured before the checks, so the event records where
				// and when it was reported.
				val thread = Thread.currentThread()
				val currentTimeMillis = System.currentTimeMillis()
				val exceptionHandler = controller.exceptionHandler
				// Skip non-fatal events while a crash is being handled
				if (exceptionHandler == null || !exceptionHandler.isHandlingException.get()) {
					// Milliseconds are turned into whole seconds, for example 1234567 ms becomes
					// 1234 s.
					val timestampSeconds = currentTimeMillis / 1000L
					val sessionId = controller.currentSessionId()
					// With no open session, the event is dropped after a warning.
					if (sessionId == null) {
						Log.w(
							"FirebaseCrashlytics",
							"Tried to write a non-fatal exception while no session was open.",
							null,
						)
					} else {
						val eventMetadata = EventMetadata(sessionId, timestampSeconds, priority)
						val sessionReporter = controller.sessionReporter
						val logMessage = "Persisting non-fatal event for session " + sessionId
						// Level 2 is Log.VERBOSE, so the message is built but written only when
						// verbose logging is enabled for the tag.
						if (Log.isLoggable("FirebaseCrashlytics", 2)) {
							Log.v("FirebaseCrashlytics", logMessage, null)
						}
						sessionReporter.persistEvent(enqueuedMessage, thread, "error", eventMetadata, false)
					}
				}
			}

			18 -> {
				val project = arg0 as MessageHandlerService
				val intent = arg1 as Intent?
				val taskCompletionSource = arg2 as TaskCompletionSource<Void?>
				try {
					// The finally block sets the task result even if handleIntent throws. The
					// exception still propagates after that.
					project.handleIntent(intent)
				} finally {
					taskCompletionSource.setResult(null)
				}
			}

			19 -> {
				val outPutStream = arg0 as BiConsumer<String?, ConfigUpdate?>
				val url = arg1 as String?
				val input = arg2 as ConfigUpdate?
				outPutStream.accept(url!!, input!!)
			}

			20 -> {
				val id = arg0 as a5_2?
				val webView = arg1 as ImpressionDataListener?
				val windowId = arg2 as ImpressionData?
				a5_2.b(id, webView, windowId)
			}

			21 -> {
				val params = arg0 as an?
				val widthDp = arg1 as AdapterNativeAdData?
				val heightDp = arg2 as AdapterNativeAdViewBinder?
				an.P(params, widthDp, heightDp)
			}

			22 -> {
				val context = arg0 as cl?
				val sourceId = arg1 as Activity?
				val shortTagLabel = arg2 as String?
				cl.y(context, sourceId, shortTagLabel)
			}

			23 -> {
				val imageGetter = arg0 as n4_2?
				val url = arg1 as String?
				val dimensions = arg2 as n4_2.d_2?
				n4_2.c.b(imageGetter, url, dimensions)
			}

			24 -> {
				val initRequest = arg0 as InitRequest?
				val activity = arg1 as Context?
				val initListener = arg2 as InitListener?
				pj.d(initRequest, activity, initListener)
			}

			25 -> {
				val activity = arg0 as Context?
				val initRequest = arg1 as LevelPlayInitRequest?
				val initListener = arg2 as LevelPlayInitListener?
				ql.d(activity, initRequest, initListener)
			}

			26 -> {
				val scaleGestureDetector = arg0 as t6_2?
				val e = arg1 as View?
				val focusY = arg2 as View?
				t6_2.a.h(scaleGestureDetector, e, focusY)
			}

			27 -> {
				val drawable = arg0 as u5_2?
				val contentView = arg1 as View?
				val newLayoutParams = arg2 as FrameLayout.LayoutParams?
				u5_2.J(drawable, contentView, newLayoutParams)
			}

			28 -> {
				val zipEntry = arg0 as z6_2?
				val mediationAgent = arg1 as mj?
				val bidInfo = arg2 as qg?
				z6_2.b(zipEntry, mediationAgent, bidInfo)
			}

			else -> {
				val removedBidInfo = arg0 as zk?
				val adInfo = arg1 as LevelPlayAdInfo?
				val error = arg2 as LevelPlayAdError?
				zk.p(removedBidInfo, adInfo, error)
			}
		}
	}
}
