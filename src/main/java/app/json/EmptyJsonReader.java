/*
 * Provides a single shared instance, EMPTY, of this memberless reader subclass.
 */
package app.json;

public final class EmptyJsonReader extends JsonReaderBase {
    public static final EmptyJsonReader EMPTY = new EmptyJsonReader();
}
