// Stand-ins for CameraX core types under app-side names: a capture callback and a state source (a LiveData).
package cameracore

import androidx.lifecycle.MutableLiveData

open class CaptureListener

open class StateSource : MutableLiveData<Any?>()
