/*
 * Combines a base kotlinx.serialization encoder with a companion of unrelated helpers. The encoder
 * rejects every primitive and null by default and reuses itself for nested structures and
 * collections. Each element write goes through encodeElementPrefix before the matching encode
 * call, so a subclass supports a type by overriding its encode method and tracks element positions
 * through that one hook. The companion holds shared ad-loading state plus helpers for pixel
 * conversion, ad error creation and request validation, view lookup, drawable colors, a fixed
 * language list, font weight adjustment and an IO-bound coroutine scope. validateBiddingParams
 * runs validateAdIds first, so an ID error always wins over a missing bidding signal.
 */
package ads.util

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.math.MathUtils
import com.example.flashlight.R
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.nativead.NativeAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Encoder
import model.LanguageItem
import kotlin.coroutines.CoroutineContext

@OptIn(ExperimentalSerializationApi::class)
abstract class AdsHelper : Encoder, CompositeEncoder {
    /**
     * Left to each subclass; nothing in this class calls it.
     */
    abstract fun mergeItems(name: String, items: List<*>): List<*>

    /**
     * Each primitive encode here defers to encodeUnsupported, which throws SerializationException;
     * for example, encoding the Int 5 without an override fails with a message naming the Int
     * class and this encoder's class.
     */
    override fun encodeInt(value: Int) = encodeUnsupported(value)

    override fun encodeDouble(value: Double) = encodeUnsupported(value)

    override fun encodeByte(value: Byte) = encodeUnsupported(value)

    override fun encodeLong(value: Long) = encodeUnsupported(value)

    override fun encodeEnum(enumDescriptor: SerialDescriptor, index: Int) = encodeUnsupported(index)

    /**
     * Null gets its own exception instead of going through encodeUnsupported, which takes a
     * non-null value so that it can name the value's class.
     */
    override fun encodeNull() {
        throw SerializationException("'null' is not supported by default")
    }

    override fun encodeShort(value: Short) = encodeUnsupported(value)

    override fun encodeBoolean(value: Boolean) = encodeUnsupported(value)

    override fun encodeFloat(value: Float) = encodeUnsupported(value)

    override fun encodeChar(value: Char) = encodeUnsupported(value)

    /**
     * Inline value classes are written by this same encoder, so their underlying value reaches the
     * same primitive overrides.
     */
    override fun encodeInline(descriptor: SerialDescriptor): Encoder = this

    /**
     * Nested objects reuse this instance rather than a child encoder, so any state a subclass
     * keeps spans every nesting level, and endStructure does nothing to close a level.
     */
    override fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder = this

    override fun endStructure(descriptor: SerialDescriptor) = Unit

    /**
     * Returning true means properties equal to their defaults are still written, so output never
     * depends on omitting defaults.
     */
    override fun shouldEncodeElementDefault(descriptor: SerialDescriptor, index: Int) = true

    /**
     * The serializer calls back into this encoder's element and primitive methods to write the
     * value.
     */
    override fun <T> encodeSerializableValue(serializer: SerializationStrategy<T>, value: T) = serializer.serialize(this, value)

    /**
     * Hook run before every element write, with the element's position in its descriptor; the base
     * version does nothing.
     */
    open fun encodeElementPrefix(descriptor: SerialDescriptor, index: Int) = Unit

    /**
     * A null value passes through encodeNullableSerializableValue, which reaches encodeNull for
     * null and so throws.
     */
    override fun <T : Any> encodeNullableSerializableElement(descriptor: SerialDescriptor, index: Int, serializer: SerializationStrategy<T>, value: T?) {
        encodeElementPrefix(descriptor, index)
        encodeNullableSerializableValue(serializer, value)
    }

    override fun encodeLongElement(descriptor: SerialDescriptor, index: Int, value: Long) {
        encodeElementPrefix(descriptor, index)
        encodeLong(value)
    }

    override fun encodeString(value: String) = encodeUnsupported(value)

    override fun encodeFloatElement(descriptor: SerialDescriptor, index: Int, value: Float) {
        encodeElementPrefix(descriptor, index)
        encodeFloat(value)
    }

    override fun encodeDoubleElement(descriptor: SerialDescriptor, index: Int, value: Double) {
        encodeElementPrefix(descriptor, index)
        encodeDouble(value)
    }

    /**
     * The declared size is ignored: a list is encoded like any structure, with one element call
     * per item through the same prefix hook.
     */
    override fun beginCollection(descriptor: SerialDescriptor, collectionSize: Int): CompositeEncoder {
        return beginStructure(descriptor)
    }

    override fun encodeBooleanElement(descriptor: SerialDescriptor, index: Int, value: Boolean) {
        encodeElementPrefix(descriptor, index)
        encodeBoolean(value)
    }

