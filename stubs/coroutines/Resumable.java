// Stand-in for Kotlin's Continuation under the shrunk name the copied JSON parser state uses.
package coroutines;

public interface Resumable {
    void resumeWith(Object result);
}
