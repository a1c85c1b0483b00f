// Stand-in for Material's ViewOverlayApi18: holds the overlay of a content root view.
package overlay

import android.view.ViewOverlay

class OverlayWrapper {
    lateinit var overlay: ViewOverlay
}
