package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** An error body; toString gives its JSON text. */
public final class ErrorPayload extends JSONObject {
    public final int code;

    public ErrorPayload(String body) throws JSONException {
        super(body);
        this.code = getInt("code");
    }
}
