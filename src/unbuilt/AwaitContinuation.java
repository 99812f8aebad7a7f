/*
 * Wraps a delegate continuation, passing 1 to CoroutineBase, and keeps the owner JobStateHolder.
 * When asked why it was cancelled, it first uses the owner's own failure, either a non-null root
 * cause of a finishing state or the cause of a completed-with-error state, and falls back to the
 * parent's cancellation exception.
 */
package unnamed;

public final class AwaitContinuation extends CoroutineBase {
    public final JobStateHolder owner;

    public AwaitContinuation(DelegateContinuation delegate, JobStateHolder owner) {
        super(1, delegate);
        this.owner = owner;
    }

    @Override
    public final String nameString() {
        return "AwaitContinuation";
    }

    @Override
    public final Throwable getContinuationCancellationCause(ParentJob parent) {
        Object state = this.owner.currentState();
        if (state instanceof FinishingJobState) {
            Throwable rootCause = ((FinishingJobState) state).rootCause();
            if (rootCause != null) {
                return rootCause;
            }
        }
        if (state instanceof CompletedWithError) {
            return ((CompletedWithError) state).cause;
        }
        return parent.getCancellationException();
    }
}
