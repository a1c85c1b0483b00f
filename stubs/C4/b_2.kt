// Stand-ins for Crashlytics' JSON object parser (b_2, e = parse one value) and its report-JSON
// readers (c_2) under shrunk names, as the copied app.callbacks.MultiCallback calls them. The readers
// read one JSON value into plain maps, lists and strings.
package C4

import android.util.JsonReader
import android.util.JsonToken

interface b_2 {
    fun e(reader: JsonReader): Any
}

object c_2 {
    @JvmStatic
    fun b(reader: JsonReader): Any = e(reader)

    @JvmStatic
    fun g(reader: JsonReader): Any = e(reader)

    @JvmStatic
    fun e(reader: JsonReader): Any = when (reader.peek()) {
        JsonToken.BEGIN_OBJECT -> {
            val map = LinkedHashMap<String, Any>()
            reader.beginObject()
            while (reader.hasNext()) map[reader.nextName()] = e(reader)
            reader.endObject()
            map
        }
        JsonToken.BEGIN_ARRAY -> {
            val list = ArrayList<Any>()
            reader.beginArray()
            while (reader.hasNext()) list.add(e(reader))
            reader.endArray()
            list
        }
        else -> reader.nextString()
    }
}
