/*
 * Describes a float dimension that is resolved against an Android Context.
 */
package unnamed;

import android.content.Context;

public interface ContextMeasure {
    public float getDimension(Context context);
}
