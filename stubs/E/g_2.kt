// Stand-in for the shrunk math helper the copied typeface code calls: l = clamp.
package E

object g_2 {
    @JvmStatic
    fun l(value: Int, min: Int, max: Int): Int = value.coerceIn(min, max)
}
