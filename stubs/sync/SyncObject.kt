// Stand-in for a shrunk, merged class the copied library code uses as a lock object.
package sync

class SyncObject(val kind: Int)
