package unnamed;

public final class ScopeNode extends ModifierNode implements Resolvable {

    public NodeScope scope;


    /**
     * Always resolves to this node and ignores obj.
     */
    @Override
    public final Object resolve(Object obj) {
        return this;
    }
}
