// Stand-in for the Vungle SDK's ad config (shrunk name e_2) that the copied app-open adapter takes.
package com.vungle.ads

class e_2 {
    val extras: MutableMap<String, String> = mutableMapOf()
}
