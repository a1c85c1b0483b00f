// Stand-in for a library monitor that holds the error target the copied branch raises.
package tracking

class Monitor(val target: Throwable)
