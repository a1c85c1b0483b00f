// Stand-in for a shrunk kotlinx.serialization serializer with up to three component serializers
// (b, d_4, e), as the copied descriptor builders of app.callbacks.CallbackDispatcher read them.
package F6

import kotlinx.serialization.KSerializer

class a_2(val b: KSerializer<*>, val d_4: Any? = null, val e: Any? = null)
