package config

/** Options App passes to StartupBuilder.initialize; all 0 there. */
class StartupOptions(val first: Int, val second: Int, val third: Int)
