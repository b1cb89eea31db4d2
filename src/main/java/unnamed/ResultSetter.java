/*
 * A callback that takes a token string and whether that token is valid.
 */
package unnamed;

public interface ResultSetter {
    void onResult(String token, boolean valid);
}
