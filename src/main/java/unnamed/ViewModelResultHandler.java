package unnamed;

import androidx.lifecycle.ViewModelKt;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ViewModelResultHandler implements Function1<Object, Object> {

    public final SyncViewModel viewModel;

    public final Function1<Object, Object> next;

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
                    SyncViewModel list = this.viewModel;
                    list.beginStart();
                } else {
                    SyncViewModel viewModel = this.viewModel;
                    BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StateSyncCoroutine(11, viewModel));
                }
                this.next.invoke(refreshed);
                Unit unit = Unit.INSTANCE;
                return unit;
            }
            default: {
                int index = (Integer) obj;
                SyncViewModel viewModel = this.viewModel;
                BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new IndexedSyncCoroutine(index, viewModel));
                this.next.invoke(Boolean.FALSE);
                Unit unit2 = Unit.INSTANCE;
                return unit2;
            }
        }
    }

    public ViewModelResultHandler(SyncViewModel viewModel, Function1<Object, Object> next, int id) {
        this.i = id;
        this.viewModel = viewModel;
        this.next = next;
    }
}
