package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Press handler: launches the press action, waits for the pointer to be released and then
 * launches the release action with whether the release happened.
 */
class FlowCollectCoroutine(
    private val scope: CoroutineScope,
    private val manager: InteractionState,
    private val target: InteractionTarget,
) : suspend (PressScope, PointerOffset) -> Unit {

    override suspend fun invoke(step: PressScope, offset: PointerOffset) {
        scope.launch(block = GestureAction(manager, offset.packedValue, target, null, 4))
        // The press action is launched rather than awaited, so it runs while this suspends until
        // the pointer is released.
        val released = step.tryAwaitRelease()
        scope.launch(block = PressReleaseAction(manager, released, target, null))
    }
}
