package unnamed;

public final class ViewModelResultHandler implements SuspendFunction2Marker {

    public final LibraryViewModel viewModel;

    public final SuspendFunction2Marker next;

    public final int i;


    /**
     * i = 0 expects a Boolean; any other i expects an Integer index, and a different type throws
     * ClassCastException. next runs only after the refresh or launch; the index case always passes
     * it false.
     */
    @Override
    public final Object invoke(Object obj) {
        switch (this.i) {
            case 0: {
                Boolean refreshed = (Boolean) obj;
                if (refreshed) {
                    LibraryViewModel list = this.viewModel;
                    list.forceRefresh();
                } else {
                    LibraryViewModel viewModel = this.viewModel;
                    Coroutines.launch(ViewModelScopes.of(viewModel), null, null, new StateSyncCoroutine(11, null, viewModel), 3);
                }
                this.next.invoke(refreshed);
                UnitValue unit = UnitValue.INSTANCE;
                return unit;
            }
            default: {
                int index = (Integer) obj;
                LibraryViewModel viewModel = this.viewModel;
                Coroutines.launch(ViewModelScopes.of(viewModel), null, null, new IndexedSyncCoroutine(index, null, viewModel), 3);
                this.next.invoke(Boolean.FALSE);
                UnitValue unit2 = UnitValue.INSTANCE;
                return unit2;
            }
        }
    }

    public ViewModelResultHandler(LibraryViewModel viewModel, SuspendFunction2Marker next, int id) {
        this.i = id;
        this.viewModel = viewModel;
        this.next = next;
    }
}
