// Stand-in for kotlinx.serialization's SerializationException under the shrunk name the copied encoder uses.
package F6

class h_2(message: String) : IllegalArgumentException(message)
