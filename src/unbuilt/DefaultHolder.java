/*
 * Exposes DefaultValue.INSTANCE as a shared constant to implementing types.
 */
package unnamed;

public interface DefaultHolder {

    DefaultValue DEFAULT = DefaultValue.INSTANCE;
}
