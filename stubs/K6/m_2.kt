// Stand-in for kotlinx.serialization's JsonElement under its shrunk name.
package K6

open class m_2
