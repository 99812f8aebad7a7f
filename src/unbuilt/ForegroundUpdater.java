/*
 * Holds the collaborators for foreground updates: a schedulers creator, a task runner, and the
 * WorkDao taken from the WorkDatabase at construction.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

public final class ForegroundUpdater {

    public final SchedulersCreator schedulersCreator;

    public final TaskRunner taskExecutor;

    public final WorkDao workDao;

    static {
        LogTags.tag("WMFgUpdater");
    }

    public ForegroundUpdater(WorkDatabase workDatabase, SchedulersCreator schedulersCreator, TaskRunner taskExecutor) {
        this.schedulersCreator = schedulersCreator;
        this.taskExecutor = taskExecutor;
        this.workDao = workDatabase.w();
    }
}
