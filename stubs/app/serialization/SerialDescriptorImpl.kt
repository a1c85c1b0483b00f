// Stand-ins for kotlinx.serialization's internal SerialDescriptorImpl (with its type-parameter
// descriptors and hash) and private ContextDescriptor (a descriptor that carries its base class),
// as the copied serializer branches of app.callbacks.InitLambda use them.
package app.serialization

import kotlin.reflect.KClass
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SealedSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind

@OptIn(ExperimentalSerializationApi::class, SealedSerializationApi::class)
class SerialDescriptorImpl(
    override val serialName: String,
    override val kind: SerialKind,
    private val elementNames: List<String>,
    private val elementDescriptors: List<SerialDescriptor>,
    val typeParametersDescriptors: Array<SerialDescriptor>,
) : SerialDescriptor {
    override val elementsCount: Int get() = elementNames.size
    override fun getElementName(index: Int): String = elementNames[index]
    override fun getElementIndex(name: String): Int = elementNames.indexOf(name)
    override fun getElementAnnotations(index: Int): List<Annotation> = emptyList()
    override fun getElementDescriptor(index: Int): SerialDescriptor = elementDescriptors[index]
    override fun isElementOptional(index: Int): Boolean = false
}

/** Hash of a descriptor from its name, its type parameters and its element names and kinds. */
@OptIn(ExperimentalSerializationApi::class)
fun SerialDescriptor.hashCodeImpl(typeParams: Array<SerialDescriptor>): Int {
    var result = serialName.hashCode()
    result = 31 * result + typeParams.contentHashCode()
    for (i in 0 until elementsCount) {
        result = 31 * result + getElementName(i).hashCode()
        result = 31 * result + getElementDescriptor(i).kind.hashCode()
    }
    return result
}

@OptIn(ExperimentalSerializationApi::class, SealedSerializationApi::class)
class ContextDescriptor(private val original: SerialDescriptor, val kClass: KClass<*>) : SerialDescriptor by original {
    override val serialName: String = "${original.serialName}<${kClass.simpleName}>"
}
