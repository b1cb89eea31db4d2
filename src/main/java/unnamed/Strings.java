package unnamed;

public final class Strings {
    /** The ordinal of a value case numbered from 1. */
    public static int caseOrdinal(int valueCase) {
        return valueCase - 1;
    }

    public static String appendQuoted(StringBuilder sb, String s, char c) {
        return sb.append(s).append(c).toString();
    }
}
