// Stand-in for kotlinx.serialization's buildSerialDescriptor as the copied polymorphic branch of
// app.callbacks.CallbackDispatcher reaches it through DeviceUtils: a descriptor with a name and no elements.
package app.callbacks

import utils.DeviceUtils

@Suppress("UnusedReceiverParameter", "UNUSED_PARAMETER")
fun DeviceUtils.buildSerialDescriptor(serialName: String, kind: Any, vararg typeParameters: H6.g_2): H6.g_2 =
    H6.h_2(serialName, emptyArray(), emptyArray())
