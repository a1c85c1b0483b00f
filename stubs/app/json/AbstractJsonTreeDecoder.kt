// Stand-in for kotlinx.serialization's internal AbstractJsonTreeDecoder, the base of the copied
// app.json.JsonTreeMapDecoder: the members that decoder overrides.
package app.json

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

abstract class AbstractJsonTreeDecoder(val json: Json, open val value: JsonElement) {
    abstract fun elementName(descriptor: SerialDescriptor, index: Int): String

    abstract fun currentElement(tag: String): JsonElement

    abstract fun currentObject(): JsonElement

    abstract fun endStructure(descriptor: SerialDescriptor)

    abstract fun decodeElementIndex(descriptor: SerialDescriptor): Int
}
