// Stand-in for DataStore's ReplaceFileCorruptionHandler: the value to use when the store file is corrupt.
package x0

class a_2(val produceNewData: (Exception) -> Any?)
