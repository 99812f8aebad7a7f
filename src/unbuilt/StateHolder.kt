/*
 * Keeps one state value in a MutableStateFlow that collect exposes to collectors, and the state
 * setter decides from the current state whether to accept a new value.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Holds the current [State]; data is only replaced by a newer version.
 */
class StateHolder private constructor(initial: Any) {

    constructor(): this(InitialState)
    constructor(int: Int): this(IntArray(int))


    private val stateFlow = MutableStateFlow<Any>(initial)


    suspend fun collect(collector: FlowCollector<Any>) {
        stateFlow.collect(collector)
    }

    var state: State
        get() = stateFlow.value as State
        set(value) {
            // update reruns the lambda if another writer changed the value, so each decision is
            // made against the latest state.
            stateFlow.update { currentStateValue ->
                currentStateValue as State
                when (currentStateValue) {
                    is UnsetState -> value
                    InitialState -> value
                    is DataWrapper -> if (value.version > currentStateValue.version) {
                        value
                    } else currentStateValue

                    is PendingState,
                    -> currentStateValue


                    is ErrorState -> {
                        // Assigning a value while an error state is held throws
                        // IllegalStateException.
                        error(
                            "This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542"
                        )
                    }
                }
            }
        }
}
