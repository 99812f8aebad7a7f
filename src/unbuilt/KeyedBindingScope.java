/*
 * Keeps a subscription map that is updated from queued change events, plus lazily created handlers
 * for each key. The constructor registers an apply observer with the snapshot registry under the
 * registry lock and keeps a disposer for it. dispose unregisters it and clears all three
 * collections. onEvent discards a key's handler, queues a key-only change and applies the queue at
 * once.
 */
package unnamed;

import java.util.ArrayList;

public final class KeyedBindingScope extends BindingScopeBase {
    public final OpenHashMap subscriptions = SharedHelpers.newMap();
    public final ArrayList pendingChanges = new ArrayList();
    public final OpenHashMap bindings = new OpenHashMap();
    public final DisposableAction disposer;

    public KeyedBindingScope() {
        super(1);
        ComposeLambdaAdapter composeLambdaAdapter = new ComposeLambdaAdapter(14, this);
        SnapshotRegistry.advance(SnapshotRegistry.current);
        synchronized (SnapshotRegistry.LOCK) {
            SnapshotRegistry.applyObservers = CollectionHelpers.plus(SnapshotRegistry.applyObservers, composeLambdaAdapter);
        }
        this.disposer = new DisposableAction(4, composeLambdaAdapter);
    }

    @Override
    public final void recordAttach(BindingKey key) {
        KeyOnlyChange changeEvent = new KeyOnlyChange(key);
        // Key-only changes are applied as removals of that key's subscription.
        this.pendingChanges.add(changeEvent);
    }

    @Override
    public final void applyChanges() {
        synchronized (lock) {
            ArrayList notSubscribedEvents = this.pendingChanges;
            int size = notSubscribedEvents.size();
            // Changes are applied in queue order under the lock, so the last change for a key
            // wins; an event of any other type throws InternalStateException.
            for (int i = 0; i < size; i++) {
                PendingChange changeEvent = (PendingChange) notSubscribedEvents.get(i);
                if (changeEvent instanceof KeyedValueChange) {
                    SharedHelpers.putEntry(this.subscriptions, ((KeyedValueChange) changeEvent).key, ((KeyedValueChange) changeEvent).value);
                } else {
                    if (!(changeEvent instanceof KeyOnlyChange)) {
                        throw new InternalStateException();
                    }
                    SharedHelpers.dropEntry(this.subscriptions, ((KeyOnlyChange) changeEvent).key);
                }
            }
        }
        // The queue is cleared after the lock is released, and only once every queued change has
        // been applied.
        this.pendingChanges.clear();
    }

    @Override
    public final void dispose() {
        this.disposer.dispose();
        this.pendingChanges.clear();
        this.bindings.clear();
        synchronized (lock) {
            this.subscriptions.clear();
        }
    }

    @Override
    public final SuspendFunction2Marker getOrCreateHandler(BindingKey key) {
        OpenHashMap bindingsMap = this.bindings;
        SuspendFunction2Marker handler = (SuspendFunction2Marker) bindingsMap.get(key);
        if (handler == null) {
            handler = new CapturingLambda(18, this, key);
            // A negative result encodes a free slot as its bitwise complement; XOR with all ones
            // recovers it, e.g. -4 becomes 3.
            int index = bindingsMap.findInsertIndex(key);
            if (index < 0) {
                index ^= 0xffffffff;
            }
            Object[] values = bindingsMap.values;
            Object previous = values[index];
            bindingsMap.keys[index] = key;
            values[index] = handler;
        }
        return handler;
    }

    @Override
    public final void onEvent(ChangeEvent event) {
        // Dropping the cached handler makes the next getOrCreateHandler call for this key build a
        // fresh one.
        this.bindings.removeKey(event);
        recordAttach(event);
        applyChanges();
    }
}
