/*
 * Handles a result value for a SyncViewModel. invoke picks its path from kind, which is fixed at
 * construction. Each path either starts work directly on the view model or launches a coroutine in
 * its viewModelScope, and then forwards a Boolean to next. Coroutines launched here are cancelled
 * with that scope when the view model is cleared.
 */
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

    /**
     * 0 selects the Boolean start/stop path; every other value selects the index path.
     */
    public final int kind;


    /**
     * kind = 0 expects a Boolean; any other kind expects an Integer index, and a different type
     * throws ClassCastException. next runs only after the start or launch; the index case always
     * passes it false.
     */
    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                Boolean on = (Boolean) obj;
                if (on) {
                    this.viewModel.beginStart();
                } else {
                    // launch returns without waiting for the coroutine, so next may run before the
                    // coroutine finishes.
                    BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StateSyncCoroutine(11, this.viewModel));
                }
                this.next.invoke(on);
                return Unit.INSTANCE;
            }
            default: {
                int index = (Integer) obj;
                BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new IndexedSyncCoroutine(index, this.viewModel));
                this.next.invoke(Boolean.FALSE);
                return Unit.INSTANCE;
            }
        }
    }

    public ViewModelResultHandler(SyncViewModel viewModel, Function1<Object, Object> next, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.next = next;
    }
}
