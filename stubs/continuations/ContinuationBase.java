// Stand-in for Kotlin's internal ContinuationImpl, the base of the copied suspend-state class
// app.json.ParserContinuation: it keeps the caller's continuation and re-enters invokeSuspend.
package continuations;

import coroutines.Resumable;

public abstract class ContinuationBase implements Resumable {
    public final Resumable completion;

    protected ContinuationBase(Resumable completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);

    @Override
    public void resumeWith(Object result) {
        Object outcome = invokeSuspend(result);
        if (completion != null) {
            completion.resumeWith(outcome);
        }
    }
}
