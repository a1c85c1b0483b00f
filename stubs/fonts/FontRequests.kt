// Stand-in for emoji2's default font-request configuration lookup: null when no provider is installed.
package fonts

import android.content.Context
import android.content.pm.PackageManager
import emoji.FontMetadataLoader

class FontConfig(val loader: FontMetadataLoader)

object FontRequests {
    @JvmStatic
    fun fromContext(context: Context): FontConfig? {
        val providers = context.packageManager.queryIntentContentProviders(
            android.content.Intent("androidx.content.action.LOAD_EMOJI_FONT"), PackageManager.GET_META_DATA,
        )
        return if (providers.isEmpty()) null else FontConfig(FontMetadataLoader())
    }
}
