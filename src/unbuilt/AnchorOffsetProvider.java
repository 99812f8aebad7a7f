/*
 * Computes where a context menu opens. It maps the stored offset from the anchor's local
 * coordinates to window coordinates, then into the local coordinates of the given layout. The
 * anchor is read from the owning menu state, and that state also supplies the position provider.
 */
package unnamed;

public final class AnchorOffsetProvider implements MenuPositioner {
    public final ContextMenuState owner;
    public final long offset;

    public AnchorOffsetProvider(ContextMenuState owner, long offset) {
        this.owner = owner;
        this.offset = offset;
    }

    @Override
    public final long computeOffset(LayoutCoords density) {
        LayoutCoords anchor = (LayoutCoords) this.owner.anchorState.getValue();
        // A missing anchor reports a state failure and falls back to offset 0. A placed but
        // detached anchor silently yields 0.
        if (anchor == null) {
            StateChecks.fail("Tried to open context menu before the anchor was placed.");
            ErrorLog.nothingValue();
            return 0L;
        }
        if (!anchor.isAttached()) {
            return 0L;
        }
        return density.windowToLocal(anchor.localToWindow(this.offset));
    }

    @Override
    public final PackedPair toPosition(LayoutCoords density) {
        // The computed offset becomes the first half of the packed pair; the second half is always
        // 0.
        return MiscHelpers.packPair(computeOffset(density), 0L);
    }

    @Override
    public final PositionProvider createPositionProvider() {
        return PositionProviders.forState(this.owner);
    }
}
