// Stand-in for a shrunk, merged class the copied lifecycle code uses both as a CreationExtras key
// (the three-int constructor) and as a lock object (the one-int constructor).
package shared

import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasKey(val kind: Int) : CreationExtras.Key<Any?> {
    constructor(kind: Int, @Suppress("UNUSED_PARAMETER") flags: Int, @Suppress("UNUSED_PARAMETER") mask: Int) : this(kind)
}
