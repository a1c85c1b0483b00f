// Stand-in for Firebase datatransport's priority mapping (shrunk name): b = the priority of a stored int.
package H3

enum class Priority { DEFAULT, VERY_LOW, HIGHEST }

object a_2 {
    @JvmStatic
    fun b(value: Int): Priority = Priority.values().getOrElse(value) { throw IllegalArgumentException("Unknown Priority for value $value") }
}
