/*
 * Continuation frame for a suspending call on target. resumeFrame records the resumed value, sets
 * the top bit of resumeId, and re-enters target.execute with this frame as its only non-null
 * argument.
 */
package unnamed;

import java.io.Serializable;

public final class SuspendTargetFrame extends SuspendFrame {
    public Object payload;
    public int resumeId;
    public final SuspendTarget target;
    public Object receiver;
    public Serializable serializer;
    public int state;

    public SuspendTargetFrame(SuspendTarget target, SuspendFrame completion) {
        super(completion);
        this.target = target;
    }

    @Override
    public final Object resumeFrame(Object payload) {
        this.payload = payload;
        this.resumeId |= 0x80000000;
        return target.execute(null, null, this);
    }
}
