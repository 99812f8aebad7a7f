/*
 * Continuation for ChannelDrains.drain: it keeps the channel, last result and label between
 * resumptions, and each resume re-enters drain with itself.
 */
package unnamed;

public final class FlowContinuation extends ContinuationBase {
    public MessageChannel channel;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // high bit marks that this continuation is being resumed
        this.label |= Integer.MIN_VALUE;
        return ChannelDrains.drain(null, this);
    }

    public FlowContinuation(Continuation completion) {
        super(completion);
    }
}
