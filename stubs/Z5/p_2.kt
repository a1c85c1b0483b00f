// Shrunk names of the Kotlin stdlib that the copied library branches call: p_2.b = emptyList(),
// n_2.T = last().
package Z5

object p_2 {
    @JvmField
    val b: List<Nothing> = emptyList()
}

object n_2 {
    @JvmStatic
    fun T(list: List<*>): Any? = list.last()
}
