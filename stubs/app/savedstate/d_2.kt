// Stand-in for the provider object the copied savedstate controller builds over its registry.
package app.savedstate

class d_2(val registry: b1.a_2)
