// Stand-in for kotlinx.serialization's PolymorphicSerializer under its shrunk name: a = the base class.
package F6

class f_2(val a: Any)
