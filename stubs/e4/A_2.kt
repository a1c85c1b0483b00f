// Stand-in for a shrunk marker interface that the copied app.callbacks.MultiCallback declares.
package e4

interface A_2
