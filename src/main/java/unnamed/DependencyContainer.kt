/*
 * init must run before repository or stats is read, or the lateinit access throws; calling it
 * again replaces both instances.
 */
package unnamed

import android.content.Context

/** The objects that the whole process shares; the application sets them up when it starts. */
internal object DependencyContainer {
    lateinit var repository: BlocklistRepository
    lateinit var stats: QueryStats

    fun init(context: Context) {
        repository = BlocklistRepository(context)
        stats = QueryStats(context)
    }
}
