package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error body is a JSON object with a "code" member (an int), whatever the HTTP status;
 * any other body, or one that is not a JSON object, is not.
 */
public final class ResponseErrors {
    public static boolean isError(String body) {
        try {
            return new JSONObject(body).has("code");
        } catch (Exception e) {
            return false;
        }
    }

    public static ErrorPayload parseError(String body) throws JSONException {
        return new ErrorPayload(body);
    }
}
