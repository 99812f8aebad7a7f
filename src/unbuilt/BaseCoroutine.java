/*
 * Base for coroutines that are also jobs. The constructor attaches to the parent job found in the
 * parent context, then forms its own context as the parent plus itself. Results reach it through
 * resumeWith, which wraps failures and tries to complete the job. Final states are routed to the
 * onSuccess or onCancelled hooks. startCoroutine launches a two-argument block with this coroutine
 * as its completion. How it starts depends on the start mode's ordinal.
 */
package unnamed;

public abstract class BaseCoroutine extends JobBase implements Resumable, ContextScope {
    public final ExecContext context;

    public BaseCoroutine(ExecContext parentContext, boolean z) {
        super(z);
        // The parent is attached before the context is built; a context without a job element
        // passes its lookup result straight to attachParent.
        attachParent((JobElement) parentContext.getElement(ContextKeys.JOB_KEY));
        this.context = parentContext.plus(this);
    }

    @Override
    public final ExecContext getContext() {
        return this.context;
    }

    @Override
    public final ExecContext getCoroutineContext() {
        return this.context;
    }

    @Override
    public final String nameString() {
        return getClass().getSimpleName().concat(" was cancelled");
    }

    public void onCancelled(Throwable th, boolean z) {
    }

    @Override
    public final void onCompletionResult(Object obj) {
        if (obj instanceof CompletedWithError) {
            CompletedWithError completed = (CompletedWithError) obj;
            // The handled flag is read as a volatile int at its field offset; the value 1 means
            // the failure was already handled.
            onCancelled(completed.cause, UnsafeAccess.UNSAFE.getIntVolatile(completed, CompletedWithError.HANDLED_OFFSET) == 1);
        } else {
            onSuccess(obj);
        }
    }

    public void onSuccess(Object obj) {
    }

    @Override
    public final void onStart(InternalStateException state) {
        CoreUtils.handleCoroutineException(this.context, state);
    }

    @Override
    public final void resumeWith(Object obj) {
        Throwable exception = Outcome.exceptionOrNull(obj);
        if (exception != null) {
            // A failure outcome is wrapped as an unhandled CompletedWithError, so the completion
            // logic sees the exception rather than the raw outcome.
            obj = new CompletedWithError(exception, false);
        }
        Object state = tryMakeCompleting(obj);
        // The pending marker means completion has not finished, so afterResume runs only once a
        // final state is returned.
        if (state == JobMarkers.PENDING_MARKER) {
            return;
        }
        afterResume(state);
    }

    public final void startCoroutine(StartMode start, BaseCoroutine receiver, TwoArgFunction block) {
        try {
            int ordinal = start.ordinal();
            Unit unit = Unit.INSTANCE;
            // Ordinal 0 dispatches through the interceptor with cancellation checks. Ordinal 1
            // does nothing here. Ordinal 2 resumes the intercepted continuation directly. Ordinal
            // 3 runs the block at once on the calling thread. Any other ordinal reports an
            // unmatched branch.
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        if (ordinal != 3) {
                            ErrorLog.noWhenBranchMatched();
                            return;
                        }
                        Object result;
                        try {
                            ExecContext ctx = this.context;
                            // The thread context is switched for the block's synchronous part and
                            // restored in the finally block, even when the block throws.
                            Object previousState = StateFlowFactory.updateThreadContext(ctx, null);
                            try {
                                if (!(block instanceof SuspendLambdaBase)) {
                                    result = CoroutineStarter.invokeUnintercepted(block, receiver, this);
                                } else {
                                    FileExceptions.checkArity(2, block);
                                    result = block.invoke(receiver, this);
                                }
                            } finally {
                                StateFlowFactory.restoreThreadContext(ctx, previousState);
                            }
                        } catch (Throwable th) {
                            // The WrappedException layer is stripped, so the coroutine fails with
                            // the real cause.
                            Throwable cause = th instanceof WrappedException ? ((WrappedException) th).wrapped : th;
                            resumeWith(new FailureResult(cause));
                            return;
                        }
                        // A suspended block later resumes this coroutine by itself. Only an
                        // immediate value goes to resumeWith now; for example, a block returning 5
                        // completes the coroutine with 5 before startCoroutine returns.
                        if (result != CoroutineSingletons.COROUTINE_SUSPENDED) {
                            resumeWith(result);
                            return;
                        }
                    } else {
                        block.getClass();
                        CoroutineStarter.intercepted(CoroutineStarter.createUnintercepted(receiver, this, block)).resumeWith(unit);
                    }
                }
                return;
            }
            try {
                CoreUtils.resumeCancellableWith(CoroutineStarter.intercepted(CoroutineStarter.createUnintercepted(receiver, this, block)), unit);
                return;
            } catch (Throwable th) {
                Throwable cause = th;
                if (cause instanceof WrappedException) {
                    cause = ((WrappedException) cause).wrapped;
                }
                // In dispatched mode, a start failure both fails the coroutine and propagates to
                // the caller.
                resumeWith(new FailureResult(cause));
                throw cause;
            }
        } catch (Throwable th) {
            // Any throwable, checked or not, leaves the method unchanged through the generic
            // rethrow helper.
            throw rethrow(th);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
