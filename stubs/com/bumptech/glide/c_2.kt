// Stand-in for a shrunk, merged utility class that the copied library code calls statically:
// A = Bundle.getBundle (savedstate), s = KClass.qualifiedName (lifecycle's view-model key).
package com.bumptech.glide

import android.os.Bundle
import kotlin.reflect.KClass

object c_2 {
    @JvmStatic
    fun A(bundle: Bundle, key: String): Bundle? = bundle.getBundle(key)

    @JvmStatic
    fun s(modelClass: KClass<*>): String? = modelClass.qualifiedName
}
