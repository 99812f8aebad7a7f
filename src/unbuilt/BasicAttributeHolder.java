/*
 * Adds no behaviour of its own; both constructors pass straight to AttributeHolder.
 */
package unnamed;

public class BasicAttributeHolder extends AttributeHolder {
    public BasicAttributeHolder() {
        super();
    }

    public BasicAttributeHolder(Attribute attribute) {
        super(attribute);
    }
}
