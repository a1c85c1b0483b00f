/*
 * Base class holding a mutable count and a per-instance ItemQueue for subclasses.
 */
package app.json;

import collections.ItemQueue;

public abstract class JsonReaderBase {

    public int count;

    public final ItemQueue items = new ItemQueue();
}
