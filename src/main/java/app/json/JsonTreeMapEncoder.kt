/*
 * Builds a JSON object from a map written as alternating key and value elements, pairing each
 * value with the key written just before it. The expectingKey flag flips on every putElement call,
 * so calls must strictly alternate, starting with a key.
 */
package app.json

import app.errors.invalidKeyKindException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

private class JsonTreeMapEncoder(
    configuration: Json,
    nodeConsumer: (JsonElement) -> Unit,
    mode: Int
) : AbstractJsonTreeEncoder(configuration, nodeConsumer, mode) {
    /**
     * This is only read on a value call, after the preceding key call has set it, as long as calls
     * alternate.
     */
    private lateinit var currentKey: String
    private var expectingKey = true

    override fun currentObject(): JsonElement = JsonObject(content)

    override fun putElement(key: String, element: JsonElement) {
        if (expectingKey) {
            // Map keys can only be written as primitives
            currentKey = when (element) {
                is JsonPrimitive -> element.content
                is JsonObject -> throw invalidKeyKindException(JsonObjectSerializer.descriptor)
                is JsonArray -> throw invalidKeyKindException(JsonArraySerializer.descriptor)
            }
            expectingKey = false
        } else {
            content[currentKey] = element
            expectingKey = true
        }
    }
}
