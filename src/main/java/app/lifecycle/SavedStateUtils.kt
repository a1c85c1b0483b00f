/*
 * Collects helpers for several parts of the app. The saved-state helpers work as a chain:
 * enableSavedStateHandles registers a SavedStateHandlesProvider while the owner is still
 * INITIALIZED or CREATED. createSavedStateHandleFromExtras then finds that provider, pulls in the
 * restored bundle, and caches one SavedStateHandle per key in the SavedStateHandlesVM from
 * getSavedStateHandlesVM. Calling it before enableSavedStateHandles throws. Other helpers cover
 * the ViewModel coroutine scope, little-endian byte I/O and zlib compression, sRGB color blending,
 * log tags, IronSource errors, Room FTS trigger cleanup, view overlays and navigation options.
 */
package app.lifecycle

import androidx.lifecycle.*
import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.navigation.NavOptions
import androidx.navigation.NavOptionsBuilder
import androidx.room.RoomDatabase
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryOwner
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteQuery
import com.google.android.gms.ads.AdError
import util.MathUtils
import memo.Provider
import memo.SerializableValueProvider
import memo.ValueProvider
import observers.SavedStateHandlesObserver
import overlay.OverlayWrapper
import provider.ViewModelProviderBuilder
import shared.CreationExtrasKey
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.util.zip.DataFormatException
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream
import java.util.zip.Inflater
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.pow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * createSavedStateHandleFromExtras reads the registry owner, store owner and default arguments
 * from the extras under these keys.
 */
@JvmField
val SAVED_STATE_REGISTRY_OWNER_KEY: CreationExtrasKey = CreationExtrasKey(0, 0, 0)

@JvmField
val VIEW_MODEL_STORE_OWNER_KEY: CreationExtrasKey = CreationExtrasKey(0, 0, 0)

@JvmField
val DEFAULT_ARGS_KEY: CreationExtrasKey = CreationExtrasKey(0, 0, 0)

/**
 * viewModelScope synchronizes on this one object, so creating a scope for any ViewModel is
 * serialized.
 */
@JvmField
val VIEW_MODEL_SCOPE_LOCK: CreationExtrasKey = CreationExtrasKey(25)

/**
 * Returns null when loading may go on. The Activity check comes first, so a non-Activity context
 * with an empty ID gets code 102. TextUtils.isEmpty also counts null as empty, which gives code
 * 101.
 */
fun Context.validateIronSourceContext(instanceId: String?): AdError? {
    if (this !is Activity) {
        return createAdError(
            102,
            "IronSource requires an Activity context to load ads."
        )
    }
    if (TextUtils.isEmpty(instanceId)) {
        return createAdError(
            101,
            "Missing or invalid instance ID."
        )
    }
    return null
}

@Throws(IOException::class)
fun writeLongLittleEndian(stream: ByteArrayOutputStream, value: Long, numBytes: Int) {
    val bytes = ByteArray(numBytes)
    for (i in 0 until numBytes) {
        val offset = 8 * i
        bytes[i] = ((value shr offset) and 0xFFL).toByte()
    }
    stream.write(bytes)
}

@Throws(IOException::class)
fun writeShortLittleEndian(stream: ByteArrayOutputStream, value: Int) {
    writeLongLittleEndian(stream, value.toLong(), 2)
}

/**
 * Standard sRGB-to-linear transfer for a channel in 0..1. Small values are scaled linearly; for
 * example, 0.04 gives about 0.0031.
 */
fun srgbToLinear(component: Float): Float {
    if (component <= 0.04045f) return component / 12.92f
    val base = (component + 0.055f) / 1.055f
    return base.pow(2.4f)
}

/**
 * The inverse transfer, where 0.4166… is about 1/2.4. For example, 0.5 gives roughly 0.735.
 */
fun linearToSrgb(component: Float): Float {
    if (component <= 0.0031308f) return component * 12.92f
    val base = Math.pow(component.toDouble(), 0.4166666567325592)
    return (base * 1.0549999475479126 - 0.054999999701976776).toFloat()
}

