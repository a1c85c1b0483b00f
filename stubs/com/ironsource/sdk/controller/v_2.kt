// Stand-in for an IronSource SDK internal controller (shrunk name v_2): a = pass a message to a listener.
package com.ironsource.sdk.controller

import com.ironsource.ih

open class v_2 {
    open fun onMessage(message: ih): Any? = null

    companion object {
        @JvmStatic
        fun a(listener: v_2, message: ih): Any? = listener.onMessage(message)
    }
}
