/*
 * A HashMap of method-call options, filled by copying every entry of the given map.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class OptionsMap extends HashMap<String, Object> {
    public OptionsMap(Map<String, Object> options) {
        super(options);
    }
}
