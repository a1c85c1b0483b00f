/*
 * Decodes a JSON object as a map by presenting it as a flat run of alternating elements: for each
 * key, one element yields the key as a primitive and the next yields its value. decodeElementIndex
 * steps position from 0 up to twice the key count minus one, then reports DECODE_DONE. elementName
 * maps a position back to its key by halving it, and currentElement picks key or value by the
 * position's parity.
 */
package app.json

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

private class JsonTreeMapDecoder(
    json: Json,
    private val jsonObject: JsonObject
) : AbstractJsonTreeDecoder(json, jsonObject) {
    override val value: JsonObject
        get() = jsonObject

    private val keys = jsonObject.keys.toList()
    /**
     * For example, an object with 3 keys gives size 6, so positions run 0 to 5, and positions 4
     * and 5 both name keys[2].
     */
    private val size: Int = keys.size * 2
    private var position = -1

    override fun elementName(descriptor: SerialDescriptor, index: Int): String {
        return keys[index / 2]
    }

    // Even positions decode the key itself, odd positions the value stored under it
    override fun currentElement(tag: String): JsonElement = if (position % 2 == 0) {
        JsonPrimitive(tag)
    } else {
        jsonObject.getValue(tag)
    }

    override fun currentObject(): JsonElement = jsonObject

    override fun endStructure(descriptor: SerialDescriptor) {}

    override fun decodeElementIndex(descriptor: SerialDescriptor): Int {
        // An empty object has size 0, so the first call already returns DECODE_DONE.
        if (position < size - 1) {
            position++
            return position
        }

        return CompositeDecoder.DECODE_DONE
    }
}
