// Stand-in for Firebase's ComponentRegistrarProcessor (shrunk name): b = the components a registrar gives.
package Z4

import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar

interface e_2 {
    fun b(registrar: ComponentRegistrar): List<Component<*>>
}
