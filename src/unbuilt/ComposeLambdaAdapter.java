/*
 * Implements one two-argument callback whose behaviour is chosen by switchId, with captured
 * holding the object each branch needs and casting it to that branch's own type. The branches
 * cover composable render calls gated on the changed flags, modifier folding, pointer and drag
 * updates, saver validation, snapshot-change observers that record invalidations and resume
 * waiters, a flow context check, two column layouts, and text search helpers. Several observer
 * branches walk an open-addressing hash set directly through its metadata words and element array.
 * Branches that take a lock pick the object to resume while holding it; cases 16 and 21 resume
 * after releasing the lock, while case 14 resumes while still holding it.
 */
package unnamed;

import android.app.RemoteAction;
import android.graphics.RectF;
import android.view.textclassifier.TextClassification;

import com.awagam.android.data.blocklist.BlocklistMetadata;
import com.awagam.android.data.blocklist.ExternalBlocklistConfig;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public final class ComposeLambdaAdapter implements TwoArgFunction {
    /**
     * Selects the branch of invoke; captured is cast to a different type in each branch, so
     * switchId and captured must be built as a matching pair.
     */
    public final int switchId;
    public final Object captured;

    /**
     * The flags argument is not stored; only switchId and captured shape later behaviour.
     */
    public ComposeLambdaAdapter(int flags, int switchId, Object captured) {
        this.switchId = switchId;
        this.captured = captured;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.switchId) {
            case 0: {
                ContentHost content = (ContentHost) this.captured;
                UiComposer composer = (UiComposer) p1;
                int changed = (Integer) p2;
                // Bit 0 of changed is passed as is, and the second argument is false only when the
                // low two bits are exactly 2, e.g. changed=2 gives (0, false) while changed=3
                // gives (1, true); when shouldExecute refuses, skipToGroupEnd moves past the group
                // instead of rendering it.
                if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    content.render(0, composer);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }

            case 1: {
                GestureNode node = (GestureNode) this.captured;
                float firstValue = (Float) p1;
                float secondValue = (Float) p2;
                // The coroutine is launched and not awaited, so TRUE is returned before the
                // DeltaLaunchBlock, which holds the node and both floats, runs.
                Coroutines.launch(node.coroutineScope(), null, null, new DeltaLaunchBlock(node, firstValue, secondValue, null), 3);
                return Boolean.TRUE;
            }

            case 2: {
                SwitchedLambda relation = (SwitchedLambda) this.captured;
                RectF firstRect = (RectF) p1;
                RectF secondRect = (RectF) p2;
                Bounds firstBounds = RectConversions.toBounds(firstRect);
                Bounds secondBounds = RectConversions.toBounds(secondRect);
                // The captured lambda's own switchId picks the test: 18 asks whether the two boxes
                // overlap, any other value asks whether the second box contains the first box's
                // centre, e.g. a first box (0,0,10,10) has centre (5,5), which lies inside a
                // second box (0,0,6,6), so the result is true.
                switch (relation.switchId) {
                    case 18:
                        return Boolean.valueOf(firstBounds.intersects(secondBounds));
                    default:
                        return Boolean.valueOf(secondBounds.containsPoint(firstBounds.center()));
                }
            }

            case 3: {
                UiModifier modifier = (UiModifier) this.captured;
                UiComposer composer = (UiComposer) p1;
                ((Integer) p2).getClass();
                BoxLayouts.layout(modifier, composer, ComposeHelpers.updateChangedFlags(1));
                return Unit.INSTANCE;
            }

            case 4: {
                ContentBlock block = (ContentBlock) this.captured;
                UiComposer composer = (UiComposer) p1;
                ((Integer) p2).getClass();
                block.render(ComposeHelpers.updateChangedFlags(1), composer);
                return Unit.INSTANCE;
            }

            case 5: {
                UiModifier accumulated = (UiModifier) p1;
                UiModifier element = (ModifierElement) p2;
                UiComposer composer = (UiComposer) this.captured;
                // Composed elements are expanded before joining: the factory is arity-checked for
                // three arguments, called with the empty modifier, this composer and 0, and its
                // result materialized against the same composer; plain elements are joined
                // unchanged.
                if (element instanceof ComposedModifier) {
                    ThreeArgFunction factory = ((ComposedModifier) element).factory;
                    ArityChecks.checkArity(3, factory);
                    element = ModifierMaterializer.materializeComposed(composer, (UiModifier) factory.invoke(EmptyModifier.INSTANCE, composer, 0));
                }
                return accumulated.then(element);
            }

            case 6: {
                ForgetObserver observer = (ForgetObserver) this.captured;
                ((Integer) p1).getClass();
                // The three type tests are independent, so an object that is both reusable and
                // releasable goes through both paths, in this order.
                if (p2 instanceof ReusableItem) {
                    ReusableItem item = (ReusableItem) p2;
                    HashSetStore reusing = (HashSetStore) observer.reusingSet;
                    // The reusing set is created on first use and stored back on the observer, so
                    // later calls add to the same set; each item is also appended to the reusing
                    // list.
                    if (reusing == null) {
                        HashSetStore empty = EmptySets.EMPTY;
                        reusing = new HashSetStore();
                        observer.reusingSet = reusing;
                    }
                    reusing.plusAssign(item);
                    ((ItemList) observer.reusingList).append(item);
                }
                if (p2 instanceof Releasable) {
                    observer.recordRelease((Releasable) p2);
                }
                if (p2 instanceof RememberedObserver) {
                    ((RememberedObserver) p2).onAbandoned();
                }
                return Unit.INSTANCE;
            }

            case 7: {
                PainterSpec spec = (PainterSpec) this.captured;
                UiComposer composer = (UiComposer) p1;
                ((Integer) p2).getClass();
                PainterRenderer.render(spec, composer, ComposeHelpers.updateChangedFlags(1));
                return Unit.INSTANCE;
            }

            case 8: {
                TextSpec spec = (TextSpec) this.captured;
                UiComposer composer = (UiComposer) p1;
                ((Integer) p2).getClass();
                // The text is read between a matching start and end of a replace group, so the
                // group stays balanced even though nothing is emitted inside it.
                composer.startReplaceGroup(666084174);
                String text = spec.text;
                composer.endGroup(false);
                return text;
            }
            case 9: {
                ContentSection section = (ContentSection) this.captured;
                UiComposer composer = (UiComposer) p1;
                ((Integer) p2).getClass();
                section.render(ComposeHelpers.updateChangedFlags(1), composer);
                return Unit.INSTANCE;
            }
            case 10: {
                UiComposer composer = (UiComposer) p1;
                int changed = (Integer) p2;
                if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    throw null;
                }
                composer.skipToGroupEnd();
                return Unit.INSTANCE;
            }
            case 11: {
                ContentItem item = (ContentItem) this.captured;
                UiComposer composer = (UiComposer) p1;
                ((Integer) p2).getClass();
                item.render(ComposeHelpers.updateChangedFlags(1), composer);
                return Unit.INSTANCE;
            }

            case 12: {
                TwoArgFunction saver = (TwoArgFunction) this.captured;
                SaverScope scope = (SaverScope) p1;
                // The wrapped saver produces the list; each non-null entry is checked only when
                // the scope has a registry, e.g. [a, null, b] with b rejected throws "item at
                // index 2 can't be saved", while null entries are never checked.
                List list = (List) saver.invoke(scope, p2);
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    Object item = list.get(i);
                    if (item != null) {
                        SaveRegistry registry = scope.registry;
                        if (registry != null && !registry.canBeSaved(item)) {
                            throw new IllegalArgumentException(("item at index " + i + " can't be saved: " + item).toString());
                        }
                    }
                }
                // An empty list saves as null; otherwise a fresh ArrayList copy is returned.
                return list.isEmpty() ? null : new ArrayList(list);
            }

            case 13: {
                DragHandler handler = (DragHandler) this.captured;
                PointerChange change = (PointerChange) p1;
                long delta = ((PackedOffset) p2).packed;

                handler.onDelta(delta);
                return Unit.INSTANCE;
            }

            case 14: {
                ObserverRegistry registry = (ObserverRegistry) this.captured;
                Set set = (Set) p1;
                SnapshotHandle snapshot = (SnapshotHandle) p2;
                Holder resumeHolder = new Holder();
                // The lock covers both the scan and the resumes; the callback may collect resumers
                // into resumeHolder.value, which stays null when none are added.
                synchronized (registry.lock) {
                    ObserverSet observers = registry.observers;
                    IndexedCallback callback = new IndexedCallback(set, registry, resumeHolder, 9);
                    ArityChecks.checkArity(1, callback);
                    Object[] elements = observers.elements;
                    long[] metadata = observers.metadata;
                    // metadata holds one long per group of eight slots; lastGroup is the index of
                    // the final word scanned, so a metadata length below 2 makes it negative and
                    // nothing is visited.
                    int lastGroup = metadata.length - 2;
                    // walk every occupied slot of the hash set's metadata groups
                    if (lastGroup >= 0) {
                        int group = 0;
                        while (true) {
                            long word = metadata[group];
                            // Groups that fail this mask test are passed over without visiting
                            // their slots.
                            if (((~word) << 7 & word & (-9187201950435737472L)) != -9187201950435737472L) {
                                // Every group before lastGroup yields 8 slots and lastGroup yields
                                // 7: with lastGroup=1, group 0 gives ~(-1)>>>31 = 0 so 8, and
                                // group 1 gives ~0>>>31 = 1 so 7; a group with fewer than 8 slots
                                // ends the walk.
                                int slots = 8 - ((~(group - lastGroup)) >>> 31);
                                for (int slot = 0; slot < slots; slot++) {
                                    // A low byte below 128 marks an occupied slot; slot s of group
                                    // g maps to element index g*8+s, e.g. group 1 slot 2 is
                                    // element 10.
                                    if ((255 & word) < 128) {
                                        callback.accept(elements[(group << 3) + slot]);
                                    }
                                    // Shifting brings the next slot's byte into the low eight
                                    // bits.
                                    word >>= 8;
                                }
                                if (slots != 8) {
                                    break;
                                }
                            }
                            if (group == lastGroup) {
                                break;
                            }
                            group++;
                        }
                    }
                    List resumers = (List) resumeHolder.value;
                    if (resumers != null) {
                        int count = resumers.size();
                        // Resumers run in list order while registry.lock is still held.
                        for (int i = 0; i < count; i++) {
                            ((Resumer) resumers.get(i)).resume(Unit.INSTANCE);
                        }
                    }
                }
                return Unit.INSTANCE;
            }

            case 15: {
                ContentPanel panel = (ContentPanel) this.captured;
                UiComposer composer = (UiComposer) p1;
                ((Integer) p2).getClass();
                panel.render(ComposeHelpers.updateChangedFlags(1), composer);
                return Unit.INSTANCE;
            }


            case 16: {
                RecomposeCoordinator coordinator = (RecomposeCoordinator) this.captured;
                Set modified = (Set) p1;
                Object pending = null;
                synchronized (coordinator.stateLock) {
                    // Changes are recorded only when the state compares at or above Idle;
                    // otherwise nothing is added and nothing is resumed.
                    if (((CoordinatorState) coordinator.stateFlow.getValue()).compareTo(CoordinatorState.Idle) >= 0) {
                        HashSetStore invalidations = coordinator.invalidations;
                        // A ScatterSetView is walked through its backing hash set directly; any
                        // other Set goes through its iterator, with the same filter applied.
                        if (modified instanceof ScatterSetView) {
                            HashSetStore backing = ((ScatterSetView) modified).backing;
                            Object[] elements = backing.elements;
                            long[] metadata = backing.metadata;
                            int lastGroup = metadata.length - 2;
                            // walk every occupied slot of the hash set's metadata groups
                            if (lastGroup >= 0) {
                                int group = 0;
                                while (true) {
                                    long word = metadata[group];
                                    if (((~word) << 7 & word & (-9187201950435737472L)) != -9187201950435737472L) {
                                        int slots = 8 - ((~(group - lastGroup)) >>> 31);
                                        for (int slot = 0; slot < slots; slot++) {
                                            if ((255 & word) < 128) {
                                                Object element = elements[(group << 3) + slot];
                                                // Elements that are not a StateRecordHolder are
                                                // always added; a StateRecordHolder is added only
                                                // when isReadIn(1) is true.
                                                if (!(element instanceof StateRecordHolder) || ((StateRecordHolder) element).isReadIn(1)) {
                                                    invalidations.add(element);
                                                }
                                            }
                                            word >>= 8;
                                        }
                                        if (slots != 8) {
                                            break;
                                        }
                                    }
                                    if (group == lastGroup) {
                                        break;
                                    }
                                    group++;
                                }
                            }
                        } else {
                            Iterator it = modified.iterator();
                            while (it.hasNext()) {
                                Object next = it.next();
                                if (!(next instanceof StateRecordHolder) || ((StateRecordHolder) next).isReadIn(1)) {
                                    invalidations.add(next);
                                }
                            }
                        }
                        // pendingWorkLocked is called while stateLock is held, and its result is
                        // resumed only after the lock is released.
                        pending = coordinator.pendingWorkLocked();
                    }
                }
                if (pending != null) {
                    Unit unit = Unit.INSTANCE;
                    ((AwaitingResume) pending).resume(unit);
                }
                return Unit.INSTANCE;
            }

            case 17: {
                SafeFlowCollector collector = (SafeFlowCollector) this.captured;
                int count = (Integer) p1;
                ContextElement element = (ContextElement) p2;
                ContextKey key = element.getKey();
                // Each element of the emitting context is compared with the element stored under
                // the same key in collectContext, and the running count is returned.
                ContextElement collectElement = collector.collectContext.get(key);
                if (key == UiKeys.JOB_KEY) {
                    JobHandle expected = (JobHandle) collectElement;
                    JobHandle emitter = (JobHandle) element;
                    // climb past scoped jobs to the job that actually emits
                    while (emitter != null) {
                        if (emitter == expected || !(emitter instanceof ScopedJob)) {
                            break;
                        }
                        ScopedJob scopedJob = (ScopedJob) emitter;
                        ParentLink parentLink = (ParentLink) UnsafeAccess.UNSAFE.getObjectVolatile(scopedJob, JobFields.PARENT_OFFSET);
                        emitter = parentLink != null ? parentLink.getParent() : null;
                    }
                    // Stopping anywhere other than the expected job means the emission came from a
                    // different job, which is rejected with this exception.
                    if (emitter != expected) {
                        throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + emitter + ", expected child of " + expected + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'").toString());
                    }
                    // A matching non-null job adds one to the count; when both jobs are null the
                    // count is returned unchanged.
                    if (expected != null) {
                        return Integer.valueOf(count + 1);
                    }
                } else {
                    // Other keys compare by identity: the same element adds one, e.g. count 2
                    // becomes 3, and any other element returns Integer.MIN_VALUE.
                    if (element != collectElement) {
                        return Integer.MIN_VALUE;
                    }
                    return Integer.valueOf(count + 1);
                }
                return Integer.valueOf(count);
            }

            case 18: {
                DragTracker tracker = (DragTracker) this.captured;
                PointerChange change = (PointerChange) p1;
                long position = ((PackedOffset) p2).packed;
                // The change is consumed before the position is stored, so the tracker ends up
                // holding the latest packed position.
                change.consume();
                tracker.lastPosition = position;
                return Unit.INSTANCE;
            }

            case 19: {
                PanelState panelState = (PanelState) this.captured;
                UiComposer composer = (UiComposer) p1;
                int changed = (Integer) p2;
                // Same changed-flag gate as case 0; the panel is shown only when shouldExecute
                // allows it.
                if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    ComposeHelpers.showPanel(panelState, null, null, composer, 6);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }

            case 20: {
                ExternalBlocklistConfig externalBlocklistConfig = (ExternalBlocklistConfig) this.captured;
                UiComposer composer = (UiComposer) p1;
                int changed = (Integer) p2;
                if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    EmptyModifier modifier = EmptyModifier.INSTANCE;
                    // Builds a column with top arrangement and start alignment; the node is
                    // created while inserting and reused otherwise, then its measure policy, local
                    // map, key hash and modifier are set in that order before the children are
                    // emitted.
                    LayoutPolicy policy = ColumnPolicies.columnPolicy(Arrangements.TOP, UiKeys.START_ALIGNMENT, composer, 0);
                    int hashCode = Long.hashCode(composer.compoundKeyHash);
                    LocalMap localMap = composer.currentLocalMap();
                    UiModifier materialized = ModifierMaterializer.materializeModifier(composer, modifier);
                    UiNodeFactory.COMPANION.getClass();
                    composer.startReusableNode();
                    if (composer.inserting) {
                        composer.createNode();
                    } else {
                        composer.useNode();
                    }
                    NodeUpdater.set(UiKeys.SET_MEASURE_POLICY, composer, policy);
                    NodeUpdater.set(UiKeys.SET_LOCAL_MAP, composer, localMap);
                    NodeUpdater.set(UiKeys.SET_KEY_HASH, composer, Integer.valueOf(hashCode));
                    NodeUpdater.initKeyHash(composer);
                    NodeUpdater.set(UiKeys.SET_MODIFIER, composer, materialized);
                    // The config name is wrapped in curly quotes inside the warning text.
                    String message = Strings.concat3("“", externalBlocklistConfig.name, "” will stop blocking what it covers.");
                    LocalKey typographyKey = TypographyLocals.LOCAL_TYPOGRAPHY;
                    TextComponents.text(message, null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, ((TypeScale) composer.consume(typographyKey)).bodyMedium, composer, 0, 0, 131070);
                    ComposeHelpers.spacer(composer, SizeModifiers.height(modifier, 8.0f));
                    String url = externalBlocklistConfig.url;
                    TextStyleSpec urlStyle = ((TypeScale) composer.consume(typographyKey)).bodySmall;
                    // The URL is drawn in the palette's secondary text colour with the small body
                    // style.
                    TextComponents.text(url, null, ((Palette) composer.consume(PaletteLocals.LOCAL_PALETTE)).secondaryText, 0L, null, 0L, 0L, 2, false, 3, 0, null, urlStyle, composer, 0, 24960, 110586);
                    BlocklistMetadata blocklistMetadata = externalBlocklistConfig.metadata;
                    // Missing metadata counts as zero imported blocklists; zero or fewer shows no
                    // note, 1 uses the singular sentence and any larger count is spliced into the
                    // plural one, e.g. 3 gives "This is a bundle, and 3 imported blocklists go
                    // with it...".
                    int importedCount = blocklistMetadata != null ? blocklistMetadata.importedCount : 0;
                    String bundleNote = null;
                    if (importedCount <= 0) {
                        bundleNote = null;
                    } else if (importedCount == 1) {
                        bundleNote = "This is a bundle, and 1 imported blocklist goes with it. The URL above points to the bundle, not to that blocklist, so adding it back means going through the bundle again.";
                    } else {
                        bundleNote = Strings.concatWithInt("This is a bundle, and ", importedCount, " imported blocklists go with it. The URL above points to the bundle, not to those blocklists, so adding them back means going through the bundle again.");
                    }
                    if (bundleNote == null) {
                        // Each branch opens and closes its own replace group with a distinct key,
                        // so the group structure stays balanced whether or not the note is shown.
                        composer.startReplaceGroup(-1971440013);
                        composer.endGroup(false);
                    } else {
                        composer.startReplaceGroup(-1971440012);
                        ComposeHelpers.spacer(composer, SizeModifiers.height(modifier, 8.0f));
                        TextComponents.text(bundleNote, null, ColorValues.EMPHASIS, 0L, null, 0L, 0L, 0, false, 0, 0, null, ((TypeScale) composer.consume(typographyKey)).bodySmall, composer, 0, 0, 131066);
                        composer.endGroup(false);
                    }
                    // Closes the node opened by startReusableNode.
                    composer.endGroup(true);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }

            case 21: {
                ObservedScope scope = (ObservedScope) this.captured;
                Set modified = (Set) p1;
                SnapshotHandle snapshot = (SnapshotHandle) p2;
                Resumer resumer = null;
                synchronized (scope.lock) {
                    HashSetStore trackedSet = scope.trackedSet;
                    // Without a tracked set, the single trackedItem is looked up in the modified
                    // set; with one, the tracked set is scanned until its first element found in
                    // modified.
                    if (trackedSet == null) {
                        if (CollectionOps.iterableContains((Iterable) modified, scope.trackedItem)) {
                            resumer = scope.resumer;
                        }
                    } else {
                        Object[] elements = trackedSet.elements;
                        long[] metadata = trackedSet.metadata;
                        int lastGroup = metadata.length - 2;
                        // walk every occupied slot of the hash set's metadata groups
                        if (lastGroup >= 0) {
                            int group = 0;
                            scan:
                            while (true) {
                                long word = metadata[group];
                                if (((~word) << 7 & word & (-9187201950435737472L)) != -9187201950435737472L) {
                                    int slots = 8 - ((~(group - lastGroup)) >>> 31);
                                    for (int slot = 0; slot < slots; slot++) {
                                        if ((255 & word) < 128 && modified.contains(elements[(group << 3) + slot])) {
                                            resumer = scope.resumer;
                                            // Breaking out of both loops stops the scan at the
                                            // first hit; the resumer is resumed only after
                                            // scope.lock is released.
                                            break scan;
                                        }
                                        word >>= 8;
                                    }
                                    if (slots != 8) {
                                        break;
                                    }
                                }
                                if (group == lastGroup) {
                                    break;
                                }
                                group++;
                            }
                        }
                    }
                }
                if (resumer != null) {
                    resumer.resume(Unit.INSTANCE);
                }
                return Unit.INSTANCE;
            }

            case 22: {
                ChangeBuffer buffer = (ChangeBuffer) this.captured;
                Set modified = (Set) p1;
                SnapshotHandle snapshot = (SnapshotHandle) p2;
                AtomicReference atomicReference = buffer.pending;
                retry:
                while (true) {
                    Object current = atomicReference.get();
                    Collection collection;
                    // Pending changes are accumulated without a lock: nothing pending stores the
                    // new set itself, one set becomes a two-element list, and a list gets the new
                    // set appended, e.g. A then B then C yields [A, B, C].
                    if (current == null) {
                        collection = modified;
                    } else if (current instanceof Set) {
                        collection = ListBuilders.listOfAll(new Set[]{(Set) current, modified});
                    } else {
                        // Any other pending value is reported and null is returned without storing
                        // the change.
                        if (!(current instanceof List)) {
                            ErrorReporting.report("Unexpected notification");
                            SharedLambda.unexpected();
                            return null;
                        }
                        collection = CollectionOps.concat((Collection) current, ListBuilders.listOfOne(modified));
                    }
                    // compareAndSet is retried while the reference still holds current, covering
                    // spurious failures; if another thread replaced it, the outer loop restarts
                    // and rebuilds the collection from the new value.
                    while (!atomicReference.compareAndSet(current, collection)) {
                        if (atomicReference.get() != current) {
                            continue retry;
                        }
                    }
                    // After a successful store, a task is posted to the dispatcher only when
                    // shouldSchedule says so.
                    if (buffer.shouldSchedule()) {
                        buffer.dispatcher.post(new TaskLambda(17, buffer));
                    }
                    return Unit.INSTANCE;
                }
            }
            case 23: {
                StatsState statsState = (StatsState) this.captured;
                UiComposer composer = (UiComposer) p1;
                int changed = (Integer) p2;
                if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    // Rows are spaced 8 apart in a column whose node is built the same way as in
                    // case 20.
                    SpacedArrangement arrangement = new SpacedArrangement(8.0f, new SharedLambda(2));
                    EmptyModifier modifier = EmptyModifier.INSTANCE;
                    LayoutPolicy policy = ColumnPolicies.columnPolicy(arrangement, UiKeys.START_ALIGNMENT, composer, 6);
                    int hashCode = Long.hashCode(composer.compoundKeyHash);
                    LocalMap localMap = composer.currentLocalMap();
                    UiModifier materialized = ModifierMaterializer.materializeModifier(composer, modifier);
                    UiNodeFactory.COMPANION.getClass();
                    composer.startReusableNode();
                    if (composer.inserting) {
                        composer.createNode();
                    } else {
                        composer.useNode();
                    }
                    NodeUpdater.set(UiKeys.SET_MEASURE_POLICY, composer, policy);
                    NodeUpdater.set(UiKeys.SET_LOCAL_MAP, composer, localMap);
                    NodeUpdater.set(UiKeys.SET_KEY_HASH, composer, Integer.valueOf(hashCode));
                    NodeUpdater.initKeyHash(composer);
                    NodeUpdater.set(UiKeys.SET_MODIFIER, composer, materialized);
                    CacheStats hitStats = (CacheStats) statsState.getValue();
                    // Stats are read from the state for each row, and missing stats show 0; counts
                    // use the default locale's number format, e.g. 12345 becomes 12,345 in an
                    // English locale.
                    String hits = NumberFormat.getNumberInstance().format(hitStats != null ? hitStats.hits : 0L);
                    hits.getClass();
                    StatRows.labelRow("Cache Hits", hits, composer, 6);
                    CacheStats missStats = (CacheStats) statsState.getValue();
                    String misses = NumberFormat.getNumberInstance().format(missStats != null ? missStats.misses : 0L);
                    misses.getClass();
                    StatRows.labelRow("Cache Misses", misses, composer, 6);
                    CacheStats rateStats = (CacheStats) statsState.getValue();
                    // The hit rate is cast to float for the progress row, with 0 when no stats
                    // exist.
                    StatRows.progressRow("Cache Hit Rate", rateStats != null ? (float) rateStats.hitRate : 0.0f, ((Palette) composer.consume(PaletteLocals.LOCAL_PALETTE)).primary, composer, 6);
                    composer.endGroup(true);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }

            case 24: {
                char[] chars = (char[]) this.captured;
                CharSequence charSequence = (CharSequence) p1;
                int startIndex = (Integer) p2;

                charSequence.getClass();
                Object result = null;
                // Returns the first index at or after startIndex holding any of the captured
                // characters, paired with length 1, or null when none is found.
                int index = TextSearch.indexOfAnyChar(charSequence, chars, startIndex, false);
                if (index >= 0) {
                    result = new ValuePair(Integer.valueOf(index), 1);
                }
                return result;
            }
            case 25: {
                List candidates = (List) this.captured;
                CharSequence charSequence = (CharSequence) p1;
                int startIndex = (Integer) p2;

                charSequence.getClass();
                ValuePair match;
                search:
                {
                    // A single candidate is searched for directly with indexOfText; any other list
                    // size tries every position in turn.
                    if (candidates.size() == 1) {
                        int size = candidates.size();
                        if (size == 0) {
                            SwitchedLambda.failEmpty("List is empty.");
                            return null;
                        }
                        if (size != 1) {
                            SharedLambda.failIllegalArgument("List has more than one element.");
                            return null;
                        }
                        String single = (String) candidates.get(0);
                        int found = TextSearch.indexOfText(charSequence, single, startIndex, false, 4);
                        if (found >= 0) {
                            match = new ValuePair(Integer.valueOf(found), single);
                        } else {
                            match = null;
                        }
                    } else {
                        // Negative start indexes are clamped to 0 before building the range of
                        // positions to try.
                        startIndex = startIndex < 0 ? 0 : startIndex;
                        SteppedRange range = new IntSpan(startIndex, charSequence.length(), 1);
                        int step = range.step;
                        int last = range.last;
                        // String input uses String.regionMatches; other CharSequences go through
                        // TextSearch.regionMatchesAt with the same order of tries.
                        if (charSequence instanceof String) {
                            if ((step > 0 && startIndex <= last) || (step < 0 && last <= startIndex)) {
                                while (true) {
                                    // At each position the candidates are tried in list order and
                                    // the first match wins, so the earliest position wins and, at
                                    // a tie, the earlier candidate: with ["ab", "a"] in "xab" from
                                    // 0 the result is (1, "ab"), with ["a", "ab"] it is (1, "a").
                                    Iterator it = candidates.iterator();
                                    String matched = null;
                                    while (it.hasNext()) {
                                        String candidate = (String) it.next();
                                        if (candidate.regionMatches(0, (String) charSequence, startIndex, candidate.length())) {
                                            matched = candidate;
                                            break;
                                        }
                                    }
                                    if (matched != null) {
                                        match = new ValuePair(Integer.valueOf(startIndex), matched);
                                        break search;
                                    }
                                    if (startIndex == last) {
                                        break;
                                    }
                                    startIndex += step;
                                }
                                // Reaching the last position with no match gives null; an empty
                                // candidate list never matches, so it also ends here.
                                match = null;
                            } else {
                                match = null;
                            }
                        } else if ((step > 0 && startIndex <= last) || (step < 0 && last <= startIndex)) {
                            while (true) {
                                Iterator it = candidates.iterator();
                                String matched = null;
                                while (it.hasNext()) {
                                    String candidate = (String) it.next();
                                    if (TextSearch.regionMatchesAt(candidate, 0, charSequence, startIndex, candidate.length(), false)) {
                                        matched = candidate;
                                        break;
                                    }
                                }
                                if (matched != null) {
                                    match = new ValuePair(Integer.valueOf(startIndex), matched);
                                    break search;
                                }
                                if (startIndex == last) {
                                    break;
                                }
                                startIndex += step;
                            }
                            match = null;
                        } else {
                            match = null;
                        }
                    }
                }
                if (match != null) {
                    // The result pairs the match index with the matched string's length, e.g. (1,
                    // "ab") becomes (1, 2).
                    return new ValuePair(match.first, Integer.valueOf(((String) match.second).length()));
                }
                return null;
            }
            case 26: {
                TextClassification textClassification = (TextClassification) this.captured;
                UiComposer composer = (UiComposer) p1;
                ((Integer) p2).intValue();
                composer.startReplaceGroup(950061013);
                // String.valueOf turns a null label into the text "null" rather than failing.
                String label = String.valueOf(textClassification.getLabel());
                composer.endGroup(false);
                return label;
            }

            case 27: {
                RemoteAction remoteAction = (RemoteAction) this.captured;
                UiComposer composer = (UiComposer) p1;
                ((Integer) p2).intValue();
                composer.startReplaceGroup(-1376593684);
                // Unlike case 26, the title is converted with toString, so a null title from
                // getTitle would throw NullPointerException.
                String title = remoteAction.getTitle().toString();
                composer.endGroup(false);
                return title;
            }

            // Any switchId without its own case lands here and treats captured as a ContentEntry.
            default: {
                ContentEntry entry = (ContentEntry) this.captured;
                UiComposer composer = (UiComposer) p1;
                ((Integer) p2).getClass();
                entry.render(ComposeHelpers.updateChangedFlags(1), composer);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Same as the three-argument constructor, minus the ignored flags.
     */
    public ComposeLambdaAdapter(int switchId, Object captured) {
        this.switchId = switchId;
        this.captured = captured;
    }
}
