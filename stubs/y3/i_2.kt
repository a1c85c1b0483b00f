// Stand-in for Firebase datatransport's TransportContext and its builder (shrunk names), as the
// copied app.callbacks.MultiCallback builds one per row: u = backend name, v = priority,
// d_4 = extras, m = build.
package y3

class i_2(val backendName: String?, val priority: Any?, val extras: ByteArray?) {
    class Builder {
        private var backendName: String? = null
        private var priority: Any? = null
        var d_4: ByteArray? = null

        fun u(name: String?): Builder = apply { backendName = name }

        fun v(value: Any?): Builder = apply { priority = value }

        fun m(): i_2 = i_2(backendName, priority, d_4)
    }

    companion object {
        @JvmStatic
        fun a(): Builder = Builder()
    }
}
