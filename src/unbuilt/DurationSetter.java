/*
 * Callback interface that receives a long duration through setDuration.
 */
package unnamed;

public interface DurationSetter extends BaseCallback {
    public void setDuration(long duration);
}
