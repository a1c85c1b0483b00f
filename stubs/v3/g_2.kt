// Stand-in for a shrunk Firebase datatransport callback interface implemented by the copied
// app.callbacks.MultiCallback: c = the failure callback.
package v3

interface g_2 {
    fun c(e: Exception)
}
