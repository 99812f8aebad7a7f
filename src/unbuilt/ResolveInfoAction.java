/*
 * Captures a context, a ResolveInfo and its options. When invoked, it hands them to
 * Handlers.RESOLVE_INFO, wrapping cancelCallback in a LongValue. The argument must be a
 * ClosableResource. It is closed only after handle returns normally, so an exception from handle
 * leaves it open.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ResolveInfo;

public final class ResolveInfoAction implements SuspendFunction2Marker {


    public final Context context;

    public final ResolveInfo resolveInfo;

    public final boolean enabled;

    public final String label;

    public final long cancelCallback;


    @Override
    public final Object invoke(Object obj) {
        ClosableResource resource = (ClosableResource) obj;
        ResolveInfoHandler handler = Handlers.RESOLVE_INFO;
        handler.handle(
                this.context,
                this.resolveInfo,
                this.enabled,
                this.label,
                new LongValue(this.cancelCallback)
        );
        resource.close();
        return UnitValue.INSTANCE;
    }

    public ResolveInfoAction(Context context, ResolveInfo resolveInfo, boolean enabled, String label, long cancelCallback) {
        this.context = context;
        this.resolveInfo = resolveInfo;
        this.enabled = enabled;
        this.label = label;
        this.cancelCallback = cancelCallback;
    }
}
