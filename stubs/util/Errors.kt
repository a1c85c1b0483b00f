// Stand-in for a shrunk helper that rethrows a throwable (as Kotlin's sneaky-throw helpers do).
package util

object Errors {
    @JvmStatic
    fun raise(target: Throwable): Nothing = throw target
}
