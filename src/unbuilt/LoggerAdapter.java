/*
 * Named logging facade that forwards every logging call to a target chosen on each call. A
 * non-null delegate always wins. Without one, calls go to a no-op logger when useNop is set;
 * otherwise they go to a RecordingLogger created on first need. That logger is linked to this
 * adapter, its name and the shared event queue. Equality and hash depend only on the name.
 * isLocationAware checks once, by reflection, whether the delegate has a log(LogEvent) method.
 */
package unnamed;

import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.util.concurrent.LinkedBlockingQueue;

public final class LoggerAdapter implements LogSink {
    /**
     * Volatile, so a delegate written by another thread is seen by the next forwarded call.
     */
    public volatile LogSink delegate;
    /**
     * Cached answer of isLocationAware; null until the first check.
     */
    public Boolean hasLogMethod;
    /**
     * Set only when the reflective lookup finds log(LogEvent) on the delegate.
     */
    public Method logMethod;
    /**
     * Kept after a delegate appears, but unused from then on because the delegate takes
     * precedence.
     */
    public RecordingLogger fallbackLogger;
    public final String name;
    public final LinkedBlockingQueue queue;
    /**
     * When true, calls made before a delegate exists are dropped rather than recorded.
     */
    public final boolean useNop;

    public LoggerAdapter(String name, LinkedBlockingQueue queue, boolean useNop) {
        this.name = name;
        this.queue = queue;
        this.useNop = useNop;
    }

    @Override
    public final void error(String str, Exception exc) {
        resolveDelegate().error(str, exc);
    }

    @Override
    public final void trace(String str, Object obj) {
        resolveDelegate().trace(str, obj);
    }

    @Override
    public final void traceVarargs(String str, Object... objArr) {
        resolveDelegate().traceVarargs(str, objArr);
    }

    @Override
    public final void debug(String str, Object obj, Object obj2) {
        resolveDelegate().debug(str, obj, obj2);
    }

    @Override
    public final boolean isEnabled() {
        return resolveDelegate().isEnabled();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            Class<?> cls = obj.getClass();
            // Adapters with equal names are equal whatever their delegate, queue or nop setting,
            // matching hashCode's use of the name alone.
            if (LoggerAdapter.class == cls && this.name.equals(((LoggerAdapter) obj).name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void info(Object... objArr) {
        resolveDelegate().info(objArr);
    }

    @Override
    public final void infoMessage(String str) {
        resolveDelegate().infoMessage(str);
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final void infoArg(String str, Object obj) {
        resolveDelegate().infoArg(str, obj);
    }

    @Override
    public final int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public final void warnHost(Integer num, UnknownHostException unknownHostException) {
        resolveDelegate().warnHost(num, unknownHostException);
    }

    @Override
    public final void warn(String str, Object obj, Object obj2) {
        resolveDelegate().warn(str, obj, obj2);
    }

    @Override
    public final void warnVarargs(String str, Object... objArr) {
        resolveDelegate().warnVarargs(str, objArr);
    }

    @Override
    public final void warnMessage(String str) {
        resolveDelegate().warnMessage(str);
    }

    @Override
    public final void errorVarargs(String str, Object... objArr) {
        resolveDelegate().errorVarargs(str, objArr);
    }

    @Override
    public final void errorWithCause(String str, Exception exc) {
        resolveDelegate().errorWithCause(str, exc);
    }

    @Override
    public final void warnWithCause(String str, Exception exc) {
        resolveDelegate().warnWithCause(str, exc);
    }

    @Override
    public final void debugMessage(String str) {
        resolveDelegate().debugMessage(str);
    }

    @Override
    public final boolean isWarnEnabled() {
        return resolveDelegate().isWarnEnabled();
    }

    @Override
    public final void debugVarargs(Object... objArr) {
        resolveDelegate().debugVarargs(objArr);
    }

    @Override
    public final void debugArg(String str, Object obj) {
        resolveDelegate().debugArg(str, obj);
    }

    public final LogSink resolveDelegate() {
        if (this.delegate != null) {
            return this.delegate;
        }
        if (this.useNop) {
            return NoOpLogger.INSTANCE;
        }
        // Built once and reused, so all early events from this adapter go to the same recorder and
        // queue.
        if (this.fallbackLogger == null) {
            LinkedBlockingQueue eventQueue = this.queue;
            RecordingLogger recorder = new RecordingLogger();
            recorder.logger = this;
            recorder.name = this.name;
            recorder.eventQueue = eventQueue;
            this.fallbackLogger = recorder;
        }
        return this.fallbackLogger;
    }

    public final boolean isLocationAware() {
        Boolean cached = this.hasLogMethod;
        if (cached != null) {
            return cached.booleanValue();
        }
        try {
            // The lookup needs a non-null delegate. Its result is cached for the adapter's
            // lifetime, so it reflects the delegate present at the first call.
            this.logMethod = this.delegate.getClass().getMethod("log", LogEvent.class);
            Boolean found = Boolean.TRUE;
            this.hasLogMethod = found;
            return found.booleanValue();
        } catch (NoSuchMethodException e) {
            Boolean missing = Boolean.FALSE;
            this.hasLogMethod = missing;
            return missing.booleanValue();
        }
    }
}
