/*
 * Builds an already successful TaskCompletion carrying the given result.
 */
package unnamed;

public final class TaskUtils {
    public static TaskCompletion forResult(Object result) {
        return new TaskCompletion(result, null);
    }
}
