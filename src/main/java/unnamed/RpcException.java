/*
 * An unchecked exception that carries an error envelope's code and details alongside its message.
 */
package unnamed;

/** An error envelope [code, message, details]. */
public final class RpcException extends RuntimeException {
    public final String code;
    public final Object details;

    public RpcException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
