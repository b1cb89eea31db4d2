package unnamed;

import java.util.HashMap;

/** The work-spec DAO behind WorkDatabase.workSpecDao(), kept in memory. */
public final class WorkSpecQueries {
    public final HashMap<String, WorkSpecRecord> specs = new HashMap<>();

    public WorkSpecRecord getWorkSpec(String id) {
        return specs.get(id);
    }
}
