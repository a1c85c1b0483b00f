// Stand-in for a shrunk, merged holder class: one mutable value.
package refs

class ObjectHolder(var value: Any?, val kind: Int)
