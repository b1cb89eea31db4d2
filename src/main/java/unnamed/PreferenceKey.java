package unnamed;

/** A preferences key; equal keys have equal names. */
public final class PreferenceKey {
    public final String name;

    public PreferenceKey(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PreferenceKey && name.equals(((PreferenceKey) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
