/*
 * A value key built from a string and a SecondPart, compared by both fields. Both must be
 * non-null, or hashCode and equals throw NullPointerException.
 */
package unnamed;

public final class TokenKey {
    public final String first;
    public final SecondPart second;

    public TokenKey(String first, SecondPart second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final int hashCode() {
        // Hash is 31 times the first field's hash plus the second's, e.g. hashes 2 and 5 give 67.
        int result = this.first.hashCode() * 31;
        return this.second.hashCode() + result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            Class otherClass = other != null ? other.getClass() : null;
            // Only another TokenKey can be equal. Null and other types give false.
            if (TokenKey.class.equals(otherClass)) {
                TokenKey key = (TokenKey) other;
                if (this.first.equals(key.first) && this.second.equals(key.second)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
