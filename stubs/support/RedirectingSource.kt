// Stand-in for CameraX's redirectable LiveData source: the mediator that follows one source at a time.
package support

class RedirectingSource(val mediator: androidx.lifecycle.H_2 = androidx.lifecycle.H_2())
