// Stand-in for the Vungle adapter's factory/signal listener that the copied app-open adapter takes.
package rtb

interface RtbSignalListener
