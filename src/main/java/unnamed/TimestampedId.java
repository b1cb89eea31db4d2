/*
 * An immutable pair of an id string and a long timestamp. The constructor takes the timestamp
 * first.
 */
package unnamed;

public final class TimestampedId {
    public final String id;
    public final long timestamp;

    public TimestampedId(long timestamp, String id) {
        this.timestamp = timestamp;
        this.id = id;
    }
}
