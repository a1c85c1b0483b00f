// Stand-ins for Firebase datatransport's SQLiteEventStore parts under shrunk names, as the copied
// app.callbacks.MultiCallback uses them: i_2 = its Function (apply), k_2.p = run a function over a
// cursor and close it.
package E3

import android.database.Cursor

interface i_2 {
    fun apply(o: Any?): Any?
}

object k_2 {
    @JvmStatic
    fun p(cursor: Cursor, function: i_2): Any? = cursor.use { function.apply(it) }
}