fun restoreSavedStateHandles(
    viewModel: ViewModel,
    registry: SavedStateRegistry,
    lifecycle: Lifecycle
) {
    // Only a controller found under the tag and not yet attached is attached; otherwise the call
    // does nothing.
    val savedState = viewModel.getCloseable<AutoCloseable>("androidx.lifecycle.savedstate.vm.tag") as SavedStateHandleController?
    if (savedState != null && !savedState.attached) {
        savedState.attachToLifecycle(lifecycle, registry)
        deferSavedStateConsume(lifecycle, registry)
    }
}

fun createAdError(code: Int, message: String): AdError =
    AdError(code, message, "com.google.ads.mediation.ironsource")

@Throws(IOException::class)
fun deflate(data: ByteArray): ByteArray {
    // BEST_SPEED favors speed over compression ratio. Closing the stream through use writes the
    // final compressed block before toByteArray. end in finally frees the deflater's native memory
    // even when write throws.
    val deflater = Deflater(Deflater.BEST_SPEED)
    val out = ByteArrayOutputStream()
    try {
        DeflaterOutputStream(out, deflater).use { it.write(data) }
    } finally {
        deflater.end()
    }
    return out.toByteArray()
}

fun createSavedStateController(
    registry: SavedStateRegistry,
    lifecycle: Lifecycle,
    name: String,
    defaultArgs: Bundle?
): SavedStateHandleController {
    // The restored bundle under name is consumed from the registry, so a second controller for the
    // same name starts with only defaultArgs.
    val handle = SavedStateHandle.createHandle(registry.consumeRestoredStateForKey(name), defaultArgs)
    val controller = SavedStateHandleController(name, handle)
    controller.attachToLifecycle(lifecycle, registry)
    deferSavedStateConsume(lifecycle, registry)
    return controller
}

/**
 * Owner keys and the view model key are required; default args are optional. The first call for a
 * key builds the handle, and later calls return the cached one.
 */
fun createSavedStateHandleFromExtras(extras: MutableCreationExtras): SavedStateHandle {
    val savedStateRegistryOwner = extras[SAVED_STATE_REGISTRY_OWNER_KEY] as SavedStateRegistryOwner?
        ?: throw IllegalArgumentException(
            "CreationExtras must have a value by `SAVED_STATE_REGISTRY_OWNER_KEY`"
        )
    val viewModelStoreOwner = extras[VIEW_MODEL_STORE_OWNER_KEY] as ViewModelStoreOwner?
        ?: throw IllegalArgumentException(
            "CreationExtras must have a value by `VIEW_MODEL_STORE_OWNER_KEY`"
        )
    val defaultArgs = extras[DEFAULT_ARGS_KEY] as Bundle?
    val key = extras[ViewModelKeys.VIEW_MODEL_KEY] as String?
        ?: throw IllegalArgumentException(
            "CreationExtras must have a value by `VIEW_MODEL_KEY`"
        )

    val handlesProvider = savedStateRegistryOwner.savedStateRegistry.getSavedStateProvider("androidx.lifecycle.internal.SavedStateHandlesProvider") as? SavedStateHandlesProvider
        ?: throw IllegalStateException(
            "enableSavedStateHandles() wasn't called prior to createSavedStateHandle() call"
        )

    val vmFactory = getSavedStateHandlesVM(viewModelStoreOwner)
    val handles = vmFactory.handles
    var savedStateHandle = handles[key]
    if (savedStateHandle == null) {
        // The restored registry bundle is read in only once; see consumeRestoredState.
        handlesProvider.consumeRestoredState()
        val restoredState = handlesProvider.restoredState
        var args: Bundle? = null
        // The key's bundle is removed after use, so it is handed out only once. A null bundle
        // under a present key becomes an empty one, and restoredState is dropped when its last
        // entry is gone.
        if (restoredState != null && restoredState.containsKey(key)) {
            val bundle = restoredState.getBundle(key)
            args = bundle ?: bundleOf()
            restoredState.remove(key)
            if (restoredState.isEmpty) {
                handlesProvider.restoredState = null
            }
        }
        savedStateHandle = SavedStateHandle.createHandle(args, defaultArgs)
        handles[key] = savedStateHandle
    }
    return savedStateHandle
}

fun logDebug(tag: String, message: String, value: Any?) {
    // Logs only when the prefixed tag is loggable at DEBUG; the message is a format string with
    // value as its one argument.
    val localTag = prefixLogTag(tag)
    if (Log.isLoggable(localTag, Log.DEBUG)) {
        Log.d(localTag, message.format(value))
    }
}

