// Stand-in for the Kotlin stdlib's internal mapCapacity that the copied set helper (app.collections.SetOps) calls:
// a hash capacity that holds expectedSize entries without rehashing.
package maps

fun mapCapacity(expectedSize: Int): Int = when {
    expectedSize < 0 -> expectedSize
    expectedSize < 3 -> expectedSize + 1
    expectedSize < (1 shl 30) -> ((expectedSize / 0.75F) + 1.0F).toInt()
    else -> Int.MAX_VALUE
}
