// Stand-ins for IronSource SDK internal value types (shrunk names mj, qg, not served).
package com.ironsource

open class mj

open class qg
