/*
 * Provides one object that implements many callback interfaces, with the constructor's kind
 * picking the behaviour inside each method that branches on it: parsing build id JSON, reading
 * Cursor rows for transport event queries, padding views for window insets, and logging purchase
 * acknowledgements. Methods that do not branch on kind, such as onFailure, onResult and
 * processRegistrar, act the same for every instance. The apply branch for kind 10 builds a second
 * instance with kind 12 to turn the query's rows into TransportContext objects.
 */
package app.callbacks

import ads.util.AdsHelper
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import android.util.JsonReader
import android.util.Log
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.synchronization.SynchronizationException
import com.google.android.datatransport.runtime.util.PriorityMapping
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.components.ComponentRegistrarProcessor
import java.io.IOException

// One callback object serving several interfaces; the behaviour is selected by kind.
class MultiCallback(private val kind: Int) :
    OnApplyWindowInsetsListener, LoadResultCallback, com.android.billingclient.api.AcknowledgePurchaseResponseListener, v3.g_2, E3.i_2, e4.A_2, ComponentRegistrarProcessor, s4.f_2, R4.a_2,
    OnFailureListener, C4.b_2 {

    @Throws(IOException::class)
    override fun e(reader: JsonReader): Any { return run {
        when (kind) {
            25 -> {
                // Build id mapping entry: arch, libraryName and buildId are all required
                reader.beginObject()
                // Fields can arrive in any order, and unknown names are skipped. The three values
                // are therefore collected first and checked only after endObject.
                var arch: String? = null
                var libraryName: String? = null
                var buildId: String? = null
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "libraryName" -> {
                            libraryName = reader.nextString()
                            if (libraryName == null) {
                                throw NullPointerException("Null libraryName")
                            }
                        }
                        "arch" -> {
                            arch = reader.nextString()
                            if (arch == null) {
                                throw NullPointerException("Null arch")
                            }
                        }
                        "buildId" -> {
                            buildId = reader.nextString()
                            if (buildId == null) {
                                throw NullPointerException("Null buildId")
                            }
                        }
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
                if (arch != null && libraryName != null && buildId != null) {
                    return B4.F_2(arch, libraryName, buildId)
                }
                // Each missing property adds a leading space and its name. For example, an object
                // with only arch and buildId ends with the message "Missing required properties:
                // libraryName".
                val missing = StringBuilder()
                if (arch == null) {
                    missing.append(" arch")
                }
                if (libraryName == null) {
                    missing.append(" libraryName")
                }
                if (buildId == null) {
                    missing.append(" buildId")
                }
                throw IllegalStateException("Missing required properties:$missing")
            }
            // Kinds 26 and 27 share the same reader call, while kind 28 and every other kind each
            // use a different C4.c_2 method.
            26 -> C4.c_2.b(reader)
            27 -> C4.c_2.b(reader)
            28 -> C4.c_2.g(reader)
            else -> C4.c_2.e(reader)
        }
    } }

    /**
     * Both c and d ignore their argument.
     */
    override fun c(e: Exception) {}

    override fun d(value: R4.c_2) {}

    /**
     * The ad is stored in AdsHelper.pendingNativeAd only when loaded is true. When loading fails,
     * any previously stored ad is left in place.
     */
    override fun onResult(loaded: Boolean, ad: Any?) {
        val nativeAd = ad as NativeAd?
        if (loaded) {
            AdsHelper.pendingNativeAd = nativeAd
        }
    }

    override fun processRegistrar(registrar: ComponentRegistrar): List<Component<*>> =
        registrar.components

    /**
     * Kind 4 ignores the result, and every other kind logs the response code under the
     * PurchaseItem tag.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: com.android.billingclient.api.BillingResult) {
        when (kind) {
            4 -> {}
            else -> { Log.d("PurchaseItem", "" + billingResult.responseCode) }
        }
    }

    override fun onFailure(it: Exception) {
        Log.e("FirebaseCrashlytics", "Error fetching settings.", it)
    }

    /**
     * Kinds 8 and 9 wrap the throwable in SynchronizationException and rethrow it. Kind 10 runs a query, and the
     * remaining kinds read a Cursor.
     */
    override fun apply(o: Any?): Any? = when (kind) {
        8 -> { val it = o as Throwable; throw SynchronizationException("Timed out while trying to acquire the lock.", it) }
        9 -> { val it = o as Throwable; throw SynchronizationException("Timed out while trying to open db.", it) }
        // The join keeps only contexts that have at least one event, and distinct removes the
        // repeats that one row per event would produce. The cursor and a kind 12 instance are
        // handed to E3.k_2.p.
        10 -> { val db = o as SQLiteDatabase; E3.k_2.p(db.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", arrayOf<String>()), MultiCallback(12)) }
        // Kind 11 yields the first column of the first row, or 0 when the cursor is empty. Kind 14
        // does the same but yields null for an empty cursor.
        11 -> { val c = o as Cursor; if (c.moveToNext()) c.getLong(0) else 0L }
        12 -> {
            val cursor = o as Cursor
            val list = ArrayList<Any?>()
            while (cursor.moveToNext()) {
                val builder = TransportContext.builder()
                // The column indexes follow the SELECT: 1 is backend_name, 2 is priority and 3 is
                // extras, while 0 (_id) is not read here.
                builder.setBackendName(cursor.getString(1))
                builder.setPriority(PriorityMapping.valueOf(cursor.getInt(2)))
                val extras = cursor.getString(3)
                // Extras are stored as Base64 text and decoded with flags 0 (Base64.DEFAULT). A
                // null column leaves the extras null.
                builder.setExtras(if (extras == null) null else Base64.decode(extras, 0))
                list.add(builder.build())
            }
            list
        }
        // Kind 13 reports whether any row exists by advancing once, and kind 15 does so through
        // the row count.
        13 -> { (o as Cursor).moveToNext() }
        14 -> { val c = o as Cursor; if (c.moveToNext()) c.getLong(0) else null }
        15 -> { val c = o as Cursor; c.count > 0 }
        else -> {
            // Concatenate the blobs of all rows into one array
            val cursor = o as Cursor
            val bufferList = ArrayList<ByteArray>()
            // The copy takes two passes: the total length is summed first so the result is
            // allocated once, then each blob is copied at the running offset. For example, blobs
            // of 3 and 5 bytes give an 8-byte array with the second blob starting at offset 3. No
            // rows gives an empty array.
            var totalLength = 0
            while (cursor.moveToNext()) {
                val bytes = cursor.getBlob(0)
                bufferList.add(bytes)
                totalLength = totalLength + bytes.size
            }
            val buffer = ByteArray(totalLength)
            var offset = 0
            for (i in 0 until bufferList.size) {
                val b = bufferList[i]
                System.arraycopy(b, 0, buffer, offset, b.size)
                offset = offset + b.size
            }
            buffer
        }
    }

    /**
     * Pads the view with the system bar insets and returns the insets unchanged. Kind 0 leaves the
     * bottom unpadded, kind 1 leaves the top unpadded, and any other kind pads all four sides.
     */
    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            0 -> {
                val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(systemBars.left, systemBars.top, systemBars.right, 0)
                return windowInsets
            }
            1 -> {
                val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom)
                return windowInsets
            }
            else -> {
                val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
                return windowInsets
            }
        }
    }
}
