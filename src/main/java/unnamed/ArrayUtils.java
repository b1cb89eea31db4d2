package unnamed;

import java.util.Arrays;

public final class ArrayUtils {
    public static Iterable<Object> asIterable(Object[] a) {
        return Arrays.asList(a);
    }
}
