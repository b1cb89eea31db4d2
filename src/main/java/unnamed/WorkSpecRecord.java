package unnamed;

/** A stored work spec: the worker class and its constraints as a bit mask (0 = none). */
public final class WorkSpecRecord {
    public final String workerClassName;
    public final int constraints;

    public WorkSpecRecord(String workerClassName, int constraints) {
        this.workerClassName = workerClassName;
        this.constraints = constraints;
    }

    public boolean hasConstraints() {
        return constraints != 0;
    }
}
