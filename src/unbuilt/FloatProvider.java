/*
 * Context element exposing a float value, keyed by default under FLOAT_PROVIDER_KEY.
 */
package unnamed;

public interface FloatProvider extends ExecContextElement {
    public float getFloatValue();

    @Override
    public default ExecContextKey getKey() {
        return ContextKeys.FLOAT_PROVIDER_KEY;
    }
}
