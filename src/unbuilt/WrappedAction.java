/*
 * Wraps a no-argument block, with i selecting the behaviour. For i equal to 0, the result of
 * Handshake.a on the block is returned. Every other value runs the block and returns
 * UnitValue.INSTANCE, discarding the block's own result.
 */
package unnamed;

import okhttp3.Handshake;

public final class WrappedAction implements NoArgFunction {
    public final int i;
    public final NoArgFunction block;

    public WrappedAction(int i, NoArgFunction block) {
        this.i = i;
        this.block = block;
    }

    @Override
    public final Object invoke() {
        int i = this.i;
        UnitValue unit = UnitValue.INSTANCE;
        switch (i) {
            case 0:
                return Handshake.a(this.block);
            case 1:
                this.block.invoke();
                return unit;
            case 2:
                this.block.invoke();
                return unit;
            default:
                this.block.invoke();
                return unit;
        }
    }
}
