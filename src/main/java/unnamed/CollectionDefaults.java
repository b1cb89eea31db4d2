package unnamed;

import java.util.Collections;
import java.util.List;

public final class CollectionDefaults {
    public static final List EmptyList = Collections.emptyList();
}
