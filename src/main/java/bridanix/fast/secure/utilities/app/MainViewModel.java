package bridanix.fast.secure.utilities.app;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Holds the V2Ray running state for the whole process. It starts as false, so a read before the
 * first connect never yields null.
 */
public class MainViewModel extends ViewModel {

    private final MutableLiveData<Boolean> running = new MutableLiveData<>(Boolean.FALSE);

    public LiveData<Boolean> isRunning() {
        return running;
    }

    /**
     * Must be called on the main thread.
     */
    public void setRunning(boolean isRunning) {
        running.setValue(isRunning);
    }
}
