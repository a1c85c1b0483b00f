package app.callbacks

/** Answer of a native-ad preload: whether it loaded, and the ad when it did. */
fun interface LoadResultCallback {
    fun onResult(success: Boolean, ad: Any?)
}
