/*
 * One-argument function whose behaviour is picked by the kind number given at construction. invoke
 * casts its argument to the type that kind expects, so a wrong type throws ClassCastException.
 * Kinds cover predicates, semantics property setters, and composition-local lookups (resources,
 * platform choice, the view-tree view model store owner). Others cover node and entry checks,
 * releasing a resource and formatting a map entry. Several kinds just return Unit, and every
 * number above 28 applies semantics defaults.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;

import com.awagam.android.R;

import java.util.Arrays;
import java.util.Map;

public final class DispatchFunction implements SuspendFunction2Marker {
    public final int kind;

    public DispatchFunction(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object object) {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0:
                ModeHolder holder = (ModeHolder) object;
                // Yields false only for a non-null holder in mode 2; a null holder yields true.
                return Boolean.valueOf(!(holder != null && holder.mode == 2));
            case 1:
                PredicateArg predicateArg = (PredicateArg) object;
                return Boolean.TRUE;
            case 2:
                return SharedHelpers.convertItem((SourceItem) object);
            case 3:
                return (PassThroughValue) object;
            case 4:
                LocalScope scope = (LocalScope) object;
                LocalKey key = CommonLocals.CONFIGURATION;
                scope.getClass();
                CommonHelpers.currentValueOf(scope, key);
                // Resources come from the Context currently provided through the CONTEXT local.
                return ((Context) CommonHelpers.currentValueOf(scope, CommonLocals.CONTEXT)).getResources();
            case 5:
                return SharedHelpers.convertItem((SourceItem) object);
            case 6:
                SemanticsReceiver semantics = (SemanticsReceiver) object;
                PropertyRef[] properties = SemanticsActions.PROPERTIES;
                semantics.set(SemanticsKeys.PRESENCE_FLAG, unit);
                return unit;
            case 7:
                ((Long) object).getClass();
                return unit;
            case 8:
                SemanticsReceiver semantics2 = (SemanticsReceiver) object;
                PropertyRef[] properties2 = SemanticsActions.PROPERTIES;
                semantics2.set(SemanticsKeys.BOUNDARY_FLAG, unit);
                return unit;
            case 9:
                ((Long) object).getClass();
                return unit;
            case 10:
                ScopeArg scopeArg = (ScopeArg) object;
                return unit;
            case 11:
                // Accepts every list entry except ExcludedEntry instances.
                return Boolean.valueOf(!((ListEntryBase) object instanceof ExcludedEntry));
            case 12:
                UpdateArg updateArg = (UpdateArg) object;
                return unit;
            case 13:
                NodeFlags state = (NodeFlags) object;
                state.getClass();
                // Both flags are set together, so the node counts as handled and consumed at once.
                state.handled = true;
                state.consumed = true;
                return unit;
            case 14:
                ((Releasable) object).release();
                return unit;
            case 15:
                ScopeArg scopeArg2 = (ScopeArg) object;
                return unit;
            case 16:
                ScopeArg scopeArg3 = (ScopeArg) object;
                return unit;
            case 17:
                LocalScope scope2 = (LocalScope) object;
                LocalKey key2 = CommonLocals.CONTEXT;
                scope2.getClass();
                // The leanback system feature marks an Android TV device, which selects the
                // television platform value; all other devices get the standard one.
                if (!((Context) CommonHelpers.currentValueOf(scope2, key2)).getPackageManager().hasSystemFeature("android.software.leanback")) {
                    PlatformDefaults.INSTANCE.getClass();
                    return StandardPlatform.VALUE;
                }
                return TelevisionPlatform.VALUE;
            case 18:
                SemanticsActions.setIntProperty((SemanticsReceiver) object, 0);
                return unit;
            case 19:
                SemanticsReceiver semantics4 = (SemanticsReceiver) object;
                return unit;
            case 20:
                ((CastSource) object).getClass();
                throw new ClassCastException();
            case 21:
                ((CastSource) object).getClass();
                throw new ClassCastException();
            case 22:
                ((Long) object).getClass();
                return unit;
            case 23:
                NodeBase node = (NodeBase) object;
                LayoutNodeItem layoutNode = null;
                if (node instanceof LayoutNodeItem) {
                    layoutNode = (LayoutNodeItem) node;
                }
                // Only layout nodes flagged as deactivated are reported; other node types and
                // active layout nodes pass without effect.
                if (layoutNode != null && layoutNode.deactivated) {
                    InternalErrors.reportError("Apply is called on deactivated node " + node);
                }
                return unit;
            case 24:
                // Accepts every modifier except SkippedModifier instances.
                return Boolean.valueOf(!((ModifierItem) object instanceof SkippedModifier));
            case 25:
                LocalScope scope3 = (LocalScope) object;
                LocalKey key3 = ViewLocals.VIEW_HOLDER;
                scope3.getClass();
                View view = ((ViewRef) CommonHelpers.currentValueOf(scope3, key3)).view;
                // walk up the view tree until a view model store owner tag is found
                while (view != null) {
                    Object tag = view.getTag(R.id.view_tree_view_model_store_owner);
                    if (tag != null) {
                        return tag;
                    }
                    ViewParent parent = MiscHelpers.parentOf(view);
                    view = parent instanceof View ? (View) parent : null;
                }
                // Reached when no view from the holder up to the root carries the owner tag.
                return null;
            case 26:
                ScopeArg scopeArg4 = (ScopeArg) object;
                return unit;
            case 27:
                ExecContextElement it = (ExecContextElement) object;
                // Keeps an element only if it is an interceptor; any other element maps to null.
                return it instanceof InterceptorElement ? (InterceptorElement) it : null;
            case 28:
                Map.Entry entry = (Map.Entry) object;
                entry.getClass();
                String entryKey = (String) entry.getKey();
                Object value = entry.getValue();
                StringBuilder builder = new StringBuilder().append(entryKey).append(" : ");
                // Object arrays are printed by content, e.g. key "a" with {1, 2} gives "a : [1,
                // 2]". Other values, primitive arrays included, use their own toString.
                if (value instanceof Object[]) {
                    value = Arrays.toString((Object[]) value);
                    value.getClass();
                }
                return builder.append(value).toString();
            default:
                // Every kind above 28 falls here and applies the default semantics to the
                // receiver.
                SemanticsActions.applyDefaults((SemanticsReceiver) object);
                return unit;
        }
    }
}
