// Stand-in for Kotlin's DeepRecursiveScope under the shrunk name the copied JSON parser state holds.
package recursion;

public abstract class RecursiveScope {
}
