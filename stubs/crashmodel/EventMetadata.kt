// Stand-in for Crashlytics' event metadata: session, time and custom keys of one event.
package crashmodel

data class EventMetadata(val sessionId: String, val timestampSeconds: Long, val additionalCustomKeys: Map<String, String>?)
