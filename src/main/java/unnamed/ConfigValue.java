package unnamed;

/**
 * A clock handed to transport backends (wall or monotonic).
 */
public interface ConfigValue {
}
