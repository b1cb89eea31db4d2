package unnamed;

/**
 * Handles a plugin method call; replies through chain.success or chain.error.
 */
public interface RequestHandler {
    void handle(OptionsMap options, MethodChannelWrapper chain);
}
