// Stand-in for emoji2's metadata-repo loader callback: onFailed reports a load failure.
package loader

interface LoadCallback {
    fun onFailed(throwable: Throwable?)
}
