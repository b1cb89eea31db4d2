package unnamed;

import java.util.Collections;
import java.util.Map;

/** The preferences map; a frozen one (as read from the file) can't be changed. */
public final class PreferencesSnapshot {
    final Map map;
    final boolean frozen;

    public PreferencesSnapshot(Map map, boolean frozen) {
        this.map = map;
        this.frozen = frozen;
    }

    public Object get(Object key) {
        return map.get(key);
    }

    /** A null value removes the key. */
    public void set(Object key, Object value) {
        if (frozen) {
            throw new IllegalStateException("Preferences are frozen");
        }
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
    }

    public Map asMap() {
        return Collections.unmodifiableMap(map);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PreferencesSnapshot && map.equals(((PreferencesSnapshot) o).map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
