/*
 * Immutable holder of one ContextHolder, kept in the field wrapper.
 */
package unnamed;

public final class CountryHolder {
    public final ContextHolder wrapper;

    public CountryHolder(ContextHolder wrapper) {
        this.wrapper = wrapper;
    }
}
