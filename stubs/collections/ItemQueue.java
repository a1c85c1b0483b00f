// Stand-in for the shrunk array-deque class the copied JSON reader base (app.json.JsonReaderBase) holds.
package collections;

public final class ItemQueue extends java.util.ArrayDeque<Object> {
}
