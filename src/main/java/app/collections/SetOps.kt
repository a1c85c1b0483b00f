package app.collections

import maps.mapCapacity

/**
 * Returns a set containing all elements of the original set and then the given [element].
 *
 * The returned set preserves the element iteration order of the original set.
 */
public operator fun <T> Set<T>.plus(element: T): LinkedHashSet<T> {
    // Sized for the existing elements plus one.
    val result = LinkedHashSet<T>(mapCapacity(size + 1))
    result.addAll(this)
    // If element is already present, it keeps its original position.
    result.add(element)
    return result
}
