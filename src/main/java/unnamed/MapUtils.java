package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapUtils {
    /** A map of the pairs in order; a later key wins. */
    public static Map<Object, Object> toMap(Iterable<KeyValuePair> pairs) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (KeyValuePair p : pairs) {
            map.put(p.first, p.second);
        }
        return map;
    }
}
