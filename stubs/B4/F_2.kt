// Stand-in for Crashlytics' build-id mapping entry (shrunk name) that the copied parser builds.
package B4

data class F_2(val arch: String, val libraryName: String, val buildId: String)
