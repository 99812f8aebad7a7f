/*
 * Wraps two Compose coroutine actions behind one suspend lambda, chosen by the constructor used.
 * The first animates a float to 1 or 0 and then runs a callback, and the second ends a pending
 * press on an interaction source.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class FlagUpdateAction private constructor(
    private val variant: Int,
    private val enabled: Boolean,
    private val target: Any,
    private val source: Any?,
    private val callback: (() -> Unit)?,
) : suspend (CoroutineScope) -> Unit {

    constructor(
        animatable: Animatable<Float, AnimationVector1D>,
        enabled: Boolean,
        animationSpec: AnimationSpec<Float>,
        callback: () -> Unit,
    ) : this(0, enabled, animatable, animationSpec, callback)

    constructor(
        pressState: MutableState<PressInteraction.Press?>,
        released: Boolean,
        interactionSource: MutableInteractionSource?,
    ) : this(1, released, pressState, interactionSource, null)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        if (variant == 0) {
            val animatable = target as Animatable<Float, AnimationVector1D>
            animatable.animateTo(if (enabled) 1f else 0f, source as AnimationSpec<Float>)
            // Runs only after animateTo completes; if the animation is cancelled, animateTo throws
            // and the callback is skipped.
            callback!!.invoke()
        } else {
            val pressState = target as MutableState<PressInteraction.Press?>
            val press = pressState.value ?: return
            // A released press emits Release, and any other outcome emits Cancel; both are tied to
            // the stored press.
            val interaction = if (enabled) PressInteraction.Release(press) else PressInteraction.Cancel(press)
            (source as MutableInteractionSource?)?.emit(interaction)
            // Cleared even when the source is null, so a later call finds no press and never ends
            // the same press twice.
            pressState.value = null
        }
    }
}
