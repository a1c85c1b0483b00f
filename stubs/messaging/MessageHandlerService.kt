// Stand-in for Firebase Messaging's intent-handling service base.
package messaging

open class MessageHandlerService {
    open fun handleIntent(intent: android.content.Intent?) = Unit
}
