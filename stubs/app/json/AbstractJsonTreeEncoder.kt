// Stand-in for kotlinx.serialization's internal AbstractJsonTreeEncoder, the base of the copied
// app.json.JsonTreeMapEncoder: it collects the written elements and hands the result on.
package app.json

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

abstract class AbstractJsonTreeEncoder(
    val configuration: Json,
    val nodeConsumer: (JsonElement) -> Unit,
    val mode: Int,
) {
    val content: MutableMap<String, JsonElement> = linkedMapOf()

    abstract fun currentObject(): JsonElement

    abstract fun putElement(key: String, element: JsonElement)

    fun endEncode() = nodeConsumer(currentObject())
}
