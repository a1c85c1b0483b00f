// Stand-in for kotlinx.serialization's AbstractJsonTreeEncoder under its shrunk name: a = the tag
// stack, M = put an element under a tag.
package L6

import K6.m_2

open class c_2 {
    val a = ArrayList<String>()
    val content = LinkedHashMap<String, m_2>()

    open fun M(tag: String, element: m_2) {
        content[tag] = element
    }
}
