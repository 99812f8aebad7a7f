/*
 * Collects the upstream source through a DistinctCollector that shares a holder for the previous
 * value, primed with the NONE marker before any value arrives.
 */
package unnamed;

public final class FlowCollectorWrapper implements ValueSource {
    public final ValueSource upstream;

    public FlowCollectorWrapper(ValueSource upstream) {
        this.upstream = upstream;
    }

    @Override
    public final Object collect(ValueCollector collector, Continuation continuation) {
        Holder previous = new Holder();
        previous.value = Sentinels.NONE;
        DistinctCollector distinctCollector = new DistinctCollector(this, previous, collector);
        Object result = this.upstream.collect(distinctCollector, continuation);
        // A suspension marker is passed through; otherwise Unit is returned.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
