/*
 * Continuation frame for TimedSuspender.suspendFor. On resume it stores the result, sets the
 * label's top bit to mark re-entry, and calls suspendFor again with itself.
 */
package unnamed;

public final class ContinuationWrapper extends ContinuationBase {
    public Object result;
    public int label;
    public final TimedSuspender owner;

    public ContinuationWrapper(TimedSuspender owner, ContinuationBase continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= 0x80000000;
        return this.owner.suspendFor(0L, null, this);
    }
}
