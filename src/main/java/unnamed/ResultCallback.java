package unnamed;

/**
 * Receives the answer to a method call.
 */
public interface ResultCallback {
    void success(Object result);

    void error(String code, String message, Object details);

    default void onResult(Object result) {
        success(result);
    }
}
