// Stand-ins for a shrunk Firebase listener interface (a_2, d = the value callback) and its value
// type (c_2), implemented by the copied app.callbacks.MultiCallback.
package R4

interface a_2 {
    fun d(value: c_2)
}

class c_2(val value: Any?)
