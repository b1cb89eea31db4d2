/*
 * Contract for building a decoded token value from a JSON object.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonDecoder {

    Object decodeToken(JSONObject json) throws JSONException;
}
