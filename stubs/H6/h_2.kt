// Stand-in for kotlinx.serialization's internal SerialDescriptorImpl under its shrunk name, as a
// copied branch of app.callbacks.CallbackDispatcher reads it: f = element names, g = element descriptors.
package H6

import kotlinx.serialization.descriptors.SerialDescriptor

class h_2(val f: Array<String>, val g: Array<SerialDescriptor>)
