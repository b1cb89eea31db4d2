/*
 * An immutable pair of a push token and whether it has been delivered.
 */
package unnamed;

public final class PushTokenState {
    public final String token;
    public final boolean delivered;

    public PushTokenState(String token, boolean delivered) {
        this.token = token;
        this.delivered = delivered;
    }
}
