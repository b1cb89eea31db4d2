/*
 * Unchecked exception carrying no message or cause.
 */
package unnamed;

public final class UnexpectedBranchException extends RuntimeException {
}
