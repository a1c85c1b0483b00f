// Stand-in for kotlinx.serialization's AbstractJsonTreeEncoder under its shrunk name: a = the tag
// stack, M = put an element under a tag.
package L6

import kotlinx.serialization.json.JsonElement

open class c_2 {
    val a = ArrayList<String>()
    val content = LinkedHashMap<String, JsonElement>()

    open fun M(tag: String, element: JsonElement) {
        content[tag] = element
    }
}
