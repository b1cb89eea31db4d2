package unnamed;

/** A service answered with an error body. */
public class ServiceException extends Exception {
    public final int code;

    public ServiceException(String message, int code) {
        super(message);
        this.code = code;
    }
}
