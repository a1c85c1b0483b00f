/*
 * Holds the suspended state of TreeReader.readObject (scope, reader, entries map, current key and
 * label). Resuming stores the result and re-enters readObject with this continuation.
 */
package app.json;

import continuations.ContinuationBase;

import coroutines.Resumable;

import java.util.LinkedHashMap;

import recursion.RecursiveScope;

public final class ParserContinuation extends ContinuationBase {
    public RecursiveScope scope;
    public TreeReader reader;
    public LinkedHashMap entries;
    public String key;
    public Object result;
    public int label;
    public final TreeReader owner;

    public ParserContinuation(TreeReader treeReader, Resumable completion) {
        super(completion);
        this.owner = treeReader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // ORs the sign bit into label and leaves the lower bits unchanged, before readObject is
        // called again with a null second argument.
        this.label |= Integer.MIN_VALUE;
        return TreeReader.readObject(this.owner, null, this);
    }
}
