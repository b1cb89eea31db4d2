package unnamed;

/** Produces a store's file. */
public interface PathProvider {
    Object get();
}
