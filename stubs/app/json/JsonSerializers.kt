// Stand-ins for kotlinx.serialization's internal JsonObjectSerializer and JsonArraySerializer, whose
// descriptors the copied app.json.JsonTreeMapEncoder names in its key error.
package app.json

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

object JsonObjectSerializer {
    val descriptor = JsonObject.serializer().descriptor
}

object JsonArraySerializer {
    val descriptor = JsonArray.serializer().descriptor
}
