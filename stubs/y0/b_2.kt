// Stand-ins for DataStore's preferencesDataStore delegate (b_2) and its default migrations (a_2.f),
// as the copied store factory in AdsHelper builds them.
package y0

import android.content.Context
import kotlinx.coroutines.CoroutineScope

class b_2(
    val a: String,
    val corruptionHandler: x0.a_2?,
    val produceMigrations: (Context) -> List<Any>,
    val scope: CoroutineScope,
)

object a_2 {
    @JvmField
    val f: (Context) -> List<Any> = { emptyList() }
}
