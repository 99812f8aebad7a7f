/*
 * Defers a ScreenContent.render call. It captures the content arguments at construction and
 * replays them with the composer when invoked.
 */
package unnamed;

public final class ContentCall implements BiCallback {


    public final boolean enabled;

    public final UiModifier modifier;

    public final boolean visible;

    public final ContentState state;


    public ContentCall(boolean enabled, UiModifier modifier, boolean visible, ContentState state, int flags) {
        this.enabled = enabled;
        this.modifier = modifier;
        this.visible = visible;
        this.state = state;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ComposeContext context = (ComposeContext) composer;
        ((Integer) changed).getClass();
        // The flags passed to render come from ChangedFlags.update(49) on every call, whatever
        // changed holds; a null changed throws NullPointerException at getClass.
        int flags = ChangedFlags.update(49);
        ScreenContent.render(this.enabled, this.modifier, this.visible, this.state, context, flags);
        return UnitValue.INSTANCE;
    }
}