    override fun encodeByteElement(descriptor: SerialDescriptor, index: Int, value: Byte) {
        encodeElementPrefix(descriptor, index)
        encodeByte(value)
    }

    override fun encodeStringElement(descriptor: SerialDescriptor, index: Int, value: String) {
        encodeElementPrefix(descriptor, index)
        encodeString(value)
    }

    /**
     * Passes the element's own descriptor to encodeInline, not the parent's, and returns this same
     * encoder.
     */
    override fun encodeInlineElement(descriptor: SerialDescriptor, index: Int): Encoder {
        encodeElementPrefix(descriptor, index)
        return encodeInline(descriptor.getElementDescriptor(index))
    }

    override fun encodeCharElement(descriptor: SerialDescriptor, index: Int, value: Char) {
        encodeElementPrefix(descriptor, index)
        encodeChar(value)
    }

    override fun <T> encodeSerializableElement(descriptor: SerialDescriptor, index: Int, serializer: SerializationStrategy<T>, value: T) {
        encodeElementPrefix(descriptor, index)
        encodeSerializableValue(serializer, value)
    }

    override fun encodeIntElement(descriptor: SerialDescriptor, index: Int, value: Int) {
        encodeElementPrefix(descriptor, index)
        encodeInt(value)
    }

    override fun encodeShortElement(descriptor: SerialDescriptor, index: Int, value: Short) {
        encodeElementPrefix(descriptor, index)
        encodeShort(value)
    }

    /**
     * Open so that a subclass can replace the failure; the default message names the value's
     * runtime class and this encoder's class.
     */
    open fun encodeUnsupported(value: Any) {
        throw SerializationException("Non-serializable ${value::class} is not supported by ${this::class} encoder")
    }

