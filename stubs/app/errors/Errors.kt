// Stand-in for kotlinx.serialization's internal InvalidKeyKindException factory used by the copied
// app.json.JsonTreeMapEncoder: map keys must be primitives.
package app.errors

import kotlinx.serialization.descriptors.SerialDescriptor

fun invalidKeyKindException(keyDescriptor: SerialDescriptor): IllegalArgumentException =
    IllegalArgumentException("Value of type '${keyDescriptor.serialName}' can't be used in JSON as a key in the map.")
