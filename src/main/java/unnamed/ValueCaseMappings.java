package unnamed;

public final class ValueCaseMappings {
    /**
     * By value-case ordinal (boolean, float, integer, long, string, string set, double, bytes,
     * not set): the branch of RpcCodec.readPreferences.
     */
    public static final int[] CASE_INDEX = {1, 2, 4, 5, 6, 7, 3, 8, 9};
}
