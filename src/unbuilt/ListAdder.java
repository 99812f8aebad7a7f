/*
 * Turns the inherited receiver, cast to ItemVector, into a one-argument function that appends each
 * PendingEntry it receives and returns UnitValue.INSTANCE.
 */
package unnamed;

public final class ListAdder extends ReferenceBase implements UnaryFunction {
    @Override
    public final Object invoke(Object object) {
        PendingEntry result = (PendingEntry) object;
        ((ItemVector) this.receiver).add(result);
        return UnitValue.INSTANCE;
    }

    public ListAdder(int i, int i2, Class cls, Object obj, String str, String str2) {
        super(i, i2, cls, obj, str, str2);
    }
}
