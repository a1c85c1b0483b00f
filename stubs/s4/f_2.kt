// Stand-in for a shrunk Firebase marker interface that the copied app.callbacks.MultiCallback declares.
package s4

interface f_2