fun dropFtsSyncTriggers(db: SupportSQLiteDatabase) {
    val existingTriggers = mutableListOf<String>()
    // Trigger names are all collected and the cursor closed before any DROP runs, so the drops
    // don't change sqlite_master while it is being read.
    val cursor = db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'")
    cursor.use {
        while (it.moveToNext()) {
            existingTriggers.add(it.getString(0))
        }
    }
    for (trigger in existingTriggers) {
        // Only triggers with the Room FTS sync prefix are dropped; all other triggers stay.
        if (trigger.startsWith("room_fts_content_sync_")) {
            db.execSQL("DROP TRIGGER IF EXISTS $trigger")
        }
    }
}

fun logError(tag: String, message: String, throwable: Exception) {
    val localTag = prefixLogTag(tag)
    if (Log.isLoggable(localTag, Log.ERROR)) {
        Log.e(localTag, message, throwable)
    }
}

fun SavedStateRegistryOwner.enableSavedStateHandles() {
    // The cast needs a LifecycleRegistry. require throws IllegalArgumentException once the owner
    // is STARTED or later, and the receiver must also be a ViewModelStoreOwner.
    val lifecycle = this.lifecycle as LifecycleRegistry
    val state = lifecycle.currentState
    require(state == Lifecycle.State.INITIALIZED || state == Lifecycle.State.CREATED)
    // Registration happens only when no provider is registered under the key, so repeated calls
    // register once. The key matches the one SavedStateHandlesProvider reads its restored bundle from.
    if (savedStateRegistry.getSavedStateProvider("androidx.lifecycle.internal.SavedStateHandlesProvider") == null) {
        val provider = SavedStateHandlesProvider(savedStateRegistry, this as ViewModelStoreOwner)
        savedStateRegistry.registerSavedStateProvider("androidx.lifecycle.internal.SavedStateHandlesProvider", provider)
        lifecycle.addObserver(SavedStateHandlesObserver(provider))
    }
}

fun blendColors(fraction: Float, startColor: Int, endColor: Int): Int {
    // These early returns skip the color-space work. Equal colors, fraction 0 or below, and
    // fraction 1 or above return an input color unchanged.
    if (startColor == endColor) return startColor
    if (fraction <= 0f) return startColor
    if (fraction >= 1f) return endColor

    // Alpha is blended as is, the color channels in linear RGB space.
    val startFactor = (startColor shr 24 and 0xff) / 255.0f
    val startR = srgbToLinear((startColor shr 16 and 0xff) / 255.0f)
    val startG = srgbToLinear((startColor shr 8 and 0xff) / 255.0f)
    val startB = srgbToLinear((startColor and 0xff) / 255.0f)

    val endFactor = (endColor shr 24 and 0xff) / 255.0f
    val endR = srgbToLinear((endColor shr 16 and 0xff) / 255.0f)
    val endG = srgbToLinear((endColor shr 8 and 0xff) / 255.0f)
    val endB = srgbToLinear((endColor and 0xff) / 255.0f)

    // The four channels each go through the same MathUtils.interpolate call.
    val factor = MathUtils.interpolate(endFactor, startFactor, fraction, startFactor)
    val r = MathUtils.interpolate(endR, startR, fraction, startR)
    val g = MathUtils.interpolate(endG, startG, fraction, startG)
    val b = MathUtils.interpolate(endB, startB, fraction, startB)

    val outR = linearToSrgb(r) * 255f
    val outG = linearToSrgb(g) * 255f
    val outB = linearToSrgb(b) * 255f

    // Each channel is rounded to an int and shifted into ARGB order. An alpha of 128 or more sets
    // the Int's sign bit, which is normal for packed colors.
    val a = Math.round(factor * 255f) shl 24
    val red = Math.round(outR) shl 16
    val green = Math.round(outG) shl 8
    val blue = Math.round(outB)
    return a or red or green or blue
}

/**
 * Prefers the android.R.id.content container. If there is none, the root itself is used when it is
 * a ViewGroup other than the given view, otherwise null.
 */
