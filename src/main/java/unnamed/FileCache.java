package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/** Absolute paths of the files that open preferences stores use; guarded by isInUse. */
public final class FileCache {
    public static final Object isInUse = new Object();
    public static final Set<String> cache = new LinkedHashSet<>();
}
