/*
 * Context element that supplies a constant float. Kind 0, the ZERO instance, yields 0.0, and every
 * other kind yields 1.0. Lookup, fold, key removal and combination delegate to the shared element
 * helpers, and both branches of each do the same thing.
 */
package unnamed;

public final class ScalarFunction implements FloatProvider {
    public static final ScalarFunction ZERO = new ScalarFunction(0);
    public final int kind;

    public ScalarFunction(int i) {
        this.kind = i;
    }

    @Override
    public final ExecContextElement getElement(ExecContextKey key) {
        switch (this.kind) {
            case 0:
                return CommonHelpers.getFromElement(this, key);
            default:
                return CommonHelpers.getFromElement(this, key);
        }
    }

    @Override
    public final Object foldElements(TwoArgFunction operation, Object initial) {
        switch (this.kind) {
            case 0:
                // As a single element, a fold applies the operation exactly once, to the initial
                // value and this element.
                return operation.invoke(initial, this);
            default:
                return operation.invoke(initial, this);
        }
    }

    @Override
    public final ExecContext minusKey(ExecContextKey key) {
        switch (this.kind) {
            case 0:
                return CommonHelpers.minusKeyFromElement(this, key);
            default:
                return CommonHelpers.minusKeyFromElement(this, key);
        }
    }

    @Override
    public final float getFloatValue() {
        switch (this.kind) {
            case 0:
                return 0.0f;
            default:
                return 1.0f;
        }
    }

    @Override
    public final ExecContext plus(ExecContext context) {
        switch (this.kind) {
            case 0:
                return CommonHelpers.plusToElement(this, context);
            default:
                return CommonHelpers.plusToElement(this, context);
        }
    }
}
