/*
 * A two-argument function whose behaviour is picked by an integer kind. Kinds 0 and 1 fold items
 * into a comma-separated String or StringBuilder, and kind 28 and the default branch push settings
 * into a LayoutTreeNode. The remaining kinds are composable bodies that take a RecomposeContext
 * and an Integer flags word. Each composable branch asks shouldRender using bits of the flags,
 * then either emits content (text, a cached vector icon, or nothing) or calls skipGroup, and
 * returns UnitValue.INSTANCE. Icon branches build their vector once and keep it in a static holder
 * field that later calls read back.
 */
package unnamed;

import android.content.res.Configuration;

import java.util.ArrayList;

public final class ComposeLambda implements BinaryFunction {
    /**
     * Set once at construction and switched on by invoke. Any value outside 0 to 28 falls to the
     * default branch, so callers must pass argument types that match the branch this value
     * selects, or a cast fails with ClassCastException.
     */
    public final int kind;

    public ComposeLambda(int idx) {
        this.kind = idx;
    }

    @Override
    public final Object invoke(Object p, Object p1) {
        switch (this.kind) {
            // Fold step: an empty accumulator yields just the item's text, otherwise the item is
            // appended after a comma and a space. For example, "" with A gives "A", then "A" with
            // B gives "A, B".
            case 0:
                String str = (String) p;
                JoinedItem t = (JoinedItem) p1;
                return str.length() == 0 ? t.toString() : str + ", " + t;
            case 1:
                StringBuilder builder = (StringBuilder) p;
                AppendedItem it = (AppendedItem) p1;
                // The separator is skipped while the builder holds at most one character, so a
                // builder seeded with a single opening character gets no comma before its first
                // item. For example, "[" plus a gives "[a", then "[a" plus b gives "[a, b".
                if (builder.length() > 1) {
                    builder.append(", ");
                }
                return builder.append(String.valueOf(it));
            // These kinds emit nothing and only call skipGroup when shouldRender says not to
            // render. shouldRender receives bit 0 of flags and whether the low two bits differ
            // from 2, so flags 2 gives (0, false) and flags 3 gives (1, true).
            case 2:
            case 3:
            case 17:
            case 19: {
                RecomposeContext composer = (RecomposeContext) p;
                int flags = (Integer) p1;
                if (!composer.shouldRender(flags & 1, (flags & 3) != 2)) {
                    composer.skipGroup();
                }
                return UnitValue.INSTANCE;
            }
            case 4: {
                RecomposeContext composer = (RecomposeContext) p;
                int flags = (Integer) p1;
                if (composer.shouldRender(flags & 1, (flags & 3) != 2)) {
                    // The remembered holder is re-created whenever the current Configuration
                    // differs from the last one seen or nothing is stored yet, so a configuration
                    // change resets the flag to FALSE.
                    boolean configChanged = composer.hasChanged((Configuration) composer.readLocal(AndroidLocals.configuration));
                    // Two remembered values are read in turn here, the boolean holder first and
                    // then its callback, and the casts below depend on that order staying fixed.
                    Object stored = composer.readRemembered();
                    EmptyMarker empty = ComposerSentinels.EMPTY;
                    if (configChanged || stored == empty) {
                        stored = StateFactory.mutableOf(Boolean.FALSE);
                        composer.writeRemembered(stored);
                    }
                    MutableValueHolder shortTitle = (MutableValueHolder) stored;
                    // The stored boolean starts as FALSE, so the longer of the two titles shows
                    // first. Once something sets it to true, the shorter title is used.
                    String title = ((Boolean) shortTitle.getValue()).booleanValue() ? "KORVEL" : "IA Defensa KORVEL";
                    TextWeight weight = TextWeight.emphasized;
                    // The callback wraps the holder, so it is rebuilt and stored again whenever
                    // the holder object itself changes, for example after a configuration reset
                    // creates a new one.
                    boolean stateChanged = composer.hasChanged(shortTitle);
                    Object callback = composer.readRemembered();
                    if (stateChanged || callback == empty) {
                        callback = new StateLambda(shortTitle, 4);
                        composer.writeRemembered(callback);
                    }
                    TextComponent.show(title, null, 0L, 0L, weight, 0L, 0L, 2, false, 1, 0, (UnaryFunction) callback, null, composer, 1572864, 28032, 167870);
                } else {
                    composer.skipGroup();
                }
                return UnitValue.INSTANCE;
            }
            case 5: {
                RecomposeContext composer = (RecomposeContext) p;
                int flags = (Integer) p1;
                if (composer.shouldRender(flags & 1, (flags & 3) != 2)) {
                    // The icon is built only when the static field is still null and is then
                    // stored there, so later recompositions reuse the same icon instead of
                    // rebuilding its paths.
                    VectorIcon icon = BarChartIconHolder.barChart;
                    if (icon == null) {
                        VectorIconBuilder iconBuilder = new VectorIconBuilder("Filled.BarChart", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                        int fillType = PathDefaults.fillType;
                        long color = ColorConstants.iconColor;
                        SolidBrush brush = new SolidBrush(color);
                        ArrayList list = new ArrayList<>(32);
                        // Each of the three paths is a filled rectangle traced from its top-left
                        // corner. moveTo(4,9), right 4 to x=8, down 11 to y=20, left 4 back to
                        // x=4, then close gives a bar spanning x 4–8 and y 9–20. The other two
                        // span x 16–20, y 13–20 and x 10–14, y 4–20 in the 24 by 24 viewport.
                        list.add(new MoveToNode(4.0F, 9.0F));
                        list.add(new RelHorizontalLineNode(4.0F));
                        list.add(new RelVerticalLineNode(11.0F));
                        list.add(new RelHorizontalLineNode(-4.0F));
                        // One shared ClosePathNode instance ends all three node lists, while each
                        // list gets its own SolidBrush of the same color.
                        ClosePathNode close = ClosePathNode.CLOSE;
                        list.add(close);
                        VectorIconBuilder.addPath(iconBuilder, list, brush);
                        SolidBrush brush2 = new SolidBrush(color);
                        ArrayList list1 = new ArrayList<>(32);
                        list1.add(new MoveToNode(16.0F, 13.0F));
                        list1.add(new RelHorizontalLineNode(4.0F));
                        list1.add(new RelVerticalLineNode(7.0F));
                        list1.add(new RelHorizontalLineNode(-4.0F));
                        list1.add(close);
                        VectorIconBuilder.addPath(iconBuilder, list1, brush2);
                        SolidBrush brush3 = new SolidBrush(color);
                        ArrayList list2 = new ArrayList<>(32);
                        list2.add(new MoveToNode(10.0F, 4.0F));
                        list2.add(new RelHorizontalLineNode(4.0F));
                        list2.add(new RelVerticalLineNode(16.0F));
                        list2.add(new RelHorizontalLineNode(-4.0F));
                        list2.add(close);
                        VectorIconBuilder.addPath(iconBuilder, list2, brush3);
                        icon = iconBuilder.build();
                        BarChartIconHolder.barChart = icon;
                    }
                    // Shown with no tint override (color 0L), unlike the refresh, edit and delete
                    // icons, which each pass a color.
                    IconComponent.show(icon, "Statistics", null, 0L, composer, 48, 12);
                } else {
                    composer.skipGroup();
                }
                return UnitValue.INSTANCE;
            }
            case 6: {
                RecomposeContext composer = (RecomposeContext) p;
                int flags = (Integer) p1;
                if (composer.shouldRender(flags & 1, (flags & 3) != 2)) {
                    VectorIcon icon = SettingsIconHolder.settings;
                    if (icon == null) {
                        VectorIconBuilder iconBuilder = new VectorIconBuilder("Filled.Settings", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                        int fillType = PathDefaults.fillType;
                        SolidBrush brush = new SolidBrush(ColorConstants.iconColor);
                        // The gear outline is one subpath of mixed relative and absolute segments
                        // that ends back at its start point (19.14,12.94). It is followed by a
                        // second subpath for the centre hole.
                        VectorPathBuilder path = new VectorPathBuilder();
                        path.moveTo(19.14F, 12.94F);
                        path.curveToRelative(0.04F, -0.3F, 0.06F, -0.61F, 0.06F, -0.94F);
                        path.curveToRelative(0.0F, -0.32F, -0.02F, -0.64F, -0.07F, -0.94F);
                        path.lineToRelative(2.03F, -1.58F);
                        path.curveToRelative(0.18F, -0.14F, 0.23F, -0.41F, 0.12F, -0.61F);
                        path.lineToRelative(-1.92F, -3.32F);
                        path.curveToRelative(-0.12F, -0.22F, -0.37F, -0.29F, -0.59F, -0.22F);
                        path.lineToRelative(-2.39F, 0.96F);
                        path.curveToRelative(-0.5F, -0.38F, -1.03F, -0.7F, -1.62F, -0.94F);
                        path.lineTo(14.4F, 2.81F);
                        path.curveToRelative(-0.04F, -0.24F, -0.24F, -0.41F, -0.48F, -0.41F);
                        path.horizontalLineToRelative(-3.84F);
                        path.curveToRelative(-0.24F, 0.0F, -0.43F, 0.17F, -0.47F, 0.41F);
                        path.lineTo(9.25F, 5.35F);
                        CurveToNode curve = new CurveToNode(8.66F, 5.59F, 8.12F, 5.92F, 7.63F, 6.29F);
                        // nodes is the builder's own list. The absolute CurveToNode and
                        // ReflectiveCurveNode entries are appended to it directly between builder
                        // calls, so where they land in the path depends on this exact call order.
                        ArrayList nodes = path.nodes;
                        nodes.add(curve);
                        path.lineTo(5.24F, 5.33F);
                        path.curveToRelative(-0.22F, -0.08F, -0.47F, 0.0F, -0.59F, 0.22F);
                        path.lineTo(2.74F, 8.87F);
                        nodes.add(new CurveToNode(2.62F, 9.08F, 2.66F, 9.34F, 2.86F, 9.48F));
                        path.lineToRelative(2.03F, 1.58F);
                        nodes.add(new CurveToNode(4.84F, 11.36F, 4.8F, 11.69F, 4.8F, 12.0F));
                        path.reflectiveCurveToRelative(0.02F, 0.64F, 0.07F, 0.94F);
                        path.lineToRelative(-2.03F, 1.58F);
                        path.curveToRelative(-0.18F, 0.14F, -0.23F, 0.41F, -0.12F, 0.61F);
                        path.lineToRelative(1.92F, 3.32F);
                        path.curveToRelative(0.12F, 0.22F, 0.37F, 0.29F, 0.59F, 0.22F);
                        path.lineToRelative(2.39F, -0.96F);
                        path.curveToRelative(0.5F, 0.38F, 1.03F, 0.7F, 1.62F, 0.94F);
                        path.lineToRelative(0.36F, 2.54F);
                        path.curveToRelative(0.05F, 0.24F, 0.24F, 0.41F, 0.48F, 0.41F);
                        path.horizontalLineToRelative(3.84F);
                        path.curveToRelative(0.24F, 0.0F, 0.44F, -0.17F, 0.47F, -0.41F);
                        path.lineToRelative(0.36F, -2.54F);
                        path.curveToRelative(0.59F, -0.24F, 1.13F, -0.56F, 1.62F, -0.94F);
                        path.lineToRelative(2.39F, 0.96F);
                        path.curveToRelative(0.22F, 0.08F, 0.47F, 0.0F, 0.59F, -0.22F);
                        path.lineToRelative(1.92F, -3.32F);
                        path.curveToRelative(0.12F, -0.22F, 0.07F, -0.47F, -0.12F, -0.61F);
                        path.lineTo(19.14F, 12.94F);
                        path.close();
                        // The second subpath is a circle of radius 3.6 around (12,12). It starts
                        // at its bottom point (12,15.6), curves to (8.4,12), reflects to (12,8.4)
                        // and then (15.6,12), and the appended ReflectiveCurveNode brings it back
                        // to (12,15.6).
                        path.moveTo(12.0F, 15.6F);
                        path.curveToRelative(-1.98F, 0.0F, -3.6F, -1.62F, -3.6F, -3.6F);
                        path.reflectiveCurveToRelative(1.62F, -3.6F, 3.6F, -3.6F);
                        path.reflectiveCurveToRelative(3.6F, 1.62F, 3.6F, 3.6F);
                        nodes.add(new ReflectiveCurveNode(13.98F, 15.6F, 12.0F, 15.6F));
                        path.close();
                        VectorIconBuilder.addPath(iconBuilder, nodes, brush);
                        icon = iconBuilder.build();
                        SettingsIconHolder.settings = icon;
                    }
                    IconComponent.show(icon, "Settings", null, 0L, composer, 48, 12);
                } else {
                    composer.skipGroup();
                }
                return UnitValue.INSTANCE;
            }
            // Plain text labels go through showText. Kinds 10 and 13 share one label, and so do
            // kinds 11 and 14.
            case 7:
                return showText(p, p1, "Settings");
            case 8:
                return showText(p, p1, "Add Blocklist");
            case 9:
                return backButton(p, p1);
            case 10:
            case 13:
                return showText(p, p1, "Name");
            case 11:
            case 14:
                return showText(p, p1, "URL (HTTPS)");
            case 12:
                return showText(p, p1, "Edit Blocklist");
            case 15:
                return showText(p, p1, "Delete Blocklist");
            case 16: {
                RecomposeContext composer = (RecomposeContext) p;
                int flags = (Integer) p1;
                if (composer.shouldRender(flags & 1, (flags & 3) != 2)) {
                    // Cached in ComposeSupport.addIcon rather than in a dedicated holder, but it
                    // follows the same build-once pattern as the other icons.
                    VectorIcon icon = ComposeSupport.addIcon;
                    if (icon == null) {
                        VectorIconBuilder iconBuilder = new VectorIconBuilder("Filled.Add", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                        int fillType = PathDefaults.fillType;
                        SolidBrush brush = new SolidBrush(ColorConstants.iconColor);
                        VectorPathBuilder path = new VectorPathBuilder();
                        // Traces a plus sign from (19,13) with arms 2 units thick, spanning 5 to
                        // 19 on both axes. For example, h-6 goes to x=13, v+6 to y=19, h-2 to
                        // x=11, v-6 to y=13, then absolute H5, and so on around until it closes at
                        // (19,13).
                        path.moveTo(19.0F, 13.0F);
                        path.horizontalLineToRelative(-6.0F);
                        path.verticalLineToRelative(6.0F);
                        path.horizontalLineToRelative(-2.0F);
                        path.verticalLineToRelative(-6.0F);
                        path.horizontalLineTo(5.0F);
                        path.verticalLineToRelative(-2.0F);
                        path.horizontalLineToRelative(6.0F);
                        path.verticalLineTo(5.0F);
                        path.horizontalLineToRelative(2.0F);
                        path.verticalLineToRelative(6.0F);
                        path.horizontalLineToRelative(6.0F);
                        path.verticalLineToRelative(2.0F);
                        path.close();
                        VectorIconBuilder.addPath(iconBuilder, path.nodes, brush);
                        icon = iconBuilder.build();
                        ComposeSupport.addIcon = icon;
                    }
                    IconComponent.show(icon, "Add blocklist", null, 0L, composer, 48, 12);
                } else {
                    composer.skipGroup();
                }
                return UnitValue.INSTANCE;
            }
            case 18:
                return showText(p, p1, "DNS Provider");
            case 20:
                return showText(p, p1, "Export Format");
            case 21: {
                RecomposeContext composer = (RecomposeContext) p;
                int flags = (Integer) p1;
                if (composer.shouldRender(flags & 1, (flags & 3) != 2)) {
                    VectorIcon icon = RefreshIconHolder.refresh;
                    if (icon == null) {
                        VectorIconBuilder iconBuilder = new VectorIconBuilder("Filled.Refresh", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                        int fillType = PathDefaults.fillType;
                        SolidBrush brush = new SolidBrush(ColorConstants.iconColor);
                        VectorPathBuilder path = new VectorPathBuilder();
                        // An absolute curve from (17.65,6.35) to the top point (12,4) starts the
                        // arc. It sweeps left, down and round to (19.73,14), steps back 2.08, and
                        // curls inside to (16.22,7.78). The arrowhead then runs from (13,11) to
                        // (20,11), up to y=4, and diagonally by -2.35,+2.35 back to the start.
                        path.moveTo(17.65F, 6.35F);
                        CurveToNode curve = new CurveToNode(16.2F, 4.9F, 14.21F, 4.0F, 12.0F, 4.0F);
                        ArrayList nodes = path.nodes;
                        nodes.add(curve);
                        path.curveToRelative(-4.42F, 0.0F, -7.99F, 3.58F, -7.99F, 8.0F);
                        path.reflectiveCurveToRelative(3.57F, 8.0F, 7.99F, 8.0F);
                        path.curveToRelative(3.73F, 0.0F, 6.84F, -2.55F, 7.73F, -6.0F);
                        path.horizontalLineToRelative(-2.08F);
                        path.curveToRelative(-0.82F, 2.33F, -3.04F, 4.0F, -5.65F, 4.0F);
                        path.curveToRelative(-3.31F, 0.0F, -6.0F, -2.69F, -6.0F, -6.0F);
                        path.reflectiveCurveToRelative(2.69F, -6.0F, 6.0F, -6.0F);
                        path.curveToRelative(1.66F, 0.0F, 3.14F, 0.69F, 4.22F, 1.78F);
                        path.lineTo(13.0F, 11.0F);
                        path.horizontalLineToRelative(7.0F);
                        path.verticalLineTo(4.0F);
                        path.lineToRelative(-2.35F, 2.35F);
                        path.close();
                        VectorIconBuilder.addPath(iconBuilder, nodes, brush);
                        icon = iconBuilder.build();
                        RefreshIconHolder.refresh = icon;
                    }
                    // Tinted with the current content color read from ContentLocals, passed as its
                    // packed long value.
                    IconComponent.show(icon, "Refresh", null, ((ColorValue) composer.readLocal(ContentLocals.contentColor)).packed, composer, 48, 4);
                } else {
                    composer.skipGroup();
                }
                return UnitValue.INSTANCE;
            }
            case 22: {
                RecomposeContext composer = (RecomposeContext) p;
                int flags = (Integer) p1;
                if (composer.shouldRender(flags & 1, (flags & 3) != 2)) {
                    VectorIcon icon = EditIconHolder.edit;
                    if (icon == null) {
                        VectorIconBuilder iconBuilder = new VectorIconBuilder("Filled.Edit", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                        int fillType = PathDefaults.fillType;
                        SolidBrush brush = new SolidBrush(ColorConstants.iconColor);
                        VectorPathBuilder path = new VectorPathBuilder();
                        // Two subpaths make up this icon. The first is the pencil body from
                        // (3,17.25) down to (3,21), across to (6.75,21) and diagonally to
                        // (17.81,9.94). The second is a separate cap at the top right, starting at
                        // (20.71,7.04), whose last 3.75 by 3.75 steps meet the body's edge.
                        path.moveTo(3.0F, 17.25F);
                        path.verticalLineTo(21.0F);
                        path.horizontalLineToRelative(3.75F);
                        path.lineTo(17.81F, 9.94F);
                        path.lineToRelative(-3.75F, -3.75F);
                        path.lineTo(3.0F, 17.25F);
                        path.close();
                        path.moveTo(20.71F, 7.04F);
                        path.curveToRelative(0.39F, -0.39F, 0.39F, -1.02F, 0.0F, -1.41F);
                        path.lineToRelative(-2.34F, -2.34F);
                        path.curveToRelative(-0.39F, -0.39F, -1.02F, -0.39F, -1.41F, 0.0F);
                        path.lineToRelative(-1.83F, 1.83F);
                        path.lineToRelative(3.75F, 3.75F);
                        path.lineToRelative(1.83F, -1.83F);
                        path.close();
                        VectorIconBuilder.addPath(iconBuilder, path.nodes, brush);
                        icon = iconBuilder.build();
                        EditIconHolder.edit = icon;
                    }
                    IconComponent.show(icon, "Edit", null, ((ColorValue) composer.readLocal(ContentLocals.contentColor)).packed, composer, 48, 4);
                } else {
                    composer.skipGroup();
                }
                return UnitValue.INSTANCE;
            }
            case 23: {
                RecomposeContext composer = (RecomposeContext) p;
                int flags = (Integer) p1;
                if (composer.shouldRender(flags & 1, (flags & 3) != 2)) {
                    VectorIcon icon = DeleteIconHolder.delete;
                    if (icon == null) {
                        VectorIconBuilder iconBuilder = new VectorIconBuilder("Filled.Delete", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                        int fillType = PathDefaults.fillType;
                        SolidBrush brush = new SolidBrush(ColorConstants.iconColor);
                        VectorPathBuilder path = new VectorPathBuilder();
                        // The can body is the rectangle x 6–18, y 7–21 with bottom corners rounded
                        // over 2 units. The second subpath is the lid band at y 4–6 with a raised
                        // handle from x 9.5 to 14.5 at y=3.
                        path.moveTo(6.0F, 19.0F);
                        path.curveToRelative(0.0F, 1.1F, 0.9F, 2.0F, 2.0F, 2.0F);
                        path.horizontalLineToRelative(8.0F);
                        path.curveToRelative(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
                        path.verticalLineTo(7.0F);
                        path.horizontalLineTo(6.0F);
                        path.verticalLineToRelative(12.0F);
                        path.close();
                        path.moveTo(19.0F, 4.0F);
                        path.horizontalLineToRelative(-3.5F);
                        path.lineToRelative(-1.0F, -1.0F);
                        path.horizontalLineToRelative(-5.0F);
                        path.lineToRelative(-1.0F, 1.0F);
                        path.horizontalLineTo(5.0F);
                        path.verticalLineToRelative(2.0F);
                        path.horizontalLineToRelative(14.0F);
                        path.verticalLineTo(4.0F);
                        path.close();
                        VectorIconBuilder.addPath(iconBuilder, path.nodes, brush);
                        icon = iconBuilder.build();
                        DeleteIconHolder.delete = icon;
                    }
                    // Uses the fixed ThemeColors.errorColor as its tint rather than the local
                    // content color.
                    IconComponent.show(icon, "Delete", null, ThemeColors.errorColor, composer, 48, 4);
                } else {
                    composer.skipGroup();
                }
                return UnitValue.INSTANCE;
            }
            case 24:
                return showText(p, p1, "Statistics");
            case 25:
                return backButton(p, p1);
            case 26:
                return idleContent(p, p1);
            case 27:
                return idleSpacer(p, p1);
            // Applies the given modifier to the node. p must be a LayoutTreeNode, despite being
            // typed as UiNode, or the cast fails.
            case 28: {
                UiNode uiNode = (UiNode) p;
                NodeModifier modifier = (NodeModifier) p1;
                ((LayoutTreeNode) uiNode).applyModifier(modifier);
                return UnitValue.INSTANCE;
            }
            // Pushes a new local map into the node. It stores the map, reads density, layout
            // direction and view configuration from it, and invalidates whatever depends on them.
            default: {
                UiNode uiNode = (UiNode) p;
                LocalMap localMap = (LocalMap) p1;
                LayoutTreeNode node = (LayoutTreeNode) uiNode;
                node.localMap = localMap;
                NodeChain chain = node.nodeChain;
                LocalValueMap values = (LocalValueMap) localMap;
                // Density is set every time, but only a change of layout direction triggers the
                // extra invalidation work below.
                node.setDensity((DensityValue) ComposeSupport.lookup(values, UiLocals.density));
                Direction direction = (Direction) ComposeSupport.lookup(values, UiLocals.layoutDirection);
                // On a direction change, measurements are dropped and the enclosing layer is
                // invalidated: the parent's if there is one, otherwise the owner view's. Nothing
                // at that level is invalidated if the node has neither.
                if (node.direction != direction) {
                    node.direction = direction;
                    node.invalidateMeasurements();
                    LayoutTreeNode parent = node.parentNode();
                    if (parent != null) {
                        parent.invalidateLayer();
                    } else {
                        NodeOwner owner = node.owner;
                        if (owner != null) {
                            ((OwnerView) owner).invalidate();
                        }
                    }
                    // After that, the node's own layers are invalidated, and every chain node from
                    // the head down the child links is told about the new direction.
                    node.invalidateLayers();
                    for (ChainNode current = chain.head; current != null; current = current.child) {
                        current.onDirectionChange();
                    }
                }
                // Set after the direction handling, so onDirectionChange runs before the node
                // holds the new view configuration.
                node.setViewConfiguration((ViewSettings) ComposeSupport.lookup(values, UiLocals.viewConfiguration));
                // Invalidate every node (and delegate) in the chain that consumes composition locals.
                ChainNode current = chain.head;
                // The walk is skipped when the head's aggregateFlags lacks 0x8000, and it stops
                // once a visited node's aggregateFlags lacks it. The code therefore relies on a
                // node's aggregateFlags carrying that bit whenever any later node in the chain has
                // it.
                if ((current.aggregateFlags & 0x8000) != 0) {
                    for (; current != null; current = current.child) {
                        if ((current.kindFlags & 0x8000) != 0) {
                            ChainNode candidate = current;
                            ItemVector pending = null;
                            // Depth-first search over this node and its delegates, using pending
                            // as an explicit stack that is created lazily with room for 16. The
                            // loop ends when popOrNull gives nothing more to visit.
                            while (candidate != null) {
                                if (candidate instanceof LocalConsumerNode) {
                                    ChainNode target = candidate.nodeRef;
                                    // An attached target is invalidated at once, while a detached
                                    // target only gets pendingInvalidation set, which defers the
                                    // work.
                                    if (target.attached) {
                                        NodeInvalidator.invalidateUpdated(target);
                                    } else {
                                        target.pendingInvalidation = true;
                                    }
                                } else if ((candidate.kindFlags & 0x8000) != 0 && candidate instanceof DelegatingChainNode) {
                                    // Delegates carrying 0x8000 are counted. With exactly one, the
                                    // search moves straight to it without touching the stack. With
                                    // two or more, the first delegate (held in candidate) and each
                                    // later one are pushed, so delegates A and B push A and then
                                    // B.
                                    ChainNode delegate = ((DelegatingChainNode) candidate).firstDelegate;
                                    int delegatesCount = 0;
                                    for (; delegate != null; delegate = delegate.child) {
                                        if ((delegate.kindFlags & 0x8000) != 0) {
                                            if (++delegatesCount == 1) {
                                                candidate = delegate;
                                            } else {
                                                if (pending == null) {
                                                    pending = new ItemVector(new ChainNode[16]);
                                                }
                                                if (candidate != null) {
                                                    pending.add(candidate);
                                                    candidate = null;
                                                }
                                                pending.add(delegate);
                                            }
                                        }
                                    }
                                    // continue re-enters the while loop with the single delegate
                                    // as the new candidate, skipping the pop.
                                    if (delegatesCount == 1) {
                                        continue;
                                    }
                                }
                                // Reached for consumer nodes, for delegating nodes with no
                                // matching delegate, and after several delegates have been pushed.
                                candidate = VectorUtil.popOrNull(pending);
                            }
                        }
                        // Ends the whole invoke early once nothing from this node onward carries
                        // the bit.
                        if ((current.aggregateFlags & 0x8000) == 0) {
                            return UnitValue.INSTANCE;
                        }
                    }
                }
                return UnitValue.INSTANCE;
            }
        }
    }

    /**
     * Renders text with all-default styling and follows the same shouldRender and skipGroup gate
     * as the inline branches. All plain label kinds use it.
     */
    private static Object showText(Object composerArg, Object flagsArg, String text) {
        RecomposeContext composer = (RecomposeContext) composerArg;
        int flags = (Integer) flagsArg;
        if (composer.shouldRender(flags & 1, (flags & 3) != 2)) {
            TextComponent.show(text, null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 262142);
        } else {
            composer.skipGroup();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Shows the icon from ArrowIcons.back() with no tint override, for kinds 9 and 25.
     */
    private final Object backButton(Object composerArg, Object flagsArg) {
        RecomposeContext composer = (RecomposeContext) composerArg;
        int flags = (Integer) flagsArg;
        if (composer.shouldRender(flags & 1, (flags & 3) != 2)) {
            IconComponent.show(ArrowIcons.back(), "Back", null, 0L, composer, 48, 12);
        } else {
            composer.skipGroup();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Emits no content for kind 26 and only skips the group when not rendering.
     */
    private final Object idleContent(Object composerArg, Object flagsArg) {
        RecomposeContext composer = (RecomposeContext) composerArg;
        int flags = (Integer) flagsArg;
        if (!composer.shouldRender(flags & 1, (flags & 3) != 2)) {
            composer.skipGroup();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Has the same body as idleContent and is used for kind 27.
     */
    private final Object idleSpacer(Object composerArg, Object flagsArg) {
        RecomposeContext composer = (RecomposeContext) composerArg;
        int flags = (Integer) flagsArg;
        if (!composer.shouldRender(flags & 1, (flags & 3) != 2)) {
            composer.skipGroup();
        }
        return UnitValue.INSTANCE;
    }
}
