// Stand-in for a shrunk, merged utility class the copied savedstate code calls: d = an empty Bundle (bundleOf()).
package com.bumptech.glide

import android.os.Bundle

object d_2 {
    @JvmStatic
    fun d(): Bundle = Bundle()
}
