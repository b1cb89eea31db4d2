// Stand-in for androidx.work.impl.WorkDatabase: only its work-spec DAO is used.
package androidx.work.impl;

public class WorkDatabase {
    private final Object dao;

    public WorkDatabase(Object dao) {
        this.dao = dao;
    }

    public Object workSpecDao() {
        return dao;
    }
}
