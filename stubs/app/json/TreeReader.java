// Stand-in for kotlinx.serialization's internal JsonTreeReader, whose suspending readObject the
// copied app.json.ParserContinuation re-enters. Nothing suspends here: it returns the result.
package app.json;

import coroutines.Resumable;
import recursion.RecursiveScope;

public class TreeReader {
    public static Object readObject(TreeReader reader, RecursiveScope scope, Resumable continuation) {
        return ((ParserContinuation) continuation).result;
    }
}
