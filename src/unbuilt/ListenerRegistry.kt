package unnamed

/**
 * Keeps track of listeners and notifies all of them on request.
 */
class ListenerRegistry {

    val listeners = ArrayVector(arrayOfNulls<Listener>(16))

    /**
     * Notify all listeners, one after another.
     *
     * @param emitter handed to each listener through a provider lambda
     */
    suspend fun notifyAll(emitter: Emitter?) {
        // Iterates over a snapshot of the backing array and its size
        val elements = listeners.content
        val size = listeners.size
        // Only slots below size are visited; listeners added after the snapshot are not notified.
        for (index in 0 until size) {
            (elements[index] as Listener).invoke { emitter }
        }
    }
}
