/*
 * Names three outcomes of an operation: success, not modified, or error.
 */
package unnamed;

public enum ResultStatus {
    SUCCESS,
    NOT_MODIFIED,
    ERROR,
}