fun getContentRootView(view: View?): ViewGroup? {
    if (view == null) return null
    val rootView = view.rootView
    var rootViewGroup = rootView.findViewById<ViewGroup>(android.R.id.content)
    if (rootViewGroup == null && rootView !== view && rootView is ViewGroup) {
        rootViewGroup = rootView
    }
    return rootViewGroup
}

/**
 * Returns null when the view has no usable root; otherwise the wrapper holds that root's
 * ViewGroupOverlay.
 */
fun createOverlayWrapper(view: View?): OverlayWrapper? {
    val rootView = getContentRootView(view) ?: return null
    return OverlayWrapper().apply {
        overlay = rootView.overlay
    }
}

/**
 * Asks the owner's store for the entry under one fixed key and class. Default extras are passed
 * only when the owner provides them.
 */
fun getSavedStateHandlesVM(viewModelStoreOwner: ViewModelStoreOwner): SavedStateHandlesVM {
    val factory = SavedStateHandlesVMFactory()
    val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
        viewModelStoreOwner.defaultViewModelCreationExtras
    } else {
        CreationExtras.Empty
    }
    val store = viewModelStoreOwner.viewModelStore
    return ViewModelProviderBuilder().apply {
        this.store = store
        this.factory = factory
        this.creationExtras = extras
        this.lock = CreationExtrasKey(25)
    }.getViewModel(
        "androidx.lifecycle.internal.SavedStateHandlesVM",
        SavedStateHandlesVM::class
    ) as SavedStateHandlesVM
}

/**
 * Before API 26, log tags over 23 characters are cut to 23. For example, a 19-character tag with
 * the 9-character prefix is 28 characters, so its last 5 are dropped.
 */
fun prefixLogTag(tag: String): String {
    val prefix = "TRuntime."
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        val fullTag = prefix + tag
        return if (fullTag.length > 23) fullTag.substring(0, 23) else fullTag
    }
    return prefix + tag
}

val ViewModel.viewModelScope: CloseableCoroutineScope
    get() {
        synchronized(VIEW_MODEL_SCOPE_LOCK) {
            // The scope is stored on the ViewModel under a fixed key, so repeated reads return the
            // same scope.
            return getCloseable<AutoCloseable>("androidx.lifecycle.viewmodel.internal.ViewModelCoroutineScope.JOB_KEY") as CloseableCoroutineScope?
                ?: CloseableCoroutineScope(
                    (try {
                        Dispatchers.Main.immediate
                    } catch (ignored: NotImplementedError) {
                        EmptyCoroutineContext
                    } catch (ignored: IllegalStateException) {
                        EmptyCoroutineContext
                    }).plus(SupervisorJob())
                ).also {
                    // Adding the scope as a closeable ties it to the ViewModel, which closes it
                    // when cleared.
                    addCloseable("androidx.lifecycle.viewmodel.internal.ViewModelCoroutineScope.JOB_KEY", it)
                }
        }
    }

fun isRtl(view: View): Boolean {
    return view.layoutDirection == View.LAYOUT_DIRECTION_RTL
}

/**
 * Providers that are already wrappers are returned as they are. A Serializable provider gets the
 * serializable wrapper, and any other provider becomes the delegate of a ValueProvider.
 */
fun Provider.toSerializableProvider(): Provider = when (this) {
    is ValueProvider, is SerializableValueProvider<*> -> this
    is Serializable -> SerializableValueProvider(this)
    else -> ValueProvider().also { it.delegate = this }
}

/**
 * Runs the caller's block on a fresh NavOptionsBuilder, then copies its single-top, restore and
 * popUpTo settings onto the options builder before building.
 */
fun buildNavOptions(optionsBuilder: NavOptionsBuilder.() -> Unit): NavOptions {
    val navOptionsBuilder = NavOptionsBuilder()
    optionsBuilder.invoke(navOptionsBuilder)
    return navOptionsBuilder.options.apply {
        launchSingleTop = navOptionsBuilder.launchSingleTop
        restoreState = navOptionsBuilder.restoreState
        popUpToId = navOptionsBuilder.popUpToId
        popUpToRoute = navOptionsBuilder.popUpToRoute
        popUpToInclusive = navOptionsBuilder.popUpToInclusive
        popUpToSaveState = navOptionsBuilder.popUpToSaveState
    }.build()
}

/**
 * Maps the listed ids to modes; any other id returns defaultValue, which may be null.
 */
