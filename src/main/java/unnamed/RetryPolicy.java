/*
 * Wraps one int value, set at construction and never changed.
 */
package unnamed;

public final class RetryPolicy {
    public final int value;

    public RetryPolicy(int value) {
        this.value = value;
    }
}
