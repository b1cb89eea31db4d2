/*
 * Immutable HTTP response: status code, status message and body text, all set by the constructor.
 */
package unnamed;

public final class HttpResult {
    public final int code;
    public final String message;
    public final String body;

    public HttpResult(int code, String message, String body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }
}
