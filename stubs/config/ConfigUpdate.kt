// Stand-in for Firebase Remote Config's ConfigUpdate: the keys that changed.
package config

class ConfigUpdate(val updatedKeys: Set<String>)