    companion object {
        const val RESULT_OK = 0
        
        /**
         * Process-wide ad state kept in the companion, so every caller sees the same values; no
         * code in this file reads or writes them.
         */
        var loading: Boolean = false
        var lastLoadTime: Long = 0
        var nativeAd: NativeAd? = null
        var pendingNativeAd: NativeAd? = null

        /**
         * Scaled, then rounded to the nearest pixel: at density 2, 10 dp gives 20 px. A context
         * without resources yields 0.
         */
        fun dpToPx(context: Context, dp: Float): Int {
            val resources: Resources = context.resources ?: return 0
            return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics) + 0.5f).toInt()
        }

        /**
         * Both builders fix only the error domain; the code and message come from the caller.
         */
        fun mintegralError(code: Int, message: String): AdError =
            AdError(code, message, "com.google.ads.mediation.mintegral")

        fun mbridgeError(code: Int, message: String): AdError =
            AdError(code, message, "com.mbridge.msdk")

        /**
         * Only the children are searched, not the root itself. A root that is not a ViewGroup, or
         * an ID that matches only the root, returns null. Each child's findViewById covers that
         * child and its descendants, and the first child in index order that has a match wins.
         */
        fun findViewInTree(id: Int, view: View?): View? {
            if (view !is ViewGroup) return null
            val viewGroup = view as ViewGroup
            for (i in 0 until viewGroup.childCount) {
                val found = viewGroup.getChildAt(i).findViewById<View>(id)
                if (found != null) return found
            }
            return null
        }

        /**
         * Folds the serial name and then each element name, in order, with multiplier 31, wrapping
         * on Int overflow. With name hash h and element hashes e0 and e1, the result is (h * 31 +
         * e0) * 31 + e1. Renaming or reordering elements changes it; changing element types does
         * not.
         */
        fun descriptorHash(serializer: KSerializer<*>): Int {
            var hash = serializer.descriptor.serialName.hashCode()
            for (i in 0 until serializer.descriptor.elementsCount) {
                hash = hash * 31 + serializer.descriptor.getElementName(i).hashCode()
            }
            return hash
        }

        /**
         * A ColorDrawable becomes a single-color list. ColorStateListDrawable exists only from API
         * 29, so on older releases it gives null, as any other drawable or null does.
         */
        fun toColorStateList(drawable: Drawable?): ColorStateList? {
            if (drawable is ColorDrawable) {
                return ColorStateList.valueOf(drawable.color)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && drawable is ColorStateListDrawable) {
                return (drawable as ColorStateListDrawable).getColorStateList()
            }
            return null
        }

        /**
         * Builds a new list on each call, numbered 1 to 12 in display order. Each entry has a
         * two-letter language code, a fixed integer and two strings resolved through the
         * activity's resources.
         */
        fun languageItems(activity: Activity): ArrayList<LanguageItem> {
            val itemList = ArrayList<LanguageItem>()
            itemList.add(LanguageItem(1, activity.getString(R.string.txt_english), "en", 2131231121, activity.getString(R.string.txt_english_uppercase)))
            itemList.add(LanguageItem(2, activity.getString(R.string.loc_arabian), "ar", 2131231082, activity.getString(R.string.txt_arabic)))
            itemList.add(LanguageItem(3, activity.getString(R.string.txt_spanish), "es", 2131231171, activity.getString(R.string.txt_spanish_uppercase)))
            itemList.add(LanguageItem(4, activity.getString(R.string.stringuserclr), "ru", 2131231161, activity.getString(R.string.txt_russian)))
            itemList.add(LanguageItem(5, activity.getString(R.string.txt_chinese), "zh", 2131231106, activity.getString(R.string.txt_chinese_uppercase)))
            itemList.add(LanguageItem(6, activity.getString(R.string.txt_hindi), "hi", 2131231132, activity.getString(R.string.txt_hindi_uppercase)))
            itemList.add(LanguageItem(7, activity.getString(R.string.txt_french), "fr", 2131231129, activity.getString(R.string.txt_french_uppercase)))
            itemList.add(LanguageItem(8, activity.getString(R.string.txt_italian), "it", 2131231135, activity.getString(R.string.txt_italian_uppercase)))
            itemList.add(LanguageItem(9, activity.getString(R.string.txt_malay), "ms", 2131231144, activity.getString(R.string.txt_malay_uppercase)))
            itemList.add(LanguageItem(10, activity.getString(R.string.txt_turkish), "tr", 2131231176, activity.getString(R.string.txt_turkish_uppercase)))
            itemList.add(LanguageItem(11, activity.getString(R.string.txt_german), "de", 2131231131, activity.getString(R.string.txt_german_uppercase)))
            itemList.add(LanguageItem(12, activity.getString(R.string.txt_korean), "ko", 2131231137, activity.getString(R.string.txt_korean_uppercase)))
            return itemList
        }

        /**
         * Returns null when no new typeface is needed: below API 31, where fontWeightAdjustment
         * does not exist, when the adjustment is undefined (Int.MAX_VALUE) or zero, or when no
         * typeface is given.
         */
        fun adjustTypeface(configuration: Configuration, typeface: Typeface?): Typeface? {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return null
            val weightExt = configuration.fontWeightAdjustment
            if (weightExt == Int.MAX_VALUE || weightExt == 0 || typeface == null) return null
            
            // Typeface.create takes weights from 1 to 1000, so the sum is clamped to
            // those bounds. For example, 400 + 300 gives 700.
            val weight = typeface.weight
            val newWeight = MathUtils.clamp(weight + weightExt, 1, 1000)
            return Typeface.create(typeface, newWeight, typeface.isItalic)
        }

        /**
         * The scope runs on Dispatchers.IO with its own SupervisorJob, so its work stays off the
         * main thread and one failing child does not cancel its siblings. The scope is passed to
         * y0.b_2 along with the name, the config and y0.a_2.f.
         */
        fun createStoreDelegate(name: String, config: x0.a_2): y0.b_2 {
            val produceMigrations = y0.a_2.f
            val dispatcher: CoroutineContext = Dispatchers.IO
            val job: Job = SupervisorJob(null)
            // Dispatcher combined with a fresh job
            val context: CoroutineContext = dispatcher + job
            val scope: CoroutineScope = CoroutineScope(context)
            return y0.b_2(name, config, produceMigrations, scope)
        }

        /**
         * TextUtils.isEmpty treats null and an empty string alike. The ad unit ID is checked
         * first, so when both are missing only its error comes back. Both cases share code 101 and
         * are logged as errors.
         */
        fun validateAdIds(adUnitId: String?, placementId: String?): AdError? {
            if (TextUtils.isEmpty(adUnitId)) {
                val msg = mintegralError(101, "Missing or invalid ad Unit ID configured for this ad source instance in the AdMob or Ad Manager UI.")
                Log.e("a", msg.toString())
                return msg
            }
            if (TextUtils.isEmpty(placementId)) {
                val msg = mintegralError(101, "Missing or invalid Placement ID configured for this ad source instance in the AdMob or Ad Manager UI.")
                Log.e("a", msg.toString())
                return msg
            }
            return null
        }

        /**
         * Returns the first problem found: an ID error from validateAdIds, or else code 103 for an
         * empty bidding signal, which is logged only as a warning. Null means all three values are
         * present.
         */
        fun validateBiddingParams(adUnitId: String?, placementId: String?, biddingSignal: String?): AdError? {
            val validationError = validateAdIds(adUnitId, placementId)
            if (validationError != null) return validationError
            if (TextUtils.isEmpty(biddingSignal)) {
                val msg = mintegralError(103, "Missing or invalid Mintegral bidding signal in this ad request.")
                Log.w("a", msg.toString())
                return msg
            }
            return null
        }
    }
}
