// Lifecycle's MediatorLiveData under the shrunk name the copied library code uses: d = value,
// j = set the value, i = follow a source, f = stop following it.
package androidx.lifecycle

open class H_2 : MediatorLiveData<Any?>() {
    fun d(): Any? = value

    fun j(newValue: Any?) {
        value = newValue
    }

    fun i(source: LiveData<*>) = addSource(source) { value = it }

    fun f(source: LiveData<*>?) {
        if (source != null) removeSource(source)
    }
}
