// Stand-in for the Kotlin stdlib's AbstractCollection.toString element transform under the shrunk
// (merged) name the copied read-only collection uses: the collection itself prints as "(this Collection)".
package app.data

class ToStringTransform(private val collection: Collection<*>, @Suppress("UNUSED_PARAMETER") kind: Int) : (Any?) -> CharSequence {
    override fun invoke(element: Any?): CharSequence =
        if (element === collection) "(this Collection)" else element.toString()
}
