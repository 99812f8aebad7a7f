/*
 * A named constant with an ordinal, adding nothing to NamedConstant.
 */
package unnamed;

public final class LabeledEnumEntry extends NamedConstant {
    public LabeledEnumEntry(String name, int ordinal) {
        super(name, ordinal);
    }
}
