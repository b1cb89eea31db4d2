/*
 * A shared Random instance whose nextValue returns any int, as nextInt does.
 */
package unnamed;

import java.util.Random;

public final class RandomSource extends Random {
    public static final RandomSource instance = new RandomSource();

    public int nextValue() {
        return nextInt();
    }
}
