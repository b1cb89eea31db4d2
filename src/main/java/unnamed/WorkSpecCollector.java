package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

/** The specs tracked for their constraints (TaskRunnable kind 5). */
public final class WorkSpecCollector {
    public final Object lock = new Object();
    public final HashMap<String, WorkSpecRecord> trackedById = new HashMap<>();
    public final HashSet<WorkSpecRecord> trackedSpecs = new HashSet<>();
    public final Tracker tracker = new Tracker();

    /** The constraint tracker: holds the current tracked specs. */
    public static final class Tracker extends ArrayList<WorkSpecRecord> {
        public void replace(Collection<WorkSpecRecord> specs) {
            clear();
            addAll(specs);
        }
    }
}
