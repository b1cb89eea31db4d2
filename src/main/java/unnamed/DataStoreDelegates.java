/*
 * getValue creates one SettingsStore on an IO-dispatched scope with a SupervisorJob. Every later
 * call returns that same store, whatever context or property is passed.
 */
package unnamed;

import android.content.Context;

import java.io.File;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/** The process-wide preferences store, built on first use for the application context. */
public final class DataStoreDelegates {
    public static final DataStoreDelegates delegate = new DataStoreDelegates();
    public static final Object[] properties = {"dataStore"};
    SettingsStore store;

    /**
     * Synchronized, so concurrent first calls still create only one store.
     */
    public synchronized Object getValue(Context context, Object property) {
        if (store == null) {
            Context app = context.getApplicationContext();
            File file = (File) new ProcessingTask(6, (PathProvider) () -> new File(app.getFilesDir(), "datastore/settings.preferences_pb")).invoke();
            // With a SupervisorJob, one failed child coroutine does not cancel the scope's other
            // work.
            store = new SettingsStore(file, CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null))));
        }
        return store;
    }
}