fun porterDuffModeFromId(value: Int, defaultValue: PorterDuff.Mode?): PorterDuff.Mode? {
    return when (value) {
        3 -> PorterDuff.Mode.SRC_OVER
        5 -> PorterDuff.Mode.SRC_IN
        9 -> PorterDuff.Mode.SRC_ATOP
        14 -> PorterDuff.Mode.MULTIPLY
        15 -> PorterDuff.Mode.SCREEN
        16 -> PorterDuff.Mode.ADD
        else -> defaultValue
    }
}

fun queryWithSqLite(
    db: RoomDatabase,
    sqLiteQuery: SupportSQLiteQuery
): Cursor = db.query(sqLiteQuery, null)

@Throws(IOException::class)
fun readFully(stream: InputStream, length: Int): ByteArray {
    val buffer = ByteArray(length)
    var position = 0
    // Reads in a loop because read may return fewer bytes than asked for. End of stream before
    // length bytes throws, and length 0 returns an empty array.
    while (position < length) {
        val numRead = stream.read(buffer, position, length - position)
        if (numRead < 0) throw IllegalStateException("Not enough bytes to read: $length")
        position += numRead
    }
    return buffer
}

@Throws(IOException::class)
fun inflateFully(
    stream: FileInputStream,
    compressedDataSize: Int,
    uncompressedDataSize: Int
): ByteArray {
    val inflater = Inflater()
    val result: ByteArray
    try {
        result = ByteArray(uncompressedDataSize)
        val buffer = ByteArray(2048)
        var totalBytesRead = 0
        var totalBytesWritten = 0
        // Input is fed in chunks of up to 2048 bytes until the inflater finishes, needs a
        // dictionary, or compressedDataSize bytes have been read. Each chunk's output goes after
        // the bytes already written.
        while (!inflater.finished() &&
            !inflater.needsDictionary() &&
            totalBytesRead < compressedDataSize
        ) {
            val numReadThisTime = stream.read(buffer)
            if (numReadThisTime < 0) {
                throw IllegalStateException(
                    "Invalid zip data. Stream ended after \$totalBytesRead bytes. Expected " +
                        compressedDataSize +
                        " bytes"
                )
            }
            inflater.setInput(buffer, 0, numReadThisTime)
            val count = uncompressedDataSize - totalBytesWritten
            try {
                val numWritten = inflater.inflate(result, totalBytesWritten, count)
                totalBytesWritten += numWritten
                totalBytesRead += numReadThisTime
            } catch (e: DataFormatException) {
                // A DataFormatException from corrupt data is rethrown as IllegalStateException
                // with the same message.
                throw IllegalStateException(e.message)
            }
        }
        // After the loop, the read count must equal compressedDataSize exactly and the inflater
        // must have reached the end of the stream; either mismatch throws.
        if (totalBytesRead != compressedDataSize) {
            throw IllegalStateException(
                "Didn't read enough bytes during decompression. " +
                    "expected=$compressedDataSize actual=$totalBytesRead"
            )
        }
        check(inflater.finished()) { "Inflater did not finish" }
    } finally {
        // end frees the inflater's native memory on both success and failure.
        inflater.end()
    }
    return result
}

@Throws(IOException::class)
fun readLongLittleEndian(stream: InputStream, numBytes: Int): Long {
    val bytes = readFully(stream, numBytes)
    var result = 0L
    for (i in 0 until numBytes) {
        result += (bytes[i].toLong() and 0xFFL) shl (8 * i)
    }
    return result
}

/**
 * Runs after a saved-state controller is attached. The lifecycle must be a LifecycleRegistry, or
 * the cast throws.
 */
fun deferSavedStateConsume(
    lifecycle: Lifecycle,
    registry: SavedStateRegistry
) {
    lifecycle as LifecycleRegistry
    val state = lifecycle.currentState
    // Only in CREATED is the call deferred to an observer. In INITIALIZED, or at STARTED and
    // later, runOnNextRecreation runs at once.
    if (state != Lifecycle.State.INITIALIZED && state.compareTo(Lifecycle.State.STARTED) < 0) {
        lifecycle.addObserver(DeferredConsumeObserver(lifecycle, registry))
    } else {
        registry.runOnNextRecreation(OnRecreation::class.java)
    }
}
