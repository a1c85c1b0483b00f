// Stand-ins for Guava's Supplier (Provider) and its memoizing wrappers (ValueProvider, and the
// serializable SerializableValueProvider), which the copied SavedStateUtils wraps providers in.
package memo

import java.io.Serializable

interface Provider {
    fun get(): Any?
}

class ValueProvider : Provider {
    var delegate: Provider? = null
    private var computed = false
    private var value: Any? = null

    @Synchronized
    override fun get(): Any? {
        if (!computed) {
            value = delegate?.get()
            computed = true
            delegate = null
        }
        return value
    }
}

class SerializableValueProvider<T : Provider>(private val delegate: T) : Provider, Serializable {
    @Transient
    private var computed = false
    @Transient
    private var value: Any? = null

    @Synchronized
    override fun get(): Any? {
        if (!computed) {
            value = delegate.get()
            computed = true
        }
        return value
    }
}
