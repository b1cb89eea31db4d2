package unnamed;

/** An HTTP status outside 2xx. */
public final class HttpStatusException extends ServiceException {
    public HttpStatusException(String message, int code) {
        super(message, code);
    }
}
